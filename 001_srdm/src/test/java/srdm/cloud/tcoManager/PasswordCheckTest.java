/*
 * Checks that tcoManager's password check logs in to an MfpStandIn whose admin password is
 * "right-pass". The check helper stores a password, starts checkMFPPassword, waits with
 * MfpOperationTest.waitFor, and reads adminPasswordCheck back from the device list. A right
 * password reads "1" and a wrong one "2".
 */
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

/** The stored admin password is checked by a web login on an MFP without the security function */
class PasswordCheckTest {

	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
		// This is the password the stored value is compared against on the MFP's login.
		mfp.setAdminPassword("right-pass");
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	/**
	 * Each call overwrites the stored password before checking it, so the result reflects only the
	 * password passed in. It returns null when the device is not listed.
	 */
	private static String check(SrdmTestServer srv, String deviceId, String password) throws Exception {
		JsonNode set = srv.postJson("/tcoManager/device/setMFPPassword/", "{\"groupId\":1,\"deviceList\":[\"" + deviceId
				+ "\"],\"adminAuthPassword\":\"" + password + "\",\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		JsonNode res = srv.postJson("/tcoManager/device/checkMFPPassword/",
				"{\"groupId\":1,\"deviceList\":[\"" + deviceId + "\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		// This reply is not checked for an error code; a failed listing returns null instead of a
		// result.
		for (JsonNode d : srv.postJson("/tcoManager/device/getDeviceInfo/", "{\"groupId\":1,\"startIndex\":1,\"count\":100}")
				.path("deviceList")) {
			if (deviceId.equals(d.path("deviceId").asText())) {
				return d.path("adminPasswordCheck").asText();
			}
		}
		return null;
	}

	@Test
	void rightAndWrongPassword() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-login", mfp.address(), "1", false);
		// The right password is checked first and then replaced by the wrong one, so the two
		// results are read one after the other.
		String right = check(srv, "tco-mfp-login", "right-pass");
		String wrong = check(srv, "tco-mfp-login", "wrong-pass");
		assertTrue(mfp.calls().contains("login"), mfp.calls().toString());
		assertEquals("1", right, "check of the right password");
		assertEquals("2", wrong, "check of a wrong password");
	}
}
