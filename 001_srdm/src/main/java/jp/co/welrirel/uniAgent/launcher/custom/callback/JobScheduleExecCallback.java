/*
 * Serves as the launcher's periodic job callback. exec only logs the global device ID and does not
 * use scheduleName or paramObj.
 */
package jp.co.welrirel.uniAgent.launcher.custom.callback;

import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;
import jp.co.welrirel.uniAgent.launcher.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * ScheduleExecutorジョブの定期実行処理を実装したクラスです。
 * 本クラスのexecメソッドは定期実行するメインループ処理を実行します。
 */
public class JobScheduleExecCallback implements IJobScheduleExecCallback {
	private static final Logger log = LogManager.getLogger(JobScheduleExecCallback.class);
	private final AgentApp agentLch;

	/**
	 * コンストラクタ
	 *
	 * @param agentLch ランチャーのAgentAppクラス
	 */
	public JobScheduleExecCallback(AgentApp agentLch) {
		this.agentLch = agentLch;
	}

	/**
	 * Returns right after logging, so each scheduled run has no effect beyond the log line.
	 */
	@Override
	public void exec(String scheduleName, Object paramObj) {
		log.info("ScheduleExecutor Start. [glovalDeviceId]" + agentLch.getGlobalDeviceId());

	}

}
