/*
 * Request body for changing a driver's device bindings. It names the driver and carries a device
 * list plus model-name fields, and Lombok generates accessors and superclass-aware equality.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.EditBindingToDriver;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * <b><font size="3">修改驅動程式與裝置型號綁定</font></b><p>
 * <pre>
 * 
 * 說明:	修改驅動程式與裝置型號綁定。
 * </pre>
 */
@EditBindingToDriver
@Data
@EqualsAndHashCode(callSuper = true)
public class EditBindingToDriverReqBean extends JsonBaseReqBean {

	/** serialVersionUID */
	private static final long serialVersionUID = 5007652848309936282L;

	private String sessionId;
	private String driverId;
	private List<Device> deviceList;
	/**
	 * Boxed Boolean, so null is possible alongside true and false.
	 */
	private Boolean modelNameFilter;
	/**
	 * Reuses the Model type nested in GetDeviceListByModelNameReqBean, so changing that class also
	 * changes this request's shape.
	 */
	private List<GetDeviceListByModelNameReqBean.Model> modelList;
	private String operateForExclude;

	@Data
	@EqualsAndHashCode(callSuper = true)
	public static class Device extends BaseBean {

		/** serialVersionUID */
		private static final long serialVersionUID = 3444882777218237104L;

		private String deviceId;
		private Boolean hasDriverFile;

	}
}
