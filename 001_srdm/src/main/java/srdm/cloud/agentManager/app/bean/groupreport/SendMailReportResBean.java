/*
 * Response holding one result String alongside JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class SendMailReportResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 460908281484704629L;

	/** 結果 */
	private String result;
}
