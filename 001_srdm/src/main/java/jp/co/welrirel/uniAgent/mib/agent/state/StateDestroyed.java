/*
 * Terminal state: it overrides no event, so any later event only logs the base class's warning.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

public class StateDestroyed extends AbstractAgentAppState {
    private static StateDestroyed instance = new StateDestroyed();

    private StateDestroyed() { }

    public static State getInstance() {
        return instance;
    }

    @Override
    public String toString() {
        return "State:Destroyed";
    }
}
