/*
 * Service is up and the worker running; destroy, stop and connection loss each ask the service to
 * stop and then wait in another state for the stopped event.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateStarted extends AbstractAgentAppState {
    private static StateStarted instance = new StateStarted();

    private StateStarted() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public void doDestroy(Context context) {
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.stopUniAgentService();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doStart(Context context) {
        context.nothing();
    }

    @Override
    public void doStop(Context context) {
        context.stopUniAgentService();
        context.pauseWorker();
        context.changeState(StateStopping.getInstance());
    }

    @Override
    public void doTakeQueueTimeout(Context context) {
        // The nothing call is made only when debug logging is enabled; otherwise a queue timeout
        // here has no effect and the state is kept.
        if (log.isDebugEnabled()) {
            context.nothing();
        }
    }

    @Override
    public void doConnectLost(Context context) {
        context.stopUniAgentService();
        context.changeState(StateReconnecting.getInstance());
    }

    @Override
    public String toString() {
        return "State:Started";
    }
}
