package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * Starting state.
 * 
 * <p>
 * Uni-Agent service starting.
 * </p>
 */
public class StateStarting extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateStarting instance = new StateStarting();

	/**
	 * Constructor.
	 */
	private StateStarting() {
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
	 * <tr><td>stopUniAgentService</td><td>Stop a Uni-Agent service.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Destroying).</td></tr>
	 * </table>
	 */
	@Override
	public void doDestroy(final Context context) {
		// Same teardown as Started, because the service may already be running while startup is
		// pending.
		context.stopWorker();
		context.discardQueue();
		context.removeFromMap();
		context.stopUniAgentService();
		context.changeState(StateDestroying.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>changeState</td><td>Change state(Started).</td></tr>
	 * <tr><td>resumeWorker</td><td>Resume worker.</td></tr>
	 * </table>
	 */
	@Override
	public void doStartupComplete(final Context context) {
		// The state changes before the worker resumes, so work taken after resuming sees Started.
		context.changeState(StateStarted.getInstance());
		context.resumeWorker();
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
	public void doStartupFailed(final Context context) {
		// The failed service is removed so a later start creates a new one.
		context.removeUniAgentService();
		context.changeState(StateWaitingRequest.getInstance());
		// Resuming after the change lets the worker take the next request in Waiting Request.
		context.resumeWorker();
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
	public void doStart(final Context context) {
		// A start while a start is in progress is ignored.
		context.nothing();
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>stopUniAgentService</td><td>Stop a Uni-Agent service.</td></tr>
	 * <tr><td>pauseWorker</td><td>Pause worker.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Stopping).</td></tr>
	 * </table>
	 */
	@Override
	public void doStop(final Context context) {
		context.stopUniAgentService();
		context.pauseWorker();
		context.changeState(StateStopping.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>stopUniAgentService</td><td>Stop a Uni-Agent service.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Reconnecting).</td></tr>
	 * </table>
	 */
	@Override
	public void doConnectLost(final Context context) {
		// Lost connection during startup follows the same path as when started.
		context.stopUniAgentService();
		context.changeState(StateReconnecting.getInstance());
	}

	@Override
	public String toString() {
		return "State:Starting";
	}

}
