/*
 * Request to export one device's operation logs under @ExportDeviceOperationLog. The sort column
 * and the sort direction arrive as flat key and option Strings rather than as a nested sort
 * object.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.export.ExportDeviceOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@ExportDeviceOperationLog
@EqualsAndHashCode(callSuper = true)
public class ExportDeviceOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 504928899002194342L;

	/** セッションID */
	private String sessionId;

	/** 対象デバイスID */
	private String targetDeviceId;

	/** ソート項目 */
	private String key;

	/** ソート順 */
	private String option;
}
