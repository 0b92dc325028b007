/*
 * Records operation log entries in ddOperationLog. The session-based overload resolves the domain
 * and account IDs from the session, replaces empty ones with placeholder constants, and delegates
 * to the ID-based overload. That overload looks up the names, classifies the entry by its code,
 * and stores it. Data access failures during lookup and storage are logged rather than thrown, so
 * callers carry on.
 */
package srdm.cloud.ddManager.domain.service.log;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.LogItem;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * 操作ログの保存。コード 0 は information、それ以外は error。
 * 保存に失敗しても呼び出し元の処理は続ける (ログ出力のみ)。
 */
@Service
public class OpeLogWriteServiceImpl implements OpeLogWriteService {

    private static final Logger logger = LoggerFactory.getLogger(OpeLogWriteServiceImpl.class);

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    OperationLogRepository operationLogRepository;

    @Override
    public void writeOperationLog(final String sessionId, final String operation, final long code,
            final List<LogItem> items) {
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        String accountId = srdmSessionRepository.getAccountId(sessionId);
        // Empty IDs become the NONE constants, which the name lookups below recognize and skip.
        writeOperationLog(domainId.isEmpty() ? OpeLogConst.DOMAIN_ID_NONE : domainId,
                accountId.isEmpty() ? OpeLogConst.ACCOUNT_ID_NONE : accountId, operation, code, items);
    }

    @Override
    public void writeOperationLog(final String domainId, final String accountId, final String operation,
            final long code, final List<LogItem> items) {
        OperationLog log = new OperationLog();
        // A random UUID gives each entry its own log ID without a database round trip.
        log.setLogId(UUID.randomUUID().toString());
        // Only CODE_NORMAL counts as information; every other code is recorded as an error.
        log.setKind(code == OpeLogConst.CODE_NORMAL ? OpeLogConst.KIND_INFO : OpeLogConst.KIND_ERROR);
        // The timestamp is in epoch milliseconds, the unit that deleteByTimestamp and the export
        // range compare against.
        log.setTimestamp(System.currentTimeMillis());
        log.setDomainId(domainId);
        // Names are copied into the entry at write time, so a later rename does not change stored
        // logs.
        log.setDomainName(getDomainName(domainId));
        log.setAccountId(accountId);
        log.setAccountName(getAccountName(accountId));
        // An operation not in ListOperation is stored as OPERATION_UNKNOWN rather than rejected.
        log.setOperation(OpeLogConst.ListOperation.contains(operation) ? operation : OpeLogConst.OPERATION_UNKNOWN);
        // The numeric code is stored as its decimal string.
        log.setCode(String.valueOf(code));
        // The list is copied, so later changes to the caller's list do not alter the entry; null
        // becomes an empty list.
        log.setItemList(items == null ? new ArrayList<>() : new ArrayList<>(items));
        try {
            operationLogRepository.add(log);
        } catch (SrdmDataAccessException e) {
            // A storage failure is logged and swallowed, so the caller's own operation does not
            // fail because of logging.
            logger.error("writeOperationLog: failed. operation=[{}] code=[{}]", operation, code, e);
        }
    }

    private String getDomainName(String domainId) {
        // Placeholder IDs map straight to placeholder names without a query.
        if (OpeLogConst.DOMAIN_ID_NONE.equals(domainId)) {
            return OpeLogConst.DOMAIN_NAME_NONE;
        }
        try {
            return domainRepository.findOne(domainId).getDomainName();
        } catch (SrdmDataNotFoundException | SrdmDataAccessException e) {
            // A missing domain and a read error both fall back to DOMAIN_NAME_NONE.
            logger.warn("writeOperationLog: domain not found. domainId=[{}]", domainId);
            return OpeLogConst.DOMAIN_NAME_NONE;
        }
    }

    /** アカウント名 (cmnAccount の account.accountName) */
    private String getAccountName(String accountId) {
        if (OpeLogConst.ACCOUNT_ID_NONE.equals(accountId)) {
            return OpeLogConst.ACCOUNT_NAME_NONE;
        }
        try {
            // Reads at most one cmnAccount document and projects only the account name.
            List<String> result = new DBOperationsImpl().readFromDB("cmnAccount", 0, 1,
                    new DBDocument("account.accountId", accountId),
                    new DBDocument("_id", 0).append("account.accountName", 1), new DBDocument());
            if (!result.isEmpty()) {
                JSONObject account = JSONObject.fromObject(result.get(0)).optJSONObject("account");
                // A result without an account object or an accountName field falls through to
                // ACCOUNT_NAME_NONE, as do no match and a database error.
                if (account != null && account.has("accountName")) {
                    return account.getString("accountName");
                }
            }
        } catch (MongoDBException e) {
            logger.warn("writeOperationLog: account read error. accountId=[{}]", accountId, e);
        }
        return OpeLogConst.ACCOUNT_NAME_NONE;
    }
}
