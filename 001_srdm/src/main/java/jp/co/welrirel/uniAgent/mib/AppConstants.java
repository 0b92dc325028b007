/*
 * Holds the MQTT topic types used to talk to UniAgent and the command names. It also holds the
 * common command list that is subscribed when the service starts, and the start, stop and none
 * commands that are queued to an agent app.
 */
package jp.co.welrirel.uniAgent.mib;

import java.util.Arrays;
import java.util.List;

/**
 * 定数管理クラス
 */
public final class AppConstants {
  private AppConstants() {}

  /** UniAgentとメッセージを交換するMQTTのトピック名 **/
  /** リクエスト送信用トピック **/
  public static final String PROTOCOL_REQUEST = "rq.mib";
  /** レスポンス受信用トピック **/
  public static final String PROTOCOL_REPORT = "rp.mib";

  /** コマンド名 */
  public static final String CMD_COMMON_SET = "set";
  public static final String CMD_COMMON_AGENTSTATUS = "agt";

  /** 共通コマンドリスト */
  public static final List<String> commonCommandList = Arrays.asList(CMD_COMMON_SET);

  /**
   * AgentApp へのコマンド種別を定義する列挙型
   */
  public enum AgentAppCmd {
      /** start: AgentAppの開始 */
      start,
      /** stop: AgentAppの停止 */
      stop,
      /** none: 何もしない(中断時に使用する等) */
      none;
  }
}
