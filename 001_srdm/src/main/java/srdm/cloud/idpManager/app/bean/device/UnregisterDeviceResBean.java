package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;

import srdm.common.bean.JsonBaseResBean;

/**
 * デバイス削除レスポンスBeanクラス.
 */
@Data
public class UnregisterDeviceResBean extends JsonBaseResBean {

    /**
     * シリアルバージョンID.
     */
    private static final long serialVersionUID = 404980384489706107L;

    /**
     * リクエストID.
     */
    private Integer requestId;

}
