/*
 * Request bean carrying a session id, a group id, an operation, device ids, a boxed isExclude flag
 * and a deleteFromSearchCondition switch. The class-level StartRemoveDevice annotation applies to
 * the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.db.device.StartRemoveDevice;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
@StartRemoveDevice
public class StartRemoveDeviceReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -3288110048307472507L;

	private String sessionId;

	private Long groupId;

	private String operation;

	private List<String> deviceIds;
	
	/**
	 * Primitive with an explicit false default, so unlike isExclude it is never null; Lombok names
	 * its getter isDeleteFromSearchCondition.
	 */
	private boolean deleteFromSearchCondition = false;

	private Boolean isExclude;

}
