/*
 * Carries out one MQTT-triggered device request as a Runnable. run picks a handler by topic
 * command, and the handler parses the stored JSON into the matching request DTO. A request creator
 * turns that DTO into communication settings and a command, and a new IdpCommModule sends them
 * with a listener that reports back through the AgentApp. "dev" reads device information, "pcc"
 * sends power control answered as "pcr", and "cim" sends an input-mode change answered as "cir".
 * On a parse failure each handler publishes an error notification on "agt".
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import jp.co.welrirel.idpCommModule.IdpCommModule;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.idpCommModule.event.ICommandExecutionListener;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.dto.cim.InputModeChangeRequest;
import jp.co.welrirel.uniAgent.app.custom.dto.dev.DeviceInfoRequest;
import jp.co.welrirel.uniAgent.app.custom.dto.pcc.PowerControlRequest;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.CommandExecutionListener;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.GetDeviceInfoListener;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.request.CommandExecutionRequestCreator;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.request.DeviceInfoRequestCreator;
import jp.co.welrirel.uniAgent.app.report.CreateNotification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 通信リクエストクラス
 *
 */
public class IDPCommRequester implements Runnable {

    /**
     * ログオブジェクト
     */
    private static final Logger log = LogManager.getLogger(IDPCommRequester.class);

    /**
     * IDPAgentApp
     */
    private AgentApp idpApp;

    /**
     * トピックコマンド
     */
    private String topicCommand;

    /**
     * MQTT受信メッセージ
     */
    private String mqttMessage = null;

    /**
     * Json to Object mapper
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * コンストラクタ
     *
     * @param mibApp
     */
    public IDPCommRequester(final AgentApp mibApp, final String topicCommand, final String mqttMessage) {
        idpApp = mibApp;
        this.topicCommand = topicCommand;
        this.mqttMessage = mqttMessage;
    }

    @Override
    public void run() {
        // トピック種別よってリクエスト処理振分
        switch (topicCommand) {
            // "agt" has no request to send from here and does nothing, the same as an unknown
            // topic.
            case "agt":
                break;
            case "dev":
                this.executeGetDeviceInfo();
                break;
            case "pcc":
                this.executePowerControl();
                break;
            case "cim":
                this.executeChangeInputMode();
                break;
            default:
                break;
        }
    }

