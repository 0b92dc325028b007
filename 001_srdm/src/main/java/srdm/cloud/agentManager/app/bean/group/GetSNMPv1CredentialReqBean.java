/*
 * Request bean carrying a session ID and a credential ID. Both fields are public, but @Data still
 * generates getters and setters for them, and a class-level validation annotation applies to the
 * whole bean.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.GetSNMPv1Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv1資格情報取得受信Bean
 */
@Data @EqualsAndHashCode(callSuper = true) @GetSNMPv1Credential
public class GetSNMPv1CredentialReqBean extends JsonBaseReqBean
{
	private static final long serialVersionUID = 4892733256873391313L;

    /**
     * セッションID
     */
    public String sessionId;
    
	/**
	 * 資格情報ID
     */
	public Long credentialId;

}
