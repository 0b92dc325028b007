/*
 * Response body for a group lookup; it declares no fields, so all its content is inherited.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupResBean extends JsonBaseResBean {

    private static final long serialVersionUID = -5139268462064867150L;

}
