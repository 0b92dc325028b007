/*
 * Carries the JSON request that updates a device's registration: connection address, port, user
 * name, password-change flag with optional password, and display name. Missing values are reported
 * as E0011 and bad formats as E0014.
 */
package srdm.cloud.idpManager.app.bean.device;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.cloud.idpManager.validation.UpdateDeviceRegistInfoReq;
import srdm.common.bean.JsonBaseReqBean;

@UpdateDeviceRegistInfoReq
@Data
public class UpdateDeviceRegistInfoReqBean extends JsonBaseReqBean {
    /**
     * シリアルバージョンUID
     */
    private static final long serialVersionUID = 8595864325161422238L;

    /** デバイスID */
    @NotBlank(message = "E0011")
    private String deviceId;

    /** グループID */
    private String groupId;

    /** 接続先アドレス */
    @NotNull(message = "E0011")
    @Pattern(regexp = "^[\\p{Alnum}-.]+$", message = "E0014")
    private String targetAddress;

    /** 接続情報：ポート番号 */
    @NotNull(message = "E0011")
    private Integer port;

    /** ユーザID */
    @NotNull(message = "E0011")
    @Pattern(regexp = "\\A|^[\\p{Alnum}-_]+$", message = "E0014")
    private String userName;

    /** パスワード変更有無フラグ */
    @NotNull(message = "E0011")
    private Boolean changePassword;

    /** パスワード */
    private String password;

    /** 表示名称 */
    @NotNull(message = "E0011")
    private String friendlyName;
}
