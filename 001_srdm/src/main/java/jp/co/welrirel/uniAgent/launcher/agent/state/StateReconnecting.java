/*
 * Covers the time after a lost connection, when the service has already been told to stop. Once
 * the service reports stopped, it is rebuilt and restarted and the state moves to Starting.
 * Destroy and stop are also accepted, while start and a queue timeout are no-ops that log no
 * warning.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:再接続中.<br>
 *
 */
public class StateReconnecting extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateReconnecting instance = new StateReconnecting();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateReconnecting() {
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
        // There is no stopUniAgentService call here, because Started and Starting both call it
        // before entering this state. Destroying then removes the service when the service-stopped
        // event arrives.
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doStart(final Context context) {
        // 使用しない機能
        context.nothing();
    }

    @Override
    public void doStop(final Context context) {
        // The stop already in progress is reused. Stopping handles the coming service-stopped
        // event by removing the service and returning to WaitingRequest.
        context.pauseWorker();
        context.changeState(StateStopping.getInstance());
    }

    @Override
    public void doTakeQueueTimeout(final Context context) {
        // 使用しない機能
        context.nothing();
    }

    @Override
    public void doServiceStopped(final Context context) {
        // The old service is removed before a new one is created and started, the same
        // create-then-start order that WaitingRequest uses for a start command.
        context.removeUniAgentService();
        context.createUniAgentService();
        context.startUniAgentService();
        context.changeState(StateStarting.getInstance());
    }

    @Override
    public String toString() {
        return "State:Reconnecting";
    }
}
