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
public class StartPasteDeviceResBean extends JsonBaseResBean {
	private static final long serialVersionUID = 593607680818045129L;

	private Long requestId;
}
