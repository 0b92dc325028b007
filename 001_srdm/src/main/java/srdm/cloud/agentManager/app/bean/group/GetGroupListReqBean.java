package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.group.GetGroupList;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupList
@EqualsAndHashCode(callSuper = true)
public class GetGroupListReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8524502021397331753L;

	/** セッションID */
	private String sessionId;

}
