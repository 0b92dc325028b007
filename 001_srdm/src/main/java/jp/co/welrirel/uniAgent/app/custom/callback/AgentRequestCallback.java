package jp.co.welrirel.uniAgent.app.custom.callback;

import jp.co.welrirel.uniAgent.app.agent.AgentApp;
import jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.IDPCommRequester;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * IDP端末からデバイス連携サービスへのリクエストを受けるコールバッククラス
 * Callback classes that receive requests from IDP devices to the coordination service.
 */
public class AgentRequestCallback implements IAgentRequestCallback {

	private final static Logger log = LogManager.getLogger(AgentRequestCallback.class);

	private final AgentApp idpApp;

	public AgentRequestCallback(AgentApp idpApp) {
		this.idpApp = idpApp;
	}

	/**
	 * リクエストを実行するメソッド
	 * Method to execute the request
	 * @param topic	トピック
	 * @param strMessage	トピックメッセージ
	 */
	@Override
	public void exec(String[] topic, String strMessage) {

		log.debug("IDP request exec." + idpApp.getGlobalDeviceId() + "] ");
		log.debug("[Request]" +  strMessage);

		// Only the sixth topic segment selects the handler, so the topic must have at least six
		// parts or this throws ArrayIndexOutOfBoundsException. Unknown types are dropped silently.
		String topicType = topic[5];
		switch(topicType) {
		case "dev" :
		case "pcc" :
		case "cim" :
			// The request runs on the app's executor, so exec returns before the device request
			// finishes.
			idpApp.getAppExecutorService().execute(new IDPCommRequester(this.idpApp, topicType, strMessage));
			break;
		default:
			break;
		}
	}
}
