package jp.co.welrirel.uniAgent.launcher.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jp.co.welrirel.uniAgent.launcher.report.dto.AgentNotification;
import jp.co.welrirel.uniAgent.launcher.report.dto.ErrorNotification;
import jp.co.welrirel.uniAgent.launcher.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is an implementation class of the ICreateNotification interface.
 */
public class CreateNotification implements ICreateNotification {
  /** For logging */
  private static final Logger log = LogManager.getLogger(CreateNotification.class);

  /** Format value of error NOTIFICATION */
  private static final String NOTIFICATION_TYPE_ERROR = "error";
  /** Format value of agent start/stop NOTIFICATION */
  private static final String NOTIFICATION_TYPE_AGENT = "log";
  /** Object mapper instance */
  private ObjectMapper mapper = new ObjectMapper();

  /**
   * Create error NOTIFICATION.
   * @param errorLog Error log
   * @exception JsonProcessingException If Json formatting fails
   * @return Error NOTIFICATION
   */
  @Override
  public String errorNotification(String errorLog) throws JsonProcessingException {
    // Each call builds a fresh DTO, so concurrent calls share only the mapper, which Jackson
    // allows once it is configured.
    ErrorNotification notif = new ErrorNotification();
    notif.setType(NOTIFICATION_TYPE_ERROR);
    // The timestamp is taken once here, so the logged JSON and the returned JSON carry the same
    // value.
    notif.setTimestamp(TimestampUtil.getTimestamp());
    notif.setErrorStatus(errorLog);
    // The object is serialized twice, once for the log and once for the return, even when debug
    // logging is off, since the string is built before the call.
    log.debug("Error notification : " + mapper.writeValueAsString(notif));
    return mapper.writeValueAsString(notif);
  }

  /**
   * Create agent start/stop NOTIFICATION.
   * @param agentLog Agent start/stop log
   * @exception JsonProcessingException If Json formatting fails
   * @return Agent start/stop NOTIFICATION
   */
  @Override
  public String agentNotification(String agentLog) throws JsonProcessingException {
    // Same pattern as the error notification; only the type value "log" and the status field name
    // differ in the JSON.
    AgentNotification notif = new AgentNotification();
    notif.setType(NOTIFICATION_TYPE_AGENT);
    notif.setTimestamp(TimestampUtil.getTimestamp());
    notif.setAgentStatus(agentLog);
    // Serialization for the log happens unconditionally; a failure here throws before the return
    // line is reached.
    log.debug("Agent notification : " + mapper.writeValueAsString(notif));
    return mapper.writeValueAsString(notif);
  }

}
