/*
 * Pairs a device ID with an int error code, which reads 0 until set; Lombok's equality ignores
 * BaseBean's fields.
 */
package srdm.cloud.idpManager.app.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.BaseBean;

/**
 * 送信先情報
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ErrorDeviceList extends BaseBean {

    private static final long serialVersionUID = -2247839629960616253L;

    /**
     * デバイスID
     */
    private String deviceId;

    /**
     * エラーコード
     */
    private int errorCode;
}
