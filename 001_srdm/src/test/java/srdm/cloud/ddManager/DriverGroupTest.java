/*
 * Drives the driver-group endpoints of ddManager through the shared test server. One test creates
 * a group for a freshly added sub-domain, checks the stored document, expects a second create to
 * be refused, then deletes the group and checks the store is empty. Two more tests post to an
 * unknown domain and post without a session, and check the error code each returns.
 */
package srdm.cloud.ddManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;

import java.util.List;

import org.junit.jupiter.api.Test;

import srdm.common.CryptoUtil;
import srdm.testsupport.SrdmTestServer;

/** Create and delete the driver group of a domain. */
class DriverGroupTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void createThenDeleteDriverGroup() throws Exception {
		// The domain must exist before createDriverGroup is posted, and the same id is then used
		// in every body and query below.
		DdTestData.addSubDomain("D-dd-group-test", "groupTest");
		String body = "{\"domainId\":\"D-dd-group-test\"}";

		assertNull(SrdmTestServer.errorCode(srv.postJson("/ddManager/domain/createDriverGroup/", body)));
		// Reads the stored group documents by the nested domain field, so exactly one match proves
		// a single group was created.
		List<String> groups = DdTestData.read("ddDriverGroup", new DBDocument("driverGroupInfo.domainId", "D-dd-group-test"));
		assertEquals(1, groups.size());
		JsonNode info = new ObjectMapper().readTree(groups.get(0)).get("driverGroupInfo");
		assertTrue(info.get("driverGroupId").asText().startsWith("DDG-"));
		// the default user-install password is "" encrypted once
		assertEquals("", CryptoUtil.decrypt(info.at("/driverConfig/userInstall/password").asText()));

		// a second group for the same domain is refused
		assertEquals("E0042", SrdmTestServer.errorCode(srv.postJson("/ddManager/domain/createDriverGroup/", body)));

		// Deletion takes the same body as creation, and the read that follows must then find no
		// document for the domain.
		assertNull(SrdmTestServer.errorCode(srv.postJson("/ddManager/domain/deleteDriverGroup/", body)));
		assertTrue(DdTestData.read("ddDriverGroup", new DBDocument("driverGroupInfo.domainId", "D-dd-group-test")).isEmpty());
	}

	@Test
	void domainOutsideLoginDomainIsNotFound() throws Exception {
		JsonNode res = srv.postJson("/ddManager/domain/createDriverGroup/", "{\"domainId\":\"D-no-such-domain\"}");
		assertEquals("E0019", SrdmTestServer.errorCode(res));
	}

	@Test
	void noSessionIsRefused() throws Exception {
		// With a null session the raw response body is parsed here, because the refusal is
		// expected as an error code in JSON.
		JsonNode res = new ObjectMapper().readTree(
				srv.post(null, "/ddManager/domain/createDriverGroup/", "{\"domainId\":\"x\"}").body());
		assertEquals("E0021", SrdmTestServer.errorCode(res));
	}
}
