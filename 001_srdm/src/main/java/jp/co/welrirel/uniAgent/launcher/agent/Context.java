package jp.co.welrirel.uniAgent.launcher.agent;

import jp.co.welrirel.uniAgent.launcher.agent.state.State;

/**
 * エージェントアプリワーカーの状態遷移を操作するクラス.<br>
 *
 */
public interface Context {

    /**
     * 指定された状態に遷移する.
     * @param state 状態
     */
    void changeState(State state);

    /**
     * エージェントアプリ一覧(Map)から自身を削除する.
     */
    void removeFromMap();

    /**
     * エージェントアプリワーカースレッドが保持しているキューを破棄する.
     */
    void discardQueue();

    /**
     * エージェントアプリのサービスを生成する.
     */
    void createUniAgentService();

    /**
     * エージェントアプリのサービスを開始する.
     */
    void startUniAgentService();

    /**
     * エージェントアプリを停止する.
     */
    void stopUniAgentService();

    /**
     * エージェントアプリのサービスを削除する.
     */
    void removeUniAgentService();

    /**
     * ワーカースレッドを開始する.
     */
    void startWorker();

    /**
     * ワーカーを一時停止する.
     */
    void pauseWorker();

    /**
     * 一時停止を解除する.
     */
    void resumeWorker();

    /**
     * ワーカーを停止する.
     */
    void stopWorker();

    /**
     * なにもしない.
     */
    void nothing();

    /**
     * 終了を通知する.
     */
    void notifyTerminated();

}
