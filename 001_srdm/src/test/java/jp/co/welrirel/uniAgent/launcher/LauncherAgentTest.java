/*
 * Checks that launcher policies start and stop other virtual agents, watching the wake-up (wup)
 * reports those agents send. A "pcy" policy naming an MIB agent and its /start entrypoint must
 * bring a wake-up on "rp.mib". A "remove" policy with /stop, or a POST to the IDP webapp's stop
 * path, must end them.
 */
package jp.co.welrirel.uniAgent.launcher;

import static jp.co.welrirel.uniAgent.UniAgentTestSupport.await;
import static jp.co.welrirel.uniAgent.UniAgentTestSupport.request;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import jp.co.welrirel.uniAgent.UniAgentTestSupport;

/** The launcher virtual agent (/uniAgentLauncher): its policies start and stop the other virtual agents. */
class LauncherAgentTest {

	/**
	 * One-entry globalDeviceList: type picks the action, entrypoint is the path used, and
	 * launcherGlobalDeviceId matches the id the launcher was started under.
	 */
	private static String policy(String type, String gdid, String entrypoint) {
		return "{\"type\":\"" + type + "\",\"globalDeviceList\":[{\"globalDeviceId\":\"" + gdid
				+ "\",\"iotAccessSecret\":\"s\",\"entrypoint\":\"" + entrypoint
				+ "\",\"launcherGlobalDeviceId\":\"LCH-TEST-1\"}]}";
	}

	@Test
	void policyStartsAndStopsAVirtualAgent() throws Exception {
		assertNotNull(UniAgentTestSupport.startAgent("/uniAgentLauncher", "rp.lch", "LCH-TEST-1"));

		request("rq.lch", "set", "LCH-TEST-1", policy("pcy", "MIB-BY-LCH", "/uniAgentMIB/start"));
		assertNotNull(await("rp.mib", "wup", "MIB-BY-LCH", 30), "wake-up of the started agent");

		request("rq.lch", "set", "LCH-TEST-1", policy("remove", "MIB-BY-LCH", "/uniAgentMIB/stop"));
		// The pause lets the stop take effect. The short await after it picks up, and ignores, any
		// wake-up sent before the stop, so the null check covers only later reports.
		Thread.sleep(3000);
		await("rp.mib", "wup", "MIB-BY-LCH", 1);
		// a stopped agent sends no more wake-up reports
		assertNull(await("rp.mib", "wup", "MIB-BY-LCH", 5));
	}

	@Test
	void stopOfAnIdpAgentThroughItsWebapp() throws Exception {
		assertNotNull(UniAgentTestSupport.startAgent("/uniAgentIDP", "rp.idp", "IDP-STOP-1"));
		UniAgentTestSupport.post("/uniAgentIDP/stop", "{\"globalDeviceId\":\"IDP-STOP-1\",\"iotAccessSecret\":\"s\"}");
		Thread.sleep(3000);
		await("rp.idp", "wup", "IDP-STOP-1", 1);
		assertNull(await("rp.idp", "wup", "IDP-STOP-1", 5));
	}
}
