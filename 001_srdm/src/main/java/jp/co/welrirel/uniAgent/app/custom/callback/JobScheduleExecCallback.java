/*
 * Runs a scheduled job by handing its parameter object to a handler chosen by the job type string,
 * and logs the start and end around that dispatch. The same paramObj is cast first to
 * BasicScheduleParam and then to AgentScheduleParam or DeviceScheduleParam, so it must be castable
 * to both for its job type. A mismatch throws ClassCastException. Each handler is built with the
 * shared AgentApp and started directly inside exec.
 */
package jp.co.welrirel.uniAgent.app.custom.callback;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.AgentScheduleParam;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.BasicScheduleParam;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.DeviceScheduleParam;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.ScheduleGetDeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.SchedulePowerControl;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.schedule.SchedulePowerControlWithInputChange;
import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * エージェントからのスケジュール実行を受けるコールバッククラス
 * Callback class to receive schedule execution from the agent
 */
public class JobScheduleExecCallback implements IJobScheduleExecCallback {

	private final static Logger log = LogManager.getLogger(JobScheduleExecCallback.class);

	/**
	 * Shared application context: it is passed to every handler, and its global device ID appears
	 * in both log lines.
	 */
	private final AgentApp idpApp;

	public JobScheduleExecCallback(AgentApp idpApp) {
		this.idpApp = idpApp;
	}

	/**
	 * スケジュールを実行するメソッド
	 * Method to execute the scheduled job
	 * @param scheduleName スケジュール名
	 * @param paramObj スケジュール情報
	 */
	@Override
	public void exec(String scheduleName, Object paramObj) {

		// A null paramObj passes this cast but then throws NullPointerException at getJobType.
		BasicScheduleParam scheduleSetting = (BasicScheduleParam) paramObj;

		String jobType = scheduleSetting.getJobType();

		log.info("ScheduleExecutor Start. [glovalDeviceId]" + idpApp.getGlobalDeviceId() + " [jobType]" + jobType + " [scheduleName]" + scheduleSetting.getScheduleName());

		// Matching is exact and case-sensitive. A null jobType makes the switch throw
		// NullPointerException.
		switch(jobType) {
		case "update":
			ScheduleGetDeviceInfo scheduleGetDeviceInfo = new ScheduleGetDeviceInfo(idpApp,scheduleName, (AgentScheduleParam) paramObj);
			scheduleGetDeviceInfo.startGetDeviceInfo();
			break;
		// The two power jobs share one handler, and jobType is passed along so the handler can
		// tell them apart.
		case "powerOn":
		case "standby":
			SchedulePowerControl schedulePowerControl = new SchedulePowerControl(idpApp, scheduleName, jobType, (DeviceScheduleParam) paramObj);
			schedulePowerControl.startPowerControl();
			break;
		case "powerOnWithInputChange":
			DeviceScheduleParam scheduleParam = (DeviceScheduleParam) paramObj;
			// The input-change argument comes from the parameter object's own getParameter value.
			SchedulePowerControlWithInputChange SchedulePowerControlWithInputChange = new SchedulePowerControlWithInputChange(idpApp, scheduleName, scheduleParam.getParameter(), scheduleParam);
			SchedulePowerControlWithInputChange.startPowerControl();
			break;
		// Unknown types are only warned about, and the end log below is still written.
		default:
			log.warn(jobType + " is the schedule type that will not be processed.");
		}

		log.info("ScheduleExecutor End. [glovalDeviceId]" + idpApp.getGlobalDeviceId() + " [jobType]" + jobType + " [scheduleName]" + scheduleSetting.getScheduleName());
	}
}
