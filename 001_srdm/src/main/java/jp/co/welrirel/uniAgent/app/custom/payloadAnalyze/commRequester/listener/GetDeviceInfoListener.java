/*
 * Handles the result of a device-information request for one device. For result "00" it compares
 * the newly received data properties with the copy cached per device ID in the AgentApp's
 * CustomData. It updates the cache when the device is new or its data differs, and it publishes a
 * notification to "dev" only when something changed or alwaysSendAllFlag is true. Any other result
 * code is published to "dev" unconditionally, and the cache is left untouched. onComplete clears
 * the schedule's execution flag in CustomData when a schedule name was given, and onError only
 * logs.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Optional;

import jp.co.welrirel.idpCommModule.event.GetDeviceInfoEvent;
import jp.co.welrirel.idpCommModule.event.IGetDeviceInfoListener;
import jp.co.welrirel.idpCommModule.sms.DataPropertiesAny;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.CustomData;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.util.DataPropertiesUtil;
import jp.co.welrirel.uniAgent.app.custom.report.CreateResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * デバイス情報取得イベントリスナの実装クラス.
 */
public class GetDeviceInfoListener implements IGetDeviceInfoListener {

    /** ロガー. **/
    private static final Logger log = LogManager.getLogger(GetDeviceInfoListener.class);

    /** AgentApp. **/
    private AgentApp idpApp;

    /** スケジュール名. **/
    private String scheduleName;

    /** 呼び出し元スケジュール設定フラグ. **/
    private Boolean alwaysSendAllFlag;

    /**
     * コンストラクタ.
     * @param idpApp AgentApp
     */
    public GetDeviceInfoListener(AgentApp idpApp) {

        // Without a schedule, every successful read is published, even when the data is unchanged.
        this.idpApp = idpApp;

        //当コンストラクタから呼ぶ場合はスケジュール名と呼び出し元スケジュール設定フラグは無い
        this.scheduleName = "";

        //当コンストラクタから呼ぶ場合はtrueになる
        this.alwaysSendAllFlag = Boolean.TRUE;
    }

    /**
     * コンストラクタ.
     * @param idpApp AgentApp
     * @param scheduleName スケジュール名
     * @param alwaysSendAllFlag 呼び出し元スケジュール設定フラグ
     */
    public GetDeviceInfoListener(AgentApp idpApp, String scheduleName, Boolean alwaysSendAllFlag) {

        this.idpApp = idpApp;

        //当コンストラクタではスケジュール名と呼び出し元スケジュール設定フラグを設定する
        this.scheduleName = scheduleName;
        // This value must not be null: onResponse calls booleanValue() on it whenever a "00"
        // result shows no change.
        this.alwaysSendAllFlag = alwaysSendAllFlag;
    }

