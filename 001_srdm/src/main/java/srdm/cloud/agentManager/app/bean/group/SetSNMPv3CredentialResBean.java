/*
 * Returns the resulting credential ID as a nullable Long, and callSuper = true makes equals and
 * hashCode also cover the JsonBaseResBean fields.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * SNMPv3資格情報設定
 * Response bean class.
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SetSNMPv3CredentialResBean extends JsonBaseResBean {

    private static final long serialVersionUID = 1258875649403940284L;

    /** 資格情報SEQ */
    private Long credentialId;

}
