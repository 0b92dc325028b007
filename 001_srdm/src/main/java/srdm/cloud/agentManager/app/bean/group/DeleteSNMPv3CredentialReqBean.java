/*
 * Request body naming a session and the credentials to delete; a class-level constraint checks the
 * bean, and Lombok generates accessors and superclass-aware equality.
 */
package srdm.cloud.agentManager.app.bean.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.group.DeleteSNMPv3Credential;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@DeleteSNMPv3Credential
public class DeleteSNMPv3CredentialReqBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -6803223327355121771L;

    private String sessionId;
    /**
     * A list, so one request can name several credentials; it stays null when unset.
     */
    private List<Long> credentialId;

}
