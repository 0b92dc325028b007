/*
 * Starts a scheduled device-info request. It checks the app's CustomData running flag for the
 * schedule name and, only when that flag is off, sets it and hands a
 * ScheduleGetDeviceInfoRequester to a single-thread executor made for this call. The requester
 * receives the app, the schedule name, the AgentScheduleParam and CustomData's device-info list.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.CustomData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;

/**
 * 機器情報取得要求スケジュール.
 */
@DisallowConcurrentExecution
public class ScheduleGetDeviceInfo {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(ScheduleGetDeviceInfo.class);

    /** {@link AgentApp} */
    private final AgentApp idpApp;

    /** スケジュールの名前 */
    private String scheduleName;

    /** スケジュール情報 */
    private AgentScheduleParam agentScheduleSetting;

    /**
     * コンストラクタ.
     * @param idpApp {@link AgentApp}
     * @param scheduleName スケジュールの名前
     * @param agentScheduleSetting スケジュール情報
     */
    public ScheduleGetDeviceInfo(final AgentApp idpApp, final String scheduleName,
            final AgentScheduleParam agentScheduleSetting) {
        this.idpApp = idpApp;
        this.scheduleName = scheduleName;
        this.agentScheduleSetting = agentScheduleSetting;
    }

    /**
     * スケジュール起動処理.
     */
    public void startGetDeviceInfo() {
        CustomData customData = idpApp.getCustomData();

        log.info("execFlag [" + scheduleName + "]" + customData.getExecFlg(scheduleName));
        if (!customData.getExecFlg(scheduleName)) {
            // The flag is set before dispatch, so a repeat call for the same name sees true and
            // does not start a second requester.
            customData.setExecFlg(scheduleName, true);
            ScheduleGetDeviceInfoRequester getDeviceRequest = new ScheduleGetDeviceInfoRequester(
                    this.idpApp, this.scheduleName, this.agentScheduleSetting,
                    customData.getDeviceInfoList());
            // A new executor is made for each call; calling shutdown right after execute still
            // lets the submitted task run to the end, and the executor then ends because it
            // accepts no more tasks.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(getDeviceRequest);
            executorService.shutdown();
        }

    }
}
