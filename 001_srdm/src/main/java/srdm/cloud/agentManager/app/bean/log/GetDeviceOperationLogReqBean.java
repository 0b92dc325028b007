package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.log.GetDeviceOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetDeviceOperationLog
@EqualsAndHashCode(callSuper = true)
public class GetDeviceOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 5514050105630144365L;

	/** セッションID */
	private String sessionId;

}
