/*
 * Holds the launcher's fixed names: the request and report protocol strings passed to
 * ServiceManagerFactory, the command words, and the start/stop/none command enum used by
 * AgentAppParam. commonCommandList is a fixed-size list from Arrays.asList holding only the set
 * command; the agent status command is not in it.
 */
package jp.co.welrirel.uniAgent.launcher;

import java.util.Arrays;
import java.util.List;

public final class AppConstants {

    /**
     * コンストラクタ定数は定数のみでオブジェクト化することはありません。
     */
    private AppConstants() {
    }

    /** 統合エージェントランチャプロトコル（リクエスト） */
    public static final String PROTOCOL_REQUEST = "rq.lch";
    /** 統合エージェントランチャープロトコル（レポート） */
    public static final String PROTOCOL_REPORT = "rp.lch";
    /** 設定変更コマンド */
    public static final String CMD_COMMON_SET = "set";
    /** エージェントステータスポーリングコマンド */
    public static final String CMD_COMMON_AGENTSTATUS = "agt";

    /** 共通コマンドリスト（Iotハブからのコマンド） */
    public static final List<String> commonCommandList = Arrays.asList(CMD_COMMON_SET);

    /**
     * 各UNIアプリキューにセットするアプリコマンド種別を示す列挙値です。
     * <ul>
     * <li>start：アプリ起動コマンド
     * <li>stop：アプリ停止コマンド
     * <li>none：無処理コマンド
     * </ul>
     */
    public enum AgentAppCmd {
        /** アプリ起動要求時に設定します。 */
        start,
        /** アプリ停止要求時に設定します。 */
        stop,
        /** 無処理要求時に設定します。 */
        none
    }
}
