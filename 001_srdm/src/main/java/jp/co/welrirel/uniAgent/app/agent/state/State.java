package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

/**
 * The state for {@code AgentApp}.
 * 
 * <p>
 * {@code AgentApp} behave to differ depending on the state.
 * </p>
 */
public interface State {

	/**
	 * Create.
	 * 
	 * <p>
	 * Received create request.
	 * </p>
	 * 
	 * @param context context
	 */
	void doCreate(final Context context);

	/**
	 * Destroy.
	 * 
	 * <p>
	 * Received destroy request.
	 * </p>
	 * 
	 * @param context context
	 */
	void doDestroy(final Context context);

	/**
	 * Start.
	 * 
	 * <p>
	 * Received start request.
	 * </p>
	 * 
	 * @param context context
	 */
	void doStart(final Context context);

	/**
	 * Stop.
	 * 
	 * <p>
	 * Received stop request.
	 * </p>
	 * 
	 * @param context context
	 */
	void doStop(final Context context);

	/**
	 * Take queue timeout.
	 * 
	 * @param context context
	 */
	void doTakeQueueTimeout(final Context context);

	/**
	 * Uni-Agent service start completed.
	 * 
	 * <p>
	 * Accepted STARTUP_COMPLETE.
	 * </p>
	 * 
	 * @param context context
	 */
	void doStartupComplete(final Context context);

	/**
	 * Uni-Agent service start failed.
	 * 
	 * <p>
	 * Accepted STARTUP_FAILED.
	 * </p>
	 * 
	 * @param context context
	 */
	void doStartupFailed(final Context context);

	/**
	 * Connect to the server lost.
	 * 
	 * <p>
	 * Accepted CONNECT_LOST.
	 * </p>
	 * 
	 * @param context context
	 */
	void doConnectLost(final Context context);

	/**
	 * Uni-Agent service stopped.
	 * 
	 * <p>
	 * Accepted STOPPED.
	 * </p>
	 * 
	 * @param context context
	 */
	void doServiceStopped(final Context context);
}
