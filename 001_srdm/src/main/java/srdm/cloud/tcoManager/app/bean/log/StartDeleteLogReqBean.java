/*
 * Request of the log purge. period is required and may be zero but not negative; either violation
 * fails with E0011.
 */
package srdm.cloud.tcoManager.app.bean.log;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class StartDeleteLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 7858936169474354287L;

	private String sessionId;

	/** 保存期間(日) */
	@NotNull(message = "E0011")
	@Min(value = 0L, message = "E0011")
	private Long period;
}
