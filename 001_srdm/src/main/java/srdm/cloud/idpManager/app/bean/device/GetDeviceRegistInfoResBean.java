package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * 機器登録情報参照APIのレスポンス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceRegistInfoResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = 7485939268580391411L;

    /** 機器ID */
    private String deviceId = "";

    /** ターゲットアドレス */
    private String targetAddress = "";

    /** ポート */
    private Integer port = 0;

    /** ユーザー名 */
    private String userName = "";
    
    /** フレンドリー名 */
    private String friendlyName = "";
}
