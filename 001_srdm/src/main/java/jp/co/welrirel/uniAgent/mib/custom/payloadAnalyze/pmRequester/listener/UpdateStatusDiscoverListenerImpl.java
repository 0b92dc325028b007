/*
 * Receives the asynchronous discovery callbacks for one device (mnsn) and turns them into
 * published "dev" messages, keeping the last known SMS properties per device in the app's shared
 * custom data. onFound compares the new properties with the stored previous result and stores the
 * merged or first result. It publishes a device-status response when something changed or when
 * alwaysSendAllFlag is set. For job type "quickUpdateStatus" it also writes statusRawValue into
 * the matching device list entry. onComplete clears the schedule's execution flag, while onError
 * publishes an offline response and drops the stored result, so the next found event for that mnsn
 * counts as new.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Optional;

import jp.co.welrirel.personalityModule.event.DiscoverEvent;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.util.SmsPropertiesUtil;
import jp.co.welrirel.uniAgent.mib.custom.report.CreateResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * getSmsProperties listener。
 *
 */
public class UpdateStatusDiscoverListenerImpl implements DiscoverListener {
    /** Logger to use in this class. */
    private static final Logger log = LogManager.getLogger(UpdateStatusDiscoverListenerImpl.class);
    /** statusRawValueのノード名. */
    private static final String STATUSRAWVALUE = "statusRawValue";
    /** MibApp */
    private AgentApp mibApp;
    /** JobType */
    private String jobType;
    /** scheduleName. */
    private String scheduleName;
    /** Target MNSN */
    private String mnsn;
    /** 差分がなくても常に送信するかを判断する */
    private boolean alwaysSendAllFlag = true;

    /**
     * Constructor.
     *
     * @param mibApp クラス。
     * @param mnsn MNSN。
     * @param jobType JobType。
     */
    public UpdateStatusDiscoverListenerImpl(AgentApp mibApp, String mnsn, String jobType) {
        // jobType is set but alwaysSendAllFlag keeps its default of true, so every found event is
        // published.
        this.mibApp = mibApp;
        this.mnsn = mnsn;
        this.jobType = jobType;
        this.scheduleName = "manualUpdate";
    }

    /**
     * Constructor.
     *
     * @param mibApp クラス。
     * @param mnsn MNSN。
     * @param scheduleName scheduleName。
     * @param alwaysSendAllFlag 差分がなくても常に送信するかを判断するフラグ。
     */
    public UpdateStatusDiscoverListenerImpl(AgentApp mibApp, String mnsn, String scheduleName, Boolean alwaysSendAllFlag) {
        this.mibApp = mibApp;
        this.mnsn = mnsn;
        this.scheduleName = scheduleName;
        // Only this constructor can turn off publishing when nothing changed; jobType stays null
        // here, so the statusRawValue update never runs. Passing a null Boolean throws
        // NullPointerException on unboxing.
        this.alwaysSendAllFlag = alwaysSendAllFlag;
    }

    /**
     * Constructor.
     *
     * @param mibApp クラス。
     * @param mnsn MNSN。
     * @param jobType JobType。
     * @param scheduleName scheduleName。
     */
    public UpdateStatusDiscoverListenerImpl(AgentApp mibApp, String mnsn, String jobType, String scheduleName) {
        // The constructor QuickModeMibRequester uses; with alwaysSendAllFlag left true, each quick
        // result is published.
        this.mibApp = mibApp;
        this.mnsn = mnsn;
        this.jobType = jobType;
        this.scheduleName = scheduleName;
    }

