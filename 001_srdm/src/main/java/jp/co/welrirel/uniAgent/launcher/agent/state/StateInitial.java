/*
 * Starting point of a worker. It acts only on the create command, and every other event is warned
 * about and ignored.
 */
package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * 状態クラス:初期状態.<br>
 * ワーカスレッド起動と状態変更.
 *
 */
public class StateInitial extends AbstractAgentAppState {

    /**
     * インスタンス.
     */
    private static StateInitial instance = new StateInitial();

    /**
     * private コンストラクタ<br>
     * not use.
     */
    private StateInitial() {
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
    public void doCreate(final Context context) {
        // The worker is started before the move to WaitingRequest, so by the time that state is
        // set the worker has already been started.
        context.startWorker();
        context.changeState(StateWaitingRequest.getInstance());
    }

    @Override
    public String toString() {
        return "State:Initial";
    }
}
