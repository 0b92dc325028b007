/*
 * Response body returning the group ID and its MAC address filter list; the list starts empty, so
 * a response whose list is never set holds an empty list rather than null.
 */
package srdm.cloud.tcoManager.app.bean.security;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * MACアドレスフィルタを設定するhandleAPIレスポンス用クラス
 *
 */

@EqualsAndHashCode(callSuper = false)
@Data
public class  HandleSecurityFilterMacAddressResBean extends JsonBaseResBean {

	/**
	 * Changing this breaks deserialization of instances serialized earlier.
	 */
	private static final long serialVersionUID = -3607667527521094935L;

	/**
	 * グループID<br>
	 */
	private Long groupId;

	/**
	 * MACアドレスフィルタ設定リスト<br>
	 * ノードイメージ番号、MACアドレス、登録排除、無効かの、配列を
	 * 設定のグループ下のMACアドレスリスト分処理<br>
	 * フィルタが無い場合、登録排除、無効フラグは無いものとする。
	 */
	private List<SecurityFilterMac> macAddressFilterList = new ArrayList<>();
	
}
