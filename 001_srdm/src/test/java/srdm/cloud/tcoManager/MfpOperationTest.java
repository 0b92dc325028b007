package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.SrdmTestServer;

/** MFP operations against the MFP stand-in: power (with its progress) and the service report */
class MfpOperationTest {

	/**
	 * One MFP is shared by every test in the class. It starts before the first test and stops
	 * after the last.
	 */
	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	/** polls mfpOperation/checkProgress/ until the request is complete */
	static JsonNode waitFor(SrdmTestServer srv, long requestId) throws Exception {
		JsonNode res = null;
		for (int i = 0; i < 100; i++) {
			res = srv.postJson("/tcoManager/mfpOperation/checkProgress/", "{\"requestId\":" + requestId + "}");
			if (res.path("progressCompleteFlg").asBoolean()) {
				return res;
			}
			Thread.sleep(200);
		}
		return res;
	}

	@Test
	void rebootReachesTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// The device is registered at the MFP's own address, so the command actually reaches it.
		TcoFixture.addDevice("tco-mfp-power", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/managePower/",
				"{\"groupId\":1,\"command\":\"reboot\",\"targetDeviceId\":[\"tco-mfp-power\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		// A completed progress alone is not enough. The MFP's call record must show that the power
		// command arrived.
		assertTrue(mfp.calls().contains("soap:managePower"), mfp.calls().toString());
		assertEquals("tco-mfp-power", progress.path("resultList").get(0).path("deviceId").asText(), progress.toString());
	}

	/** The MFP sends its SIM data to getSimData; the report is then downloaded */
	@Test
	void serviceReportFromTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-report", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueServiceReport/",
				"{\"deviceId\":\"tco-mfp-report\",\"code\":\"S2302\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		long requestId = res.path("requestId").asLong();
		JsonNode progress = waitFor(srv, requestId);
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		// Both the SIM data request and the simData:200 entry must appear in the call record.
		assertTrue(mfp.calls().contains("soap:simData"), mfp.calls().toString());
		assertTrue(mfp.calls().contains("simData:200"), mfp.calls().toString());
		java.net.http.HttpResponse<String> report = srv.get("/tcoManager/mfpOperation/getServiceReport/?requestId=" + requestId);
		assertEquals(200, report.statusCode(), report.body());
		// Only the PDF header of the report is checked.
		assertTrue(report.body().startsWith("%PDF"), report.body());
	}
}
