/*
 * Request for a summary of a reference group, keyed by a Long groupId and the session, with
 * @GetRefGroupSummaryInfo at class level.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetRefGroupSummaryInfo;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetRefGroupSummaryInfo
@EqualsAndHashCode(callSuper = true)
public class GetRefGroupSummaryInfoReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 3987899837459912936L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
