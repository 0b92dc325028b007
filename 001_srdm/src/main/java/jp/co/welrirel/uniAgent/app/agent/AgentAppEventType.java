package jp.co.welrirel.uniAgent.app.agent;

/**
 * AgentAppEventのタイプ.
 */
public enum AgentAppEventType {
    
    /** ServiceManagerの生成。 */
    CREATE,
    
    /** ServiceManagerの廃棄。 */
    DESTROY,
    
    /** ServiceManagerの開始コマンド(AgentAppCmd.start)を受信。 */
    CMD_START,
    
    /** ServiceManagerの停止コマンド(AgentAppCmd.stop)を受信。 */
    CMD_STOP,
    
    /** Queueのタイムアウト。 */
    TAKE_QUEUE_TIMEOUT,
    
    /** ServiceManagerのサービスが開始完了。 */
    STARTUP_COMPLETE,
    
    /** ServiceManagerのサービス開始失敗。 */
    STARTUP_FAILED,
    
    /** サービスの通信が切断された。 */
    CONNECTION_LOST,
    
    /** ServiceManagerのサービスが停止した。 */
    SERVICE_STOPPED
    
}
