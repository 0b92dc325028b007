package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Single-shot update scheduled request thread creation class<br>
 * Create a thread and put it in a queue.
 *
 */
public class ScheduleQuickStatusUpdate {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(ScheduleQuickStatusUpdate.class);

    /** IoTアプリ */
    private AgentApp mibApp;

    /** スケジューラ用 ScheduleName */
    private String scheduleName;

    /**
     * Constructor
     *
     * @param mibApp          AgentApp
     * @param scheduleName    String
     */
    public ScheduleQuickStatusUpdate(AgentApp mibApp, String scheduleName) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
    }

    /**
     * quickUpdateStatusの実行を開始する
     *
     */
    public void startQuickStatusUpdate() {

        // Unlike discovery, no running flag or semaphore is checked here, so overlapping triggers
        // each start a run.
        log.info("QuickStatusUpdateJob Start : [ " + mibApp.getGlobalDeviceId() + " ]");

        // requesterを作成
        QuickStatusUpdateRequest quickStatusUpdateRequest = new QuickStatusUpdateRequest(mibApp, scheduleName);

        // スレッド追加
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(quickStatusUpdateRequest);
        executorService.shutdown();

    }

}
