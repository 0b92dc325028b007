/*
 * Carries a request to add or update an SNMPv3 credential. Lombok @Data generates the accessors,
 * equals, hashCode and toString, and callSuper = true also compares the JsonBaseReqBean fields.
 * The class-level @SetSNMPv3Credential annotation can see all fields together. The constants are
 * the exact strings expected in mode, securityAuthType and securityPrivType.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetSNMPv3Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv3資格情報設定
 * Request bean class.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SetSNMPv3Credential
public class SetSNMPv3CredentialReqBean extends JsonBaseReqBean {

    /**
     * Keep this fixed: if it changes, Java serialization rejects instances written with the old
     * value.
     */
    private static final long serialVersionUID = -1628813249289204422L;

    /** 新規設定 */
    public static final String MODE_ADD = "ADD";

    /** 更新設定 */
    public static final String MODE_UPDATE = "UPDATE";

    /** 認証アルゴリズム `MD5` */
    public static final String AUTHTYPE_MD5 = "MD5";

    /** 認証アルゴリズム `SHA-1` */
    public static final String AUTHTYPE_SHA1 = "SHA-1";

    /** 暗号化アルゴリズム `DES` */
    public static final String PRIVTYPE_DES = "DES";

    /** 暗号化アルゴリズム `AES` */
    public static final String PRIVTYPE_AES = "usmAesCfb128Protocol";

    /** SessionID */
    private String sessionId;

    /** 更新モード */
    private String mode;

    /** 資格情報SEQ */
    private Long credentialId;

    /** 資格情報名 */
    private String name;

    /** 資格情報説明 */
    private String explanation;

    /** コンテキスト名 */
    private String contextName;

    /** ユーザ名 */
    private String userName;

    /** 認証アルゴリズム設定フラグ */
    private Boolean securityAuthChgFlag;

    /** 認証アルゴリズム */
    private String securityAuthType;

    /** 認証暗号化鍵 */
    private String securityAuthKey;

    /** 暗号化アルゴリズム設定フラグ */
    private Boolean securityPrivChgFlag;

    /** 暗号化アルゴリズム */
    private String securityPrivType;

    /** 暗号化鍵 */
    private String securityPrivKey;
}
