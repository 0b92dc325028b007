/*
 * Response of starting the log purge; it adds no fields to JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class StartDeleteLogResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 4178390959501350805L;
}
