package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.SrdmTestServer;

/** jobs 14 (push the policy), 16 (snapshot), 15 (security check) against the MFP stand-in */
class SecurityPolicyPushTest {

	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
		SrdmTestServer srv = TcoFixture.server();
		// every policy part off: the pushed file is the template
		srv.postJson("/tcoManager/security/handleSecurityLevel/",
				"{\"groupId\":1,\"execKind\":2,\"portEnableFlag\":false,\"filterEnableFlag\":false,\"sslEnableFlag\":false,"
						+ "\"ipsecEnableFlag\":false,\"ieee8021xEnableFlag\":false,\"securityControlEnableFlag\":false,"
						+ "\"hiddenPatternPrintEnableFlag\":false,\"trackingInfoPrintEnableFlag\":false,\"auditLogEnableFlag\":false,"
						+ "\"autoResetEnableFlag\":false}");
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	@Test
	void policyIsPushedToTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-push", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/pushSecurityLevel/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-mfp-push\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		assertTrue(mfp.calls().contains("soap:importData"), mfp.calls().toString());
		assertTrue(mfp.calls().contains("import"), mfp.calls().toString());
		assertTrue(mfp.settings().contains("<system-setting>"), mfp.settings());
	}

	@Test
	void snapshotIsTakenFromTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-snap", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueGetSecuritySnapshot/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-mfp-snap\"]}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		assertTrue(mfp.calls().contains("export"), mfp.calls().toString());
	}

	@Test
	void securityCheckComparesTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-check", mfp.address(), "1");
		// the check compares with the snapshot taken before
		JsonNode snap = srv.postJson("/tcoManager/mfpOperation/enqueueGetSecuritySnapshot/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-mfp-check\"]}");
		MfpOperationTest.waitFor(srv, snap.path("requestId").asLong());
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueCheckSecurity/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-mfp-check\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		// the compare result is stored in the security check history of the device
		String history = new DBOperationsImpl().readFromDB("tcoSecurityCheckHistoryCollection", 0, 0,
				new DBDocument(), null, null).toString();
		assertTrue(history.contains("\"deviceId\": \"tco-mfp-check\""), history);
		assertTrue(history.contains("\"operation\": \"Security Check\""), history);
	}
}
