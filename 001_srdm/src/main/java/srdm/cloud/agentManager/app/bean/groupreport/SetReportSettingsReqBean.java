/*
 * Request body for updating a group's report settings: a required group id plus three nested
 * report configurations for device inventory, daily usage and date-range usage. Each nested bean
 * gets its own field constraint and cascaded @Valid checks, and the class-level SetReportSettings
 * constraint checks the bean as a whole.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.DateRangeUsageReport;
import srdm.cloud.agentManager.validation.groupReport.DeviceReport;
import srdm.cloud.agentManager.validation.groupReport.SetReportSettings;
import srdm.cloud.agentManager.validation.groupReport.UsageReport;
import srdm.common.bean.JsonBaseReqBean;

@EqualsAndHashCode(callSuper = true)
@SetReportSettings
@Data
public class SetReportSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -3285951250130046627L;

	/** ログインセッションID */
	private String sessionId;

	/** グループUID */
	@NotNull(message = "E0011")
	private Long groupId;

	/** デバイスインベントリレポート設定 */
	@DeviceReport
	@Valid
	private DeviceReportBean deviceReport;

	/** 日毎のデバイス印刷統計レポート設定 */
	@UsageReport
	@Valid
	private UsageReportBean usageReport;

	/** 日付範囲指定の場合のデバイス印刷統計レポート設定 */
	@DateRangeUsageReport
	@Valid
	private DateRangeUsageReportBean dateRangeUsageReport;

}
