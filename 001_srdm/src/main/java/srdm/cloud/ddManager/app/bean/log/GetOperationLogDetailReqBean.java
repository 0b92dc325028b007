/*
 * Request body naming one operation log by its id; validation rejects a null, empty or
 * whitespace-only logId with error code E0011.
 */
package srdm.cloud.ddManager.app.bean.log;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * The Class GetOperationLogDetailReqBean.
 */
@Data
public class GetOperationLogDetailReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -5612755360981248617L;

	/** The log id. */
	@NotBlank(message = "E0011")
	private String logId;

}
