/*
 * Pairs a target address with an Integer error code, which stays null when unset, unlike the int
 * code in ErrorDeviceList.
 */
package srdm.cloud.idpManager.app.bean;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.BaseBean;

/**
 * 接続先情報
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RegisterErrorList extends BaseBean {

    private static final long serialVersionUID = -2247839629960616253L;

    /**
     * 登録先アドレス(IPアドレス/ホスト名)
     */
    private String targetAddress;

    /**
     * エラーコード
     */
    private Integer errorCode;
}
