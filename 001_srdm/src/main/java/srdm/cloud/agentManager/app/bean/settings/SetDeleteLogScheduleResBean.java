/*
 * Empty response for setting the schedule, so its Lombok equality depends wholly on the base
 * response fields.
 */
package srdm.cloud.agentManager.app.bean.settings;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class SetDeleteLogScheduleResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -6084542767600575518L;

}
