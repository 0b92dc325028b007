/*
 * Response bean that returns a requestId for a latest-report download; Lombok equality also
 * compares the parent's fields.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DownloadLatestReportResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 5580039615725746584L;
	/** リクエストID */
	private Long requestId;
}
