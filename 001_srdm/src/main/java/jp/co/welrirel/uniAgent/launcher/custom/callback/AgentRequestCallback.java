/*
 * Receives Webhook requests for the launcher. It only logs the device's global ID and one topic
 * segment, and takes no other action on the message.
 */
package jp.co.welrirel.uniAgent.launcher.custom.callback;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;
import jp.co.welrirel.uniAgent.launcher.agent.AgentApp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Webhook受信したRequestを処理するコールバック
 */
public class AgentRequestCallback implements IAgentRequestCallback {
	private static final Logger log = LogManager.getLogger(AgentRequestCallback.class);
    private final AgentApp AgentLch;

    public AgentRequestCallback(AgentApp AgentLch) {
        this.AgentLch = AgentLch;
    }

	/**
	 * クラウドから受け取ったRequestコマンドを処理します。
	 * <P>
	 * 引数のメッセージパラメータは下記のような形式となります。
	 * <PRE>
	 * {contentType}/{messageType}/{gdid}/{prepositionId}/{section1}/{run}
	 * →  [1]      : contentType=application
	 *     [2]      : messageType=json
	 *     [3]      : globalDeviceId
	 *     [4]      : prepositionId
	 *     [5]      : uniAgent_agw#app
	 *     [6]      : run
	 * </PRE>
     *
     * @param topic       トピック情報
     * @param strMessage  Message
	 */
	@Override
	public void exec(String[] topic, String strMessage) {

		String globalDeviceId = AgentLch.getGlobalDeviceId();
		log.debug("Launcher request exec. [" + globalDeviceId + "]");
		// topic[5] is the sixth segment of the split topic. A topic array with fewer than six
		// entries throws ArrayIndexOutOfBoundsException here, and strMessage is never read.
		String section1 = topic[5];
		log.info("RequestExecution run :" + section1);

	}


}