    /**
     * Handles "dev". The message becomes a DeviceInfoRequest, which may yield several
     * communication settings, and all of them go out in one requestGetDeviceInfo call. Results are
     * delivered to GetDeviceInfoListener instead of being returned.
     */
    public void executeGetDeviceInfo() {

        log.info("GetDeviceInfo requester start.");
        try {
            // デバイスの指定情報を取得する
            final DeviceInfoRequest deviceInfoReq = mapper.readValue(mqttMessage, DeviceInfoRequest.class);

            // IdpCommModuleのリクエストを作成する
            final DeviceInfoRequestCreator requestCreator = new DeviceInfoRequestCreator(deviceInfoReq);

            // 通信情報を取得する
            final List<DeviceCommunicationSetting> deviceCommSettingList = requestCreator.getDeviceCommunicationSetting();

            // 情報取得結果を受け取るリスナーを作成する
            final GetDeviceInfoListener listener = new GetDeviceInfoListener(idpApp);

            // 通信RequestをIdpCommModuleに送信する
            final IdpCommModule idpCommModule = new IdpCommModule();
            // A fresh IdpCommModule is created for each request; nothing is kept between runs.
            idpCommModule.requestGetDeviceInfo(deviceCommSettingList, listener);
        } catch (final IOException e1) {
            log.error("Publisher createRequest request parse error.", e1);
            // If building the notification fails, message keeps this initial value and the publish
            // below still runs.
            String message = "";
            try {
                message = new CreateNotification()
                        .errorNotification(e1.getMessage());
            } catch (final JsonProcessingException e2) {
                log.error("Notification parse error. ", e2);
            }
            // The ServiceManager is optional on AgentApp. Without it the error cannot be published
            // and is only logged together with the global device id.
            final Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
            if (optServiceManager.isPresent()) {
                optServiceManager.get().asyncPublish("agt", message, true);
            } else {
                log.error("ServiceManager is not present. globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
            }
        }
    }

    /**
     * Handles "pcc". A single DeviceCommunicationSetting and one command are built from the
     * PowerControlRequest, and CommandExecutionListener tags replies "pcr".
     */
    public void executePowerControl() {

        log.info("PowerControl requester start.");
        try {
            // デバイスの指定情報を取得する
            final PowerControlRequest powerControlReq = mapper.readValue(mqttMessage, PowerControlRequest.class);

            // IdpCommModuleのリクエストを作成する
            final CommandExecutionRequestCreator requestCreator = new CommandExecutionRequestCreator(powerControlReq);

            // 通信情報を取得する
            final DeviceCommunicationSetting deviceCommSetting = requestCreator.getDeviceCommunicationSetting();

            // コマンドを取得する
            final String command = requestCreator.getCommand();

            // 通信Requestを実行
            if (command != null) {
                // A null command means the creator produced nothing to send. The request is then
                // dropped with no error notification.
                final ICommandExecutionListener listener = new CommandExecutionListener(idpApp, "pcr");
                final IdpCommModule idpCommModule = new IdpCommModule();
                idpCommModule.requestPowerControlCommand(deviceCommSetting, command, listener);
            }

        } catch (final IOException e1) {
            log.error("Publisher createRequest request parse error.", e1);
            String message = "";
            try {
                message = new CreateNotification()
                        .errorNotification(e1.getMessage());
            } catch (final JsonProcessingException e2) {
                log.error("Notification parse error. ", e2);
            }
            final Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
            if (optServiceManager.isPresent()) {
                optServiceManager.get().asyncPublish("agt", message, true);
            } else {
                log.error("ServiceManager is not present. globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
            }
        }
    }

    /**
     * Follows the same flow as executePowerControl, but with InputModeChangeRequest,
     * requestChangeInputMode and the reply label "cir".
     */
    public void executeChangeInputMode() {

        log.info("Input mode switching requester start.");
        try {
            // デバイスの指定情報を取得する
            final InputModeChangeRequest inputModeChangeReq = mapper.readValue(mqttMessage, InputModeChangeRequest.class);

            // IdpCommModuleのリクエストを作成する
            final CommandExecutionRequestCreator requestCreator = new CommandExecutionRequestCreator(inputModeChangeReq);

            // 通信情報を取得する
            final DeviceCommunicationSetting deviceCommSetting = requestCreator.getDeviceCommunicationSetting();

            // コマンドを取得する
            final String command = requestCreator.getCommand();

            // 通信Requestを実行
            if (command != null) {
                // The "cir" label is what separates input-mode results from power-control ("pcr")
                // results in the shared CommandExecutionListener.
                final ICommandExecutionListener listener = new CommandExecutionListener(idpApp, "cir");
                final IdpCommModule idpCommModule = new IdpCommModule();
                idpCommModule.requestChangeInputMode(deviceCommSetting, command, listener);
            }
        } catch (final IOException e1) {
            // The error path is the same in all three handlers: log, build an error notification
            // from the exception message, then publish it on "agt".
            log.error("Publisher createRequest request parse error.", e1);
            String message = "";
            try {
                message = new CreateNotification()
                        .errorNotification(e1.getMessage());
            } catch (final JsonProcessingException e2) {
                log.error("Notification parse error. ", e2);
            }
            final Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
            if (optServiceManager.isPresent()) {
                optServiceManager.get().asyncPublish("agt", message, true);
            } else {
                log.error("ServiceManager is not present. globalDeviceId[" + idpApp.getGlobalDeviceId() + "]");
            }
        }
    }

}
