/*
 * Request to export a group's operation logs, sorted by flat key and option Strings. targetGroupId
 * is a Long, and @ExportGroupOperationLog applies to the whole class.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.export.ExportGroupOperationLog;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@ExportGroupOperationLog
@EqualsAndHashCode(callSuper = true)
public class ExportGroupOperationLogReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 2136926936056995527L;

	/** セッションID */
	private String sessionId;

	/** 対象グループID */
	private Long targetGroupId;

	/** ソート項目 */
	private String key;

	/** ソート順 */
	private String option;
}
