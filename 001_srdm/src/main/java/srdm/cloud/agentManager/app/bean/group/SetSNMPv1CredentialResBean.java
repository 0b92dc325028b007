/*
 * Response for the SNMPv1 credential set request; besides the fields inherited from
 * JsonBaseResBean, it carries only the credential's ID.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class SetSNMPv1CredentialResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -756243351696033814L;

    /** 認証ID */
    private Long credentialId;
}
