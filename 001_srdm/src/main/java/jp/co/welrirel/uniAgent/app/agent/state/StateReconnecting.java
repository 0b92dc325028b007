package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * Reconnecting state.
 * 
 * <p>
 * Reconnecting.
 * </p>
 */
public class StateReconnecting extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateReconnecting instance = new StateReconnecting();

	/**
	 * Constructor.
	 */
	private StateReconnecting() {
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
		// Destroy here stops no service, since the connection was already stopped on entering
		// Reconnecting.
		context.stopWorker();
		context.discardQueue();
		context.removeFromMap();
		// Destroying then waits for STOPPED before removing the service and notifying termination.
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
		// Start while reconnecting is ignored; the service restart comes from STOPPED instead.
		context.nothing();
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>pauseWorker</td><td>Pause worker.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Stopping).</td></tr>
	 * </table>
	 */
	@Override
	public void doStop(final Context context) {
		// The service is already stopped, so only the worker is paused before Stopping waits for
		// STOPPED.
		context.pauseWorker();
		context.changeState(StateStopping.getInstance());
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
	public void doTakeQueueTimeout(final Context context) {
		context.nothing();
	}

	/**
	 * 
	 * {@code Command}
	 * <table cellspacing="0" border="1" cellpadding="2">
	 * <tr><th scope="col">Command</th><th scope="col">Description</th></tr>
	 * <tr><td>removeUniAgentService</td><td>Remove a Uni-Agent service.</td></tr>
	 * <tr><td>createUniAgentService</td><td>Create a Uni-Agent service.</td></tr>
	 * <tr><td>startUniAgentService</td><td>Start a Uni-Agent service.</td></tr>
	 * <tr><td>changeState</td><td>Change state(Starting).</td></tr>
	 * </table>
	 */
	@Override
	public void doServiceStopped(final Context context) {
		// The old service is removed and a fresh one created and started, so reconnecting never
		// reuses the lost service.
		context.removeUniAgentService();
		context.createUniAgentService();
		context.startUniAgentService();
		// From Starting, STARTUP_COMPLETE or STARTUP_FAILED decides the next state.
		context.changeState(StateStarting.getInstance());
	}

	@Override
	public String toString() {
		return "State:Reconnecting";
	}

}
