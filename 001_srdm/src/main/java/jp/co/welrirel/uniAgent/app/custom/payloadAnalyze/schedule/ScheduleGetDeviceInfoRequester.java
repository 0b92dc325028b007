/*
 * Compares the name it was started with against the name in its AgentScheduleParam. On a match it
 * builds a GetDeviceInfoListener with the always-send-all flag and submits an
 * IDPCommDeviceInfoRunnable to the app's shared executor. On a mismatch it sends nothing and
 * clears the CustomData running flag that ScheduleGetDeviceInfo set.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.GetDeviceInfoListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュール名が一致すれば機器情報を要求する.
 */
public class ScheduleGetDeviceInfoRequester implements Runnable {
    /** ロガー */
    private static final Logger log = LogManager.getLogger(ScheduleGetDeviceInfoRequester.class);

    /** {@link AgentApp} */
    private AgentApp idpApp;

    /** スケジュール名 */
    private String scheduleName;

    /** スケジュール設定 */
    private AgentScheduleParam scheduleSetting;

    /** データを取得する対象端末のリスト */
    private List<DeviceInfo> targetDeviceList;

    /**
     * コンストラクタ.
     * @param idpApp                          {@link AgentApp}
     * @param scheduleName                    スケジュール名
     * @param scheduleSetting                 スケジュール設定
     * @param targetDeviceList                データを取得する対象端末のリスト
     */
    public ScheduleGetDeviceInfoRequester(final AgentApp idpApp, final String scheduleName,
            final AgentScheduleParam scheduleSetting,
            final List<DeviceInfo> targetDeviceList) {
        this.idpApp = idpApp;
        this.scheduleName = scheduleName;
        this.scheduleSetting = scheduleSetting;
        this.targetDeviceList = targetDeviceList;
    }

    @Override
    public void run() {
        log.info("--- " + scheduleName + " schedule start. --- ");
        log.info("scheduleList : " + scheduleSetting);
        // equals is called on the setting's name, so that name must be non-null. For example, a
        // setting named "A" started as "B" takes the else branch and the flag is cleared.
        if (scheduleSetting.getScheduleName().equals(scheduleName)) {
            // 機器情報取得の結果を受け取るリスナー
            GetDeviceInfoListener listener = new GetDeviceInfoListener(this.idpApp, this.scheduleName,
                    this.scheduleSetting.getAlwaysSendAllFlag());
            // アプリのスレッドプール上で機器情報を要求する.
            ExecutorService executorService = this.idpApp.getAppExecutorService();
            IDPCommDeviceInfoRunnable idpCommDeviceInfo = new IDPCommDeviceInfoRunnable(
                    this.targetDeviceList, listener);
            // The pool comes from the app and is left running; this requester returns once the
            // task is queued and does not wait for it.
            executorService.execute(idpCommDeviceInfo);
        } else {
            // 実行中フラグOFF.
            idpApp.getCustomData().setExecFlg(scheduleName, false);
        }
    }
}
