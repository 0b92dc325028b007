/*
 * One device's machine name, serial number, service status and result.
 */
package srdm.cloud.fssManager.app.bean.service;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.fss.dto.BaseDto;
import srdm.cloud.fssManager.validation.MachineName;
import srdm.cloud.fssManager.validation.SerialNumber;

@Data
@EqualsAndHashCode(callSuper = false)
public class Service extends BaseDto {

	private static final long serialVersionUID = 1L;

	@MachineName(message = "E0014")
	private String machineName;

	@SerialNumber(message = "E0014")
	private String serialNumber;

	private String serviceStatus;

	private Boolean result;
}
