package srdm.cloud.fssManager.server.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.shared.session.SessionService;

/**
 * 機能概要 : 操作ログDBクラス
 */
public class OpeLogDB {

	/** ログ出力 */
	public static Logger log = Logger.getLogger(OpeLogDB.class.getClass());

	/**
	 * セッション情報を元にログを書き込む
	 * @param sKind 種別
	 * @param sSessionId セッションID
	 * @param sTargetId ターゲット
	 * @param operation 操作
	 * @param sValue 値
	 * @param sResult 結果
	 * @param sAddInfo1 追加情報１
	 * @param sAddInfo2 追加情報２
	 * @return シーケンスID
	 */
	public synchronized static  String insertInSession(String sKind, String sSessionId, String sTargetId, DBAccess.LogOperation operation, String sValue, String sResult, String sAddInfo1, String sAddInfo2){
		// Only the session's login domain and account are looked up here; the operation supplies
		// both the screen and the operation values.
		String seqId = "";

		// セッションID
		SessionService service = new SessionService();
		String loginDomainId = service.getLoginDomainId(sSessionId);
		String accountId = service.getLoginAccountId(sSessionId);
		seqId = insert(sKind, loginDomainId, accountId, sTargetId, operation.getScreen(), operation.getValue(), sValue, sResult, sAddInfo1, sAddInfo2);

		return seqId;
	}

	/**
	 * ログを書き込む
	 * @param sKind 種別
	 * @param sLoginDomainId ログインドメインID
	 * @param sAccountId アカウントID
	 * @param sTargetId ターゲット
	 * @param operation 操作
	 * @param sValue 値
	 * @param sResult 結果
	 * @param sAddInfo1 追加情報１
	 * @param sAddInfo2 追加情報２
	 * @return シーケンスID
	 */
	public synchronized static  String insert(String sKind, String sLoginDomainId, String sAccountId, String sTargetId, DBAccess.LogOperation operation, String sValue, String sResult, String sAddInfo1, String sAddInfo2){
		return insert(sKind, sLoginDomainId, sAccountId, sTargetId, operation.getScreen(), operation.getValue(), sValue, sResult, sAddInfo1, sAddInfo2);
	}

	/**
	 * ログを書き込む
	 * @param sKind 種別
	 * @param sLoginDomainId ログインドメインID
	 * @param sAccountId アカウントID
	 * @param sTargetId ターゲット
	 * @param sScreen 画面
	 * @param sOperation 操作
	 * @param sValue 値
	 * @param sResult 結果
	 * @param sAddInfo1 追加情報１
	 * @param sAddInfo2 追加情報２
	 * @return シーケンスID
	 */
	private synchronized static  String insert(String sKind, String sLoginDomainId, String sAccountId, String sTargetId, String sScreen, String sOperation, String sValue, String sResult, String sAddInfo1, String sAddInfo2){

			long lSeqId = 0;
			String seqId = "";

			// A MongoDBException is swallowed so that logging never stops the caller; the returned
			// ID is then "" if the failure came before it was assigned.
			try {
				DBOperations dbRequest = new DBOperationsImpl();

				DBDocument searchFields = new DBDocument();
				DBDocument match = new DBDocument("$match", searchFields);

				// The pipeline unwinds, matches on an empty filter, regroups every entry into one
				// array and projects its size, so the count covers all logs.
				DBDocument unwind = new DBDocument("$unwind", "$fssOpeLogList");
				DBDocument groupFields = new DBDocument("_id", null);
				groupFields.put("fssOpeLogList", new DBDocument("$push", "$fssOpeLogList"));
				DBDocument group = new DBDocument("$group", groupFields);

				List<DBDocument> opeLogCountPipeline = new ArrayList<DBDocument>();
				opeLogCountPipeline.add(unwind);
				opeLogCountPipeline.add(match);
				opeLogCountPipeline.add(group);

				DBDocument fields = new DBDocument("totalCount", new DBDocument("$size","$fssOpeLogList.log")).append("_id",0);
				DBDocument project = new DBDocument("$project", fields);

				opeLogCountPipeline.add(project);

				// シーケンスID生成　現在のログ出力レコード数+1をシーケンスIDとする
				int startTotalCount = dbRequest.getOperationLogCount("fssOpeLog", opeLogCountPipeline);

				if (startTotalCount > 0) {
					lSeqId = (long) startTotalCount;
				}
				// The sequence ID is the current log count plus one, so an empty or failed count
				// gives "1"; for example, 41 existing entries give "42".
				lSeqId++;
				seqId = Long.toString(lSeqId);

				DBDocument jLog = new DBDocument();
				jLog.put("opeLogId", seqId);
				// Null arguments are stored as empty strings, so every field is always present in
				// the saved log.
				jLog.put("kind", sKind != null ? sKind : "");
				Date date = new Date();
				long now = date.getTime();
				jLog.put("timestamp", now);
				jLog.put("loginDomainId",sLoginDomainId != null ? sLoginDomainId : "");
				jLog.put("accountId", sAccountId != null ? sAccountId : "");
				jLog.put("targetGroupId", sTargetId != null ? sTargetId : "");
				jLog.put("screen", sScreen != null ? sScreen : "");
				jLog.put("operation", sOperation != null ? sOperation : "");
				jLog.put("value", sValue != null ? sValue : "");
				jLog.put("result", sResult != null ? sResult : "");
				jLog.put("machineName", sAddInfo1 != null ? sAddInfo1 : "");
				jLog.put("serialNumber", sAddInfo2 != null ? sAddInfo2 : "");

				// ログ出力をMongoDBの"fssOpeLog"コレクションに書き込む
				dbRequest.insertLogData("fssOpeLog", new DBDocument("log", jLog));

			} catch(MongoDBException e) {

				// ログ出力処理はエラーが発生しても処理継続する
			}

			return seqId;
		}
}
