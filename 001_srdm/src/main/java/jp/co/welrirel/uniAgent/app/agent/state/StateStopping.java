package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * State stopping.
 * 
 * <p>
 * Agent application temporary state(to set the next start request).
 * </p>
 */
public class StateStopping extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateStopping instance = new StateStopping();

	/**
	 * Constructor.
	 */
	private StateStopping() {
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
	 * <tr><td>stopWorker</td><td>Stop worker.</td></tr>
	 * <tr><td>discardQueue</td><td>Discard queue.</td></tr>
	 * <tr><td>removeFromMap</td><td>Remove from map.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Destroying).</td></tr>
	 * </table>
	 */
	@Override
	public void doDestroy(final Context context) {
		// No service is stopped here because one is already stopping; Destroying removes it on
		// STOPPED.
		context.stopWorker();
		context.discardQueue();
		context.removeFromMap();
		context.changeState(StateDestroying.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>removeUniAgentService</td><td>Remove a Uni-Agent service.</td></tr>
	 * <tr><td>changeState</td><td>Change state(WaitingRequest).</td></tr>
	 * <tr><td>resumeWorker</td><td>Resume worker.</td></tr>
	 * </table>
	 */
	@Override
	public void doServiceStopped(final Context context) {
		// The stopped service is removed so the next start in Waiting Request creates a new one.
		context.removeUniAgentService();
		context.changeState(StateWaitingRequest.getInstance());
		// The worker resumes after the change, so the next request is handled in Waiting Request.
		context.resumeWorker();
	}

	@Override
	public String toString() {
		return "State:Stopping";
	}
}
