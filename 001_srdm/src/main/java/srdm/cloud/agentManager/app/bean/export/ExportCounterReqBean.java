package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.export.ExportCounter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@ExportCounter
@EqualsAndHashCode(callSuper = true)
public class ExportCounterReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7318510457782088801L;

	/** セッションID */
	private String sessionId;

}
