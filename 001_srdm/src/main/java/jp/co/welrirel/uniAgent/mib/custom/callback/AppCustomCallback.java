/*
 * Implements the agent lifecycle callbacks, where only setup and shutdown do real work and the
 * rest only log. Setup first checks that the JSON message has a top-level type field. It then
 * binds the message to a SetupRequest and validates it through SetupRequestValidatedSetting. If
 * validation passes, it registers the periodic schedules with ScheduleSetter. When the
 * SetupRequest cannot be parsed, an error notification is published through the ServiceManager.
 * Shutdown stops the device status scan held in the application's custom data.
 */
package jp.co.welrirel.uniAgent.mib.custom.callback;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;

import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.SetupRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.SetupRequestValidatedSetting;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.ScheduleSetter;
import jp.co.welrirel.uniAgent.mib.report.CreateNotification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.SchedulerException;

/**
 * カスタムAPI(Setup、Destroy)をオーバーライドするクラス.
 *
 */
public class AppCustomCallback implements IAgentCustomCallback {
    /** Apache log4j2. */
    private static final Logger log = LogManager.getLogger(AppCustomCallback.class);

    /** Agentアプリケーション class. */
    private final AgentApp mibApp;

    /** json通信をオブジェにしたり、オブジェからjsonにするclass. */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Constructor.
     * @param mibApp Agentアプリケーション class
     */
    public AppCustomCallback(final AgentApp mibApp) {

        this.mibApp = mibApp;
    }

    @Override
    public void create() {
        log.info("uniAgentService start. globalDeviceId[" + this.mibApp.getGlobalDeviceId() + "]");

    }

    @Override
    public void startup() {
        log.info("AppCustomCallback#startup is No implementation.");
    }

    @Override
    public String wakeup(final String message) {
        log.info("AppCustomCallback#wakeup is No implementation.");

        // Returns the received message unchanged.
        return message;
    }

    /**
     * Returns true when the request is accepted, whether or not schedules were created. Returns
     * false when the type field is missing, when the JSON is unreadable at the first check, or
     * when schedule registration fails.
     */
    @Override
    public boolean setup(final String message) {

        String globalDeviceId = this.mibApp.getGlobalDeviceId();

        log.info("AppCustomCallback#setup is started. globalDeviceId["
            + globalDeviceId + "]");


        boolean res = false;

        // 受信した定期実行スケジュールの登録

      try {
          // 1. typeが含まれているか確認する.
          boolean isCorrectType = false;
          try {
              JsonNode node = mapper.readTree(message);
              JsonNode type = node.at("/type");

              // A message without type is not an error-notification case: res stays false and
              // nothing is published.
              if (type.isMissingNode()) {
                  log.info("type is not exist.");
              } else {
                  log.info("type:" + type.textValue());
                  isCorrectType = true;
              }
          } catch (IOException e) {
              log.error("type check json mapping error." + e);
          }

          // 2. typeがあるときは、SetupRequestのObjectMapperを生成する.
          if (isCorrectType) {
              // An IOException here, such as a field that does not fit SetupRequest, escapes to
              // the outer catch, which is the only path that sends an error notification.
              SetupRequest setupRequest = mapper.readValue(message, SetupRequest.class);

              SetupRequestValidatedSetting setupRequestValidatedSetting =
                  new SetupRequestValidatedSetting(this.mibApp);

              // When validation returns false, no schedule is built but setup still reports
              // success.
              if (setupRequestValidatedSetting.validatedSetting(setupRequest)) {
                // 3. スケジュール作成.

                ScheduleSetter scheduleSetter = new ScheduleSetter(this.mibApp);
                // Schedule errors are caught here, so they return false without reaching the outer
                // notification path.
                try {
                  scheduleSetter.setup();
                  res = true;
                } catch (IOException | SchedulerException e) {
                  log.error("SetupAgentRequestSetter error.", e);
                }
              } else {
                // 4. スケジュール作成しない場合.
                res = true;
              }

          }

        } catch (IOException e) {
            // エラー通知送信.
            log.error("Setup request parse error." , e);

            String errMsg = "";
            try {
                errMsg = new CreateNotification().errorNotification(e.getMessage());
            } catch (JsonProcessingException e1) {
                log.error("Notification parse error. ", e1);
            }

            // The error message is published to the agt topic only if a ServiceManager is present;
            // otherwise the failure is only logged.
            Optional<ServiceManager> optServiceManager =
                this.mibApp.getServiceManager();

            if (optServiceManager.isPresent()) {
                optServiceManager.get().asyncPublish(
                    "agt", errMsg, true);
            } else {
                log.error("ServiceManager is not present. globalDeviceId["
                    + this.mibApp.getGlobalDeviceId() + "]");
            }
        }

        return res;
    }

    @Override
    public void idle() {
        log.info("AppCustomCallback#idle is No implementation.");
    }

    @Override
    public void shutdown() {
        log.info("AppCustomCallback#shutdown is started. globalDeviceId["
            + this.mibApp.getGlobalDeviceId() + "]");

        // ステータススキャンを停止する
        this.mibApp.getCustomData().getDeviceStatusScan().stopStatusScan();
    }

    @Override
    public void destroy() {

        log.info("uniAgentService End. globalDeviceId["
                + this.mibApp.getGlobalDeviceId() + "]");

    }

}
