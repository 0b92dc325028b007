package jp.co.welrirel.uniAgent.app.agent.state;

/**
 * State destroyed.
 * 
 * <p>
 * Agent application life-cycle has been terminated.
 * </p>
 */
public class StateDestroyed extends AbstractAgentAppState {

	/**
	 * Instance for this state.
	 */
	private static StateDestroyed instance = new StateDestroyed();

	/**
	 * Constructor.
	 */
	private StateDestroyed() {
	}

	/**
	 * Get myself.
	 * 
	 * @return instance of this state.
	 */
	public static State getInstance() {
		// Destroyed overrides no event, so every later event only logs a warning; this is the
		// terminal state.
		return instance;
	}

	@Override
	public String toString() {
		return "State:Destroyed";
	}
}
