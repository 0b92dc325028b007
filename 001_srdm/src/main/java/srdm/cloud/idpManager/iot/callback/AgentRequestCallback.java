/*
 * Receives a user-defined Agent Request command and only logs it: the device id of the AgentApp
 * given at construction at info level, then the raw message text at debug level.
 */
package srdm.cloud.idpManager.iot.callback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.agent.AgentApp;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;

/**
 * 사용자 정의 Agent Request 커맨드 수신에 대한 처리 이벤트 Callback
 * 
 */

public class AgentRequestCallback implements IAgentRequestCallback {

	/** Logger **/
	private static final Logger log = LogManager.getLogger(AgentRequestCallback.class);
	
	private final AgentApp agentApp;
	
	public AgentRequestCallback(AgentApp agentApp){
		this.agentApp = agentApp;
	}

	/**
	 * The topic array is accepted but not read.
	 */
	@Override
	public void exec(String[] topic, String strMessage){
		log.info("[" + agentApp.getGlobalDeviceId() + "]  RequestCallback. ");
		log.debug("[Request]" + strMessage);
	}
}
