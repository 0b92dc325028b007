/*
 * Builds system-management log records and stores them in the "cmnSysMgtLog" collection. The
 * session-based insert resolves the login account and domain ids from the session, looks up their
 * names, and passes everything to the id-based insert. That insert derives the kind and a
 * zero-padded code, then hands the record to add. add fills placeholders for missing fields,
 * assigns a UUID, serializes the record to JSON with Jackson and inserts it. A failed name lookup
 * is logged and yields a null name. A database failure is logged and rethrown by add, then caught
 * and logged by insert, so it does not reach the caller.
 */
package srdm.cloud.agentManager.server.syslog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.shared.session.SessionService;

public class SysLogDB {

    /**logger*/
    private static final Logger logger = Logger.getLogger(SysLogDB.class);

    /**
     * 共通ログのDB保存処理
     * 
     * @param sessionId セッションID
     * @param operation ログの操作区分
     * @param code ログの結果コード
     * @param itemList ログの項目リスト
     */
    public static void insert(String sessionId, String operation, long code, List<LogItem> itemList) {

        // 操作を行ったセッションのアカウント情報からドメイン情報を取得して
        // ドメイン名とアカウント名を付与する
        SessionService sessionService = new SessionService();
        String accountId = sessionService.getLoginAccountId(sessionId);
        String accountName = null;
        String domainId = sessionService.getLoginDomainId(sessionId);
        String domainName = null;
        // Both ids must be non-empty for the name lookups to run; if either is missing, both names
        // stay null. An empty id is passed on as "", because add only replaces null with "-".
        if (accountId == null || accountId.isEmpty() || domainId == null
                || domainId.isEmpty()) {
            // アカウントIDかドメインIDが空、もしくは取得できなかった場合は警告ログ出力
            logger.warn("accountId or domainId not found.");
        } else {
            // アカウントIDからアカウント名、ドメインIDからドメイン名を取得する
            accountName = getAccountName(accountId);
            domainName = getDomainName(domainId);
        }
        insert(domainId, domainName, accountId, accountName, operation, code,
                itemList);
    }

    /**
     * 共通ログのDB保存処理
     * 
     * @param accountId アカウントID
     * @param accountName アカウント名
     * @param domainId ドメインID
     * @param domainName ドメイン名
     * @param operation ログの操作区分
     * @param code ログの結果コード
     * @param itemList ログの項目リスト
     */
    public static void insert(String domainId, String domainName,
            String accountId, String accountName, String operation, long code,
            List<LogItem> itemList) {
        // ログ情報の生成
        SystemManagementLog sysLog = new SystemManagementLog();
        sysLog.setOperation(operation);
        // Only a code of exactly 0 gives kind information; 401 or 9999, for example, give error.
        if (code == SrdmLogConstants.SYSMGT_CODE_NORMAL) {
            sysLog.setKind(SrdmLogConstants.SYSMGT_KIND_INFO);
        } else {
            sysLog.setKind(SrdmLogConstants.SYSMGT_KIND_ERROR);
        }
        // Zero-padded to four digits: 0 becomes "0000", 401 becomes "0401", and 1401 stays "1401".
        sysLog.setCode(String.format("%04d", code));
        sysLog.setDomainId(domainId);
        sysLog.setDomainName(domainName);
        sysLog.setAccountId(accountId);
        sysLog.setAccountName(accountName);
        sysLog.setItemList(itemList);

        // DBへの登録
        try {
            // add logs and rethrows; catching here keeps a storage failure from propagating to the
            // caller.
            add(sysLog);
        } catch (Exception e) {
            logger.error("insert(): operation=[" + operation + "] code=["
                    + code + "]", e);
        }
    }

    /**
     * アカウントIDからアカウント名を取得する
     * 
     * @param accountId アカウントID
     * @return アカウント名
     */
    public static String getAccountName(String accountId) {

        List<String> accountResult = null;
        String accountName = null;

        try {

            // Reads the first document matched by the "account" query on cmnAccountId. Each result
            // is a JSON string whose account object may carry accountName. Any exception is
            // logged, and the method then returns null.
            accountResult = DBQuery.fetch("account")
                    .where(DBPropertyEntity.withName("cmnAccountId")
                            .isEqualTo(accountId))
                    .getAsList();

            if (accountResult != null && accountResult.size() > 0) {

                JSONObject accountObj = JSONObject
                        .fromObject(accountResult.get(0)).getJSONObject("account");

                if (accountObj.has("accountName")) {

                    accountName = accountObj.get("accountName").toString();
                }

            }

        } catch (Exception e) {
            logger.error("getAccountName(): accountId=" + accountId, e);
        }
        return accountName;
    }

