/*
 * Response body for a usage-status report request, adding a requestId to the inherited base
 * response fields, with Lombok accessors and superclass-aware equality.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@EqualsAndHashCode(callSuper = true)
@Data
public class RequestUsageStatusReportResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -318631365054205948L;

	private Long requestId;
}
