/*
 * Sends three requests that must be refused and checks the error code of each, covering a missing
 * session, an out-of-range execKind and an unknown SIM code; TcoFixture.server() supplies the
 * running program with the root group prepared.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import srdm.testsupport.SrdmTestServer;

/** the checks every tcoManager call goes through: session, input validation, SIM code */
class RulesTest {

	private static final ObjectMapper JSON = new ObjectMapper();

	@Test
	void callWithoutSessionIsRefused() throws Exception {
		// The null first argument sends the request with no session, so E0021 is expected whatever
		// the body holds.
		String body = TcoFixture.server().post(null, "/tcoManager/device/getDeviceInfo/", "{\"groupId\":1}").body();
		assertEquals("E0021", SrdmTestServer.errorCode(JSON.readTree(body)), body);
	}

	@Test
	void badExecKindIsRefused() throws Exception {
		// The pages tests use execKind 1 to read, 2 to change and 3 to register; 5 is none of
		// these and must come back as E0029.
		JsonNode res = TcoFixture.server().postJson("/tcoManager/security/handleSecurityLevel/",
				"{\"groupId\":1,\"execKind\":5}");
		assertEquals("E0029", SrdmTestServer.errorCode(res), res.toString());
	}

	@Test
	void unknownSimCodeIsRefused() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		// The device is stored first so that it can be found, leaving the code S9999 as the only
		// cause for E0045.
		TcoFixture.addDevice("tco-rules-sim", "127.0.0.1:9", "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueServiceReport/",
				"{\"deviceId\":\"tco-rules-sim\",\"code\":\"S9999\"}");
		assertEquals("E0045", SrdmTestServer.errorCode(res), res.toString());
	}
}
