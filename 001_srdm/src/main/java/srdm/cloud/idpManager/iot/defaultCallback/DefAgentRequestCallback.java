/*
 * Stands in for the agent request callback by only logging that no real callback has been set.
 * run() does nothing, and because setupFlg is never assigned true in this class, every exec call
 * logs both messages.
 */
package srdm.cloud.idpManager.iot.defaultCallback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;

/**
 * 仮想エージェントDataGetCallback Class.<br>
 */
public class DefAgentRequestCallback implements IAgentRequestCallback, Runnable {

	private static final Logger log = LogManager.getLogger(DefAgentRequestCallback.class);
	private boolean setupFlg = false;

	/**
	 * constructor.<br>
	 *
	 */
	public DefAgentRequestCallback() {
	}

	@Override
	public void run() {
	}

	@Override
	public void exec(String[] topic, String strMessage) {

		log.info("VirtualAgentRequestCallback has not been set.");

		if (!setupFlg) {
			log.info("RequestExecutor setting has not been completed.");
		}
	}


}
