/*
 * Plain data holder for one device's polling state, with public fields and no methods, so callers
 * read and write it directly. The fields fall into groups: data access (last, next, running),
 * remote diagnostics (last, next, running), the periodic schedule, and firmware update and file
 * details for the cur, rng and last slots. Numeric fields are boxed Longs, so any of them may be
 * null; the two boolean flags are primitives and default to false.
 */
package srdm.cloud.fss.db;

import java.util.List;

/**
 * デバイス一覧のポーリングデータクラス
 *
 */
public class DeviceListPollingData {
	// デバイスデータ取得処理フラグ
	public boolean bFWUpdateCancelFlag;					// FW更新キャンセルフラグ
	// デバイスデータ取得情報
	public Long lastDataAccess;							// 最終データ取得日時
	/**
	 * The last-access group carries a result and a result code, whereas the next and running
	 * groups below carry a status instead.
	 */
	public String lastDataAccessResult;					// 最終データ取得結果
	public Long lastDataAccessCommandResultCode;		// 最終データ取得リモート診断結果コード
	public String lastDataId;							// 最終取得データId
	public Long nextDataAccess;							// 次回データ取得日時
	public String nextDataAccessStatus;					// 次回データ取得ステータス
	public Long getDataNow;								// 即時データ取得日時
	public Long runningDataAccess;						// 取得中データ取得日時
	public String runningDataAccessStatus;				// 取得中データ取得ステータス
	// リモート診断情報
		// 最終リモート診断
	public String lastRemoteDiagItemId;					// 最終リモート診断項目ID
	/**
	 * The last, next and running diagnosis groups share the same seven item fields plus ID, memo
	 * and time; only the last group has a result and a result code, while the other two have a
	 * status.
	 */
	public String lastRemoteDiagItemName;				// 最終リモート診断項目名
	public String lastRemoteDiagItemSimType;			// 最終リモート診断項目疑似タイプ
	public String lastRemoteDiagItemSimNo;				// 最終リモート診断項目疑似ログ順
	public String lastRemoteDiagItemDataNo;				// 最終リモート診断項目疑似ログ項番
	public String lastRemoteDiagItemValue;				// 最終リモート診断項目疑似値
	public String lastRemoteDiagItemComment;			// 最終リモート診断項目コメント
	public String lastRemoteDiagId;						// 最終リモート診断ID
	public String lastRemoteDiagMemo;					// 最終リモート診断メモ
	public Long lastRemoteDiag;							// 最終リモート診断日時
	public String lastRemoteDiagResult;					// 最終リモート診断結果
	public Long lastRemoteDiagCommandResultCode;		// 最終リモート診断リモート診断結果コード
		// 次回リモート診断
	public String nextRemoteDiagItemId;					// 次回リモート診断項目ID
	public String nextRemoteDiagItemName;				// 次回リモート診断項目名
	public String nextRemoteDiagItemSimType;			// 次回リモート診断項目疑似タイプ
	public String nextRemoteDiagItemSimNo;				// 次回リモート診断項目疑似ログ順
	public String nextRemoteDiagItemDataNo;				// 次回リモート診断項目疑似ログ項番
	public String nextRemoteDiagItemValue;				// 次回リモート診断項目疑似値
	public String nextRemoteDiagItemComment;			// 次回リモート診断項目コメント
	public String nextRemoteDiagId;						// 次回リモート診断ID
	public String nextRemoteDiagMemo;					// 次回リモート診断メモ
	public Long nextRemoteDiag;							// 次回リモート診断日時
	public String nextRemoteDiagStatus;					// 次回リモート診断ステータス
		// 取得中リモート診断
	public String runningRemoteDiagItemId;				// 取得中リモート診断項目ID
	public String runningRemoteDiagItemName;			// 取得中リモート診断項目名
	public String runningRemoteDiagItemSimType;			// 取得中リモート診断項目疑似タイプ
	public String runningRemoteDiagItemSimNo;			// 取得中リモート診断項目疑似ログ順
	public String runningRemoteDiagItemDataNo;			// 取得中リモート診断項目疑似ログ項番
	public String runningRemoteDiagItemValue;			// 取得中リモート診断項目疑似値
	public String runningRemoteDiagItemComment;			// 取得中リモート診断項目コメント
	public String runningRemoteDiagId;					// 取得中リモート診断ID
	public String runningRemoteDiagMemo;				// 取得中リモート診断メモ
	public Long runningRemoteDiag;						// 取得中リモート診断日時
	public String runningRemoteDiagStatus;				// 取得中リモート診断ステータス
	// 定期診断情報
	public String scheduleItemId;											// 定期診断項目ID
	/**
	 * Start dates are split into separate Long parts, with year, month and day each held as its
	 * own value rather than as one timestamp.
	 */
	public String scheduleItemName;											// 定期診断項目名
	public Long startDateYear;												// 開始年月日　年
	public Long startDateMonth;												// 開始年月日　月
	public Long startDateDay;												// 開始年月日　日
	public String execDateType;												// 実行日タイプ
	public Long execDateInterval;											// 実行日間隔
	/**
	 * startDay holds strings and startDate holds Longs; the class sets no length for either array,
	 * and either may be null.
	 */
	public String[] startDay;												// 開始曜日
	public Long[] startDate;												// 開始日
	public String execTimeType;												// 実行日時タイプ
	public Long startTimeRangeHour;											// 実行日時レンジ方式用　時(開始)
	public Long startTimeRangeMinute;										// 実行日時レンジ方式用　分(開始)
	public Long endTimeRangeHour;											// 実行日時レンジ方式用　時(終了)
	public Long endTimeRangeMinute;											// 実行日時レンジ方式用　分(終了)
	public Long execTimeIntervalHour;										// 実行日時インターバル方式用　時間(時)
	public Long execTimeIntervalMinute;										// 実行日時インターバル方式用　時間(分)
	/**
	 * Each DesignatedTime entry is one hour and minute pair; the list itself may be null.
	 */
	public List<DesignatedTime> designatedTimeList;							// 実行日時指定方式リスト
	public String timeZoneId;												// タイムゾーンID
	/**
	 * execFlag is a primitive, so an unset value reads false, never null.
	 */
	public boolean execFlag;												// 実行フラグ
	// 現在使用中ファームウェア更新情報
	public String curFwUpdateMode;						// ファームウェア更新モード
	/**
	 * The cur, rng and last firmware-update groups declare the same twelve fields with the same
	 * types in the same order, so a field added to one group has no counterpart in the others
	 * unless it is added there too.
	 */
	public String curFwUpdateId;
	public String curFwUpdateDateTime;
	public String curFwUpdateMemo;
	public String curUpdateStatus;
	public Long curUpdateStatusTimestamp;
	public String curReservationDateTime;
	public Long curFileXferTimestamp;
	public Long curFileXferNumber;
	public Long curFwupdCommandCode;
	public Long curFwupdCommandResultCode;
	public Long curFwupdCommandResultCodeDetail;
	// 現在使用中ファームウェア情報
	public String curFileId;
	/**
	 * The cur, rng and last file groups each have the same nine fields; only the rng group carries
	 * per-field comments.
	 */
	public String curFileTitle;
	public String curFileComment;
	public String curFileName;
	public Long curFileSize;
	public Long curFileNumber;
	public Long curFileCount;
	public Long curFileTransferTimestamp;
	public String curFileTransferTimeZoneId;
	// 次回予約ファームウェア更新情報
	public String rngFwUpdateMode;						// ファームウェア更新モード
	public String rngFwUpdateId;						// ファームウェア更新動作ID
	public String rngFwUpdateDateTime;					// ファームウェア更新予約日時
	public String rngFwUpdateMemo;						// ファームウェア更新メモ
	public String rngUpdateStatus;						// ファームウェア更新ステータス
	public Long rngUpdateStatusTimestamp;				// ファームウェア更新ステータス判定日時
	public String rngReservationDateTime;
	public Long rngFileXferTimestamp;					// ファイル送信日時
	public Long rngFileXferNumber;						// ファイル送信番号
	public Long rngFwupdCommandCode;					// FW更新リモート診断コマンドコード
	public Long rngFwupdCommandResultCode;				// FW更新リモート診断実行結果コード
	public Long rngFwupdCommandResultCodeDetail;		// FW更新リモート診断実行結果コード(詳細)
	// 次回予約ファームウェア情報
	public String rngFileId;							// ファイルID
	public String rngFileTitle;							// ファイルタイトル
	public String rngFileComment;						// ファイルコメント
	public String rngFileName;							// ファイル名
	public Long rngFileSize;							// ファイルサイズ
	public Long rngFileNumber;							// ファイルのシリアル番号
	public Long rngFileCount;							// ファイルの総番号
	public Long rngFileTransferTimestamp;				// 送信完了日時
	public String rngFileTransferTimeZoneId;			// 送信完了日時のタイムゾーンID
	// 最終ファームウェア更新情報
	public String lastFwUpdateMode;
	/**
	 * The DateTime fields are Strings while the Timestamp fields are Longs, so the two kinds
	 * cannot be compared without a conversion.
	 */
	public String lastFwUpdateId;
	public String lastFwUpdateDateTime;
	public String lastFwUpdateMemo;
	public String lastUpdateStatus;
	public Long lastUpdateStatusTimestamp;
	public String lastReservationDateTime;
	public Long lastFileXferTimestamp;
	public Long lastFileXferNumber;
	public Long lastFwupdCommandCode;
	public Long lastFwupdCommandResultCode;
	public Long lastFwupdCommandResultCodeDetail;
	// 最終ファームウェア情報
	public String lastFileId;
	/**
	 * File size, number and count are Longs, so zero and an absent (null) value are different
	 * states.
	 */
	public String lastFileTitle;
	public String lastFileComment;
	public String lastFileName;
	public Long lastFileSize;
	public Long lastFileNumber;
	public Long lastFileCount;
	public Long lastFileTransferTimestamp;
	public String lastFileTransferTimeZoneId;
}
