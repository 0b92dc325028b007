package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqScheduleList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.DisallowConcurrentExecution;

/**
 * Schedule execution request thread creation class<br>
 * Put threads in a queue.
 *
 * DisallowConcurrentExecution
 *  To prevent concurrent execution of the same job
 *
 */
@DisallowConcurrentExecution
public class ScheduleDiscovery {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(ScheduleDiscovery.class);

    /** MIBアプリ */
    private final AgentApp mibApp;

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
    public ScheduleDiscovery(AgentApp mibApp, String scheduleName, ReqScheduleList scheduleList) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
        this.scheduleList = scheduleList;
    }

    /**
     * 検索・定期検索を開始する<br>
     * 定期検索はrequesterをカスタムスレッドに入れる
     *
     */
    public void startDiscovery() {

        log.debug("getExecFlg [" + scheduleName + "]" + mibApp.getCustomData().getExecFlg(scheduleName));

        // Check the running flag for each schedule.
        if ((!mibApp.getCustomData().getExecFlg(scheduleName)) && mibApp.getCustomData().checkDiscoverySemaphore()) {
            // In case there is no running process in the same schedule, change the running process flag for that schedule.
            mibApp.getCustomData().setExecFlg(scheduleName, true);
            log.info("DiscoveryJob Start : [" + mibApp.getGlobalDeviceId() + "]");
            // pmRequesterを作成
            SchedulePmRequester requester = new SchedulePmRequester(mibApp, scheduleName, scheduleList);

            // スレッド追加
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(requester);
            executorService.shutdown();
        } else {
            log.debug(scheduleName + " is running!! ");
        }

    }

}
