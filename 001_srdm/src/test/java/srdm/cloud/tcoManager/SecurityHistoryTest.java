/*
 * Runs security checks for two devices whose address is an MfpStandIn, then exercises the
 * change-history endpoints in order: list by device, detail by logId, list by group, delete by
 * device and delete by group. One MfpStandIn serves the whole class; it is created before the
 * tests and stopped after them. The check helper needs a finished snapshot request before it
 * queues the check request. The last test builds a SecurityCheckHistory directly and reads the
 * stored fields from its DBDocument.
 */
package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.tcoManager.util.compare.dto.SecurityCheckHistory;
import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.SrdmTestServer;

/** The security setting change history written by a security check, listed, read and deleted */
class SecurityHistoryTest {

	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	/**
	 * Registers the device at the MfpStandIn address and queues a security snapshot. It then
	 * blocks in MfpOperationTest.waitFor on that requestId before queueing the check and waiting
	 * for it too, so history exists when the helper returns.
	 */
	private static void check(SrdmTestServer srv, String deviceId) throws Exception {
		TcoFixture.addDevice(deviceId, mfp.address(), "1");
		JsonNode snap = srv.postJson("/tcoManager/mfpOperation/enqueueGetSecuritySnapshot/",
				"{\"groupId\":1,\"targetDeviceId\":[\"" + deviceId + "\"]}");
		MfpOperationTest.waitFor(srv, snap.path("requestId").asLong());
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueCheckSecurity/",
				"{\"groupId\":1,\"targetDeviceId\":[\"" + deviceId + "\"],\"exclude\":false}");
		MfpOperationTest.waitFor(srv, res.path("requestId").asLong());
	}

	@Test
	void historyIsListedReadAndDeleted() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		check(srv, "tco-hist-a");
		check(srv, "tco-hist-b");

		JsonNode byDevice = srv.postJson("/tcoManager/securityLog/getDeviceSecuritySettingChangeHistoryByDeviceId/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-hist-a\"],\"startIndex\":1,\"count\":10}");
		assertNull(SrdmTestServer.errorCode(byDevice), byDevice.toString());
		// The first entry's logId is used next to fetch the detail record.
		JsonNode entry = byDevice.path("logList").get(0);
		assertEquals("tco-hist-a", entry.path("deviceId").asText(), byDevice.toString());
		// With count 10 this page covers all of tco-hist-a's entries, so totalCount must equal the
		// number returned.
		assertEquals(byDevice.path("logList").size(), byDevice.path("totalCount").asInt(), byDevice.toString());

		JsonNode detail = srv.postJson("/tcoManager/securityLog/getDeviceSecuritySettingChangeHistoryDetail/",
				"{\"logId\":" + entry.path("logId").asLong() + "}");
		assertNull(SrdmTestServer.errorCode(detail), detail.toString());
		assertEquals(entry.path("logId").asLong(), detail.path("logId").asLong(), detail.toString());

		JsonNode byGroup = srv.postJson("/tcoManager/securityLog/getDeviceSecuritySettingChangeHistoryByGroupId/",
				"{\"groupId\":1,\"startIndex\":1,\"count\":100}");
		assertNull(SrdmTestServer.errorCode(byGroup), byGroup.toString());
		assertTrue(byGroup.toString().contains("tco-hist-b"), byGroup.toString());
		// At least the two checks above are in group 1, but other tests may have added more, so
		// only a lower bound is asserted.
		assertTrue(byGroup.path("totalCount").asInt() >= 2, byGroup.toString());

		JsonNode del = srv.postJson("/tcoManager/securityLog/deleteDeviceSecuritySettingChangeHistoryLogByDeviceId/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-hist-a\"]}");
		assertNull(SrdmTestServer.errorCode(del), del.toString());
		JsonNode gone = srv.postJson("/tcoManager/securityLog/getDeviceSecuritySettingChangeHistoryByDeviceId/",
				"{\"groupId\":1,\"targetDeviceId\":[\"tco-hist-a\"]}");
		// After its history is deleted, a device lookup answers with an error code rather than an
		// empty list.
		assertTrue(SrdmTestServer.errorCode(gone) != null, gone.toString());

		JsonNode delGroup = srv.postJson("/tcoManager/securityLog/deleteDeviceSecuritySettingChangeHistoryLogByGroupId/",
				"{\"groupId\":1}");
		assertNull(SrdmTestServer.errorCode(delGroup), delGroup.toString());
		JsonNode none = srv.postJson("/tcoManager/securityLog/getDeviceSecuritySettingChangeHistoryByGroupId/",
				"{\"groupId\":1}");
		// An emptied group is reported the same way, as an error code.
		assertTrue(SrdmTestServer.errorCode(none) != null, none.toString());
	}

	/** A history whose address is not set still stores its check time, results and operation */
	@Test
	void historyWithoutAddressKeepsItsResults() {
		// No address is set, so building the document must not depend on one.
		SecurityCheckHistory history = new SecurityCheckHistory();
		history.setCheckDateTime(1234L);
		history.setCompareResult(true);
		history.setApplyResult("11");
		history.setOperation("Security Check");
		DBDocument doc = history.toJson();
		// The stored key is checkDatetime, spelled differently from the setter.
		assertEquals(1234L, doc.get("checkDatetime"), doc.toJson());
		// The boolean compare result is stored as the string "true".
		assertEquals("true", doc.get("compareResult"), doc.toJson());
		assertEquals("11", doc.get("applyResult"), doc.toJson());
		assertEquals("Security Check", doc.get("operation"), doc.toJson());
	}
}