    /**
     * ドメインIDからドメイン名を取得する
     * 
     * @param domainId ドメインID
     * @return ドメイン名
     */
    public static String getDomainName(String domainId) {

        List<String> domainResult = null;
        String domainName = null;

        try {

            // Same pattern as getAccountName, over the "amIsDomainExist" query keyed by
            // cmnDomainId, reading domainName from the domain object of the first result. No
            // match, a missing field or any exception gives null.
            domainResult = DBQuery
                    .fetch("amIsDomainExist").where(DBPropertyEntity.withName("cmnDomainId")
                            .isEqualTo(domainId))
                    .getAsList();

            if (domainResult != null && domainResult.size() > 0) {

                JSONObject domainObj = JSONObject
                        .fromObject(domainResult.get(0)).getJSONObject("domain");

                if (domainObj.has("domainName")) {

                    domainName = domainObj.get("domainName").toString();
                }

            }

        } catch (Exception e) {
            logger.error("getDomainName(): domainId=" + domainId, e);
        }

        return domainName;
    }

    /**
     * システム管理ログをDBに登録する
     * 
     * @param log システム管理ログ
     * @throws Exception 
     */
    private static void add(SystemManagementLog log) throws Exception {

        DBOperations dbRequest = new DBOperationsImpl();
        DBDocument insertSysMgtLogObj = null;
        // ログID=ランダム生成したUUIDを設定
        String id = UUID.randomUUID().toString();
        // Overwrites any id already on the record, so each stored entry gets a fresh random UUID.
        log.setLogId(id);

        if (!SrdmLogConstants.ListSysMgtLogKind.contains(log.getKind())) {
            // 種別が不明
            log.setKind(SrdmLogConstants.KIND_UNKNOWN);
        }

        // A zero timestamp is replaced with the current epoch milliseconds at insert time.
        if (log.getTimestamp() == 0) {
            // タイムスタンプが取得できなかった
            log.setTimestamp(System.currentTimeMillis());
        }

        if (log.getAccountId() == null) {
            // アカウントIDが取得できなかった場合
            log.setAccountId(SrdmLogConstants.EMPTY_VALUE);
        }

        if (log.getAccountName() == null) {
            // アカウント名が取得できなかった場合
            log.setAccountName(SrdmLogConstants.EMPTY_VALUE);
        }

        if (log.getDomainId() == null) {
            // ドメインIDが取得できなかった場合
            log.setDomainId(SrdmLogConstants.EMPTY_VALUE);
        }

        if (log.getDomainName() == null) {
            // ドメイン名が取得できなかった場合
            log.setDomainName(SrdmLogConstants.EMPTY_VALUE);
        }

        // An operation outside ListSysMgtLogOperation, such as the operation-log value "login", is
        // stored as "unknown".
        if (!SrdmLogConstants.ListSysMgtLogOperation
                .contains(log.getOperation())) {
            // 操作が未定義
            log.setOperation(SrdmLogConstants.OPERATION_UNKNOWN);
        }

        if (log.getCode() == null) {
            // 結果が未定義
            log.setCode(SrdmLogConstants.CODE_UNKNOWN);
        }

        if (log.getItemList() == null) {
            // 項目リストが未定義（nullだった場合は空のリストを生成しておく）
            log.setItemList(new ArrayList<LogItem>());
        }

        try {
            // オブジェクト―文字列変換
            ObjectMapper mapper = new ObjectMapper();
            // Jackson serializes the record's bean properties to JSON, which is parsed into the
            // DBDocument that insertLogData stores.
            insertSysMgtLogObj = DBDocument
                    .parse(mapper.writeValueAsString(log));
            // DBにデータを挿入
            dbRequest.insertLogData("cmnSysMgtLog", insertSysMgtLogObj);
        } catch (MongoDBQueryException e) {
            int errNum = e.getErrorCode();
            String errorMsg = e.getMessage();
            // Error code 96 gets its own E0096 message; every other query error is reported as
            // E0001 with the exception message.
            if (errNum == 96) {
                // DBのサイズ超過エラー
                logger.error("[add] E0096: RAM Size Exceeded");
            } else {
                // DBアクセスエラー(E0001)
                logger.error("[add] E0001: " + errorMsg);
            }
            // DB access error.
            logger.error("[add] DB access error.", e);
            // All three handlers log and rethrow, so insert receives the exception and logs it
            // once more.
            throw e;
        } catch (MongoDBException e) {
            logger.error("[add] DB access error.", e);
            throw e;
        } catch (Exception e) {
            logger.error("[add] DB access error.", e);
            throw e;
        }
    }
}
