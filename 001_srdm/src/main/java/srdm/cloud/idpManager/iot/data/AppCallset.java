/*
 * Groups the four application callbacks (agent start/end, agent request, agent custom handling and
 * job schedule execution) into one holder that is filled through setters and read back through
 * getters. Each field starts as null until its setter is called, and nothing here checks or locks,
 * so callers must set a callback before anything reads it.
 */
package srdm.cloud.idpManager.iot.data;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentCustomCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IUniAgentStartEndCallback;

public class AppCallset {

	/**
	 * One slot per callback interface, all independent; replacing one with its setter leaves the
	 * other three untouched.
	 */
	private IUniAgentStartEndCallback uniAgentStartEndCallback;
	private IAgentRequestCallback agentRequestCallback;
	private IAgentCustomCallback agentsCustomCallback;
	private IJobScheduleExecCallback jobScheduleExecCallback;

	/**
	 * @return the uniAgentStartEndCallback
	 */
	public IUniAgentStartEndCallback getUniAgentStartEndCallback() {
		return uniAgentStartEndCallback;
	}

	/**
	 * @param uniAgentStartEndCallback the uniAgentStartEndCallback to set
	 */
	public void setUniAgentStartEndCallback(IUniAgentStartEndCallback uniAgentStartEndCallback) {
		this.uniAgentStartEndCallback = uniAgentStartEndCallback;
	}

	/**
	 * @return the agentRequestCallback
	 */
	public IAgentRequestCallback getAgentRequestCallback() {
		return agentRequestCallback;
	}

	/**
	 * @param agentsDataGetCallback the agentRequestCallback to set
	 */
	public void setAgentRequestCallback(IAgentRequestCallback agentsDataGetCallback) {
		// The parameter name differs from the field, but the value still goes into
		// agentRequestCallback and is what getAgentRequestCallback returns.
		this.agentRequestCallback = agentsDataGetCallback;
	}

	/**
	 * @return the agentsCustomCallback
	 */
	public IAgentCustomCallback getAgentsCustomCallback() {
		return agentsCustomCallback;
	}

	/**
	 * @param agentsCustomCallback the agentsCustomCallback to set
	 */
	public void setAgentsCustomCallback(IAgentCustomCallback agentsCustomCallback) {
		this.agentsCustomCallback = agentsCustomCallback;
	}

	/**
	 * @return the jobScheduleExecCallback
	 */
	public IJobScheduleExecCallback getJobScheduleExecCallback() {
		return jobScheduleExecCallback;
	}

	/**
	 * @param jobScheduleExecCallback the jobScheduleExecCallback to set
	 */
	public void setJobScheduleExecCallback(IJobScheduleExecCallback jobScheduleExecCallback) {
		this.jobScheduleExecCallback = jobScheduleExecCallback;
	}

}
