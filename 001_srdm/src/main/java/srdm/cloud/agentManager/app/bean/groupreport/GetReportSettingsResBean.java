/*
 * Response carrying the settings as one JSON text String in result, so Jackson writes them as a
 * quoted string, not as a nested object.
 */
package srdm.cloud.agentManager.app.bean.groupreport;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetReportSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 7927808235306172428L;

	/** 設定 (JSON) */
	private String result;
}
