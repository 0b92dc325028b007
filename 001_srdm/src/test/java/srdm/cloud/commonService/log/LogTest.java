/*
 * Checks that operations reach the operation log and that an entry's detail and an XML export both
 * show them. It also checks that a failed login is logged as an error, and that system logs can be
 * listed, exported and downloaded as a zip of log files for each log type. Exports and downloads
 * both take two steps: one call returns a requestId, and a GET that passes the id back returns the
 * data.
 */
package srdm.cloud.commonService.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class LogTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void operationsAreLoggedShownAndExported() throws Exception {
		// Creating a domain gives a fresh operation to look for. With count 1 only the first entry
		// is fetched, so the check holds only if the list puts the newest entry first and nothing
		// else is logged between the two calls.
		srv.postJson("/commonService/domain/createDomain/",
				"{\"parentDomainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"domainName\":\"Logged\"}");
		JsonNode logs = srv.postJson("/commonService/log/getOperationLog/",
				"{\"startIndex\":1,\"count\":1,\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		JsonNode first = logs.get("logList").get(0);
		assertEquals("createDomain", first.get("operation").asText(), logs.toString());
		// The detail is looked up by that entry's logId and must name the domainName field sent
		// with the creation.
		JsonNode detail = srv.postJson("/commonService/log/getOperationLogDetail/",
				"{\"logId\":\"" + first.get("logId").asText() + "\"}");
		assertTrue(detail.get("itemList").toString().contains("domainName"), detail.toString());
		// The export is asked for in format xml, fetched as text through srv.get, and searched for
		// the operation written as an XML element.
		String requestId = srv.postJson("/commonService/export/exportOperationLog/",
				"{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"format\":\"xml\"}").get("requestId").asText();
		HttpResponse<String> file = srv.get("/commonService/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode());
		assertTrue(file.body().contains("<operation>createDomain</operation>"), file.body());
	}

	@Test
	void wrongPasswordIsLogged() throws Exception {
		// The login result is ignored. Only the log entry it leaves behind is checked: operation
		// login, code 103 and kind error.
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
		// one file per part, as the log types name them (log4j.properties, log4j2.xml)
		assertTrue(logFiles("common").containsAll(List.of("commonService.log", "processPrioritySetter.log")));
		assertTrue(logFiles("idp").containsAll(List.of("idpManager.log", "uniAgentIDP.log", "idpCommModule.log")));
		assertTrue(logFiles("mib").containsAll(List.of("agentManager.log", "personalityModuleMIB.log", "uniAgentMIB.log")));
		// An unknown logType must be refused with E0014.
		assertEquals("E0014", SrdmTestServer.errorCode(
				srv.postJson("/commonService/log/makeDownloadLogFile/", "{\"logType\":\"nothing\"}")));
	}

	/** the names of the files the log download zips for a log type */
	private List<String> logFiles(String logType) throws Exception {
		// First asks the server to build the zip, then downloads it with a plain HttpClient and
		// sets the session cookie by hand. This is needed because the body has to be read as raw
		// bytes, while srv.get returns a String body.
		String requestId = srv.postJson("/commonService/log/makeDownloadLogFile/", "{\"logType\":\"" + logType + "\"}")
				.get("requestId").asText();
		byte[] zip = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(srv.baseUrl()
				+ "/commonService/log/downloadLogFile/?requestId=" + requestId))
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId()).build(),
				HttpResponse.BodyHandlers.ofByteArray()).body();
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Only entry names are collected and the contents are skipped. The list keeps the
			// zip's order and any repeated names.
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				names.add(e.getName());
			}
		}
		return names;
	}
}
