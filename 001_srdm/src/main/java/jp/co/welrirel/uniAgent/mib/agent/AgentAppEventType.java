package jp.co.welrirel.uniAgent.mib.agent;

/**
 * AgentAppでのイベントを定義する列挙型
 * イベントはAgentApp固有のStateオブジェクトにより処理される。
 */
public enum AgentAppEventType {
  /** AgentAppの初期化開始 */
  CREATE,
  /** AgentAppのリソース解放、最終処理 */
  DESTROY,
  /** AgentAppの動作開始 */
  CMD_START,
  /** AgentAppの動作停止 */
  CMD_STOP,
  /** コマンドキューの取得がタイムアウトした */
  TAKE_QUEUE_TIMEOUT,
  /** MQTT接続完了 */
  STARTUP_COMPLETE,
  /** MQTT接続失敗 */
  STARTUP_FAILED,
  /** MQTT接続切断 */
  CONNECTION_LOST,
  /** MQTT接続停止完了 */
  SERVICE_STOPPED;

}
