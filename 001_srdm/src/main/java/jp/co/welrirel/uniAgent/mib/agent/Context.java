/*
 * Operations a state object may invoke on the agent app it drives: switching the current state,
 * creating, starting, stopping and removing the service, controlling the worker, discarding the
 * queue and map entry, and reporting termination. States call these in fixed sequences and end
 * each handled event with changeState when a transition is due.
 */
package jp.co.welrirel.uniAgent.mib.agent;

import jp.co.welrirel.uniAgent.mib.agent.state.State;

public interface Context {
    /**
     * 状態を変更する
     * @param state 遷移先の状態
     */
    public void changeState(State state);

    /**
     * 末期処理
     * Mapからの削除を行う。
     */
    public void removeFromMap();

    /**
     * 起動パラメータを破棄する
     */
    public void discardQueue();

    /**
     * サービスを作成する
     */
    public void createUniAgentService();

    /**
     * サービスを起動する
     */
    public void startUniAgentService();

    /**
     * サービスを停止する
     */
    public void stopUniAgentService();

    /**
     * サービスを破棄する
     */
    public void removeUniAgentService();

    /**
     * ワーカーを起動する
     */
    public void startWorker();

    /**
     * ワーカーを一時停止する
     * 起動パラメータの受信を停止する
     */
    public void pauseWorker();

    /**
     * ワーカーを再開する
     */
    public void resumeWorker();

    /**
     * ワーカーを停止する
     */
    public void stopWorker();

    /**
     * 何もしない
     */
    public void nothing();

    /**
     * 終了を通知する
     */
    public void notifyTerminated();
}
