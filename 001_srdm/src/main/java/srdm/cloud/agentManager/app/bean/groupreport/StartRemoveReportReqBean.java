/*
 * Request body for starting removal of a group's reports, listing report ids together with an
 * exclude flag.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.StartRemoveReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * No field carries its own constraint, so the class-level StartRemoveReport annotation is the only
 * validation declared for this request.
 */
@StartRemoveReport
@Data
@EqualsAndHashCode(callSuper = true)
public class StartRemoveReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -5757941731453043882L;

	/** ログインセッションID */
	private String sessionId;

	/** レポートUIDリスト */
	private List<String> reportIdList;

	/** 除外フラグ */
	private Boolean isExclude;

	/** グループUID */
	private Long groupId;

}
