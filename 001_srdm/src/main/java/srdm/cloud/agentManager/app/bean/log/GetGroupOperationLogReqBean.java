package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.log.GetGroupOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetGroupOperationLog
@EqualsAndHashCode(callSuper = true)
public class GetGroupOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5210684847948807720L;

	/** セッションID */
	private String sessionId;

}
