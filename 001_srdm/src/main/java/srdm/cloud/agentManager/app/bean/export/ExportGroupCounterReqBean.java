/*
 * Request to export counters for a single group, given as a Long groupId. The @ExportGroupCounter
 * annotation covers the whole bean.
 */
package srdm.cloud.agentManager.app.bean.export;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.export.ExportGroupCounter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@ExportGroupCounter
@EqualsAndHashCode(callSuper = true)
public class ExportGroupCounterReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 771911036595125324L;

	/** セッションID */
	private String sessionId;

	/** グループID */
	private Long groupId;
}
