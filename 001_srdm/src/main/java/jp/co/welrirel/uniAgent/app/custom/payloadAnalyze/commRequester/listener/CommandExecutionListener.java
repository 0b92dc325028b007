/*
 * Handles the callbacks for one command run on a device. onResponse builds an agent-API payload
 * from the event's device ID, result and command. It then publishes that payload asynchronously,
 * through the AgentApp's ServiceManager, to the topic given at construction. onComplete stores a
 * new false flag for the schedule in the shared execution-flag map, but only when a schedule name
 * was given. onError builds an error notification and publishes it to the fixed topic "agt". With
 * the two-argument constructor the schedule name is empty and the map is null, so onComplete only
 * logs.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.welrirel.idpCommModule.event.CommandExecutionEvent;
import jp.co.welrirel.idpCommModule.event.ICommandExecutionListener;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.report.CreateResponse;
import jp.co.welrirel.uniAgent.app.report.CreateNotification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * コマンド実行イベントリスナクラス.
 */
public class CommandExecutionListener implements ICommandExecutionListener {

    /** ロガー. **/
    private static final Logger log = LogManager.getLogger(CommandExecutionListener.class);

    /** AgentApp. **/
    private AgentApp idpApp;

    /** コマンド送信先トピック. **/
    private String commandTopic;

    /** スケジュール名. **/
    private String scheduleName;

    /** 実行フラグ. **/
    private Map<String, AtomicBoolean> execFlags;

    /**
     * コンストラクタ.
     *
     * @param idpApp       AgentApp
     * @param commandTopic コマンド送信先トピック
     */
    public CommandExecutionListener(AgentApp idpApp, String commandTopic) {
        this.idpApp = idpApp;
        this.commandTopic = commandTopic;
        // An empty schedule name makes onComplete skip the flag update, so the null map below is
        // never touched for listeners built this way.
        this.scheduleName = "";
        this.execFlags = null;
    }

    /**
     * コンストラクタ.<br>
     *
     * @param idpApp       AgentApp
     * @param commandTopic コマンド送信先トピック
     * @param scheduleName スケジュール名
     * @param execFlags    実行フラグマップ
     */
    public CommandExecutionListener(AgentApp idpApp, String commandTopic, String scheduleName,
            Map<String, AtomicBoolean> execFlags) {
        this.idpApp = idpApp;
        this.commandTopic = commandTopic;
        this.scheduleName = scheduleName;
        // The map is held by reference, not copied, so the flag that onComplete puts into it is
        // visible to the caller that passed it in.
        this.execFlags = execFlags;
    }

    /**
     * コマンド実行イベント通知.
     * @param evt CommandExecutionEvent
     */
    @Override
    public void onResponse(CommandExecutionEvent evt) {

        log.info("[" + this.idpApp.getGlobalDeviceId() + "] Command execution succeeded. scheduleName : " + scheduleName);
        try {

            // エージェントAPI形式の通知ペイロード作成
            String apiResponse = new CreateResponse().createCommandExecution(evt.getDeviceId(),
                    evt.getExecutionResult(), evt.getCommand());
            log.info("Command response : " + apiResponse);

            // Publish sender.
            Optional<ServiceManager> servicesManager = this.idpApp.getServiceManager();
            // When no ServiceManager is present, nothing is published and no error is logged for
            // the response, unlike in onError.
            if (servicesManager.isPresent()) {
                servicesManager.get().asyncPublish(commandTopic, apiResponse, true);
                log.info("Publish succeeded.");
            }
        } catch (IOException ioe) {
            // If the payload cannot be built, publishing is skipped and nothing is sent for this
            // response.
            log.error("mapper error.", ioe);
        }
    }

    /**
     * デバイスからのレスポンスの受信完了通知.
     */
    @Override
    public void onComplete() {

        log.info("[" + this.idpApp.getGlobalDeviceId() + "] complete(). scheduleName : " + scheduleName);
        // An empty name means the two-argument constructor was used, so there is no schedule flag
        // to reset.
        if (!scheduleName.isEmpty()) {
            // A non-empty name with a null map can only come from the four-argument constructor
            // being called with null, and that case is only logged.
            if (this.execFlags != null) {
                // コマンド定期取得実行フラグを”false”に設定
                this.execFlags.put(scheduleName, new AtomicBoolean(false));
            } else {
                log.error("execFlags is null. Mistake in selecting the constructor.");
            }
        }
    }

    /**
     * エラー通知.
     * @param errorMessage エラーメッセージ
     */
    @Override
    public void onError(String errorMessage) {

        log.error("[" + this.idpApp.getGlobalDeviceId() + "] Receive error. scheduleName: " + scheduleName);

        //エラー通知のペイロード作成
        String errorNotification = null;
        try {
            // The publish below runs whether or not this call succeeded.
            errorNotification = new CreateNotification().errorNotification(errorMessage);
        } catch (JsonProcessingException jpe) {
            log.error("Notification parse error. ", jpe);
        }

        //AgentApp経由でデータを送信
        Optional<ServiceManager> optServiceManager = this.idpApp.getServiceManager();

        // Errors always go to the fixed topic "agt", never to commandTopic.
        if (optServiceManager.isPresent()) {
            //サービスマネージャのメッセージ送信処理の実行
            optServiceManager.get().asyncPublish("agt", errorNotification, true);
        }
        else {
            //サービスマネージャが取得できなかった場合にはログ出力
            log.error("ServiceManager is not present. globalDeviceId[" + this.idpApp.getGlobalDeviceId() + "]");
        }
    }
}
