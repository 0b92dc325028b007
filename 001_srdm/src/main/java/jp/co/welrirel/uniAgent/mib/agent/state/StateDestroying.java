/*
 * Waits for the service to finish stopping during teardown; destroy handlers of states that hold a
 * service route here after its stop was requested.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

public class StateDestroying extends AbstractAgentAppState {
    private static StateDestroying instance = new StateDestroying();

    private StateDestroying() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public void doServiceStopped(Context context) {
        // Only the stopped event is handled: drop the service, report termination, then settle in
        // Destroyed.
        context.removeUniAgentService();
        context.notifyTerminated();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public String toString() {
        return "State:Destroying";
    }
}
