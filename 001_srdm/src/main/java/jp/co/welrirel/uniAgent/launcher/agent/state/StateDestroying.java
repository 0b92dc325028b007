/*
 * Final stage of teardown. It acts only on the service-stopped event and ignores every other event
 * through the base class's warnings.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:エージェントアプリ削除中.<br>
 * この状態ではサービス停止イベントのみ受け付ける.<br>
 *
 */
public class StateDestroying extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateDestroying instance = new StateDestroying();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateDestroying() {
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
    public void doServiceStopped(final Context context) {
        // The service is removed only once it has reported stopped. Termination is then announced,
        // and the state becomes Destroyed last, after which no event is acted on.
        context.removeUniAgentService();
        context.notifyTerminated();
        context.changeState(StateDestroyed.getInstance());
    }

    @Override
    public String toString() {
        return "State:Destroying";
    }
}
