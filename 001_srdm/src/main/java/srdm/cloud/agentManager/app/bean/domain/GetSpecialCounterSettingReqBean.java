package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.GetSpecialCounterSetting;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * Request bean checked by the class-level GetSpecialCounterSetting constraint; equality also
 * compares base request fields.
 */
@Data
@EqualsAndHashCode(callSuper=true)
@GetSpecialCounterSetting
public class GetSpecialCounterSettingReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -5549549680954305129L;

	/** セッションID */
	private String sessionId;
}
