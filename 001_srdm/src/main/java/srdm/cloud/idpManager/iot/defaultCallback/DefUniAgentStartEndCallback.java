/*
 * Stands in for the agent start and end callback by logging a warning from both start and end, so
 * a missing application hook shows up at warn level.
 */
package srdm.cloud.idpManager.iot.defaultCallback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.callbackInterface.IUniAgentStartEndCallback;

/**
 * Agent開始終了処理.<br>
 * Agentの開始時と終了時にアプリ側から個別に処理する場合に使用. <br>.<BR>
 *
 */
public class DefUniAgentStartEndCallback  implements IUniAgentStartEndCallback {

	private static final Logger log = LogManager.getLogger(DefUniAgentStartEndCallback.class);

	@Override
	public void start() {
		log.warn("UniAgentStartEndCallback has not been set.");
	}
	@Override
	public void end() {
		log.warn("UniAgentStartEndCallback has not been set.");
	}
}
