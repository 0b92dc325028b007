/*
 * Holds a device-report request; five fields carry @NotNull and fail Bean Validation when null,
 * and Lombok generates accessors and equality that also compare the parent's fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.common.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeviceReportBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -895186844635796683L;
	
	@NotNull(message = "E0011")
	private Boolean saveAndSend;
	
	@NotNull(message = "E0011")
	private Long updatedTimestamp;
	
	@NotNull(message = "E0011")
	private String timeZone;
	
	@NotNull(message = "E0011")
	private String dayTimeFormat;
	
	private Integer sortBy;
	
	private String sortField;
	
	@NotNull(message = "E0011")
	private Integer reportFormat;
}
