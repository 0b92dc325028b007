/*
 * State after the service has been created and started but before it reports the outcome. Startup
 * complete moves to Started. Startup failed removes the service and falls back to WaitingRequest.
 * Both outcomes then resume the worker. Destroy, stop and connect loss are handled exactly as in
 * Started.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:起動中.<br>
 * 起動中はリクエストを受け付けない.<br>
 * 開始完了・開始失敗の場合に状態遷移してワーカーを再開する.
 */
public class StateStarting extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateStarting instance = new StateStarting();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateStarting() {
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
        context.stopWorker();
        context.discardQueue();
        context.removeFromMap();
        context.stopUniAgentService();
        context.changeState(StateDestroying.getInstance());
    }

    @Override
    public void doStartupComplete(final Context context) {
        // The state is set before the worker is resumed, so anything that follows the resume
        // already meets Started and not Starting.
        context.changeState(StateStarted.getInstance());
        context.resumeWorker();
    }

    @Override
    public void doStartupFailed(final Context context) {
        // A failed start leaves nothing to wait on, so the service is removed at once with no
        // service-stopped step. In WaitingRequest a new start can then be accepted.
        context.removeUniAgentService();
        context.changeState(StateWaitingRequest.getInstance());
        context.resumeWorker();
    }

    @Override
    public void doStart(final Context context) {
        // Nothing to do.
        context.nothing();
    }

    @Override
    public void doStop(final Context context) {
        context.stopUniAgentService();
        context.pauseWorker();
        context.changeState(StateStopping.getInstance());
    }

    @Override
    public void doConnectLost(Context context) {
        context.stopUniAgentService();
        context.changeState(StateReconnecting.getInstance());
    }

    @Override
    public String toString() {
        return "State:Starting";
    }
}
