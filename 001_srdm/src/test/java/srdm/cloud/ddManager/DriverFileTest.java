/*
 * Drives the ddManager driver-file endpoints against the test server. One driver package is
 * uploaded once before all tests, and its driverId is shared through a static field. The tests
 * list and rename it, read its supported models, change its install configuration, and download it
 * both in two steps and without a session. They also delete a second upload and check that a
 * non-package upload is refused. Downloaded bytes are inspected as zips by two small helpers.
 */
package srdm.cloud.ddManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

/**
 * Upload, list, edit, configuration, supported models, two-step download, download without
 * login, delete (ServiceTool stand-in, 7za and innoextract from Debian).
 */
class DriverFileTest {

	private static final ObjectMapper mapper = new ObjectMapper();
	private static SrdmTestServer srv;
	private static String driverId;

	@BeforeAll
	static void uploadDriver() throws Exception {
		srv = SrdmTestServer.get();
		JsonNode group = srv.postJson("/ddManager/domain/createDriverGroup/",
				"{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\"}");
		// Either success or E0042 passes here. In the account tests E0042 is the answer to a
		// duplicate name, so a driver group that already exists does not stop the setup.
		assertTrue(SrdmTestServer.errorCode(group) == null || "E0042".equals(SrdmTestServer.errorCode(group)));
		HttpResponse<String> res = DdTestData.upload(srv, "fileTest", DdTestData.driverZip());
		assertEquals(200, res.statusCode());
		// Every test below uses this driverId, which must start with DDD-.
		driverId = mapper.readTree(res.body()).get("driverId").asText();
		assertTrue(driverId.startsWith("DDD-"), res.body());
	}

	/**
	 * Posts to a ddManager file endpoint and fails the test on any error code, so callers only
	 * ever receive successful answers.
	 */
	private JsonNode post(String path, String json) throws Exception {
		JsonNode res = srv.postJson("/ddManager/file/" + path + "/", json);
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		return res;
	}

	@Test
	void listAndEdit() throws Exception {
		// Filtering by driverId keeps drivers uploaded by other tests out of the count.
		String filter = "{\"simpleFilterList\":[{\"key\":\"driverId\",\"value\":\"" + driverId + "\"}]}";
		JsonNode list = post("getDriverFileList", filter);
		assertEquals(1, list.get("totalCount").asInt());
		assertEquals("fileTest", list.at("/resultList/0/driverIdName").asText());

		// The rename changes the shared driver, so no other test can rely on the name fileTest.
		post("editDriverFileInfo", "{\"driverId\":\"" + driverId + "\",\"driverIdName\":\"renamed\",\"description\":\"d2\"}");
		assertEquals("renamed", post("getDriverFileList", filter).at("/resultList/0/driverIdName").asText());
	}

	@Test
	void configurationAndModels() throws Exception {
		JsonNode models = post("getSupportModelList", "{\"driverId\":\"" + driverId + "\"}");
		// The first supported model must match the first line of the package's models.txt.
		assertEquals(DdTestData.MODEL, models.at("/resultList/0/modelName").asText(), models.toString());

		JsonNode config = post("getDriverConfig", "{\"driverId\":\"" + driverId + "\"}");
		// The emulation must be PCL6 before the change and PS afterwards. This leaves the shared
		// driver configured for PS for any test that runs later.
		assertEquals("PCL6", config.at("/silentInstall/emulation").asText(), config.toString());
		post("setDriverConfig", "{\"driverId\":\"" + driverId + "\",\"silentInstall\":{\"useFlag\":\"true\",\"emulation\":\"PS\","
				+ "\"port\":{\"protocol\":\"raw\",\"rawPortNumber\":9100},\"printServer\":{\"useFlag\":\"false\"}}}");
		assertEquals("PS", post("getDriverConfig", "{\"driverId\":\"" + driverId + "\"}").at("/silentInstall/emulation").asText());
	}

	@Test
	void twoStepDownload() throws Exception {
		// makeDownloadDriverFile returns a numeric requestId, which the GET then passes back
		// together with the session cookie.
		JsonNode made = post("makeDownloadDriverFile", "{\"driverId\":\"" + driverId + "\",\"modelName\":\""
				+ DdTestData.MODEL + "\",\"ipAddress\":\"192.168.0.10\",\"serialNumber\":\"SN1\"}");
		HttpResponse<byte[]> file = getBytes(srv.sessionId(),
				"/ddManager/file/downloadDriverFile/?requestId=" + made.get("requestId").asLong());
		assertEquals(200, file.statusCode());
		// SilentInstall.ini is found by the end of its entry name, because it may sit inside a
		// folder. If the check fails, the message shows every entry name and the ini text.
		String ini = zipText(file.body(), "SilentInstall.ini");
		// the yes/no settings as the tool gets them (the device is the default printer, configured on a TCP port)
		assertTrue(ini.contains("DefaultPrinter=1\nAutoConfig=1\nPortType=1\n"), zipNames(file.body()) + ini);
	}

	@Test
	void downloadWithoutLogin() throws Exception {
		// No cookie is sent. The public getFile link names the driver, model, IP and serial in
		// query parameters, and the attachment name must contain the model and serial joined by an
		// underscore.
		HttpResponse<byte[]> file = getBytes(null, "/driverDownloadManager/getFile?did=" + driverId + "&mid="
				+ DdTestData.MODEL + "&ip=192.168.0.11&sid=SN2");
		assertEquals(200, file.statusCode());
		assertTrue(file.headers().firstValue("Content-Disposition").orElse("").contains(DdTestData.MODEL + "_SN2"));
		assertTrue(zipNames(file.body()).stream().anyMatch(n -> n.endsWith("setup.exe")));
	}

	@Test
	void deleteDriverFile() throws Exception {
		// A separate upload is deleted so that the shared driver stays available to the other
		// tests.
		HttpResponse<String> res = DdTestData.upload(srv, "toDelete", DdTestData.driverZip());
		String id = mapper.readTree(res.body()).get("driverId").asText();
		post("deleteDriverFile", "{\"driverIdList\":[{\"driverId\":\"" + id + "\"}]}");
		JsonNode list = post("getDriverFileList", "{\"simpleFilterList\":[{\"key\":\"driverId\",\"value\":\"" + id + "\"}]}");
		assertEquals(0, list.get("resultCount").asInt());
	}

	@Test
	void uploadOfNoDriverPackageIsRefused() throws Exception {
		// Plain text sent instead of a zip must produce an error code, and any code passes.
		HttpResponse<String> res = DdTestData.upload(srv, "bad", "not a driver".getBytes());
		assertNotNull(SrdmTestServer.errorCode(mapper.readTree(res.body())), res.body());
	}

	/**
	 * Redirects are followed, so the final file comes back rather than a 302. A null session sends
	 * no cookie.
	 */
	private static HttpResponse<byte[]> getBytes(String session, String path) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(srv.baseUrl() + path)).GET();
		if (session != null) {
			b.header("Cookie", srv.cookieName() + "=" + session);
		}
		return HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
				.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** the text of the zip's entry whose name ends with the given name, or "" */
	private static String zipText(byte[] zip, String name) throws Exception {
		// Reads the first entry whose name matches while the stream is positioned on that entry
		// and decodes its bytes as UTF-8. It returns empty text when no entry matches.
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (e.getName().endsWith(name)) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	private static Set<String> zipNames(byte[] zip) throws Exception {
		// A set is used, so repeated entry names collapse into one and the zip's order is lost.
		Set<String> names = new HashSet<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				names.add(e.getName());
			}
		}
		return names;
	}
}
