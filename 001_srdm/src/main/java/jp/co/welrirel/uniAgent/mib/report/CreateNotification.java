/*
 * Turns a status text into a JSON notification string: each method fills a new DTO with a fixed
 * type, a timestamp from TimestampUtil and the given text, then serializes it with the shared
 * mapper. Errors get type "error" in an errorStatus field, and agent reports get "log" in
 * agentStatus. Jackson failures reach the caller as JsonProcessingException.
 */
package jp.co.welrirel.uniAgent.mib.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.mib.report.dto.AgentNotification;
import jp.co.welrirel.uniAgent.mib.report.dto.ErrorNotification;
import jp.co.welrirel.uniAgent.mib.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 通知用のJSONを作成
 */
public class CreateNotification implements ICreateNotification{
    private static final Logger log = LogManager.getLogger(CreateNotification.class);

    /**
     * 通知タイプ(エラー)
     */
    private static final String NOTIFICATION_TYPE_ERROR = "error";

    /**
     * 通知タイプ(ログ)
     */
    private static final String NOTIFICATION_TYPE_AGENT = "log";

    /**
     * JSON変換用のマッパー
     */
    private ObjectMapper mapper;

    /**
     * コンストラクタ
     */
    public CreateNotification() {
        // Created once per instance and reused by both methods, and it is never reconfigured after
        // this point.
        mapper = new ObjectMapper();
    }
    
    /**
     * エラー通知用のJSONを作成
     * @param errorLog エラーログ
     * @return エラー通知用のJSON
     * @throws JsonProcessingException 
     */
    @Override
    public String errorNotification(String errorLog) throws JsonProcessingException {
        ErrorNotification notif = new ErrorNotification();
        notif.setType(NOTIFICATION_TYPE_ERROR);
        notif.setTimestamp(TimestampUtil.getTimestamp());
        notif.setErrorStatus(errorLog);
        // A null errorLog is written as an errorStatus of null under the default mapper settings;
        // the logged string and the returned string come from two serializations of the same
        // object.
        log.debug("Error notification : " + mapper.writeValueAsString(notif));
        return mapper.writeValueAsString(notif);
    }

    /**
     * エージェント通知用のJSONを作成
     * @param agentLog エージェントログ
     * @return エージェント通知用のJSON
     * @throws JsonProcessingException 
     */
    @Override
    public String agentNotification(String agentLog) throws JsonProcessingException {
        AgentNotification notif = new AgentNotification();
        notif.setType(NOTIFICATION_TYPE_AGENT);
        notif.setTimestamp(TimestampUtil.getTimestamp());
        notif.setAgentStatus(agentLog);
        log.debug("Agent notification : " + mapper.writeValueAsString(notif));
        return mapper.writeValueAsString(notif);
    }
}
