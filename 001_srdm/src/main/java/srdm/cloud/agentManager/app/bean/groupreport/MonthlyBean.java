package srdm.cloud.agentManager.app.bean.groupreport;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import srdm.cloud.common.mib.bean.JsonBaseReqBean;

/**
 * 月別データ
 *
 */
@Data
@EqualsAndHashCode(callSuper=true)
@ToString
public class MonthlyBean extends JsonBaseReqBean {
	/** serialVersionUID */
	private static final long serialVersionUID = -8520003542093811297L;

	/**
	 * 対象期間
	 */
	@NotNull(message = "E0011")
	private Integer period;
	/**
	 * 締め日
	 */
	@NotNull(message = "E0011")
	private Long closeDate;
}
