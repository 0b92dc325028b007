/*
 * Dispatches each timed schedule run to the task for its job type: discovery, status update or
 * quick status update. Each run builds a new task object from the application and the schedule
 * name and calls its start method directly.
 */
package jp.co.welrirel.uniAgent.mib.custom.callback;

import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.ScheduleDiscovery;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.ScheduleQuickStatusUpdate;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule.ScheduleStatusUpdate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 定期実行するスケジュールごとのコールバッククラス.
 *
 */
public class JobScheduleExecCallback implements IJobScheduleExecCallback {
    /** Apache log4j2. */
    private static final Logger log = LogManager.getLogger(JobScheduleExecCallback.class);

    /** Agentアプリケーション class. */
    private final AgentApp mibApp;

    /**
     * Constructor.
     * @param mibApp Agentアプリケーション class
     */
    public JobScheduleExecCallback(final AgentApp mibApp) {

        this.mibApp = mibApp;
    }

    /**
     * paramObj must be a ReqScheduleList; any other object makes the cast throw ClassCastException
     * before anything is logged.
     */
    @Override
    public void exec(final String scheduleName, final Object paramObj) {
        // スケジュールに応じた実行処理.
        ReqScheduleList scheduleList = (ReqScheduleList) paramObj;
        log.info("[" + this.mibApp.getGlobalDeviceId() + "] JobType: "
            + scheduleList.getJobType() + " / ScheduleName: " + scheduleName);

        // The job type must be non-null, because switching on a null string throws
        // NullPointerException.
        switch (scheduleList.getJobType()) {
            // デバイスを検出する
            case "discovery":
                new ScheduleDiscovery(this.mibApp, scheduleName, scheduleList).startDiscovery();
                break;

            // ステータスを更新する
            case "updateStatus":
                new ScheduleStatusUpdate(this.mibApp, scheduleName, scheduleList).startStatusUpdate();
                break;

            // クイックステータスを更新する
            case "quickUpdateStatus":
                // Unlike the other two tasks, the quick status update receives only the schedule
                // name, not the schedule list.
                new ScheduleQuickStatusUpdate(this.mibApp, scheduleName).startQuickStatusUpdate();
                break;
            // Unknown job types are only logged as a warning, and no task runs.
            default:
                log.warn(scheduleList.getJobType()
                    + " is the schedule type that will not be processed.");
                 break;
        }
    }
}
