/*
 * Carries out one trigger of a schedule on the thread that ScheduleDiscovery creates. run
 * dispatches on the schedule list's job type: "discovery" builds one DiscoverySettings for the
 * whole schedule, and any other type builds one per device in the shared device info list. Each
 * settings object is handed to a PmScheduleRunnable or PmGetDetailsScheduleRunnable on the app's
 * shared executor. Whenever building fails, it publishes an error notification through the
 * ServiceManager and clears the schedule's running flag. When nothing is submitted in the status
 * path, the flag is cleared as well; after a submission the flag is left as it is.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;

import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.dev.DeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.DiscoveryRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.IMibRequester;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener.DiscoverListenerImpl;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener.UpdateStatusDiscoverListenerImpl;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDiscoverySettings;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter.GetDeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.getter.GetDiscoveryRequest;
import jp.co.welrirel.uniAgent.mib.custom.report.CustomCreateNotification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Schedule request transmitter class<br>
 * Make a request to the PersonalityModule.
 *
 */
public class SchedulePmRequester implements Runnable, IMibRequester {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(SchedulePmRequester.class);

    /** IoTアプリ */
    private AgentApp mibApp;

    /** スケジューラ用 ScheduleName */
    private String scheduleName;

    /** ScheduleList的な物 */
    private ReqScheduleList scheduleList;

