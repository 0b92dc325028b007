/*
 * Holds six device strings. The fields are public, so they can be read directly as well as through
 * the accessors @Data adds.
 */
package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.common.bean.BaseBean;

/**
 * A device of a power-management schedule set (ScheduleServiceImpl.getDeviceScheduleSet).
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class ScheduleSetDeviceBean extends BaseBean {

	private static final long serialVersionUID = 5650222364991398576L;

	public String deviceId;
	public String model;
	public String ipAddress;
	public String name;
	public String location;
	public String serialNumber;
}
