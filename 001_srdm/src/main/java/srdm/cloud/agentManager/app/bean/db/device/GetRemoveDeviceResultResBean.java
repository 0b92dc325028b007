/*
 * Remove-device result response carrying one boolean, which stays false when the service never
 * sets it.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetRemoveDeviceResultResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5918679127568478568L;

	/** 結果 */
	private boolean result;
}
