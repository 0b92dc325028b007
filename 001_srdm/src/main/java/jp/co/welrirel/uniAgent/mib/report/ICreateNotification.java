package jp.co.welrirel.uniAgent.mib.report;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * 通知ライブラリインターフェース

 * 通知内容を加工
 *
 */
public interface ICreateNotification {
    /**
     * エラー通知用のJSONを作成
     * @param errorLog エラーログ
     * @return エラー通知用のJSON
     * @throws JsonProcessingException 
     */
    String errorNotification(String errorLog) throws JsonProcessingException;

    /**
     * エージェント通知用のJSONを作成
     * @param agentLog エージェントログ
     * @return エージェント通知用のJSON
     * @throws JsonProcessingException 
     */
    String agentNotification(String agentLog) throws JsonProcessingException;

}
