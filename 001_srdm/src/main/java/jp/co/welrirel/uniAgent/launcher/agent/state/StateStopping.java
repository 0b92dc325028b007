/*
 * Holds the worker between a stop request and the service's stop report. The worker was paused by
 * the state that sent it here.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:停止中.<br>
 * 停止中は削除とサービス停止イベントのみ受け付ける
 */
public class StateStopping extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateStopping instance = new StateStopping();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateStopping() {
        // do nothing.
    }

    /**
     * 唯一のインスタンスを返す.
     * @return 唯一のインスタンス
     */
    public static State getInstance() {
        return instance;
    }

    @Override
    public void doDestroy(final Context context) {
        // There is no stopUniAgentService call here, since the stop is already under way.
        // Destroying completes the teardown when service-stopped arrives.
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doServiceStopped(final Context context) {
        // The service is removed and the state returns to WaitingRequest, and only after that is
        // the paused worker resumed.
        context.removeUniAgentService();
        context.changeState(StateWaitingRequest.getInstance());
        context.resumeWorker();
    }

    @Override
    public String toString() {
        return "State:Stopping";
    }
}
