package srdm.cloud.commonService.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class LogTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void operationsAreLoggedShownAndExported() throws Exception {
		srv.postJson("/commonService/domain/createDomain/",
				"{\"parentDomainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"domainName\":\"Logged\"}");
		JsonNode logs = srv.postJson("/commonService/log/getOperationLog/",
				"{\"startIndex\":1,\"count\":1,\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		JsonNode first = logs.get("logList").get(0);
		assertEquals("createDomain", first.get("operation").asText(), logs.toString());
		JsonNode detail = srv.postJson("/commonService/log/getOperationLogDetail/",
				"{\"logId\":\"" + first.get("logId").asText() + "\"}");
		assertTrue(detail.get("itemList").toString().contains("domainName"), detail.toString());
		String requestId = srv.postJson("/commonService/export/exportOperationLog/",
				"{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"format\":\"xml\"}").get("requestId").asText();
		HttpResponse<String> file = srv.get("/commonService/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode());
		assertTrue(file.body().contains("<operation>createDomain</operation>"), file.body());
	}

	@Test
	void wrongPasswordIsLogged() throws Exception {
		srv.login(SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME, "not-the-password");
		JsonNode first = srv.postJson("/commonService/log/getOperationLog/", "{\"startIndex\":1,\"count\":1}")
				.get("logList").get(0);
		assertEquals("login", first.get("operation").asText());
		assertEquals("103", first.get("code").asText());
		assertEquals("error", first.get("kind").asText());
	}

	@Test
	void systemLogListAndExportAndLogFiles() throws Exception {
		JsonNode res = srv.postJson("/commonService/log/getSystemLog/", "{\"startIndex\":1,\"count\":10}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		String requestId = srv.postJson("/commonService/export/exportSystemLog/", "{}").get("requestId").asText();
		assertEquals(200, srv.get("/commonService/export/downloadExportData/?requestId=" + requestId).statusCode());
		String zipId = srv.postJson("/commonService/log/makeDownloadLogFile/", "{\"logType\":\"common\"}")
				.path("requestId").asText(null);
		assertTrue(zipId != null, "requestId");
		assertEquals("E0014", SrdmTestServer.errorCode(
				srv.postJson("/commonService/log/makeDownloadLogFile/", "{\"logType\":\"nothing\"}")));
	}
}
