/*
 * Request body for setting an SNMPv1 credential: mode chooses between adding and updating,
 * credentialId identifies the credential, and name, explanation and read community carry its
 * values, checked through @SetSNMPv1Credential.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.SetSNMPv1Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@SetSNMPv1Credential
@Data
@EqualsAndHashCode(callSuper = true)
public class SetSNMPv1CredentialReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = 2902401542849091888L;

    /** 追加 */
    public static final String MODE_ADD = "ADD";
    /** 更新 */
    public static final String MODE_UPDATE = "UPDATE";

    /**
     * セッションID
     */
    private String sessionId;
    /** 処理区分 */
    private String mode;

    /** 認証ID */
    private Long credentialId;
    /**
     * 名称
     */
    private String name;
    /**
     * 説明
     */
    private String explanation;
    /**
     * 読み込みコミュニティ
     */
    private String getCommunity;
}
