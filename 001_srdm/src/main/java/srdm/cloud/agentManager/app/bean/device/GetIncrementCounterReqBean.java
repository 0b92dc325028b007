package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.device.GetIncrementCounter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetIncrementCounter
@EqualsAndHashCode(callSuper = true)
public class GetIncrementCounterReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 8541946752326210391L;

	/** セッションID */
	private String sessionId;

}
