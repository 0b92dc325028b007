/*
 * Handles a schedule firing for the device held by the AgentApp passed in: it logs the start with
 * the device id and schedule name, submits a task to that app's executor service, then logs the
 * end.
 */
package srdm.cloud.idpManager.iot.callback;

import java.util.concurrent.ExecutorService;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.agent.AgentApp;
import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;

/**
 * Agent 스케줄 실행 Callback
 * 
 */
public class JobScheduleExecCallback implements IJobScheduleExecCallback {
	/** Logger **/
	private static final Logger log = LogManager.getLogger(JobScheduleExecCallback.class);
	
	private final AgentApp agentApp;
	
	public JobScheduleExecCallback(AgentApp agentApp){
		this.agentApp = agentApp;
	}

	/**
	 * Scheduler 실행
	 * 
	 * App 실행자에 (현재 비어있는) 작업을 전달
	 * 
	 * @param scheduleName 스케줄 이름
	 * @param paramObj Scheduler Parameter
	 */
	@Override
	public void exec(String scheduleName, Object paramObj) {
		log.info("Start JobScheduleExecCallback. globalDeviceId[" + agentApp.getGlobalDeviceId() + "], scheduleName[" + scheduleName + "]");
		
		ExecutorService executor = agentApp.getAppExecutorService();
		executor.execute(new Runnable() {
			@Override
			public void run() {
			}
		});
		
		// Logged as soon as the task is queued; execute does not wait for the task to run, so this
		// line does not mark the task's completion.
		log.info("End JobScheduleExecCallback.");
	}
}
