/*
 * Response bean for the status condition query that also exposes a class-wide table ranking 27
 * device status names with integers. The table is a static field, so @Data adds no accessor for
 * it; the explicit @Getter yields a static getMapPriority() shared by all callers.
 */
package srdm.cloud.agentManager.app.bean.domain;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper=true)
public class GetStatusConditionResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -4339207511101246445L;

	/** マップ優先度 */
	@Getter
	private static final Map<String, Integer> mapPriority = new HashMap<String, Integer>() {
		private static final long serialVersionUID = -5397043045505591360L;
	{
		// Ranks run without gaps from 1 (unknown) to 27 (online); putting a key twice would
		// replace its earlier rank.
		put("unknown", 1);
		put("printerError", 2);
		put("accountLimit", 3);
		put("overduePreventMaintenance", 4);
		put("paperJam", 5);
		put("markerSupplyMissing", 6);
		put("tonerEmpty", 7);
		put("coverOpen", 8);
		put("paperEmpty", 9);
		put("specifiedInputTrayEmpty", 10);
		put("specifiedInputTrayMissing", 11);
		put("allOutputTrayFull", 12);
		put("specifiedOutputTrayMissing", 13);
		put("offline", 14);
		put("printerWarning", 15);
		put("tonerLow", 16);
		put("paperLow", 17);
		put("inputTrayMissing", 18);
		put("outputTrayFull", 19);
		put("outputTrayNearFull", 20);
		put("outputTrayMissing", 21);
		put("stackerNotInstalled", 22);
		put("nearOverduePreventMaintenance", 23);
		put("standby", 24);
		put("warmUp", 25);
		put("printing", 26);
		put("online", 27);
	}};
}
