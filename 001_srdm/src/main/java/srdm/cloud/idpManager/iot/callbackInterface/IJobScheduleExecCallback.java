package srdm.cloud.idpManager.iot.callbackInterface;

/**
 * Agent 스케줄 실행 Callback Interface
 * 
 */
public interface IJobScheduleExecCallback {
	/**
	 * Scheduler 실행
	 * 
	 * @param scheduleName 연결된 Agent Service Name
	 * @param paramObj Scheduler Parameter
	 */
	void exec(String scheduleName, Object paramObj);
}
