/*
 * Response body echoing a group's high, middle and low thresholds and filter mode; it has no
 * validation annotations, and the Lombok equals and hashCode ignore superclass fields.
 */
package srdm.cloud.tcoManager.app.bean.security;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * セキュリティフィルタ設定を行うhandleAPIレスポンス用クラス
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class HandleSecurityFilterSettingResBean extends JsonBaseResBean {

	/**
	 * Serialized form version; changing it rejects instances serialized earlier.
	 */
	private static final long serialVersionUID = 3449059292030934401L;

	/**
	 * グループID<br>
	 */
	private Long groupId;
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
