/*
 * Request for a group's report mail settings, keyed by a Long groupId, with @GetEmailSettings
 * applied.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.groupReport.GetEmailSettings;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetEmailSettings
@EqualsAndHashCode(callSuper = true)
public class GetEmailSettingsReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6609745071898210233L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
