package srdm.cloud.ddManager.domain.service.log;

import srdm.cloud.ddManager.domain.model.GetListRes;
import srdm.cloud.ddManager.domain.model.GetOperationLogReq;
import srdm.cloud.ddManager.domain.model.OperationLog;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * ログサービス
 */
public interface LogService {

    /**
     * 操作ログ一覧の取得
     *
     * @param sessionId           セッションID
     * @param getOperationLogReq  取得条件
     * @return 指定条件の操作ログ一覧
     */
    GetListRes getOperationLogs(String sessionId,
                                GetOperationLogReq getOperationLogReq)
            throws SrdmDataAccessException, SrdmDataNotFoundException;


    /**
     * 操作ログ詳細の取得
     *
     * @param sessionId セッションID
     * @param operationLogId　操作ログID
     * @return 指定条件の操作ログ詳細
     */
    OperationLog getOperationLog(String sessionId, String operationLogId)
            throws SrdmDataAccessException, SrdmDataNotFoundException;


    /**
     * 操作ログの削除
     *
     * @param sessionId セッションID
     */
    void deleteOperationLog(String sessionId)
            throws SrdmDataAccessException, SrdmDataNotFoundException;


    /**
     * 操作ログの定期削除
     *
     * @param sessionId セッションID
     * @param period　　削除間隔(day)
     */
    void deleteOperationLogSchedule(String sessionId, long period);
}
