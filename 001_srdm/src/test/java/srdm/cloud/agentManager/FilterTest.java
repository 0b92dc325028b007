/*
 * Covers device filters through the agentManager API: one filter is created, listed and deleted,
 * an unknown system filter id is refused, and an export built from a filter can be downloaded only
 * by the session that started it. Each test that needs a filter creates its own under its own
 * name.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/** Device filters (/filter/*). */
class FilterTest {

	/** creates a filter of the devices whose model name contains MX; its id */
	private static String createMxFilter(String filterName) throws Exception {
		// One or-block holding one and-detail, modelName contains MX; the answer's filterId is
		// returned as text.
		return AmTestSupport.ok("/filter/createFilter/", "{\"filterName\":\"" + filterName + "\",\"blockOperation\":"
				+ "\"or\",\"blockConditionList\":[{\"blockCondition\":{\"detailOperation\":\"and\","
				+ "\"detailConditionList\":[{\"detailCondition\":{\"column\":\"modelName\",\"operationId\":"
				+ "\"contains\",\"valueString\":\"MX\"}}]}}]}").get("filterId").asText();
	}

	@Test
	void filterIsCreatedListedAndDeleted() throws Exception {
		String filterId = createMxFilter("MX only");
		assertTrue(AmTestSupport.ok("/filter/getFilter/", "{}").toString().contains(filterId));
		AmTestSupport.ok("/filter/deleteFilter/", "{\"filterId\":\"" + filterId + "\"}");
		// The whole listing is searched as text, so the id must be gone from anywhere in it.
		assertFalse(AmTestSupport.ok("/filter/getFilter/", "{}").toString().contains(filterId));
	}

	@Test
	void unknownSystemFilterIsRefusedInsteadOfListingEveryDevice() throws Exception {
		// FS/99 names no system filter; the list must fail with E0001 instead of returning
		// devices.
		assertEquals("E0001", AmTestSupport.error("/device/getDeviceList/",
				"{\"groupId\":1,\"attribute\":\"managed\",\"startIndex\":1,\"count\":100,\"filterId\":\"FS/99\"}"));
	}

	@Test
	void filteredDeviceListIsDownloadedOnlyByTheAccountThatAskedForIt() throws Exception {
		String filterId = createMxFilter("MX export");
		long requestId = AmTestSupport.ok("/export/exportDeviceData/", "{\"groupId\":1,\"filterId\":\"" + filterId
				+ "\",\"includeLogFlag\":false}").get("requestId").asLong();
		AmTestSupport.awaitComplete("/export/checkExportProgress/", requestId);
		String path = AmTestSupport.AM + "/export/downloadExportData/?requestId=" + requestId;
		// A second administrator session of the root domain must get E0019, while the session that
		// started the export gets the file.
		HttpResponse<String> other = SrdmTestServer.get().get(SrdmTestServer.get().newAccountSession(
				SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_ROLE_ID), path);
		assertTrue(other.body().contains("E0019"), other.body());
		HttpResponse<String> own = SrdmTestServer.get().get(path);
		assertEquals(200, own.statusCode());
		assertTrue(own.body().contains("deviceList"), own.body());
	}
}
