/*
 * Request settings for one device type: a required identifier plus lists of output-usage and
 * custom counter settings.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.set;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DeviceType implements Serializable {

	private static final long serialVersionUID = -7061523660845748763L;

	@NotEmpty
	private String deviceTypeId;
	/**
	 * Null is rejected, but an empty list passes, unlike the identifier, where an empty string
	 * fails.
	 */
	@NotNull
	private List<DeviceTypeOutputUsageSetting> outputDeviceUsageSettingList;
	@NotNull
	private List<DeviceTypeCustomSetting> customSettingList;
}
