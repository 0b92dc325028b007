/*
 * Starting point of the machine, accepting only doCreate, which starts the worker and moves to
 * WaitingRequest; any other event logs a warning.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateInitial extends AbstractAgentAppState {
    private static StateInitial instance = new StateInitial();

    private StateInitial() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public void doCreate(Context context) {
        context.startWorker();
        context.changeState(StateWaitingRequest.getInstance());
    }

    @Override
    public String toString() {
        return "State:Initial";
    }
}
