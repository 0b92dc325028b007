package srdm.cloud.idpManager.iot.callbackInterface;

/**
 * 사용자 정의 Agent 상태 전송(Wake up) 및 요청(Request)에 대한 Callback Interface
 * 
 */
public interface IAgentCustomCallback {
	/**
	 * Called after the startup subscription succeeds and only while the agent is not shutting
	 * down.
	 */
	void start();
	
	/**
	 * 확인 정보 재 전송
	 * @param strMessage 수신 메시지
	 */
	String wakeup(String strMessage);
	
	/**
	 * Reconnect Function 리 연결
	 */
	void reconnect();
	
	public void shutdown();
	
	public void messageArrived(String contextID, String message);
}
