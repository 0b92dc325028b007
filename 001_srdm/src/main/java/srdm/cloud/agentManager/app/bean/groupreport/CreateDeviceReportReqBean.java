/*
 * Request to create a device report for a Long groupId. It carries the session and is annotated
 * with @CreateDeviceReport.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.CreateDeviceReport;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@CreateDeviceReport
@EqualsAndHashCode(callSuper = true)
public class CreateDeviceReportReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 252075553889106557L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
