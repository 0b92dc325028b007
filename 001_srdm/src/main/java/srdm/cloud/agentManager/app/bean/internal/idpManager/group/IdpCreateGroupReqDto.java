/*
 * Internal request carrying a String groupId for group creation; no validation annotation is
 * attached.
 */
package srdm.cloud.agentManager.app.bean.internal.idpManager.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class IdpCreateGroupReqDto extends JsonBaseReqBean {

	private static final long serialVersionUID = 2191621900116584256L;

	/** グループID */
	private String groupId;
}
