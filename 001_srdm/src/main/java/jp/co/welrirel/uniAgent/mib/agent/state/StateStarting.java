/*
 * Service has been created and started and awaits its startup result: completion leads to Started,
 * failure back to WaitingRequest with the service removed, connection loss to Reconnecting, and
 * stop or destroy to Stopping or Destroying after the service is told to stop.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateStarting extends AbstractAgentAppState {
    private static StateStarting instance = new StateStarting();

    private StateStarting() {}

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
    public void doStartupComplete(Context context) {
        // The state is switched before the worker resumes, so it is already Started when
        // resumeWorker runs.
        context.changeState(StateStarted.getInstance());
        context.resumeWorker();
    }

    @Override
    public void doStartupFailed(Context context) {
        // Unlike stop, no stop request is sent here: the service is removed directly and the
        // worker resumes in WaitingRequest.
        context.removeUniAgentService();
        context.changeState(StateWaitingRequest.getInstance());
        context.resumeWorker();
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
    public void doConnectLost(Context context) {
        context.stopUniAgentService();
        context.changeState(StateReconnecting.getInstance());
    }

    @Override
    public String toString() {
        return "State:Starting";
    }
}
