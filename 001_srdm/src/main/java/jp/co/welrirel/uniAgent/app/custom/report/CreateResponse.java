/*
 * Builds the JSON messages sent on success. Each method fills a fresh notification object with the
 * device ID, a timestamp, the execution result and its own extra fields, then serializes it with
 * the instance's shared ObjectMapper, logs the text at debug level and returns it. Callers get a
 * string, not the object.
 */
package jp.co.welrirel.uniAgent.app.custom.report;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;
import jp.co.welrirel.uniAgent.app.custom.dto.report.CommandExecutionResultNotification;
import jp.co.welrirel.uniAgent.app.custom.dto.report.DeviceInfoNotification;
import jp.co.welrirel.uniAgent.app.util.TimestampUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 正常系レスポンス電文生成クラス
 */
public class CreateResponse {
  private static final Logger log = LogManager.getLogger(CreateResponse.class);
  /**
   * Created once in the constructor and reused by both methods.
   */
  private ObjectMapper mapper;

  /**
   * コンストラクタ
   */
  public CreateResponse() {
    this.mapper = new ObjectMapper();
  }

  /**
   * デバイス情報通知
   *
   * @param deviceId デバイス特定情報
   * @param executionResult 実行結果
   * @param credentials 認証情報
   * @param dataProperties データプロパティ
   * @return デバイス情報通知
   * @throws IOException IO取得失敗
   */
  public String createDeviceInfoNotification(
      String deviceId, String executionResult, Credential credentials, DataPropertiesAny dataProperties)
      throws IOException {
    DeviceInfoNotification res = new DeviceInfoNotification();
    res.setDeviceId(deviceId);
    // The timestamp is taken when the message is built, not passed in, so two calls give different
    // times.
    res.setTimestamp(TimestampUtil.getTimestamp());
    res.setExecutionResult(executionResult);
    res.setCredentials(credentials);
    res.setDataProperties(dataProperties);
    // Serialization errors surface as IOException through the throws clause.
    String response = mapper.writeValueAsString(res);
    log.debug("Device info notification : " + response);
    return response;
  }

  /**
   * コマンド実行結果通知
   *
   * @param deviceId デバイス特定情報
   * @param executionResult 実行結果
   * @param command コマンド
   * @return コマンド実行結果通知
   * @throws IOException IO取得失敗
   */
  public String createCommandExecution(String deviceId, String executionResult, String command)
      throws IOException {
    CommandExecutionResultNotification res = new CommandExecutionResultNotification();
    res.setDeviceId(deviceId);
    res.setTimestamp(TimestampUtil.getTimestamp());
    res.setExecutionResult(executionResult);
    // The command string is carried as given; nothing here checks or trims it.
    res.setCommand(command);
    String response = mapper.writeValueAsString(res);
    log.debug("Command execution result nofification : " + response);
    return response;
  }
}
