package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * Started state.
 * 
 * <p>
 * Uni-Agent service started.
 * </p>
 */
public class StateStarted extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateStarted instance = new StateStarted();

	/**
	 * Constructor.
	 */
	private StateStarted() {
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
		// Worker, queue and map are released first; the service is stopped last and Destroying
		// finishes once STOPPED arrives.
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
	 * <tr><td>nothing</td><td>Do nothing.</td></tr>
	 * </table>
	 */
	@Override
	public void doStart(final Context context) {
		// A repeated start while already started is ignored.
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
		// The service is stopped first, then the worker paused; Stopping completes on STOPPED.
		context.stopUniAgentService();
		context.pauseWorker();
		context.changeState(StateStopping.getInstance());
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>nothing</td><td>Do nothing (only when debug logging is enabled).</td></tr>
	 * </table>
	 */
	@Override
	public void doTakeQueueTimeout(final Context context) {
		// The nothing command runs only with debug enabled, so queue timeouts while started are
		// silent otherwise.
		if (log.isDebugEnabled()) {
			context.nothing();
		}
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
		// The service is stopped, and its STOPPED event in Reconnecting triggers the recreate and
		// restart.
		context.stopUniAgentService();
		context.changeState(StateReconnecting.getInstance());
	}

	@Override
	public String toString() {
		return "State:Started";
	}

}
