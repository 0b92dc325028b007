/*
 * Response returning a single nullable Long groupId; its equality includes superclass state.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class CreateReferenceGroupResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4087444920889675746L;

	/** グループID */
	private Long groupId;
}
