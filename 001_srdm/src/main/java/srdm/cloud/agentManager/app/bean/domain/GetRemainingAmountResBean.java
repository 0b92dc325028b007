/*
 * Response returning the supply type. The field is public, so besides the Lombok accessors it can
 * also be read and written directly.
 */
package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetRemainingAmountResBean extends JsonBaseResBean {

	private static final long serialVersionUID = 1827093435173330341L;

	/** 種別 */
	public String type;
}
