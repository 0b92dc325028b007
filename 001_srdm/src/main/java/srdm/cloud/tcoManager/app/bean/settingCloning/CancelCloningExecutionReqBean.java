/*
 * Carries CloningExecutionReqBean's groupId, fileId and executionId with their checks; it adds
 * nothing.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class CancelCloningExecutionReqBean extends CloningExecutionReqBean {

	private static final long serialVersionUID = 1439177866262637207L;
}
