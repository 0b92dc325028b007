/*
 * Idle state with no service: start creates and starts one and moves to Starting, while stop is
 * ignored.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateWaitingRequest extends AbstractAgentAppState {
    private static StateWaitingRequest instance =  new StateWaitingRequest();

    private StateWaitingRequest() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public void doDestroy(Context context) {
        // No service exists here, so termination is reported at once and the state goes straight
        // to Destroyed, skipping Destroying.
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.notifyTerminated();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doStart(Context context) {
        context.createUniAgentService();
        context.startUniAgentService();
        context.changeState(StateStarting.getInstance());
    }

    @Override
    public void doStop(Context context) {
        context.nothing();
    }

    @Override
    public void doTakeQueueTimeout(Context context) {
        // Like destroy, it discards the queue and leaves the map, but it neither stops the worker
        // nor calls notifyTerminated.
        context.discardQueue();
        context.removeFromMap();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public String toString() {
        return "State:WaitingRequest";
    }
}
