package srdm.cloud.idpManager.app.bean.log;

import java.io.Serializable;

import lombok.Data;

/**
 * 端末通知ログのBeanです。 <br>
 */
@Data
public class DeviceLog implements Serializable {

    /** ログID. */
    private String logId;

    /** ログ種別. */
    private String kind;

    /** タイムスタンプ. */
    private long timestamp;

    /** 端末機種名. */
    private String modelName;

    /** シリアル番号. */
    private String serialNumber;

    /** IPアドレス. */
    private String ipAddress;

    /** friendly_name. */
    private String friendlyName;

    /** command. */
    private String command;

    /** code. */
    private String code;

}
