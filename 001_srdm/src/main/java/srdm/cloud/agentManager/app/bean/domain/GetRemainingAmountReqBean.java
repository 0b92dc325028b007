/*
 * Request for remaining supply amounts. type is a plain String that its own comment limits to
 * paper or toner, and @GetRemainingAmount is applied to the whole bean.
 */
package srdm.cloud.agentManager.app.bean.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import srdm.cloud.agentManager.validation.domain.GetRemainingAmount;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetRemainingAmount
@EqualsAndHashCode(callSuper = true)
public class GetRemainingAmountReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = 6206760129006729160L;

	/** セッションID */
	private String sessionId;

	/** 種別 (paper/toner) */
	private String type;
}
