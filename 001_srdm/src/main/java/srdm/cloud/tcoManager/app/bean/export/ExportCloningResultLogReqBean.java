/*
 * Carries CloningFileReqBean's groupId, fileId and sessionId with their checks, and adds nothing
 * of its own.
 */
package srdm.cloud.tcoManager.app.bean.export;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.tcoManager.app.bean.settingCloning.CloningFileReqBean;

@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ExportCloningResultLogReqBean extends CloningFileReqBean {

	private static final long serialVersionUID = 7640158793622334694L;
}