    /**
     * デバイス情報取得イベント.
     * @param evt GetDeviceInfoEvent
     */
    @Override
    public void onResponse(GetDeviceInfoEvent evt) {

        log.info("[" + idpApp.getGlobalDeviceId() + "] Receive found event. scheduleName: " + scheduleName);

        try {
            // Responseデータを取得
            String executionResult = evt.getExecutionResult();
            // executionResult must be non-null, because switching on a null String throws
            // NullPointerException, and the IOException handler below does not catch it.
            log.info("Execution result : " + executionResult);

            //正常取得の場合は変更判定を実施、それ以外の場合は常時変化ありとして送信実施
            switch(executionResult) {
            //正常取得
            case "00":
                {
                    //変更有無判定用変数
                    CustomData customData = this.idpApp.getCustomData();
                    // The device ID from the event is the cache key, so each device keeps exactly
                    // one stored copy.
                    String deviceId = evt.getDeviceId();

                    //過去データ取得
                    DataPropertiesAny storeDataPorperties = customData.getDataPropertiesMap().get(deviceId);

                    //今回取れたデータ
                    DataPropertiesAny nowDataProperties = evt.getDataProperties();

                    //過去データがnullはつまり対象のdeviceIdのデータが未登録ということでtrueの設定
                    JsonNode diff = null;
                    // Example: if the cache holds data for device "D1" and the new data differs in
                    // one field, diff has size 1, the cache is replaced, modFlag becomes true and
                    // the data is published. If the data is identical, diff has size 0 and the
                    // data is published only when alwaysSendAllFlag is true.
                    boolean modFlag = false;
                    // On the first result for a device ID, the data is cached and treated as
                    // changed, so every new device is published once.
                    if (storeDataPorperties == null) {
                        //新規データとしてマップにセットしておく
                        customData.getDataPropertiesMap().put(deviceId, nowDataProperties);
                        //変更があったということにしておく
                        modFlag = true;
                    }
                    else {
                        //差分判定を実施
                        diff = DataPropertiesUtil.diff(storeDataPorperties, nowDataProperties);
                        //差分が有る場合はサイズが1以上となる
                        if (diff.size() > 0) {
                            //変更ありと判定された場合は取得内容をマップに再セット
                            customData.getDataPropertiesMap().replace(deviceId, nowDataProperties);
                            // replace overwrites only an existing key, and the key is known to be
                            // present here because the stored value was non-null.
                            modFlag = true;
                        }
                    }

                    //最新のデバイス情報を出力
                    log.info("Get regist data." + customData.getDataPropertiesMap().get(deviceId));

                    //変化有りもしくは常時送信の場合は送信
                    if (modFlag || alwaysSendAllFlag.booleanValue()) {
                        // エージェントAPI形式の通知ペイロード作成
                        String apiResult = new CreateResponse().createDeviceInfoNotification(evt.getDeviceId(),
                                                evt.getExecutionResult(), evt.getCredentials(), nowDataProperties);
                        log.info("API result : " + apiResult);

                        // Publish sender.AgentApp経由でデータを送信
                        Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
                        // This is the same publish path as the non-"00" branch below; a missing
                        // ServiceManager only logs.
                        if (optServiceManager.isPresent()) {
                            //サービスマネージャのメッセージ送信処理の実行
                            optServiceManager.get().asyncPublish("dev", apiResult, true);
                            log.info("Publish Success.");
                        } else {
                            //サービスマネージャが取得できなかった場合にはログ出力
                            log.error("ServiceManager is not present. globalDeviceId[" + this.idpApp.getGlobalDeviceId() + "]");
                        }
                    }
                }
                break;
            //正常取得以外の場合
            case "01":
            // Any result other than "00" takes this path, including codes not listed here.
            case "02":
            case "90":
            case "91":
            case "99":
            default:
                {
                    // エージェントAPI形式の通知ペイロード作成
                    String apiResult = new CreateResponse().createDeviceInfoNotification(evt.getDeviceId(),
                                             evt.getExecutionResult(), evt.getCredentials(), evt.getDataProperties());
                    log.info("API result : " + apiResult);

                    // Publish sender.AgentApp経由でデータを送信
                    Optional<ServiceManager> optServiceManager = idpApp.getServiceManager();
                    // Non-"00" results are sent without a change check or cache update, so the
                    // cache keeps the last successful data.
                    if (optServiceManager.isPresent()) {
                        //サービスマネージャのメッセージ送信処理の実行
                        optServiceManager.get().asyncPublish("dev", apiResult, true);
                        log.info("Publish Success.");
                    } else {
                        //サービスマネージャが取得できなかった場合にはログ出力
                        log.error("ServiceManager is not present. globalDeviceId[" + this.idpApp.getGlobalDeviceId() + "]");
                    }
                }
                break;
            }
        } catch (IOException ioe) {
            // If building either payload fails, handling of this event stops and nothing is
            // published; on the "00" path the cache may already hold the new data by then.
            log.error("mapper error.", ioe);
        }
    }

    /**
     * デバイス情報取得完了イベント.
     */
    @Override
    public void onComplete() {

        log.info("[" + idpApp.getGlobalDeviceId() + "] complete(). scheduleName : " + scheduleName);
        // scheduleName is empty only with the one-argument constructor; a null name passed to the
        // three-argument constructor would throw here.
        if (!scheduleName.isEmpty()) {
            // スケジュール取得実行フラグを”false”に設定
            this.idpApp.getCustomData().setExecFlg(this.scheduleName, false);
        }
    }

    /**
     * デバイス情報取得エラーイベント.
     * @param errorMessage エラーメッセージ
     */
    @Override
    public void onError(String errorMessage) {

        //ログ出力のみ
        log.error("[" + this.idpApp.getGlobalDeviceId() + "] Receive error event. scheduleName: " + scheduleName);
    }

}
