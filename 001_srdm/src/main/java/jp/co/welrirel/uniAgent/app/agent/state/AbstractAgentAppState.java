/*
 * Gives the agent-app states a default for each of the nine events: log a warning naming the
 * current state and do nothing else. Concrete states override only the events they accept, so an
 * event arriving in the wrong state leaves the context and the current state unchanged.
 */
package jp.co.welrirel.uniAgent.app.agent.state;

import jp.co.welrirel.uniAgent.app.agent.Context;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of {@code State} interface.
 * 
 * <p>
 * Warning message output for all methods.
 * </p>
 */
public abstract class AbstractAgentAppState implements State {

	/**
	 * LOG.
	 */
	protected static final Logger log =
			LogManager.getLogger(AbstractAgentAppState.class);

	@Override
	public void doCreate(final Context context) {
		// The message includes this, so the concrete state's toString, such as State:Destroyed,
		// names the state that rejected the call.
		log.warn("doCreate() is unexpected call. [" + this + "]");
	}

	@Override
	public void doDestroy(final Context context) {
		log.warn("doDestroy() is unexpected call. [" + this + "]");
	}

	@Override
	public void doStart(final Context context) {
		log.warn("doStart() is unexpected call. [" + this + "]");
	}

	@Override
	public void doStop(final Context context) {
		log.warn("doStop() is unexpected call. [" + this + "]");
	}

	@Override
	public void doTakeQueueTimeout(final Context context) {
		log.warn("doTakeQueueTimeout() is unexpected call. [" + this + "]");
	}

	@Override
	public void doStartupComplete(final Context context) {
		log.warn("doStartupComplete() is unexpected call. [" + this + "]");
	}

	@Override
	public void doStartupFailed(final Context context) {
		log.warn("doStartupFailed() is unexpected call. [" + this + "]");
	}

	@Override
	public void doConnectLost(final Context context) {
		log.warn("doConnectLost() is unexpected call. [" + this + "]");
	}

	@Override
	public void doServiceStopped(final Context context) {
		// StateInitial overrides only doCreate, so a service-stopped event arriving before
		// creation just logs here.
		log.warn("doServiceStopped() is unexpected call. [" + this + "]");
	}
}
