/*
 * Starts an IDP agent, sends it an init set request, then stops the MQTT broker for two seconds
 * and starts it again. The agent must send a fresh wake-up report within 60 s and answer a dev
 * request for R1, which shows it has re-subscribed after reconnecting.
 */
package jp.co.welrirel.uniAgent;

import static jp.co.welrirel.uniAgent.UniAgentTestSupport.await;
import static jp.co.welrirel.uniAgent.UniAgentTestSupport.request;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** An agent that loses the broker connects again, wakes up again and serves requests again. */
class ReconnectTest {

	@Test
	void agentReconnectsAfterTheBrokerComesBack() throws Exception {
		String gdid = "IDP-RECON-1";
		assertNotNull(UniAgentTestSupport.startAgent("/uniAgentIDP", "rp.idp", gdid));
		request("rq.idp", "set", gdid, "{\"type\":\"init\",\"scheduleList\":[],\"deviceInfoList\":[]}");
		Thread.sleep(1000);

		UniAgentTestSupport.restartBroker(2000);

		assertNotNull(await("rp.idp", "wup", gdid, 60), "wake-up after reconnecting");
		// freePort gives a port with no listener; only the reply naming R1 matters.
		request("rq.idp", "dev", gdid, "{\"deviceId\":\"R1\",\"ipAddress\":\"127.0.0.1\",\"port\":"
				+ UniAgentTestSupport.freePort() + ",\"user\":\"u\",\"password\":\"p\"}");
		assertNotNull(await("rp.idp", "dev", gdid, "\"deviceId\":\"R1\"", 30), "request served after reconnecting");
	}
}
