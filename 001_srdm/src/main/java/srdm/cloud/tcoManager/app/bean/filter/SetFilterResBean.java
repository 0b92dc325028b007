/*
 * Response of setting a filter; it adds no fields to JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.filter;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = false)
public class SetFilterResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 8033684541876844279L;
}
