/*
 * Runs the MIB virtual agent against an SNMP printer on the loopback address and checks its
 * reports on the broker. Setup reserves a free UDP port, starts the printer there, hands the port
 * to the agent through a system property, wakes the agent and sends one init set with the device,
 * two start-up schedules and a discovery condition. Each test publishes on an rq.mib kind (set,
 * fnd or dev) and waits a given number of seconds for an rp.mib report containing a marker text.
 * The agent and printer are shared, so settings one test sends stay in place for later tests.
 */
package jp.co.welrirel.uniAgent.mib;

import static jp.co.welrirel.uniAgent.UniAgentTestSupport.await;
import static jp.co.welrirel.uniAgent.UniAgentTestSupport.request;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.welrirel.uniAgent.UniAgentTestSupport;
import srdm.stubs.uniagent.SnmpPrinterStub;

/** The MIB virtual agent (/uniAgentMIB) against the broker and an SNMP printer stand-in. */
class MibAgentTest {

	private static final String GDID = "MIB-TEST-1";

	/**
	 * Spliced unchanged into every discovery condition and device entry, so each request here asks
	 * for SNMPv1; the error test swaps only this version text.
	 */
	private static final String V1 = "{\"snmp\":\"v1\",\"community\":\"public\"}";

	private static final String SNMP_SETTING = "{\"v1Retry\":0,\"v1Timeout\":500,\"v3Retry\":0,\"v3Timeout\":500}";

	private static final String DISCOVERY = "{\"targetSmsProperties\":[\"device\",\"interface\"],"
			+ "\"discoveryConditionList\":[{\"specifiedTarget\":[\"127.0.0.1\"],\"snmpCredential\":" + V1 + "}],"
			+ "\"snmpSetting\":" + SNMP_SETTING + "}";

	private static SnmpPrinterStub printer;

	private static String wakeup;

	@BeforeAll
	static void startAgent() throws Exception {
		int snmpPort;
		// Port 0 lets the system pick a free UDP port; the socket is closed right away so the
		// printer can bind that same number.
		try (DatagramSocket socket = new DatagramSocket(0)) {
			snmpPort = socket.getLocalPort();
		}
		printer = new SnmpPrinterStub(snmpPort, "MX-STUB", "SN0001");
		// Set before the agent starts, so the port is in place whenever the agent looks it up.
		System.setProperty("personalityModule.snmpPort", String.valueOf(snmpPort));
		wakeup = UniAgentTestSupport.startAgent("/uniAgentMIB", "rp.mib", GDID);
		// Both schedules carry execAtStartupFlag true and an empty schedule list, and the first
		// test expects a report from each with no further request; the device entry names the
		// printer by model/serial.
		request("rq.mib", "set", GDID, "{\"type\":\"init\",\"snmpSetting\":" + SNMP_SETTING
				+ ",\"discoveryConditionList\":[{\"specifiedTarget\":[\"127.0.0.1\"],\"snmpCredential\":" + V1 + "}],"
				+ "\"scheduleList\":[{\"jobType\":\"updateStatus\",\"scheduleName\":\"us\",\"targetSmsProperties\":"
				+ "[\"device\"],\"alwaysSendAllFlag\":true,\"execAtStartupFlag\":true,\"schedule\":[]},"
				+ "{\"jobType\":\"discovery\",\"scheduleName\":\"disc\",\"targetSmsProperties\":[\"device\"],"
				+ "\"alwaysSendAllFlag\":true,\"execAtStartupFlag\":true,\"schedule\":[]}],"
				+ "\"deviceInfoList\":[{\"mnsn\":\"MX-STUB/SN0001\",\"targetAddress\":\"127.0.0.1\",\"snmpCredential\":"
				+ V1 + ",\"online\":true,\"statusRawValue\":\"3\"}]}");
	}

	@AfterAll
	static void stopPrinter() throws Exception {
		printer.stop();
	}

	@Test
	void wakeUpThenInitialSetRunsStatusUpdateAndDiscoverySchedules() throws Exception {
		assertNotNull(wakeup);
		String dev = await("rp.mib", "dev", GDID, "\"scheduleName\":\"us\"", 30);
		assertNotNull(dev, "updateStatus schedule report");
		assertTrue(dev.contains("smsProps") && dev.contains("MX-STUB/SN0001") && dev.contains("SN0001"), dev);
		String fnd = await("rp.mib", "fnd", GDID, "SN0001", 30);
		assertNotNull(fnd, "discovery schedule report");
	}

	@Test
	void discoveryRequest() throws Exception {
		request("rq.mib", "fnd", GDID, DISCOVERY);
		String fnd = await("rp.mib", "fnd", GDID, "MX-STUB", 30);
		assertNotNull(fnd);
		assertTrue(fnd.contains("smsProps") && fnd.contains("\"serialId\":\"SN0001\"")
				&& fnd.contains("\"snmpCredential\""), fnd);
	}

