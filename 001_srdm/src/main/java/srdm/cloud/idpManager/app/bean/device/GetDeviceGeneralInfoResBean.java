package srdm.cloud.idpManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseResBean;

/**
 * 機器一般情報参照APIのレスポンス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceGeneralInfoResBean extends JsonBaseResBean {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -7027421842184935449L;

    /** 機器ID */
    private String deviceId;

    /** 機種名(モデル名) */
    private String modelName;

    /** シリアル番号 */
    private String serialNumber;

    /** IPアドレス */
    private String ipAddress;

    /** 機種名(フレンドリ名) */
    private String friendlyName;
    
    /** 稼働状態(通信) */
    private String communicationStatus;
    
    /** 電源状態 */
    private String powerStatus;
}
