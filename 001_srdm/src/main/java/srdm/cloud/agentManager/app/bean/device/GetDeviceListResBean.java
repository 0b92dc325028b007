package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5704729491904618083L;

}
