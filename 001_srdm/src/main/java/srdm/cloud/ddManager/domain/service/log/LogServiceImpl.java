/*
 * Serves operation log list, detail and deletion requests limited to the login domain and its
 * subordinate domains, which are resolved from the session on every call. It also starts scheduled
 * deletion of old logs across all domains. The domain list goes into the request's keyListMap,
 * where the repository turns it into a domainId $in condition.
 */
package srdm.cloud.ddManager.domain.service.log;

import java.time.ZonedDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.asynchronous.AsyncDeleteLog;
import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.cloud.ddManager.domain.model.GetOperationLogReq;
import srdm.cloud.ddManager.domain.model.LogForView;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.cloud.ddManager.domain.repository.domain.DomainRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.cloud.ddManager.domain.repository.log.OperationLogRepositoryImpl;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * ログサービス: ログインドメインとその配下ドメインの操作ログだけを扱う。
 */
@Service
public class LogServiceImpl implements LogService {

    private static final Logger logger = LoggerFactory.getLogger(LogServiceImpl.class);

    @Autowired
    OperationLogRepository operationLogRepository;

    @Autowired
    DomainRepository domainRepository;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    @Autowired
    AsyncDeleteLog asyncDeleteLog;

    @Override
    public GetListRes getOperationLogs(String sessionId, GetOperationLogReq getOperationLogReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        // Changes the caller's request object and overwrites any domainIdList already in it, so
        // the list scope always comes from the session.
        getOperationLogReq.getKeyListMap().put(OperationLogRepositoryImpl.KEY_DOMAIN_ID_LIST, getDomainIds(sessionId));
        List<LogForView> list = operationLogRepository.findAllWithPagable(getOperationLogReq);
        GetListRes getListRes = new GetListRes();
        getListRes.setList(list);
        // resultCount is the size of this page, and totalCount counts every match: 45 matches with
        // count 20 and startIndex 41 give 5 and 45.
        getListRes.setResultCount(list.size());
        getListRes.setTotalCount(operationLogRepository.count(getOperationLogReq));
        return getListRes;
    }

    @Override
    public OperationLog getOperationLog(String sessionId, String operationLogId)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        // The allowed domains are passed, so a log outside them is reported as not found.
        return operationLogRepository.finedOne(getDomainIds(sessionId), operationLogId);
    }

    @Override
    public void deleteOperationLog(String sessionId) throws SrdmDataAccessException, SrdmDataNotFoundException {
        // Deletes every log in the login domain and its subordinates, whatever its age.
        operationLogRepository.deleteByDomainIds(getDomainIds(sessionId));
    }

    /**
     * period か月より古い操作ログを削除する (全ドメイン)
     */
    @Override
    public void deleteOperationLogSchedule(String sessionId, long period) {
        // The cutoff is now minus period calendar months in the server's default zone, in epoch
        // milliseconds. minusMonths clamps to the last valid day, so three months before a 31st
        // can land on a 30th.
        long timestamp = ZonedDateTime.now().minusMonths(period).toInstant().toEpochMilli();
        logger.info("deleteOperationLogSchedule: period=[{}] before=[{}]", period, timestamp);
        // Returns right after the hand-off; deletion runs asynchronously, and its failures are
        // only logged there.
        asyncDeleteLog.deleteLog(timestamp);
    }

    /** ログインドメイン + 配下ドメイン */
    private List<String> getDomainIds(String sessionId) throws SrdmDataAccessException, SrdmDataNotFoundException {
        String loginDomainId = srdmSessionRepository.getDomainId(sessionId);
        // An empty login domain stops the call with not found before any log query.
        if (loginDomainId.isEmpty()) {
            logger.warn("login domainId not found. sessionId[{}]", sessionId);
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        List<String> domainIds = domainRepository.findUnderDomainId(loginDomainId);
        // The login domain goes first. This modifies the returned list, which DomainRepositoryImpl
        // builds fresh on each call.
        domainIds.add(0, loginDomainId);
        return domainIds;
    }
}
