package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * State destroying.
 * 
 * <p>
 * Destroying the agent application life-cycle.
 * </p>
 */
public class StateDestroying extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateDestroying instance = new StateDestroying();

	/**
	 * Constructor.
	 */
	private StateDestroying() {
	}

	/**
	 * Get myself.
	 * 
	 * @return instance of this state.
	 */
	public static State getInstance() {
		return instance;
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>removeUniAgentService</td><td>Remove a Uni-Agent service.</td></tr>
	 * <tr><td>notifyTerminated</td><td>Notify terminated.</td></tr>
	 * <tr><td>changeState</td><td>Change state(StateDestroyed).</td></tr>
	 * </table>
	 */
	@Override
	public void doServiceStopped(final Context context) {
		// Reached after the service reports STOPPED, so removal happens only once the service has
		// stopped.
		context.removeUniAgentService();
		context.notifyTerminated();
		// Terminated is notified before the state becomes Destroyed.
		context.changeState(StateDestroyed.getInstance());
	}

	@Override
	public String toString() {
		return "State:Destroying";
	}
}
