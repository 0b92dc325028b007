/*
 * Request body carrying only CloningFileReqBean's groupId, fileId and sessionId with their checks;
 * equality and toString include them.
 */
package srdm.cloud.tcoManager.app.bean.cloningLog;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.settingCloning.CloningFileReqBean;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class DeleteCloningResultLogReqBean extends CloningFileReqBean {

	private static final long serialVersionUID = 4603567199967993051L;
}
