package jp.co.welrirel.uniAgent;

/**
 * Events of a ServiceManager for the agent state machine.
 */
public interface ServiceManagerActionListener {

	/** connected and subscribed. */
	void doStartupComplete();

	/** the start cannot succeed (invalid parameter, different protocol). */
	void doStartupFailed();

	/** the broker connection was lost. */
	void doConnectionLost();

	/** stop() has finished. */
	void doServiceStopped();
}
