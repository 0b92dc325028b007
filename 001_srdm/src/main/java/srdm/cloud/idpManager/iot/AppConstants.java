/*
 * Holds string constants for the messaging protocol between cloud and agent: topic names, command
 * codes and the argument of the set command. It also holds an enum of agent app commands, and its
 * private constructor blocks instantiation.
 */
package srdm.cloud.idpManager.iot;

import java.util.Arrays;
import java.util.List;

public final class AppConstants {

	///////////////////////////////////////////////////////////////////////////
	// Cloud(Broker)<-->IoT(Agent) プロトコル
	///////////////////////////////////////////////////////////////////////////

	// Agentリクエスト用
	public static final String PROTOCOL_REQUEST = "rq.idp";    // クライアントからSubscribeするトピック

	// Agent結果用
	public static final String PROTOCOL_REPORT = "rp.idp";    // クライアントからPublishするトピック

	// 共通コマンド
	public static  final String CMD_COMMON_SET = "set";           // 仮想 Agent 使用設定
	public static  final String CMD_COMMON_AGENTSTATUS = "agt";   // エージェントステータス取得

	/**
	 * Holds only the set command; the agent-status command is not in this list.
	 */
	public static final List<String> commonCommandList = Arrays.asList(
			CMD_COMMON_SET);

	// 仮想 Agent 使用設定引数
	public static  final String SET_TYPE_INIT		 = "init";  // 設定ファイルの読み込み、再読み込み


	public enum AgentAppCmd
	{
		start, stop, restart
	};

	private AppConstants()
	{}

}
