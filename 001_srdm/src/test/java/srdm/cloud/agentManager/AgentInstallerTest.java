package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/**
 * Job 3: an agent installer is made from the base installer (var/ipau/installer/base, named in serverLocalData) and
 * downloaded as a zip.
 */
class AgentInstallerTest {

	@Test
	void installerIsMadeAndDownloaded() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		new DBOperationsImpl().updateDB(new DBDocument("serverLocalData", new DBDocument("$exists", true)),
				Collections.singletonMap("iPAUServerLocalCollection", new DBDocument("$set",
						new DBDocument("serverLocalData.agent.installer.fileName", "SRDMAgentInstaller.zip"))), false, false);
		AmTestSupport.insert("iPAUGroupCollection", "{\"group\":{\"groupId\":\"9500\",\"groupName\":\"Installer site\","
				+ "\"groupType\":\"normal\",\"attribute\":\"managed\",\"parentGroupId\":\"1\",\"agentId\":\"95\","
				+ "\"upperGroupList\":{\"e\":[{\"groupId\":\"1\"}]}},\"organizationInfo\":{\"agentGroupInfo\":{\"agentId\":\"95\"}}}");
		long requestId = AmTestSupport.ok("/agent/makeAgentInstaller/", "{\"groupId\":\"9500\",\"serverName\":\"127.0.0.1\",\"serverPort\":\"8080\"}")
				.get("requestId").asLong();
		boolean complete = false;
		for (int i = 0; i < 50 && !complete; i++) {
			Thread.sleep(100);
			complete = AmTestSupport.ok("/agent/checkAgentInstaller/",
					"{\"groupId\":\"9500\",\"requestId\":" + requestId + "}").get("completeflag").asBoolean();
		}
		assertTrue(complete);

		HttpResponse<byte[]> zip = HttpClient.newHttpClient().send(HttpRequest
				.newBuilder(URI.create(srv.baseUrl() + AmTestSupport.AM + "/agent/getAgentInstaller/?groupId=9500&requestId="
						+ requestId))
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId()).GET().build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, zip.statusCode());
		// the file is named after the group's agent and the server address: SRDMAgentInstaller_95_127.0.0.1.zip
		String name = zip.headers().firstValue("Content-Disposition").orElse("");
		assertTrue(name.startsWith("attachment"), name);
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
			assertEquals("README.txt", in.getNextEntry().getName());
		}
	}
}