    /**
     * コンストラクタ
     *
     * @param mibApp          AgentApp
     * @param scheduleName    String
     * @param scheduleList    ReqScheduleList
     */
    public SchedulePmRequester(AgentApp mibApp, String scheduleName, ReqScheduleList scheduleList) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
        this.scheduleList = scheduleList;
    }

    /**
     * スケジュール実行要求を実行する<br>
     * PMに対して要求を行う。
     */
    @Override
    public void run() {
        // The match is exact and case-sensitive. Any other job type, including null, goes to
        // executeUpdateStatus, and calling equals on the literal avoids a NullPointerException for
        // a null type.
        if ("discovery".equals(scheduleList.getJobType())) {
            // 端末探索・詳細情報取得
            executeDeviceDiscovery();
        } else {
            // リアルタイムステータス取得
            executeUpdateStatus();
        }
    }

    /**
     * Schedule request thread creation class<br>
     * Search for devices and update information.
     *
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.IMibRequester#executeDeviceDiscovery()
     */
    @Override
    public void executeDeviceDiscovery() {

        log.info("[ " + scheduleName + " ] schedule start.");
        log.info("[ " + scheduleName + " schedule ] " + scheduleList);

        // If the list's schedule name differs from the one this requester was built with, nothing
        // is sent and the running flag is left set.
        if (scheduleList.getScheduleName().equals(scheduleName)) {
            // Create a DiscoveryRequest.
            GetDiscoveryRequest getDiscoveryRequest = new GetDiscoveryRequest(mibApp);
            DiscoveryRequest discoveryRequest = new DiscoveryRequest();
            // If the getter throws IOException, the empty DiscoveryRequest made just above is used
            // instead, and the settings are still built from it.
            try {
                // Information for device detection
                discoveryRequest = getDiscoveryRequest.getDiscoveryRequest(scheduleList);
            } catch (IOException e1) {
                log.error("SnmpSetting is null error.", e1);
            }

            // Create an [DiscoverySettings].
            ICreateRequest createRequest = new CreateDiscoverySettings(discoveryRequest);

            try {
                // Create an [DiscoverySettings] to pass to [PersonalityModule].
                DiscoverySettings discoverySettings = createRequest.createRequest();

                log.debug("discoverySettings : " + discoverySettings);

                // The listener gets the schedule name and the list's always-send-all flag.
                DiscoverListener listener = new DiscoverListenerImpl(mibApp, scheduleName, scheduleList.getAlwaysSendAllFlag());

                // Submit detection information to PersonalityModule.
                ExecutorService executorService = mibApp.getAppExecutorService();
                // The work only joins the app's executor queue here; the PersonalityModule call
                // runs later on another thread, and the running flag stays set on this path.
                executorService.execute(new PmScheduleRunnable(mibApp, scheduleName, discoverySettings, listener));

            } catch (IOException e) {
                log.error("Publisher createRequest request parse error.", e);

                // If the notification cannot be serialized, the empty string is still published.
                String message = "";
                try {
                    message = new CustomCreateNotification().errorNotification(
                        e.getMessage());
                } catch (JsonProcessingException e1) {
                    log.error("Notification parse error. ", e1);
                }

                Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
                if (optServiceManager.isPresent()) {
                    // The error notification is published asynchronously on "agt"; with no
                    // ServiceManager it is only logged.
                    optServiceManager.get().asyncPublish("agt", message, true);
                } else {
                    log.error("ServiceManager is not present. globalDeviceId[" + mibApp.getGlobalDeviceId() + "]");
                }

                // フラグを戻す
                mibApp.getCustomData().setExecFlg(scheduleName, false);
            }
        }
    }

    /**
     * Schedule request thread creation class.<br>
     * Get and update detailed information.
     *
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.IMibRequester#executeUpdateStatus()
     */
    @Override
    public void executeUpdateStatus() {

        log.info("[ " + scheduleName + " ] schedule start.");
        log.info("[ " + scheduleName + " schedule ] " + scheduleList);

        // As in executeDeviceDiscovery, a name mismatch sends nothing and leaves the flag set.
        if (scheduleList.getScheduleName().equals(scheduleName)) {

            // 取得デバイス情報リストがあるか確認
            if (mibApp.getCustomData().getDeviceInfoList() != null && mibApp.getCustomData().getDeviceInfoList().size() > 0) {

                // 対象デバイス毎にループ
                List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
                // Records whether any device was handed to the executor, so the flag can be
                // cleared after the loop when none was.
                boolean submitted = false;
                // The device list stays locked while every request is built; execute only queues
                // work, so the PersonalityModule calls run after the lock is released.
                synchronized (deviceInfoList) {
                    for (ReqDeviceInfoList targetDevice : deviceInfoList) {

                        // まずはリクエストJSONの作成。
                        GetDeviceStatusRequest getDeviceStatusRequest =
                            new GetDeviceStatusRequest(mibApp);
                        DeviceStatusRequest deviceStatusReq = null;
                        try {

                            deviceStatusReq = getDeviceStatusRequest
                                .getDeviceStatusRequest(scheduleList, targetDevice);
                            log.debug("DeviceStatusRequest[" + deviceStatusReq + "]");
                        } catch (IOException e2) {
                            log.error("SnmpSetting is null error.", e2);
                        }

                        // A device whose request could not be built is skipped; the running flag
                        // is cleared after the loop when no device was submitted.
                        if (deviceStatusReq != null) {
                            try {

                                // Create an [DiscoverySettings].
                                ICreateRequest createRequest =
                                    new CreateDeviceStatusRequest(deviceStatusReq);
                                DiscoverySettings discoverySettings =
                                    createRequest.createRequest();

                                // A device whose settings list is empty is not submitted and does
                                // not set submitted.
                                if (discoverySettings.getDiscoverSettingList().size() > 0) {
                                    // Each device gets its own listener holding its mnsn, the
                                    // request ID from the builder, and the always-send-all flag.
                                    DiscoverListener listener = new UpdateStatusDiscoverListenerImpl(
                                        mibApp, deviceStatusReq.getMnsn(), createRequest.getId(), scheduleList.getAlwaysSendAllFlag());

                                    // Submit detection information to PersonalityModule.
                                    ExecutorService executorService = mibApp.getAppExecutorService();
                                    // The family ID travels with the request so
                                    // PmGetDetailsScheduleRunnable can look up that family's
                                    // counter settings.
                                    executorService.execute(new PmGetDetailsScheduleRunnable(mibApp, scheduleName,
                                        discoverySettings, deviceStatusReq.getFamilyId(), listener));
                                    submitted = true;
                                }

                            } catch (IOException e) {
                                log.error("Publisher createRequest request parse error.", e);

                                String message = "";
                                try {
                                    // Unlike the discovery path, this notification names the
                                    // failing device by its mnsn.
                                    message = new CustomCreateNotification().errorNotification(
                                        targetDevice.getMnsn(), e.getMessage());
                                } catch (JsonProcessingException e1) {
                                    log.error("Notification parse error. ", e1);
                                }

                                Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
                                if (optServiceManager.isPresent()) {
                                    optServiceManager.get().asyncPublish("agt", message, true);
                                } else {
                                    log.error("ServiceManager is not present. globalDeviceId["
                                            + mibApp.getGlobalDeviceId() + "]");
                                }

                                // フラグを戻す
                                mibApp.getCustomData().setExecFlg(scheduleName, false);
                            }

                        }

                    }
                }
                // For example, with three devices whose requests all come back null, submitted
                // stays false and the flag is cleared here.
                if (!submitted) {
                    // フラグを戻す
                    mibApp.getCustomData().setExecFlg(scheduleName, false);
                }

            } else {
                // A null or empty device list means nothing is sent, so the flag is cleared at
                // once.
                log.debug(scheduleName + " not process. DeviceInfoList is null.");
                // フラグを戻す
                mibApp.getCustomData().setExecFlg(scheduleName, false);
            }
        }
    }

}
