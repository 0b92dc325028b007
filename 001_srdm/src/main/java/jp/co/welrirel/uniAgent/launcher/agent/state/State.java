package jp.co.welrirel.uniAgent.launcher.agent.state;

import jp.co.welrirel.uniAgent.launcher.agent.Context;

/**
 * エージェントアプリの状態のI/F.<br>
 *
 */
public interface State {

    /**
     * CREATE コマンドで呼び出される.
     * @param context
     */
    void doCreate(Context context);

    /**
     * DESTROY コマンドで呼び出される.
     * @param context
     */
    void doDestroy(Context context);

    /**
     * START コマンドで呼び出される.
     * @param context
     */
    void doStart(Context context);

    /**
     * STOP コマンドで呼び出される.
     * @param context
     */
    void doStop(Context context);

    /**
     * ワーカキューよりデータ取得のためのタイムアウトをハンドリングする.
     * @param context
     */
    void doTakeQueueTimeout(Context context);

    /**
     * 起動完了イベント.
     * @param context
     */
    void doStartupComplete(Context context);

    /**
     * 起動失敗イベント.
     * @param context
     */
    void doStartupFailed(Context context);

    /**
     * 接続断イベント.
     * @param context
     */
    void doConnectLost(Context context);

    /**
     * サービス停止イベント.
     * @param context
     */
    void doServiceStopped(Context context);
}
