/*
 * Request body that starts log deletion with a retention period; validation rejects a missing
 * period with E0011 and any value outside 0 to 12 inclusive with E0014, so 13 fails.
 */
package srdm.cloud.ddManager.app.bean.log;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * The Class StartDeleteLogReqBean.
 */
@Data
public class StartDeleteLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -7296619779533198997L;

	/** 保存期間. */
	@NotNull(message = "E0011")
	@Min(value = 0, message = "E0014")
	@Max(value = 12, message = "E0014")
	private Long period;
}
