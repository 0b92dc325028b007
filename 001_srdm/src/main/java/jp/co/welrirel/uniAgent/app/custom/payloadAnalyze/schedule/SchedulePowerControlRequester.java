/*
 * If the setting's schedule name equals the name this requester was started with, it builds a
 * CommandExecutionListener from the app, the literal "pcr", the name and the setting's flag map.
 * It then submits an IDPCommPowerControlRunnable, carrying the job type and target device, to the
 * app's executor. Otherwise it sends no command and sets the running flag for the name back to
 * false.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.CommandExecutionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュール名が一致すれば機器へ電源制御を要求する.
 */
public class SchedulePowerControlRequester implements Runnable {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(SchedulePowerControlRequester.class);

    /** {@link AgentApp} */
    private AgentApp idpApp;

    /** スケジュール名 */
    private String scheduleName;

    /** ジョブタイプ */
    private String jobType;

    /** スケジュール設定 */
    private DeviceScheduleParam scheduleSetting;

    /** 対象端末 */
    private DeviceConnectSetting targetDevice;

    /**
     * コンストラクタ.
     * @param idpApp                          {@link AgentApp}
     * @param scheduleName                    スケジュール名
     * @param jobType                         ジョブタイプ
     * @param scheduleSetting                 スケジュール設定
     * @param targetDevice                    対象端末
     */
    public SchedulePowerControlRequester(final AgentApp idpApp, final String scheduleName,
            final String jobType,
            final DeviceScheduleParam scheduleSetting,
            final DeviceConnectSetting targetDevice) {
        this.idpApp = idpApp;
        this.scheduleName = scheduleName;
        this.jobType = jobType;
        this.scheduleSetting = scheduleSetting;
        this.targetDevice = targetDevice;
    }

    @Override
    public void run() {
        log.info("--- " + scheduleName + " schedule start. --- ");
        log.info("scheduleList : " + scheduleSetting);
        // The setting's name must be non-null for equals. For example, a setting "OneDevice-1"
        // started as "OneDevice-1" goes ahead, while one started as "OneDevice-2" takes the else
        // branch.
        if (scheduleSetting.getScheduleName().equals(this.scheduleName)) {
            // 実行結果を通知を受け取るリスナー
            CommandExecutionListener listener = new CommandExecutionListener(this.idpApp, "pcr",
                    this.scheduleName,
                    this.scheduleSetting.getExecFlags());
            // アプリのスレッドプール上で機器へコマンドを要求する.
            ExecutorService executorService = this.idpApp.getAppExecutorService();
            IDPCommPowerControlRunnable powerControlExec = new IDPCommPowerControlRunnable(
                    this.jobType, this.targetDevice, listener);
            // Runs on the app's executor; this requester returns right after submitting and does
            // not wait for the command to finish.
            executorService.execute(powerControlExec);

        } else {
            // 実行中フラグOFF.
            this.scheduleSetting.setExecFlag(this.scheduleName, false);
        }
    }
}
