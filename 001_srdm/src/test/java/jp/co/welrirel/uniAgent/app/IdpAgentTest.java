/*
 * Drives the IDP virtual agent end to end against an IdpDisplayStub and the broker. In @BeforeAll,
 * startAgent launches the agent and keeps its wake-up message. An "init" set message on "rq.idp"
 * then gives the agent device D1 and an update schedule flagged to run at startup. Each test sends
 * a request with request(topic, kind, GDID, json) and awaits a reply of the matching kind on
 * "rp.idp", filtered by a deviceId fragment and a wait limit. All tests share one agent, GDID and
 * display, so power and input changes persist between them. Distinct device ids D1 to D6 keep
 * their replies apart.
 */
package jp.co.welrirel.uniAgent.app;

import static jp.co.welrirel.uniAgent.UniAgentTestSupport.await;
import static jp.co.welrirel.uniAgent.UniAgentTestSupport.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.welrirel.uniAgent.UniAgentTestSupport;
import srdm.stubs.uniagent.IdpDisplayStub;

/** The IDP virtual agent (/uniAgentIDP) against the broker and a display stand-in. */
class IdpAgentTest {

	/**
	 * Global device id the agent runs under; every request and awaited reply carries it.
	 */
	private static final String GDID = "IDP-TEST-1";

	private static IdpDisplayStub display;

	private static String wakeup;

	private static String device(String deviceId) {
		return "\"deviceId\":\"" + deviceId + "\",\"ipAddress\":\"127.0.0.1\",\"port\":" + display.getPort()
				+ ",\"user\":\"admin\",\"password\":\"pw\"";
	}

	@BeforeAll
	static void startAgent() throws Exception {
		// The stub's real port is read back through getPort, and "PN-STUB" is the value the
		// startup report is later expected to contain.
		display = new IdpDisplayStub(0, "admin", "pw", "PN-STUB", "0000001");
		wakeup = UniAgentTestSupport.startAgent("/uniAgentIDP", "rp.idp", GDID);
		// the manager's answer to the wake-up: the devices and an "update" schedule run at once
		request("rq.idp", "set", GDID, "{\"type\":\"init\",\"scheduleList\":[{\"jobType\":\"update\","
				+ "\"scheduleName\":\"upd\",\"alwaysSendAllFlag\":true,\"execAtStartupFlag\":true,\"schedule\":[]}],"
				+ "\"deviceInfoList\":[{" + device("D1") + "}],\"targetDevices\":[]}");
	}

	@Test
	void wakeUpThenInitialSetRunsTheUpdateSchedule() throws Exception {
		assertNotNull(wakeup);
		assertTrue(wakeup.contains("\"type\":\"wakeup\""), wakeup);
		String dev = await("rp.idp", "dev", GDID, "\"deviceId\":\"D1\"", 30);
		assertNotNull(dev, "update schedule report");
		assertTrue(dev.contains("\"executionResult\":\"00\"") && dev.contains("PN-STUB"), dev);
	}

	@Test
	void deviceInfoRequest() throws Exception {
		request("rq.idp", "dev", GDID, "{" + device("D2") + "}");
		String dev = await("rp.idp", "dev", GDID, "\"deviceId\":\"D2\"", 20);
		assertNotNull(dev);
		assertTrue(dev.contains("\"executionResult\":\"00\"") && dev.contains("\"inputMode\""), dev);
	}

	@Test
	void powerControlAndInputChange() throws Exception {
		request("rq.idp", "pcc", GDID, "{\"command\":\"powerOn\"," + device("D3") + "}");
		String pcr = await("rp.idp", "pcr", GDID, "\"deviceId\":\"D3\"", 20);
		assertNotNull(pcr);
		assertTrue(pcr.contains("\"executionResult\":\"00\"") && pcr.contains("powerOn"), pcr);
		// The stub's own state confirms the command reached the display, not only that a report
		// came back.
		assertEquals("on", display.getPowerStatus());

		request("rq.idp", "cim", GDID, "{\"command\":\"HDMI2\"," + device("D3") + "}");
		String cir = await("rp.idp", "cir", GDID, "\"deviceId\":\"D3\"", 20);
		assertNotNull(cir);
		assertTrue(cir.contains("\"executionResult\":\"00\""), cir);
		assertEquals("HDMI2", display.getInputMode());
	}

	@Test
	void scheduledPowerControlOfADevice() throws Exception {
		// Start and end are both now, with interval 0: a single moment already reached when the
		// device is added. So the standby job's pcr report for D4 is expected within the wait
		// limit.
		long now = System.currentTimeMillis();
		request("rq.idp", "set", GDID, "{\"type\":\"addDevice\",\"deviceInfoList\":[{" + device("D4")
				+ ",\"scheduleJobList\":[{\"jobType\":\"standby\",\"schedule\":[{\"startTimestamp\":" + now
				+ ",\"endTimestamp\":" + now + ",\"interval\":0}]}]}]}");
		String pcr = await("rp.idp", "pcr", GDID, "\"deviceId\":\"D4\"", 30);
		assertNotNull(pcr, "scheduled standby report");
		assertTrue(pcr.contains("standby") && pcr.contains("\"executionResult\":\"00\""), pcr);
	}

	@Test
	void wrongLoginAndUnreachableDisplayGiveTheirResultCodes() throws Exception {
		// Password "wrong" differs from the stub's "pw", and the report is expected with result
		// "02". Further down, a port from freePort with nothing started on it must give "90".
		request("rq.idp", "dev", GDID, "{\"deviceId\":\"D5\",\"ipAddress\":\"127.0.0.1\",\"port\":"
				+ display.getPort() + ",\"user\":\"admin\",\"password\":\"wrong\"}");
		String dev = await("rp.idp", "dev", GDID, "\"deviceId\":\"D5\"", 20);
		assertNotNull(dev);
		assertTrue(dev.contains("\"executionResult\":\"02\""), dev);

		request("rq.idp", "dev", GDID, "{\"deviceId\":\"D6\",\"ipAddress\":\"127.0.0.1\",\"port\":"
				+ UniAgentTestSupport.freePort() + ",\"user\":\"admin\",\"password\":\"pw\"}");
		dev = await("rp.idp", "dev", GDID, "\"deviceId\":\"D6\"", 20);
		assertNotNull(dev);
		assertTrue(dev.contains("\"executionResult\":\"90\""), dev);
	}

	@Test
	void invalidRequestsAreReportedAsAgentErrors() throws Exception {
		// A scheduleList given as a string instead of a list must make the agent answer with an
		// agt report of type error.
		request("rq.idp", "set", GDID, "{\"type\":\"init\",\"scheduleList\":\"not a list\"}");
		String agt = await("rp.idp", "agt", GDID, 20);
		assertNotNull(agt);
		assertTrue(agt.contains("\"type\":\"error\""), agt);

		request("rq.idp", "pcc", GDID, "{\"command\":\"powerOn\",\"deviceId\":\"\",\"ipAddress\":\"127.0.0.1\"}");
		agt = await("rp.idp", "agt", GDID, 20);
		assertNotNull(agt);
		// An empty deviceId must produce an agt report and no pcr; the short limit of 2 keeps this
		// negative check quick.
		assertNull(await("rp.idp", "pcr", GDID, "\"deviceId\":\"\"", 2));
	}
}
