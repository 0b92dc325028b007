/*
 * Carries the user-install settings read from a driver config file: a boolean use flag plus the
 * virtual PC login user and domain names, with Lombok-generated accessors, equals, hashCode and
 * toString.
 */
package srdm.cloud.ddManager.app.bean.file;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * ドライバ設定ファイル内ユーザ定義のドライバ設定取得用Bean
 *
 */
@ToString
@EqualsAndHashCode
@Setter
@Getter
public class UserInstallForGet implements Serializable {

    private static final long serialVersionUID = -5399170114520027829L;

    /** 利用フラグ */
    private boolean useFlag;

    /** 仮想PCログインユーザー名 */
    private String winAccountName;

    /** 仮想PCログインドメイン名 */
    private String winDomainName;
}
