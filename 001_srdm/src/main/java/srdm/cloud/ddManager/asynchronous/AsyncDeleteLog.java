/*
 * Uses Spring's @Async to run deletion of operation logs older than a given time apart from the
 * caller's thread, so the request that starts it does not wait.
 */
package srdm.cloud.ddManager.asynchronous;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import srdm.cloud.ddManager.domain.repository.log.OperationLogRepository;
import srdm.common.exception.SrdmDataAccessException;

/**
 * 操作ログの削除 (保存期間を過ぎたもの)
 */
@Component
public class AsyncDeleteLog {

    private static final Logger logger = LoggerFactory.getLogger(AsyncDeleteLog.class);

    @Autowired
    OperationLogRepository operationLogRepository;

    /**
     * timestamp より古い操作ログを削除する
     */
    @Async
    public void deleteLog(long timestamp) {
        try {
            // Removes strictly older entries, because the repository filters on timestamp less
            // than this value.
            operationLogRepository.deleteByTimestamp(timestamp);
            logger.info("deleteLog: operation logs before [{}] deleted.", timestamp);
        } catch (SrdmDataAccessException e) {
            // A data access failure is logged and swallowed, so nothing propagates back to the
            // code that scheduled the deletion.
            logger.error("deleteLog: failed.", e);
        }
    }
}
