/*
 * Response bean that returns a requestId for a report download; Lombok equality also compares the
 * parent's fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadReportResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -1164796292278471942L;
	/** リクエストID */
	private Long requestId;
}
