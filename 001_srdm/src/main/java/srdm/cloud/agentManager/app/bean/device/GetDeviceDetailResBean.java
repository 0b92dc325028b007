/*
 * Response bean with no fields of its own, so its Lombok equality and hash code depend only on
 * inherited JsonBaseResBean state.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceDetailResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 510831330459100263L;

}
