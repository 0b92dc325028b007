/*
 * Holds one connection target's address, port, credentials and friendly name, each required
 * non-null by Bean Validation, which reports E0011 for a missing value and E0014 for a pattern
 * mismatch. Because the whole value must match the pattern, the \A alternative lets userName and
 * password be empty strings.
 */
package srdm.cloud.idpManager.app.bean;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.BaseBean;

/**
 * 接続先情報
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class RegisterTargetList extends BaseBean {

    private static final long serialVersionUID = -2247839629960616253L;

    /**
     * 登録先アドレス(IPアドレス/ホスト名)
     */
    @NotNull(message = "E0011")
    @Pattern(regexp = "^[\\p{Alnum}-.]+$", message = "E0014")
    private String targetAddress;

    /**
     * ポート番号
     */
    @NotNull(message = "E0011")
    private Integer port;

    /**
     * ユーザー名
     */
    @NotNull(message = "E0011")
    @Pattern(regexp = "\\A|^[\\p{Alnum}-_]+$", message = "E0014")
    private String userName;

    /**
     * パスワード
     */
    @NotNull(message = "E0011")
    @Pattern(regexp = "\\A|^[\\p{Alnum}-_]+$", message = "E0014")
    private String password;

    /**
     * フレンドリ名
     */
    @NotNull(message = "E0011")
    private String friendlyName;
}
