/*
 * Response holding only a nullable Long groupId, beside whatever JsonBaseResBean carries.
 */
package srdm.cloud.agentManager.app.bean.group;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetDiscoverSettingsResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 5428423549018303699L;

	/** グループID */
	private Long groupId;
}
