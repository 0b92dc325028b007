package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Adds no fields, so its content and its Lombok-generated equality rest entirely on
 * JsonBaseResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetDriverInfoForDeviceResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 2930860532860332402L;

}
