package jp.co.welrirel.uniAgent.launcher.report;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * Interface for "NOTIFICATION for IoT Hub" implementation class.
 */
public interface ICreateNotification{
  /**
   * Create error NOTIFICATION.
   * @param errorLog Error log
   * @exception JsonProcessingException If Json formatting fails
   * @return Error NOTIFICATION
   */
  String errorNotification(String errorLog) throws JsonProcessingException;
  /**
   * Create agent start/stop NOTIFICATION.
   * @param agentLog Agent start/stop log
   * @exception JsonProcessingException If Json formatting fails
   * @return Agent start/stop NOTIFICATION
   */
  String agentNotification(String agentLog) throws JsonProcessingException;
}
