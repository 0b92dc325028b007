/*
 * Checks the domain endpoints and a few related ones. A child of the root domain is created, and
 * its extension record is read directly from the database. The domain is then listed, renamed,
 * read back and deleted. The tests also show that the root domain itself cannot be deleted, and
 * they probe the theme setting, the group list and the storage status through the same server.
 */
package srdm.cloud.commonService.domain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

class DomainTest {

	private final SrdmTestServer srv = SrdmTestServer.get();
	private static final String D = SrdmTestServer.ROOT_DOMAIN_ID;

	@Test
	void createListEditDeleteDomain() throws Exception {
		JsonNode created = srv.postJson("/commonService/domain/createDomain/",
				"{\"parentDomainId\":\"" + D + "\",\"domainName\":\"Branch\",\"targetGroupId\":\"1\"}");
		assertNull(SrdmTestServer.errorCode(created), created.toString());
		String id = created.get("domainId").asText();
		// the new domain gets the root domain's device status conditions (agentManager's device list reads them)
		String extension = new DBOperationsImpl().readFromDB("iPAUDomainExtensionCollection", 0, 0,
				new DBDocument("domainExtension.domainId", id), null, null).toString();
		// The (?s) flag lets the pattern span line breaks, and the spaces after the colons are
		// optional, so the check does not depend on how the record is printed. The pattern only
		// needs a paperJam entry with dispErrorLevel error somewhere after conditionSet.
		assertTrue(extension.matches("(?s).*\"conditionSet\".*\"paperJam\": *\\{\"dispErrorLevel\": *\"error\".*"), extension);
		JsonNode children = srv.postJson("/commonService/domain/getDomainList/",
				"{\"domainId\":\"" + D + "\",\"expand\":\"childrenOnly\",\"startIndex\":1,\"count\":50}");
		assertTrue(children.get("domainList").toString().contains(id), children.toString());
		srv.postJson("/commonService/domain/editDomain/", "{\"domainId\":\"" + id + "\",\"domainName\":\"Branch 2\"}");
		JsonNode domain = srv.postJson("/commonService/domain/getDomain/", "{\"domainId\":\"" + id + "\"}");
		assertEquals("Branch 2", domain.get("domainName").asText());
		// The domain was created with targetGroupId 1, so its target group must resolve to Root,
		// the same name the group list reports for group 1.
		assertEquals("Root", domain.get("targetGroupName").asText());
		assertNull(SrdmTestServer.errorCode(srv.postJson("/commonService/domain/deleteDomain/",
				"{\"domainIdList\":[\"" + id + "\"]}")));
		assertEquals("E0019", SrdmTestServer.errorCode(
				srv.postJson("/commonService/domain/getDomain/", "{\"domainId\":\"" + id + "\"}")));
	}

	@Test
	void loginDomainCannotBeDeletedAndThemeIsKept() throws Exception {
		// A request to delete the root domain must be refused with E0014.
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/commonService/domain/deleteDomain/",
				"{\"domainIdList\":[\"" + D + "\"]}")));
		// The theme Tahoe must be stored and read back, while the value Pink must be refused with
		// E0014.
		srv.postJson("/commonService/domain/setThemeSetting/", "{\"theme\":\"Tahoe\"}");
		assertEquals("Tahoe", srv.postJson("/commonService/domain/getThemeSetting/", "").get("theme").asText());
		assertEquals("E0014", SrdmTestServer.errorCode(
				srv.postJson("/commonService/domain/setThemeSetting/", "{\"theme\":\"Pink\"}")));
	}

	@Test
	void groupListAndStorageStatus() throws Exception {
		JsonNode groups = srv.postJson("/commonService/group/getGroupList/",
				"{\"groupId\":\"1\",\"expand\":\"no\",\"startIndex\":1,\"count\":10}");
		assertEquals("Root", groups.get("groupList").get(0).get("groupName").asText());
		// Either status is accepted, so the check only requires that the server reports one of the
		// two known values.
		assertTrue(srv.postJson("/commonService/system/getStorageStatus/", "{}").get("status").asText()
				.matches("normal|warning"));
	}
}
