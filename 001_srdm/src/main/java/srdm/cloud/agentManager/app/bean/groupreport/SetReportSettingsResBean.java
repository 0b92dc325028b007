/*
 * Response body for a report settings update, holding an int result beside the inherited fields;
 * it reads 0 until set.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class SetReportSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = -2466093325617224232L;

	/** 実行結果 */
	private int result;

}
