package srdm.cloud.agentManager.app.bean.device;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * Lombok generates getters, setters, equals and hashCode; equals and hashCode also compare the
 * fields of JsonBaseResBean.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetDeviceCountResBean extends JsonBaseResBean {
	private static final long serialVersionUID = -5048631174877220504L;

	// ＜デバイス＞ -------------------------------------
	private boolean totalFlag;				// デバイス数 フラグ
	private boolean errorFlag;				// エラーあり フラグ
	private boolean warningFlag;			// 警告あり フラグ
	private boolean noResponseFlag;			// 応答なし フラグ

	/**
	 * Counts are boxed Long, so a count left unset stays null rather than zero, unlike the boolean
	 * flags, which default to false.
	 */
	private Long warningCount;				// 警告数
	private Long errorCount;				// エラー数
	private Long noResponseCount;			// 応答なし数
	private Long totalCount;				// 合計数

	// ＜エラーや警告の内訳＞ -----------------------------
	private boolean normalFlag;				// 正常 フラグ
	private boolean printerErrorFlag;		// プリンタエラー フラグ
	private boolean paperNotAvailableFlag;	// 紙なし フラグ
	private boolean tonerLowFlag;			// 残量少 フラグ
	private boolean tonerNotAvailableFlag;	// 残量なし フラグ
	/**
	 * Each flag pairs with the count of the same prefix below; keep both lists in step when adding
	 * a category.
	 */
	private boolean nearOverduePreventMaintenanceFlag;
											// 保守期限間近 フラグ
	private boolean overduePreventMaintenanceFlag;
											// 保守期限切れ フラグ
	private boolean paperJamFlag;			// 紙詰まり フラグ

	private Long normalCount;				// 正常数
	private Long printerErrorCount;			// プリンタエラー数
	private Long paperNotAvailableCount;	// 紙なし数
	private Long tonerLowCount;				// 残量少数
	private Long tonerNotAvailableCount;	// 残量なし数
	private Long nearOverduePreventMaintenanceCount;
											// 保守期限間近数
	private Long overduePreventMaintenanceCount;
											// 保守期限切れ数
	private Long paperJamCount;				// 紙詰まり数
}
