package jp.co.welrirel.uniAgent.app;

import java.util.Arrays;
import java.util.List;

/**
 * アプリケーション共通の定数クラス.
 */
public final class AppConstants {

    /**
     * コンストラクタ.
     */
    private AppConstants() {

    }

    /** リクエストプロトコル */
    public static final String PROTOCOL_REQUEST = "rq.idp";

    /** リポートプロトコル */
    public static final String PROTOCOL_REPORT = "rp.idp";
    
    /** 共通コマンド(set) */
    public static final String CMD_COMMON_SET = "set";
    
    /** 共通コマンド(agent status) */
    public static final String CMD_COMMON_AGENTSTATUS = "agt";

    /** 共通コマンドリスト */
    public static final List<String> commonCommandList = Arrays.asList(CMD_COMMON_SET);
    
    /** UniAgentApp コマンド */
    public enum AgentAppCmd {
        /** 開始 */
        start,
        /** 停止 */
        stop,
        /** 何もしない */
        none
    }
   

}
