/*
 * Request body for a group's high, middle and low thresholds and exclude/disable mode, checked by
 * Bean Validation: groupId must be at least -9998 and execKind 1 or 2, with E0011 or E0029 as the
 * message. The thresholds and filterMode carry no field constraints, so field annotations do not
 * check the documented minimum of 1; the class-level constraint applies to the bean as a whole.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityFilterSetting;

/**
 * セキュリティフィルタ設定を行うhandleAPIリクエスト用クラス
 *
 */

@EqualsAndHashCode(callSuper = false)
@Data
@ConfirmHandleSecurityFilterSetting
public class HandleSecurityFilterSettingReqBean extends JsonBaseReqBean {

	/**
	 * Serialized form version; keep it unchanged so instances written earlier can still be read.
	 */
	private static final long serialVersionUID = 8242039546583095363L;

	/**
	 * セッションID<br>
	 * 機器とのコネクション用ID
	 */
	private String sessionId;

	/**
	 * グループID<br>
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	/**
	 * 実行種別<br>
	 * 実行種別（1:通常、2:フィルタモード変更）
	 */
	@NotNull(message = "E0011")
	@Range(min=1L, max=2L, message="E0029")
	private Integer execKind;

	/**
	 * 高セキュリティ閾値<br>
	 * 高セキュリティ閾値（1以上）
	 */
	private Integer high;

	/**
	 * 中セキュリティ閾値<br>
	 * 中セキュリティ閾値（1以上）
	 */
	private Integer middle;

	/**
	 * 低セキュリティ閾値<br>
	 * 低セキュリティ閾値（1以上）
	 */
	private Integer low;

	/**
	 * 排除/無効モード<br>
	 */
	private Boolean filterMode;

}
