package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupListResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8458731835803491767L;

}
