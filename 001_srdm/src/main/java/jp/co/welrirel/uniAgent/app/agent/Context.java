package jp.co.welrirel.uniAgent.app.agent;

import jp.co.welrirel.uniAgent.app.agent.state.State;

/**
 * The context for {@code AgentApp}.
 */
public interface Context {

	/**
	 * Change state.
	 * 
	 * @param state next state
	 */
	void changeState(final State state);

	/**
	 * Remove from map.
	 */
	void removeFromMap();

	/**
	 * Discard queue.
	 */
	void discardQueue();

	/**
	 * Create uniAgent service.
	 */
	void createUniAgentService();

	/**
	 * Start uniAgent service.
	 */
	void startUniAgentService();

	/**
	 * Stop uniAgent service.
	 */
	void stopUniAgentService();

	/**
	 * Remove uniAgent service.
	 */
	void removeUniAgentService();

	/**
	 * Start worker.
	 */
	void startWorker();

	/**
	 * Pause worker.
	 */
	void pauseWorker();

	/**
	 * Resume worker.
	 */
	void resumeWorker();

	/**
	 * Stop worker.
	 */
	void stopWorker();

	/**
	 * Do nothing.
	 */
	void nothing();

	/**
	 * Notify terminated.
	 */
	void notifyTerminated();
}
