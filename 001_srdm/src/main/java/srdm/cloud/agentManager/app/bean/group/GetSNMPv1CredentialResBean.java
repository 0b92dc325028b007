/*
 * Adds no fields to JsonBaseResBean. Its toString leaves out inherited fields, while equals and
 * hashCode include them.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * SNMPv1資格情報取得送信Bean
 */
@ToString @EqualsAndHashCode(callSuper = true)
public class GetSNMPv1CredentialResBean extends JsonBaseResBean
{
	private static final long serialVersionUID = 4519921717904067579L;

}
