/*
 * Base for every agent app state: each event handler defaults to logging a warning that names the
 * event and the current state, and does nothing else. Concrete states override just the events
 * they accept, so an event that arrives in a state not expecting it leaves that state unchanged.
 */
package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractAgentAppState implements State {
    /**
     * One logger shared by every subclass, under the base class's category; StateStarted also
     * reads its debug level.
     */
    protected static final Logger log = LogManager.getLogger(AbstractAgentAppState.class);
    @Override
    public void doCreate(Context context) {
        // The state's toString supplies the name in the message, for example "State:Started".
        log.warn("doCreate() is unexpected call. [" + this + "]");
    }

    @Override
    public void doDestroy(Context context) {
        log.warn("doDestroy() is unexpected call. [" + this + "]");
    }

    @Override
    public void doStart(Context context) {
        log.warn("doStart() is unexpected call. [" + this + "]");
    }

    @Override
    public void doStop(Context context) {
        log.warn("doStop() is unexpected call. [" + this + "]");
    }

    @Override
    public void doTakeQueueTimeout(Context context) {
        log.warn("doTakeQueueTimeout() is unexpected call. [" + this + "]");
    }

    @Override
    public void doStartupComplete(Context context) {
        log.warn("doStartupComplete() is unexpected call. [" + this + "]");
    }

    @Override
    public void doStartupFailed(Context context) {
        log.warn("doStartupFailed() is unexpected call. [" + this + "]");
    }

    @Override
    public void doConnectLost(Context context) {
        log.warn("doConnectLost() is unexpected call. [" + this + "]");
    }

    @Override
    public void doServiceStopped(Context context) {
        log.warn("doServiceStopped() is unexpected call. [" + this + "]");
    }
}
