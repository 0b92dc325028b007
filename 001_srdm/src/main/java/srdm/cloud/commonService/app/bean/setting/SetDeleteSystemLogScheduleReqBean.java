package srdm.cloud.commonService.app.bean.setting;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.common.bean.JsonBaseReqBean;

/**
 * リクエスト：システムログ削除スケジュール登録
 */
@Data
public class SetDeleteSystemLogScheduleReqBean extends JsonBaseReqBean {

	//シリアルバージョンUID
	private static final long serialVersionUID = 1L;

	/** 期間 */
	@NotNull(message = "E0011")
	@Min(message = "E0014", value = 0)
	@Max(message = "E0014", value = 12)
	private Long period;

	/** 開始時間 */
	@NotNull(message = "E0011")
	@Min(message = "E0014", value = 0)
	@Max(message = "E0014", value = 23)
	private Long startHour;

	/** 開始分 */
	@NotNull(message = "E0011")
	@Min(message = "E0014", value = 0)
	@Max(message = "E0014", value = 59)
	private Long startMinute;

	/** 自動実行 */
	@NotBlank(message = "E0011")
	@Pattern(message = "E0014", regexp = "(?i)true|(?i)false")
	private String execFlag;

}
