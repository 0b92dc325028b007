package srdm.cloud.idpManager.iot.callbackInterface;

/**
 * 사용자 정의 Agent Request 커맨드 수신에 대한 처리 이벤트 Callback Interface
 * 
 */
public interface IAgentRequestCallback {
	/**
	 * The topic arrives already split into its segments, and the message as a string.
	 */
	void exec(String[] topic, String strMessage);
}
