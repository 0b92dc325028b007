package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupTreeResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4015001053319949882L;

}
