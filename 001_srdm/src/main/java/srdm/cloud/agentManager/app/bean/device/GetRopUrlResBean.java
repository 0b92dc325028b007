/*
 * Response carrying one URL string; the equality generated by @Data also covers JsonBaseResBean
 * state.
 */
package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetRopUrlResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4359881729630281659L;

	/** URL */
	private String url;
}
