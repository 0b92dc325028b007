/*
 * Runs a named schedule job only when it is not already running, tracked by a per-name exec flag
 * in the app's custom data. If the flag is false, it sets it to true and hands a
 * SchedulePmRequester to a new single-thread executor; if true, it only logs. ScheduleSetter
 * resets the flag to false when it rebuilds schedules.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 実行中でなければスケジュールのジョブを別スレッドで開始する
 */
public class ScheduleStatusUpdate {
    private static final Logger log = LogManager.getLogger(ScheduleStatusUpdate.class);

    private AgentApp mibApp = null;

    private String scheduleName = null;

    private ReqScheduleList scheduleList = null;

    public ScheduleStatusUpdate(AgentApp mibApp, String scheduleName, ReqScheduleList scheduleList) {
        this.mibApp = mibApp;
        this.scheduleName =scheduleName;
        this.scheduleList = scheduleList;
    }

    public void startStatusUpdate() {
        log.debug("getExecFlg [ " + scheduleName + " ] " + mibApp.getCustomData().getExecFlg(scheduleName));
        if (!mibApp.getCustomData().getExecFlg(scheduleName)) {
            mibApp.getCustomData().setExecFlg(scheduleName, true);
            log.info("ScheduleJob Start : [ " + mibApp.getGlobalDeviceId() + " ]");
            SchedulePmRequester requester = new SchedulePmRequester(mibApp, scheduleName, scheduleList);
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(requester);
            // shutdown right after execute still lets the submitted job finish but accepts no
            // further tasks, so the executor's thread ends when the job does.
            executorService.shutdown();
        } else {
            log.debug(scheduleName + " is running!! ");
        }
    }
}
