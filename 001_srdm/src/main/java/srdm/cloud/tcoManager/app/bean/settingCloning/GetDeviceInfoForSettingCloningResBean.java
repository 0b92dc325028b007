/*
 * Response of devices of a group and filter for setting cloning, one Device per row in deviceList,
 * which starts empty. Unlike GetDeviceInfoResBean.Device, communicationStatus here is a Long and
 * the model field is named modelName.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResListBean;
import srdm.common.bean.BaseBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceInfoForSettingCloningResBean extends JsonBaseResListBean {

	private static final long serialVersionUID = 3173659788468069304L;

	private String sessionId;
	private Long groupId;
	private String filterId;
	private List<Device> deviceList = new ArrayList<>();

	@Data
	@EqualsAndHashCode(callSuper = false)
	public static class Device extends BaseBean {
		private static final long serialVersionUID = 5163908720355119284L;
		private String deviceId;
		private Long communicationStatus;
		private String modelName;
		private String name;
		private String ipAddress;
		private String location;
		private String serialNumber;
		private Boolean dskEnabled;
		private Boolean deviceCloningEnabled;
		private String familyName;
	}
}
