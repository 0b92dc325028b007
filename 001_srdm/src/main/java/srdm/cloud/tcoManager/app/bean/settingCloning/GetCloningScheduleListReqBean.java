/*
 * Carries CloningFileReqBean's groupId and fileId with their checks; it adds nothing.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class GetCloningScheduleListReqBean extends CloningFileReqBean {

	private static final long serialVersionUID = 8363427669435208047L;
}
