/*
 * Logout response with no fields of its own; Lombok's equals and hashCode rely on
 * JsonBaseResBean's fields.
 */
package srdm.cloud.agentManager.app.bean.account;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class LogoutResDto extends JsonBaseResBean {
	private static final long serialVersionUID = 3658090069277800818L;
}
