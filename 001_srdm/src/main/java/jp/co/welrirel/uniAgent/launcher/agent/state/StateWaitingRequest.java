/*
 * Idle state with no service running, also reached after a stop or a failed start. Start creates
 * and launches the service. Destroy and a queue timeout end this worker. Stop is a no-op.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:リクエスト待ち.<br>
 * エージェントアプリが起動されていない場合の状態.<br>
 * この状態で開始、停止、Destroyを受け付ける.
 */
public class StateWaitingRequest extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateWaitingRequest instance = new StateWaitingRequest();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateWaitingRequest() {
        // do nothing.
    }

    /**
     * 唯一のインスタンスを返す.
     * @return 唯一のインスタンス
     */
    public static State getInstance() {
        return instance;
    }

    @Override
    public void doDestroy(final Context context) {
        // With no service to stop, teardown ends here: termination is announced and the state goes
        // straight to Destroyed, skipping Destroying.
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.notifyTerminated();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public void doStart(final Context context) {
        // Creation must come before start. Starting then waits for a startup complete or startup
        // failed event.
        context.createUniAgentService();
        context.startUniAgentService();
        context.changeState(StateStarting.getInstance());
    }

    @Override
    public void doStop(final Context context) {
        context.nothing();
    }

    @Override
    public void doTakeQueueTimeout(final Context context) {
        // A queue timeout while idle discards the queue, removes the app from the map and moves to
        // Destroyed. Unlike destroy, it neither stops the worker nor announces termination.
        context.discardQueue();
        context.removeFromMap();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public String toString() {
        return "State:WaitingRequest";
    }
}
