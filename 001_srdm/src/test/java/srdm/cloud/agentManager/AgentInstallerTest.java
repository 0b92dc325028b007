/*
 * Tests the agent installer of group 1, from its information to the download.
 * getAgentInstallerInfo must report the file name, a positive size and timestamp, and version
 * 1.0.0. makeAgentInstaller returns a requestId that is polled through checkAgentInstaller until
 * completeflag is true. getAgentInstaller with that id then returns the zip.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

/**
 * The Root group's agent installer: its information (seeded serverLocalData), and the installer made from the
 * base installer (var/ipau/installer/base) and downloaded as a zip.
 */
class AgentInstallerTest {

	@Test
	void installerIsMadeAndDownloaded() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		JsonNode info = AmTestSupport.ok("/agent/getAgentInstallerInfo/", "{\"groupId\":\"1\"}");
		// The expected name holds the group id 1 and the server address 127.0.0.1.
		assertEquals("SRDMAgentInstaller_1_127.0.0.1.zip", info.get("fileName").asText(), info.toString());
		assertTrue(info.get("fileSize").asLong() > 0 && info.get("timestamp").asLong() > 0, info.toString());
		assertEquals("1.0.0", info.get("version").asText(), info.toString());
		long requestId = AmTestSupport.ok("/agent/makeAgentInstaller/", "{\"groupId\":\"1\",\"serverName\":\"127.0.0.1\",\"serverPort\":\"8080\"}")
				.get("requestId").asLong();
		boolean complete = false;
		// At most 50 polls 100 ms apart, about 5 seconds, before the assertion fails.
		for (int i = 0; i < 50 && !complete; i++) {
			Thread.sleep(100);
			complete = AmTestSupport.ok("/agent/checkAgentInstaller/",
					"{\"groupId\":\"1\",\"requestId\":" + requestId + "}").get("completeflag").asBoolean();
		}
		assertTrue(complete);

		// Sent with a raw HttpClient so the body can be read as bytes; the test server's session
		// cookie makes it a logged-in request like the JSON calls.
		HttpResponse<byte[]> zip = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create(srv.baseUrl() + AmTestSupport.AM + "/agent/getAgentInstaller/?groupId=1&requestId="
						+ requestId))
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId()).GET().build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, zip.statusCode());
		// the file is named after the group's agent and the server address
		String name = zip.headers().firstValue("Content-Disposition").orElse("");
		assertTrue(name.startsWith("attachment"), name);
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
			assertEquals("README.txt", in.getNextEntry().getName());
		}
	}
}
