/*
 * Carries a request to set one cloning schedule item; Lombok's @Data generates its accessors,
 * equals, hashCode and toString. Bean Validation checks the annotated fields: a missing required
 * value or a group ID below -9998 reports E0011, and an execution kind outside 1 to 2 reports
 * E0029. The class-level ConfirmSerCloningScheduleItem constraint is checked against the whole
 * object. The schedule name and the date, time and time-zone fields have no field-level checks
 * here. The device list starts empty, so it passes @NotNull unless a caller sets it to null.
 */
package srdm.cloud.tcoManager.app.bean.settingCloning;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmSerCloningScheduleItem;
import srdm.cloud.tcoManager.validation.FileId;

/**
 * クラス名：クローニングスケジュール設定のリクエストBean
 *
 */
@Data
@ConfirmSerCloningScheduleItem
public class SetCloningScheduleItemReqBean extends JsonBaseReqBean {
	
	/**
	 * Pins the serialized form's version, so changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2002220265938222615L;

	// セッションID
	private String sessionId;
	
	// グループID
	@NotNull(message="E0011")
	@Min(value=-9998L, message="E0011")
	private Long groupId;
	
	// ファイルID
	@NotBlank(message="E0011")
	@FileId
	private String fileId;
	
	// 実行区分
	@NotNull(message="E0011")
	@Range(min=1L, max=2L, message="E0029")
	private Integer execKind;
	
	// デバイス一覧
	@NotNull(message="E0011")
	private List<String> deviceList = new ArrayList<String>();
	
	// 再試行回数
	@NotNull(message="E0011")
	private Integer retryCount;
	
	// 再試行間隔
	@NotNull(message="E0011")
	private Integer retryInterval;
	
	// 日付指定利用フラグ
	private String dateUseFlag;
	
	// 実行ID
	private String executionId;
	
	// スケジュール名
	private String scheduleName;
	
	// 実行日付（年）
	private Integer startDateYear;
	
	// 実行日付（月）
	private Integer startDateMonth;
	
	// 実行日付（日）
	private Integer startDateDay;
	
	// 実行時刻（時）
	private Integer startTimeHour;
	
	// 実行時刻（分）
	private Integer startTimeMinute;
	
	// 実行日時
	private Long startTimestamp;
	
	// タイムゾーンID
	private String timeZoneId;
	
	// 除外フラグ
	private boolean exclude;

}
