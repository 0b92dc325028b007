/*
 * State while the service is running. Destroy, stop and connect loss each stop the service and
 * then move to Destroying, Stopping or Reconnecting, where a later service-stopped event completes
 * the work. Start and a queue timeout produce no warning.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:起動済み.<br>
 * エージェントアプリが起動された後の状態.
 *
 */
public class StateStarted extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateStarted instance = new StateStarted();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateStarted() {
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
        // The worker is stopped, its queue discarded and the app removed from the map before the
        // service is stopped. Destroying then waits for the service-stopped event to remove the
        // service.
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.stopUniAgentService();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doStart(final Context context) {
        // 使用しない機能
        context.nothing();
    }

    @Override
    public void doStop(final Context context) {
        context.stopUniAgentService();
        context.pauseWorker();
        context.changeState(StateStopping.getInstance());
    }

    @Override
    public void doTakeQueueTimeout(final Context context) {
        // This override means a queue timeout while running never reaches the idle cleanup that
        // WaitingRequest performs, and it logs no warning.
        if (log.isDebugEnabled()) {
            // 使用しない機能
            context.nothing();
        }
    }

    @Override
    public  void doConnectLost(final Context context) {
        context.stopUniAgentService();
        context.changeState(StateReconnecting.getInstance());
    }

    @Override
    public String toString() {
        return "State:Started";
    }
}
