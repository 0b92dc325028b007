/*
 * Builds JSON notification strings for two cases, an error text and an agent log text. Each method
 * fills a new DTO with a fixed type ("error" or "log"), the current time from TimestampUtil and
 * the given text, then serializes it with the shared ObjectMapper. A serialization failure reaches
 * the caller as JsonProcessingException.
 */
package jp.co.welrirel.uniAgent.app.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.app.report.dto.AgentNotification;
import jp.co.welrirel.uniAgent.app.report.dto.ErrorNotification;
import jp.co.welrirel.uniAgent.app.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 通知クラス
 */
public class CreateNotification implements ICreateNotification {

    /** ログオブジェクト */
    private static final Logger log = LogManager.getLogger(CreateNotification.class);

    /** エラー通知のtype */
    private static final String NOTIFICATION_TYPE_ERROR = "error";

    /** ログ通知のtype */
    private static final String NOTIFICATION_TYPE_AGENT = "log";

    /** シリアライズ用インスタンス */
    private ObjectMapper mapper = new ObjectMapper();

    @Override
    public String errorNotification(String errorLog) throws JsonProcessingException {

        ErrorNotification notif = new ErrorNotification();
        notif.setType(NOTIFICATION_TYPE_ERROR);
        notif.setTimestamp(TimestampUtil.getTimestamp());
        // Lombok's getters give the JSON keys, so the result has the form
        // {"type":"error","timestamp":...,"errorStatus":"..."}. A null errorLog is kept and
        // written as a JSON null.
        notif.setErrorStatus(errorLog);

        log.debug("Error notification : " + mapper.writeValueAsString(notif));

        return mapper.writeValueAsString(notif);
    }

    @Override
    public String agentNotification(String agentLog) throws JsonProcessingException {

        AgentNotification notif = new AgentNotification();
        // "log" is the type value that sets this notice apart from the error one. The two shapes
        // otherwise differ only in carrying agentStatus instead of errorStatus.
        notif.setType(NOTIFICATION_TYPE_AGENT);
        notif.setTimestamp(TimestampUtil.getTimestamp());
        notif.setAgentStatus(agentLog);

        log.debug("Agent notification : " + mapper.writeValueAsString(notif));

        return mapper.writeValueAsString(notif);
    }

}
