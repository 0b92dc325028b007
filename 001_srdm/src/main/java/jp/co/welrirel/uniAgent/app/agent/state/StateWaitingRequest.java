package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * Waiting request state.
 * 
 * <p>
 * Waiting start request.
 * </p>
 */
public class StateWaitingRequest extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateWaitingRequest instance = new StateWaitingRequest();

	/**
	 * Constructor.
	 */
	private StateWaitingRequest() {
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
	 * <tr><td>notifyTerminated</td><td>Notify terminated.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Destroyed).</td></tr>
	 * </table>
	 */
	@Override
	public void doDestroy(final Context context) {
		// No service exists here, so termination is notified at once and Destroying is skipped.
		context.stopWorker();
		context.discardQueue();
		context.removeFromMap();
		context.notifyTerminated();
		context.changeState(StateDestroyed.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>createUniAgentService</td><td>Create a Uni-Agent service.</td></tr>
	 * <tr><td>startUniAgentService</td><td>Start a Uni-Agent service.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Starting).</td></tr>
	 * </table>
	 */
	@Override
	public void doStart(final Context context) {
		// The service is created and started, and Starting waits for STARTUP_COMPLETE or
		// STARTUP_FAILED.
		context.createUniAgentService();
		context.startUniAgentService();
		context.changeState(StateStarting.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>nothing</td><td>Do nothing.</td></tr>
	 * </table>
	 */
	@Override
	public void doStop(final Context context) {
		// Stop is ignored because no service is running.
		context.nothing();
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>discardQueue</td><td>Discard queue.</td></tr>
	 * <tr><td>removeFromMap</td><td>Remove from map.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Destroyed).</td></tr>
	 * </table>
	 */
	@Override
	public void doTakeQueueTimeout(final Context context) {
		// A queue timeout while idle ends the app without stopWorker or notifyTerminated, unlike a
		// destroy request.
		context.discardQueue();
		context.removeFromMap();
		context.changeState(StateDestroyed.getInstance());
	}

	@Override
	public String toString() {
		return "State:WaitingRequest";
	}
}
