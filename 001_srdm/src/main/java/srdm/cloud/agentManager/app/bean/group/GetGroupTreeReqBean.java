/*
 * Request for a slice of the group tree below a Long groupId. startIndex and count page it, expand
 * is a String option, and @GetGroupTree applies to the whole class.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetGroupTree;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupTree
@EqualsAndHashCode(callSuper = true)
public class GetGroupTreeReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 573000075590283102L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;

	/** 開始位置 */
	private Long startIndex;

	/** 件数 */
	private Long count;

	/** 展開 */
	private String expand;
}
