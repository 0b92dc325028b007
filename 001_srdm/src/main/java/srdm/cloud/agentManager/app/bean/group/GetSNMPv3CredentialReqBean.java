/*
 * Request bean with private session ID and credential ID fields, reached through the accessors
 * that @Data generates. Equals and hashCode also compare the inherited JsonBaseReqBean state.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.GetSNMPv3Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * SNMPv3資格情報取得受信Bean
 */
@Data @EqualsAndHashCode(callSuper = true) @GetSNMPv3Credential
public class GetSNMPv3CredentialReqBean extends JsonBaseReqBean
{
	private static final long serialVersionUID = 1976947072053440749L;

	/**
	 * セッションID
	 */
	private String sessionId;

	/**
	 * 資格情報ID
	 */
	private Long credentialId;

}
