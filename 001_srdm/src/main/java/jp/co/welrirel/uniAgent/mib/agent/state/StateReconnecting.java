/*
 * Entered after a lost connection while the stopped service is torn down before a retry; its stop
 * was already requested on entry, so destroy and stop here do not request it again.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateReconnecting extends AbstractAgentAppState{
    private static StateReconnecting instance = new StateReconnecting();

    private StateReconnecting() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public void doDestroy(Context context) {
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doStart(Context context) {
        // Start requests are ignored while the reconnect is in progress.
        context.nothing();
    }

    @Override
    public void doStop(Context context) {
        context.pauseWorker();
        context.changeState(StateStopping.getInstance());
    }

    @Override
    public void doTakeQueueTimeout(Context context) {
        context.nothing();
    }

    @Override
    public void doServiceStopped(Context context) {
        // Once the old service has stopped, a fresh one is created and started, e.g. Started,
        // connection lost, Reconnecting, service stopped, then Starting.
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
