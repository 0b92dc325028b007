/*
 * Runs one firing of a per-device schedule as a Runnable. run() first checks that the name stored
 * in the DeviceScheduleParam equals the name this requester was built with. On a match it builds
 * two CommandExecutionListener objects, tagged "pcr" and "cir", and passes both with the input
 * mode and target device to an IDPCommPowerControlWithInputChangeRunnable on the AgentApp's
 * executor, so run() returns without waiting for the device work. On a mismatch nothing is
 * submitted and the exec flag for this name is set to false.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule;

import java.util.concurrent.ExecutorService;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceConnectSetting;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.listener.CommandExecutionListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュールに設定された電源制御＋入力切替するためのクラスです。
 */
public class SchedulePowerControlWithInputChangeRequester implements Runnable {
	private static final Logger log = LogManager.getLogger(SchedulePowerControlWithInputChangeRequester.class);
	/**
	 * JobProcessorへの参照
	 */
	private AgentApp idpApp;
	/**
	 * スケジュール名
	 */
	private String scheduleName;
	/**
	 * ジョブモード
	 */
	private String inputMode;
	/**
	 * スケジュールの設定
	 */
	private DeviceScheduleParam scheduleSetting;
	/**
	 *  対象機器
	 */
	private DeviceConnectSetting targetDevice;

	/**
	 * コンストラクター
	 *
	 * @param idpApp JobProcessorへの参照
	 * @param scheduleName スケジュール名
	 * @param inputMode ジョブモード
	 * @param scheduleSetting スケジュールの設定
	 * @param targetDevice 対象機器
	 */
	public SchedulePowerControlWithInputChangeRequester(AgentApp idpApp, String scheduleName,
			String inputMode, DeviceScheduleParam scheduleSetting, DeviceConnectSetting targetDevice) {
		this.idpApp = idpApp;
		this.scheduleName = scheduleName;
		this.inputMode = inputMode;
		this.scheduleSetting = scheduleSetting;
		this.targetDevice = targetDevice;
	}

	@Override
	public void run() {
		log.info("--- " + this.scheduleName + " schedule start. --- ");
		log.info("scheduleList : " + this.scheduleSetting);
		// 受信したスケジュールセットデータの名前が、処理中スケジュールの設定内容と一致した場合は、スレッドを生成して処理する
		if (this.scheduleSetting.getScheduleName().equals(this.scheduleName)) {
			// Both listeners are built from the same app, schedule name and getExecFlags() result
			// and differ only in their tag string.
			CommandExecutionListener pwCtrlListener = new CommandExecutionListener(this.idpApp, "pcr",
					this.scheduleName, this.scheduleSetting.getExecFlags());
			CommandExecutionListener inputChangeListener = new CommandExecutionListener(this.idpApp, "cir",
					this.scheduleName, this.scheduleSetting.getExecFlags());

			// execute() hands the runnable to a worker thread, so an exception thrown while the
			// device commands run is raised on that thread and never reaches the caller of run().
			ExecutorService executorService = this.idpApp.getAppExecutorService();
			executorService
					.execute(new IDPCommPowerControlWithInputChangeRunnable(this.inputMode,
							this.targetDevice, pwCtrlListener, inputChangeListener));
		} else {
			// Without a match the flag stored under this requester's name is forced to false
			// instead of keeping whatever value it held.
			this.scheduleSetting.setExecFlag(this.scheduleName, false);
		}
	}
}
