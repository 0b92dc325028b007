/*
 * Worker is paused and the service is stopping after a stop request; the stopped event returns to
 * WaitingRequest.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateStopping extends AbstractAgentAppState {
    private static StateStopping instance = new StateStopping();

    private StateStopping() { }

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
    public void doServiceStopped(Context context) {
        // Service is removed and the state set before the worker resumes, the same order used when
        // startup fails.
        context.removeUniAgentService();
        context.changeState(StateWaitingRequest.getInstance());
        context.resumeWorker();
    }

    @Override
    public String toString() {
        return "State:Stopping";
    }
}