    /**
     * synchronized only serializes calls on this listener instance; other listeners can still
     * touch the same shared map and device list, and the device list is guarded separately below.
     */
    public synchronized void onFound(DiscoverEvent event) {
        log.info("[" + mibApp.getGlobalDeviceId() + "] Receive found event. scheduleName: " + scheduleName);
        // event発生にてmapping
        if (event.getSmsProperties() != null) {
            // Serves both the debug dumps and the tree conversions used for the merge and the
            // statusRawValue lookup.
            ObjectMapper mapper = new ObjectMapper();
            // SmsProperties/SNMPSetting取得結果出力
            if (log.isDebugEnabled()) {
                try {
                    // JSON serialization here is for logging only; a failure is logged and
                    // processing continues.
                    String smsProperties = mapper.writeValueAsString(event.getSmsProperties());
                    String snmpSetting = mapper.writeValueAsString(event.getSnmpSetting());
                    log.debug(" [globalDeviceId] " + mibApp.getGlobalDeviceId() + " [smsProperties] " + smsProperties);
                    log.debug(" [globalDeviceId] " + mibApp.getGlobalDeviceId() + " [snmpSetting] " + snmpSetting);
                } catch (JsonProcessingException e1) {
                    log.error(" [scheduleName] " + scheduleName + " : event-pram mapper error.", e1);
                }
            }
            // 前回実行結果
            SmsPropertiesAny smsPropertiesAny = mibApp.getCustomData().getUpdateStatusSmsProperties().get(mnsn);
            // statusRawValue情報を他の処理で利用するため取得
            JsonNode jsonNode = mapper.valueToTree(event.getSmsProperties());
            // The previous result as a tree is the base into which the patch is merged.
            JsonNode jsonNodeInto = mapper.valueToTree(smsPropertiesAny);
            // 前回の実行結果との差分があるかを示すフラグ
            Boolean checkDiff = false;
            // 前回の実行結果との差分を作成(JsonNodeにて) →差分格納用
            JsonNode patchNode = null;
            if (smsPropertiesAny != null) {
                // The diff is taken between the new properties and the stored previous result, and
                // a non-empty patch means a change; with no change, the stored entry is left as it
                // was and checkDiff stays false.
                patchNode = SmsPropertiesUtil.diff(event.getSmsProperties(), smsPropertiesAny);
                if (patchNode.size() > 0) {
                    // 差分がある場合
                    // 差分合成
                    mibApp.getCustomData().getUpdateStatusSmsProperties().put(mnsn, SmsPropertiesUtil.marge(patchNode, jsonNodeInto));
                    // 差分があることを設定
                    checkDiff = true;
                }
            } else {
                // 前回実行データがnullなので、今回を登録
                mibApp.getCustomData().getUpdateStatusSmsProperties().put(mnsn, event.getSmsProperties());
                // 差分があることを設定
                checkDiff = true;
            }
            // Example: previous equals current with alwaysSendAllFlag false gives checkDiff false
            // and no publish; with the flag true, the full current properties are published
            // anyway.
            log.debug("[scheduleName] " + scheduleName + " [alwaysSendAllFlag] " + alwaysSendAllFlag + " [checkDiff] " + checkDiff);
            // 差分がある、または常に送信する場合
            if (checkDiff || alwaysSendAllFlag) {
                // 取得結果を応答する。
                String apiResult = "";
                try {
                    // The response carries the full current properties, not only the patch.
                    apiResult = new CreateResponse().deviceStatus(mnsn, event.getSmsProperties(), scheduleName);
                    // publish
                    Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
                    if (optServiceManager.isPresent()) {
                        optServiceManager.get().asyncPublish("dev", apiResult, true);
                        log.info("Publish Success.");
                    } else {
                        log.error("ServiceManager is not present. globalDeviceId[" + mibApp.getGlobalDeviceId() + "]");
                    }
                } catch (JsonProcessingException e) {
                    log.error("Response parse error. ", e);
                }
            }
            // 即時表示モードであり、statusRawValueの要求の場合、差分があるなしに関係なく更新処理を行う。
            if ("quickUpdateStatus".equals(jobType)) {
                log.info("--- quickUpdateStatus --- statusRawValue setting.");
                if (jsonNode != null) {
                    // statusRawValue(JsonNode)取得。
                    JsonNode objNode = jsonNode.get("device").get(STATUSRAWVALUE);
                    // 変換。
                    String statusRawValue = null;
                    if (objNode != null) {
                        // asText returns a non-text node's value in text form; a missing
                        // statusRawValue node leaves the value null and skips the device update.
                        statusRawValue = objNode.asText();
                        log.info("--- quickUpdateStatus --- [statusRawValue] " + statusRawValue);
                    }
                    // jobTypeがquickUpdateStatusであり、statusRawValueNodeがnullではない場合、statusRawValue設定処理を走らせる。
                    if ((statusRawValue != null) && (mibApp.getCustomData().getDeviceInfoList() != null)) {
                        List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
                        // Same lock that QuickModeMibRequester takes while reading the list.
                        synchronized (deviceInfoList) {
                            // mnsnに一致するデバイスにstatusRawValueを設定する
                            for (ReqDeviceInfoList deviceInfo : deviceInfoList) {
                                log.debug("--- quickUpdateStatus --- [mnsn] check: " + deviceInfo.getMnsn());
                                // Without a break, every entry with this mnsn receives the value.
                                if (deviceInfo.getMnsn().equals(mnsn)) {
                                    log.debug("--- quickUpdateStatus --- [statusRawValue] befor: " + deviceInfo.getStatusRawValue());
                                    deviceInfo.setStatusRawValue(statusRawValue);
                                    log.debug("--- quickUpdateStatus --- [statusRawValue] after: " + deviceInfo.getStatusRawValue());
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // SmsPropertiesがnullなので処理しない
            log.error(" [scheduleName] " + scheduleName + " : SmsProperties isNull error.");
        }
    }

    public void onComplete(DiscoverEvent event) {
        // Arrives whether or not any found event came first.
        log.info("[" + mibApp.getGlobalDeviceId() + "] Receive complete event. scheduleName: " + scheduleName);
        // スケジューラ実行フラグをOFFにする。
        mibApp.getCustomData().setExecFlg(scheduleName, false);
    }

    public void onError(DiscoverEvent event) {
        // The error path publishes an offline response instead of a status response.
        log.info("[" + mibApp.getGlobalDeviceId() + "] Receive error event. scheduleName: " + scheduleName);
        log.error("error code : " + event.getResult());
        // Stack Traceを出力(DEBUGレベル時のみ)
        if (log.isDebugEnabled()) {
            log.debug("Stack Trace:");
            // This prints the stack of the thread running the callback, not where the discovery
            // error arose.
            for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
                log.debug(" " + ste.toString());
            }
        }
        // commandを作成する。
        String command = "dev";
        try {
            // オフライン応答をpublishする
            Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
            if (optServiceManager.isPresent()) {
                optServiceManager.get().asyncPublish(command,
                        new CreateResponse().deviceOffline(mnsn, scheduleName, event.getResult()), true);
            } else {
                log.error("ServiceManager is not present. globalDeviceId[" + mibApp.getGlobalDeviceId() + "]");
            }
        } catch (JsonProcessingException e) {
            log.error("Response parse error. ", e);
        }
        // 前回実行までのデータを削除しておく。
        mibApp.getCustomData().getUpdateStatusSmsProperties().remove(mnsn);
    }
}
