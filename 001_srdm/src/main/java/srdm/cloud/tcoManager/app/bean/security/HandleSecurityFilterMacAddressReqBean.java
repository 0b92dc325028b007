/*
 * Request body for setting MAC address filters on a group, checked by Bean Validation: groupId
 * must be present and at least -9998 (-9999 fails with E0011), execKind must be present and 1 or 2
 * (3 fails with E0029), and the class-level constraint checks the bean as a whole.
 */
package srdm.cloud.tcoManager.app.bean.security;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmHandleSecurityFilterMac;

/**
 * MACアドレスフィルタを設定するhandleAPIリクエスト用クラス
 *
 */

@EqualsAndHashCode(callSuper = false)
@Data
@ConfirmHandleSecurityFilterMac
public class  HandleSecurityFilterMacAddressReqBean extends JsonBaseReqBean {

	/**
	 * Fixes the serialized form; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = -887943406002759614L;

	/**
	 * グループID<br>
	 */
	@NotNull(message = "E0011")
	@Min(value = -9998L, message = "E0011")
	private Long groupId;

	/**
	 * 実行種別<br>
	 */
	@NotNull(message = "E0011")
	@Range(min=1L, max=2L, message="E0029")
	private Integer execKind;

	/**
	 * MACアドレスフィルタ設定リスト<br>
	 * ノードイメージ番号、MACアドレス、登録排除、無効かの、配列を
	 * 設定のグループ下のMACアドレスリスト分処理<br>
	 * フィルタが無い場合、登録排除、無効フラグは無いものとする。
	 */
	private List<SecurityFilterMac> macAddressFilterList = new ArrayList<>();

	/**
	 * セッションID<br>
	 * 機器とのコネクション用ID
	 */
	private String sessionId;
	
}
