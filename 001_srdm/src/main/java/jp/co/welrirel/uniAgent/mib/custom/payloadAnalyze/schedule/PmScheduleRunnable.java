/*
 * Runs one scheduled device discovery through the PersonalityModule on the app's executor thread.
 * It passes the prepared DiscoverySettings and listener to a new module's requestDiscovery. If the
 * module rejects the request, it logs the error and clears the schedule's running flag.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュール実行要求クラス<br>
 * PMに対して要求を行う。
 *
 */
public class PmScheduleRunnable implements Runnable {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(PmScheduleRunnable.class);

    /** アプリ */
    private AgentApp mibApp;

    /** スケジューラ用 ScheduleName */
    private String scheduleName;

    /** PMに渡す DiscoverySettings */
    private DiscoverySettings discoverySettings = null;

    /** ListenerImpl */
    private DiscoverListener listener = null;

    /**
     * コンストラクタ
     *
     * @param mibApp          AgentApp
     * @param scheduleName    String
     * @param discoverySettings DiscoverySettings
     * @param listener DiscoverListener
     */
    public PmScheduleRunnable(AgentApp mibApp, String scheduleName, DiscoverySettings discoverySettings, DiscoverListener listener) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
        this.discoverySettings = discoverySettings;
        this.listener = listener;

    }

    @Override
    public void run() {
        try {
            log.info(scheduleName + " : PersonalityModule requestDiscovery run!");

            PersonalityModule personalityModule = new PersonalityModule();
            // A new PersonalityModule is created for each run; nothing is kept between runs of the
            // same schedule.
            personalityModule.requestDiscovery(discoverySettings, listener);

        } catch (PersonalityModuleException e) {
            log.error("PersonalityModule requestDiscovery error : ", e);
            // Clearing the flag here lets ScheduleDiscovery start this schedule again on its next
            // trigger. On success the flag is not touched here.
            mibApp.getCustomData().setExecFlg(scheduleName, false);
        }
    }

}
