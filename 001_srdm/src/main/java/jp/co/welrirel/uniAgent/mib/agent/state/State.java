package jp.co.welrirel.uniAgent.mib.agent.state;

import jp.co.welrirel.uniAgent.mib.agent.Context;

/**
 * Events of the agent app lifecycle; each State implementation reacts to them and moves the
 * Context to the next state.
 */
public interface State {
    /**
     * Appスレッドのメイン処理
     * @param context コンテキスト
     */
    public void doCreate(Context context);

    /**
     * Appの終了処理
     * @param context コンテキスト
     */
    public void doDestroy(Context context);

    /**
     * UniAgentServiceの起動指示
     * @param context コンテキスト
     */
    public void doStart(Context context);

    /**
     * UniAgentServiceの停止指示
     * @param context コンテキスト
     */
    public void doStop(Context context);

    /**
     * キューのタイムアウト
     * @param context コンテキスト
     */
    public void doTakeQueueTimeout(Context context);

    /**
     * UniAgentServiceの起動完了
     * @param context コンテキスト
     */
    public void doStartupComplete(Context context);

    /**
     * UniAgentServiceの起動失敗
     * @param context コンテキスト
     */
    public void doStartupFailed(Context context);

    /**
     * 接続切れ
     * @param context コンテキスト
     */
    public void doConnectLost(Context context);

    /**
     * UniAgentServiceの停止完了
     * @param context コンテキスト
     */
    public void doServiceStopped(Context context);
}
