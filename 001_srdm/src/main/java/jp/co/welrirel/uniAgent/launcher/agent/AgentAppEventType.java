package jp.co.welrirel.uniAgent.launcher.agent;

/**
 * The event worker maps each value to one State handler method.
 */
public enum AgentAppEventType {
    /** CREATEイベント */
    CREATE,
    /** DESTROYイベント */
    DESTROY,
    /** 起動要求イベント */
    CMD_START,
    /** 停止要求イベント */
    CMD_STOP,
    /** キュータイムアウトイベント */
    TAKE_QUEUE_TIMEOUT,
    /** 正常起動完了時完了イベント */
    STARTUP_COMPLETE,
    /** 起動処理エラーイベント */
    STARTUP_FAILED,
    /** 接続不可イベント */
    CONNECTION_LOST,
    /** サービス停止イベント */
    SERVICE_STOPPED
}
