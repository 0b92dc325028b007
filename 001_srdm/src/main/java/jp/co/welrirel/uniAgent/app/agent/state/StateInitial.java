package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * Initial state.
 * 
 * <p>
 * The first state in life cycle of {@code AgentApp}.
 * </p>
 */
public class StateInitial extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateInitial instance = new StateInitial();

	/**
	 * Constructor.
	 */
	private StateInitial() {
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
	 * <tr><td>startWorker</td><td>Start worker.</td></tr>
	 * <tr><td>changeState</td><td>Change state(WaitingRequest).</td></tr>
	 * </table>
	 */
	@Override
	public void doCreate(final Context context) {
		// The worker is started before the change, so Waiting Request always has a running worker.
		context.startWorker();
		// Any create received after this point falls to the warning default.
		context.changeState(StateWaitingRequest.getInstance());
	}

	@Override
	public String toString() {
		return "State:Initial";
	}
}
