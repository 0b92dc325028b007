/*
 * Request bean for setting the automatic log deletion schedule. Bean validation checks each field:
 * a missing value gives message code E0011 and an out-of-range value gives E0014. The period must
 * be 0 to 12, the start hour 0 to 23 and the start minute 0 to 59. execFlag is received as text,
 * and it must be non-blank and match its pattern rather than be bound as a boolean.
 */
package srdm.cloud.ddManager.app.bean.setting;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * ログの自動削除動作の設定リクエスト.
 */
@Data
public class SetDeleteLogScheduleReqBean extends JsonBaseReqBean {

	private static final long serialVersionUID = -2305404813909472430L;

	/** 定期削除の間隔(月単位)下記の値が許可される。[0,1,2,3,4,5,6,7,8,9,10,11,12] */
	@NotNull(message = "E0011")
	@Min(value = 0, message = "E0014")
	@Max(value = 12, message = "E0014")
	private Long period;

	/** 開始時刻（時)  ※0始まりの24時間表記 */
	@NotNull(message = "E0011")
	@Min(value = 0, message = "E0014")
	@Max(value = 23, message = "E0014")
	private Long startHour;

	/** 開始時刻（分) */
	@NotNull(message = "E0011")
	@Min(value = 0, message = "E0014")
	@Max(value = 59, message = "E0014")
	private Long startMinute;

	/** 自動定期削除フラグ */
	@NotBlank(message = "E0011")
	@Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
	private String execFlag;

}
