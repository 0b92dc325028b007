package srdm.cloud.idpManager.iot.callbackInterface;

/**
 * Agent 서비스 시작 및 종료 Callback Interface
 * 
 */
public interface IUniAgentStartEndCallback {
	/**
	 * Paired hooks; end is expected after start for the same service.
	 */
	void start();
	void end();
}
