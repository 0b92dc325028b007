package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Called back by the schedule service (externalApiJsonParam: groupId, executionId, fileId).
 */
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class StartCloningExecutionReqBean extends CloningExecutionReqBean {

	/**
	 * Adds no fields. All checks come from CloningExecutionReqBean and CloningFileReqBean.
	 */
	private static final long serialVersionUID = 3023119981312002989L;
}
