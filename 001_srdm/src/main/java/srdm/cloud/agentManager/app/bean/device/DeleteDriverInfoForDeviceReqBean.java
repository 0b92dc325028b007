/*
 * Request body for removing driver bindings from a device. Lombok's @Data generates accessors,
 * equals/hashCode and toString, and callSuper=true folds the JsonBaseReqBean fields into equality.
 */
package srdm.cloud.agentManager.app.bean.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.device.DeleteDriverInfoForDevice;
import srdm.cloud.common.mib.bean.BaseBean;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * <b><font size="3">刪除裝置與驅動程式的綁定</font></b><p>
 * <pre>
 * 
 * 說明:	刪除裝置與驅動程式的綁定。
 * </pre>
 */
@DeleteDriverInfoForDevice
@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteDriverInfoForDeviceReqBean extends JsonBaseReqBean {

	/** serialVersionUID */
	private static final long serialVersionUID = -1267695486803427248L;
	
	private String sessionId;
	/**
	 * Despite its name, each element is a Driver wrapper holding one driverId rather than a bare
	 * String.
	 */
	private List<Driver> driverIdList;
	
	@Data
	@EqualsAndHashCode(callSuper = true)  
	public static class Driver extends BaseBean {

		/** serialVersionUID */
		private static final long serialVersionUID = -8614029415435745871L;
		
		private String driverId;
	}
}
