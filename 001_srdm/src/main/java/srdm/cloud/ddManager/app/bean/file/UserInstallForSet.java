/*
 * Holds user-install settings to be written to a driver config file, adding a password-change flag
 * and a password to the read-side fields. The String use flag must be "true", "false", empty or
 * only spaces (E0014 otherwise; null passes), and the class-level DriverConfigUserInstall check is
 * given that field.
 */
package srdm.cloud.ddManager.app.bean.file;

import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.cloud.ddManager.validation.DriverConfigUserInstall;

/**
 * ドライバ設定ファイル内ユーザ定義のドライバ設定書き込み用Bean
 *
 */
@ToString
@EqualsAndHashCode
@DriverConfigUserInstall(field = "useFlag")
@Setter
@Getter
public class UserInstallForSet implements Serializable {

    private static final long serialVersionUID = 7441423333248328912L;

    /** 利用フラグ */
    @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
    private String useFlag;

    /** 仮想PCログインユーザー名 */
    private String winAccountName;

    /** 仮想PCログインドメイン名 */
    private String winDomainName;

    /** パスワード変更要求フラグ */
    private String passwordChangeFlag;

    /** パスワード */
    private String password;
}
