/*
 * Default handlers for every agent-app state event. Each one only logs a WARN naming the event and
 * the current state, and it changes nothing, so a command that arrives in a state that does not
 * accept it is ignored. Concrete states override just the events they act on, and every other
 * event falls through to here.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * エージェントアプリ状態クラスの抽象クラス.<br>
 * 受信したコマンドが自分自身の状態では不正な状態の場合、<br>
 * WARNログを出力して無視します.<br>
 *
 */
public abstract class AbstractAgentAppState implements State {

    /** logger */
    protected static final Logger log = LogManager.getLogger(AbstractAgentAppState.class);

    @Override
    public void doCreate(final Context context) {
        // Concatenating this puts the state's toString label, such as State:Started, into the
        // warning, which is how the log shows which state rejected the event.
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
    public void doConnectLost(Context context) {
        log.warn("doConnectLost() is unexpected call. [" + this + "]");
    }

    @Override
    public void doServiceStopped(final Context context) {
        log.warn("doServiceStopped() is unexpected call. [" + this + "]");
    }
}