	@Test
	void statusRequestOfOneDevice() throws Exception {
		// M1/S1 differs from the printer's model and serial, and the await matches on it, so the
		// report has to name the device by the mnsn given in the request.
		request("rq.mib", "dev", GDID, "{\"scheduleName\":\"manualUpdate\",\"mnsn\":\"M1/S1\","
				+ "\"targetSmsProperties\":[\"device\"],\"targetAddress\":\"127.0.0.1\",\"snmpCredential\":" + V1
				+ ",\"retry\":0,\"timeout\":500}");
		String dev = await("rp.mib", "dev", GDID, "M1/S1", 30);
		assertNotNull(dev);
		assertTrue(dev.contains("smsProps") && dev.contains("\"statusRawValue\":\"3\""), dev);
	}

	@Test
	void quickStatusScanReportsAnOfflinePrinter() throws Exception {
		long now = System.currentTimeMillis();
		request("rq.mib", "set", GDID, "{\"type\":\"setup\",\"scheduleList\":[{\"jobType\":\"quickUpdateStatus\","
				+ "\"scheduleName\":\"quick\",\"targetSmsProperties\":[\"device\"],\"schedule\":[{\"startTimestamp\":"
				+ now + ",\"endTimestamp\":0,\"interval\":1}]}]}");
		// The quick scan first runs with the printer online, so the offline report awaited next
		// follows a change of state.
		Thread.sleep(3000);
		printer.setOnline(false);
		try {
			String offline = await("rp.mib", "dev", GDID, "\"type\":\"offline\"", 30);
			assertNotNull(offline, "offline report");
			assertTrue(offline.contains("MX-STUB/SN0001") && offline.contains("\"code\":\"90\""), offline);
		} finally {
			// Restored in finally, because the tests after this one share the printer and need it
			// answering.
			printer.setOnline(true);
		}
	}

	@Test
	void browserDiscoveryOverServerSentEvents() throws Exception {
		String url = UniAgentTestSupport.baseUrl() + "/uniAgentMIB/sse/discovery?message="
				+ URLEncoder.encode(DISCOVERY, StandardCharsets.UTF_8);
		HttpURLConnection con = (HttpURLConnection) URI.create(url).toURL().openConnection();
		// Each read waits at most 30 seconds, so a stream that never sends its close event fails
		// with a timeout instead of hanging.
		con.setReadTimeout(30000);
		StringBuilder events = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				events.append(line).append('\n');
				if (line.equals("event: close")) {
					break;
				}
			}
		}
		// SN0001 and the close event cannot sit at index 0 behind earlier lines, hence > 0 for
		// them and >= 0 for the first event name.
		assertTrue(events.indexOf("event: device") >= 0 && events.indexOf("SN0001") > 0
				&& events.indexOf("event: close") > 0, events.toString());
	}

	/** A set request refused for one device type leaves the agent's devices as they were */
	@Test
	void refusedSetRequestAppliesNoSection() throws Exception {
		request("rq.mib", "set", GDID, "{\"type\":\"init\",\"deviceInfoList\":[{\"mnsn\":\"MX-OTHER/SN0002\","
				+ "\"targetAddress\":\"127.0.0.2\",\"snmpCredential\":" + V1 + ",\"online\":true,\"statusRawValue\":\"3\"}],"
				+ "\"deviceTypeList\":[{\"deviceTypeId\":\"\"}]}");
		assertNotNull(await("rp.mib", "agt", GDID, "deviceTypeList", 20));
		request("rq.mib", "set", GDID, "{\"type\":\"setup\",\"scheduleList\":[{\"jobType\":\"updateStatus\","
				+ "\"scheduleName\":\"afterRefusal\",\"targetSmsProperties\":[\"device\"],\"alwaysSendAllFlag\":true,"
				+ "\"execAtStartupFlag\":true,\"schedule\":[]}]}");
		// A fresh schedule name makes sure the report comes after the refusal; it must still list
		// the original printer.
		String dev = await("rp.mib", "dev", GDID, "\"scheduleName\":\"afterRefusal\"", 30);
		assertTrue(dev != null && dev.contains("MX-STUB/SN0001"), dev);
	}

	@Test
	void unknownSnmpVersionIsReportedAsAgentError() throws Exception {
		// Only the credential's version becomes v9; the agent is expected to answer with an agt
		// report containing error.
		request("rq.mib", "fnd", GDID, DISCOVERY.replace("\"v1\"", "\"v9\""));
		String agt = await("rp.mib", "agt", GDID, "error", 20);
		assertNotNull(agt);
	}
}
