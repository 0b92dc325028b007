/*
 * Request to export one device's log, with the class-level @ExportDeviceLog annotation. groupId is
 * held as a String here, so this bean performs no numeric conversion.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.export.ExportDeviceLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@ExportDeviceLog
@EqualsAndHashCode(callSuper = true)
public class ExportDeviceLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2427615839090255900L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private String groupId;

	/** デバイスID */
	private String deviceId;
}
