package srdm.cloud.idpManager.util;

/** Data store class for CloudIdpStatusManagement
 * CloudIdp Status Management用データ格納クラス
 */
class StatusInfo {
	/**
	 * StatusInfo
	 * @param reqId   : request ID
	 * @param gid     : group ID
	 * @param cmd     : command
	 */
	StatusInfo(int reqId, String gid, String cmd) {
		// A new entry starts with result "running", not complete, and is stamped with the current
		// time. The created stamp drives expiry in ProgressStatus.
		requestId = reqId;
		groupId = gid;
		command = cmd;
		result = "running";
		complete = false;
		created = System.currentTimeMillis();
		// Optional extra info, which setComplete fills in alongside the complete flag.
		resultInfo = null;
	}

	/** Request ID
	 * リクエストID*/
	int requestId;

	/** Group ID
	 * グループID*/
	String groupId;

	/** Command
	 * コマンド*/
	String command;

	/** Command request result
	 * コマンド処理結果*/
	String result;

	/** Command execution complete flag
	 * コマンド処理完了フラグ*/
	boolean complete;

	/** Command creation date
	 * コマンド作成日時*/
	long created;

	/** Command execution result information
	 * コマンド処理結果情報
	 *（completeの判定処理で必要なのでOPTIONALな部分） */
	Object resultInfo;
}
