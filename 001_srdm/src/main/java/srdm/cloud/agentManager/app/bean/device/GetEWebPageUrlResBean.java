package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Only url is added, and equals also compares the inherited JsonBaseResBean fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetEWebPageUrlResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 757962841870754807L;

	/** URL */
	private String url;
}
