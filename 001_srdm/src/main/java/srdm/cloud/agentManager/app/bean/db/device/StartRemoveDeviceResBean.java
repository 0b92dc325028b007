/*
 * Response bean holding a requestId. Lombok adds accessors, and equality also covers the fields
 * inherited from JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.db.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class StartRemoveDeviceResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -7097438577239741684L;

	private Long requestId;
}
