/*
 * Request naming a device by a non-blank id that also passes @DeviceId, plus a required non-blank
 * code. A blank value in either field reports E0011.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceId;

@Data
@EqualsAndHashCode(callSuper = false)
public class EnqueueServiceReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 4870657939305130329L;

	private String sessionId;

	@NotBlank(message = "E0011")
	@DeviceId
	private String deviceId;

	/** SIM code */
	@NotBlank(message = "E0011")
	private String code;
}
