package srdm.cloud.tcoManager.app.bean.group;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import srdm.cloud.tcoManager.validation.DateTimeFormat;
import srdm.cloud.tcoManager.validation.Language;
import srdm.cloud.tcoManager.validation.StatusCondition;
import srdm.cloud.tcoManager.validation.TimeZoneId;
import srdm.common.bean.BaseBean;

/**
 * **************************************************************************** <br>
 * クラス名 : AlertSetting <br>
 * 処理概要 : メールアラート設定データ <br>
 * **************************************************************************** <br>
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AlertSetting extends BaseBean {

	private static final long serialVersionUID = 6810462989405388332L;

	/**
	 * メールアラートID
	 */
	@NotBlank(message = "E0011")
	private String emailAlertId;

	/**
	 * アラートメール設定
	 */
	@NotNull(message = "E0011")
	@Valid
	private EmailAlertSetting emailAlertSetting = new EmailAlertSetting();

	/**
	 * ステータス条件
	 */
	@NotBlank(message = "E0011")
	@StatusCondition
	private String statusCondition;

	/**
	 * 日時形式
	 */
	@NotBlank(message = "E0011")
	@DateTimeFormat
	private String dateTimeFormat;

	/**
	 * 言語
	 */
	@NotBlank(message = "E0011")
	@Language
	private String language;

	/**
	 * タイムゾーンID
	 */
	@NotBlank(message = "E0011")
	@TimeZoneId
	private String timeZoneId;

	/**
	 * 初期値設定
	 */
	{
		// Runs after the field initializers and also before the all-args constructor assigns its
		// arguments. Empty strings still fail @NotBlank, so a default instance is not valid until
		// filled in.
		this.emailAlertId = "";
		// Initializers run in textual order, so this replaces the new EmailAlertSetting() above. A
		// no-arg instance therefore holds an empty setting here rather than null.
		this.emailAlertSetting = new EmailAlertSetting();
		this.statusCondition = "";
		this.dateTimeFormat = "";
		this.language = "";
		this.timeZoneId = "";
	}
}
