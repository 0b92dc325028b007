/*
 * Request bean for setting remaining amounts: a session ID, a type string and five nullable Long
 * level values, level1 through level5. The class-level @SetRemainingAmount constraint checks the
 * object as a whole, and with callSuper=true, equality also compares inherited base fields.
 */
package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.domain.SetRemainingAmount;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@EqualsAndHashCode(callSuper=true)
@SetRemainingAmount
public class SetRemainingAmountReqBean extends JsonBaseReqBean {
	private static final long serialVersionUID = -6733852773509490165L;

	/** セッションID */
	private String sessionId;

	/** 種別 */
	private String type;

	/** 残量（レベル）：1 */
	private Long level1;

	/** 残量（レベル）：2 */
	private Long level2;

	/** 残量（レベル）：3 */
	private Long level3;

	/** 残量（レベル）：4 */
	private Long level4;

	/** 残量（レベル）：5 */
	private Long level5;
}
