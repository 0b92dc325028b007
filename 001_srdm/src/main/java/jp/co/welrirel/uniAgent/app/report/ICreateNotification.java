package jp.co.welrirel.uniAgent.app.report;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * 通知インターフェース
 */
public interface ICreateNotification {

    /**
     * エラー通知作成
     * 
     * @param errLog
     * @return 通知内容
     * @throws JsonProcessingException
     */
    String errorNotification(String errLog) throws JsonProcessingException;

    /**
     * ログ通知作成
     * 
     * @param agentLog
     * @return 通知内容
     * @throws JsonProcessingException
     */
    String agentNotification(String agentLog) throws JsonProcessingException;
}
