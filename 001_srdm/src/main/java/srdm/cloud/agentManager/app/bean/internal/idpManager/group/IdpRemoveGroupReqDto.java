/*
 * Request bean carrying a list of group IDs and an operation string. Lombok generates accessors,
 * and its equals/hashCode also include the JsonBaseReqBean fields.
 */
package srdm.cloud.agentManager.app.bean.internal.idpManager.group;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class IdpRemoveGroupReqDto extends JsonBaseReqBean {

	private static final long serialVersionUID = 2127276971402056848L;
	
	private List<String> groupIdList;
	
	private String operation;

}
