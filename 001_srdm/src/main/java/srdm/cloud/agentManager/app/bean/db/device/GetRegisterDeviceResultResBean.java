/*
 * Register-device result response; the primitive flag reads false until set, so an unset result
 * and a failure look the same.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetRegisterDeviceResultResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4481047709157281786L;

	/** 結果 */
	private boolean result;
}
