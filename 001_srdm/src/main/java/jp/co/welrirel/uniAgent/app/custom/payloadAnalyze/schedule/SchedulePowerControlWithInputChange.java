/*
 * Starts a schedule that powers a device on and changes its input. It checks the
 * DeviceScheduleParam's running flag for the schedule name and sets it when it is off. For names
 * beginning with "OneDevice-" it then hands the input mode and the setting's connection details to
 * a SchedulePowerControlWithInputChangeRequester. That requester runs on a single-thread executor
 * that is shut down right after the task is queued, so the executor ends once the task finishes.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;

/**
 * 入力切替付き電源制御スケジュール.
 */
@DisallowConcurrentExecution
public class SchedulePowerControlWithInputChange {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(SchedulePowerControlWithInputChange.class);

    /** {@link AgentApp} */
    private AgentApp idpApp;

    /** スケジュールの名前 */
    private String scheduleName;

    /** 入力モード */
    private String inputMode;

    /** スケジュール情報 */
    private DeviceScheduleParam deviceScheduleSetting;

    /**
     * コンストラクタ.
     * @param idpApp {@link AgentApp}
     * @param scheduleName スケジュールの名前
     * @param inputMode 入力モード
     * @param deviceScheduleSetting スケジュール情報
     */
    public SchedulePowerControlWithInputChange(final AgentApp idpApp, final String scheduleName, final String inputMode,
            final DeviceScheduleParam deviceScheduleSetting) {
        this.idpApp = idpApp;
        this.scheduleName = scheduleName;
        this.inputMode = inputMode;
        this.deviceScheduleSetting = deviceScheduleSetting;
    }

    /**
     * スケジュール起動処理.
     */
    public void startPowerControl() {
        // Needs an entry for this name already in the map, since getExecFlag does not create one.
        boolean execFlag = deviceScheduleSetting.getExecFlag(this.scheduleName);
        log.info("execFlag [" + scheduleName + "]" + execFlag);

        if (!execFlag) {
            // Set to true before any dispatch, so an overlapping start for the same name finds the
            // flag on and returns.
            deviceScheduleSetting.setExecFlag(this.scheduleName, true);
            // Only names with the "OneDevice-" prefix are dispatched; the check is case sensitive,
            // so "OneDevice-Hall" goes ahead and "onedevice-Hall" does not.
            if (this.scheduleName.startsWith("OneDevice-")) {
                SchedulePowerControlWithInputChangeRequester powerControlRequest
                    = new SchedulePowerControlWithInputChangeRequester(this.idpApp,
                        this.scheduleName, this.inputMode,
                        this.deviceScheduleSetting, this.deviceScheduleSetting.getDeviceConnectSetting());
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(powerControlRequest);
                executorService.shutdown();
            }
        }
    }
}
