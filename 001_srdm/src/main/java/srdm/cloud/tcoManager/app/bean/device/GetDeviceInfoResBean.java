/*
 * Response for a device list of a group and filter. It carries the sessionId, requestId, groupId
 * and filterId beside two lists: functionFilterList and deviceList.
 */
package srdm.cloud.tcoManager.app.bean.device;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceInfoResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 4977492207429061785L;

	private String sessionId;
	private String requestId;
	private Long groupId;
	private String filterId;
	/**
	 * Both lists start as empty ArrayLists, so rows can be added without a null check.
	 */
	private List<FunctionFilter> functionFilterList = new ArrayList<>();
	private List<Device> deviceList = new ArrayList<>();

	/**
	 * One device row. Flags are Boolean and dates are Long wrappers, so a value never set stays
	 * null rather than false or zero. callSuper is false, so equality uses only these fields.
	 */
	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Device extends BaseBean {
		private static final long serialVersionUID = -2690343925817626271L;
		private String adminAuthPassword;
		private String adminPasswordCheck;
		private Long adminPasswordCheckDate;
		private String applySecurityPolicyResult;
		private String communicationStatus;
		private String description;
		private Boolean deviceCloningEnabled;
		private String deviceId;
		private Boolean dskEnabled;
		private String ipAddress;
		private Long lastCheckDate;
		private Long lastGetSnapshotDate;
		private String location;
		private String macAddress;
		private String model;
		private String name;
		private Long policySettingDate;
		private Boolean powerManagementEnabled;
		private String powerManagementExecutionResult;
		private Boolean powerOffEnabled;
		private String result;
		private String securityLevel;
		private String serialNumber;
		private String serviceAuthPassword;
		private String servicePasswordCheck;
		private Boolean serviceReportEnabled;
		private Boolean ssl;
	}
}
