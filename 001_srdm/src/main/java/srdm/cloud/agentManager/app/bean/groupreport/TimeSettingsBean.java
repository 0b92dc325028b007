/*
 * Request bean holding the weekly and monthly time settings of a usage report; each nested bean is
 * checked by its own custom constraint and, through @Valid, by the constraints declared inside it.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.Valid;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.groupReport.UsageReportTimeSettingMonthly;
import srdm.cloud.agentManager.validation.groupReport.UsageReportTimeSettingWeekly;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class TimeSettingsBean extends JsonBaseReqBean {

    private static final long serialVersionUID = -2478126401685748233L;

    @UsageReportTimeSettingWeekly
    @Valid
    private WeeklyBean weekly;

    @UsageReportTimeSettingMonthly
    @Valid
    private MonthlyBean monthly;

}
