package srdm.cloud.idpManager.iot.defaultCallback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentCustomCallback;

/**
 * エージェントCustomCallback クラス.<BR>
 * エージェントのカスタム処理を定義する.<BR>
 *
 */
public class DefAgentsCustomCallback implements IAgentCustomCallback {

	private static final Logger log = LogManager
			.getLogger(DefAgentsCustomCallback.class);

	/**
	 * Agent開始時処理.<BR>
	 *
	 */
	@Override
	public void start() {

		log.info("AgentCustomCallback has not been set.");

	}

	@Override
	public void reconnect() {
		log.info("AgentCustomCallback has not been set.");
	}

	/**
	 * wakeup後の処理.<br>
	 * wakeup後に必要な処理を行う.<br>.<BR>
	 *
	 * @param agentVersion エージェントの現在バージョン
	 * @return 空文字
	 */
	@Override
	public String wakeup(String agentVersion) {

		log.info("AgentCustomCallback has not been set.");
		// Returns an empty string, not null, so callers can use the result without a null check.
		return "";
	}

	/**
	 * セットアップ処理.<br>
	 * 本Methodでは以下の処理を行う.
	 * 1.セットアップ時の初期化処理<br>
	 * 2.セットアップに必要な情報を登録<br>
	 *
	 * @param message セットアップに必要な情報
	 * @param checkInit アップデート受信有無
	 * @return true:セットアップ成功、false：セットアップ失敗
	 *
	 */
	public boolean setup(String message, boolean checkInit) {

		log.info("AgentCustomCallback has not been set.");
		// Always reports setup failure, whatever message and checkInit hold.
		return false;
	}

	/**
	 * Agent停止時処理.<BR>
	 *
	 */
	@Override
	public void shutdown() {
		log.info("AgentCustomCallback has not been set.");
	}

	/**
	 * Agentカスタム処理.<BR>
	 *
	 * @param topic トピック
	 * @param message 電文
	 */
	@Override
	public void messageArrived(String topic, String message) {
		log.info("AgentCustomCallback messageArrived.");
	}

}
