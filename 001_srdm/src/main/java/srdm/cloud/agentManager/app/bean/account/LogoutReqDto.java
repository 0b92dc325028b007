/*
 * Logout request with no fields of its own; Lombok's equals and hashCode rely on JsonBaseReqBean's
 * fields.
 */
package srdm.cloud.agentManager.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class LogoutReqDto extends JsonBaseReqBean {
	private static final long serialVersionUID = 3339419793530215560L;
}
