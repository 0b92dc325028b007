/*
 * Starts a power-control schedule for one device. It reads the running flag stored in the
 * DeviceScheduleParam under the schedule name and sets it when it is off. Only names starting with
 * "OneDevice-" then go on to a SchedulePowerControlRequester, which receives the job type and the
 * setting's connection details and runs on a single-thread executor made for this call.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;

/**
 * 電源制御スケジュール.
 */
@DisallowConcurrentExecution
public class SchedulePowerControl {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(SchedulePowerControl.class);

    /** {@link AgentApp} */
    private AgentApp idpApp;

    /** スケジュールの名前 */
    private String scheduleName;

    /** ジョブタイプ */
    private String jobType;

    /** スケジュール情報 */
    private DeviceScheduleParam scheduleSetting;

    /**
     * コンストラクタ.
     * @param idpApp {@link AgentApp}
     * @param scheduleName スケジュールの名前
     * @param jobType ジョブタイプ
     * @param scheduleSetting {@link DeviceScheduleParam}
     */
    public SchedulePowerControl(final AgentApp idpApp, final String scheduleName, final String jobType,
            final DeviceScheduleParam scheduleSetting) {
        this.idpApp = idpApp;
        this.scheduleName = scheduleName;
        this.jobType = jobType;
        this.scheduleSetting = scheduleSetting;
    }

    /**
     * スケジュール起動処理.
     */
    public void startPowerControl() {
        // getExecFlag reads an existing entry, so a flag for this name must already be set on the
        // parameter before the first start.
        boolean execFlag = this.scheduleSetting.getExecFlag(this.scheduleName);
        log.info("execFlag [" + scheduleName + "]" + execFlag);
        if (!execFlag) {
            // Marked as running before dispatch, so a second start for the same name finds true
            // and does nothing.
            this.scheduleSetting.setExecFlag(this.scheduleName, true);

            // The prefix check is case sensitive: "OneDevice-A" is dispatched, while "onedevice-A"
            // or "Group-A" is not.
            if (this.scheduleName.startsWith("OneDevice-")) {
                SchedulePowerControlRequester powerControlRequest = new SchedulePowerControlRequester(this.idpApp,
                        this.scheduleName, this.jobType, this.scheduleSetting, this.scheduleSetting.getDeviceConnectSetting());
                // Calling shutdown after execute lets the queued requester finish, and then the
                // executor's thread ends.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(powerControlRequest);
                executorService.shutdown();
            }
        }

    }
}
