/*
 * Builds the fixtures the ddManager tests share. These are a small driver package zip, the
 * multipart upload a browser would send, and direct database writes for a sub-domain and for the
 * SMTP setting, plus a raw read helper. The HTTP helper sends SrdmTestServer's session cookie. The
 * database helpers write and read through DBOperationsImpl without going through any endpoint.
 */
package srdm.cloud.ddManager;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import srdm.testsupport.SrdmTestServer;

/** Data the ddManager tests share: a driver package zip, the multipart upload, a sub-domain. */
final class DdTestData {

	/**
	 * The first line of the package's model list. The tests expect it back first from
	 * getSupportModelList and use it in download requests.
	 */
	static final String MODEL = "MX-TEST1";

	private DdTestData() {
	}

	/** A driver package: setup.exe and the model list the ServiceTool stand-in reads. */
	static byte[] driverZip() throws IOException {
		// putNextEntry closes the previous entry, so only the last entry needs closeEntry. Closing
		// the ZipOutputStream writes the zip's central directory before the bytes are taken.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("driver/setup.exe"));
			zip.write("MZ setup".getBytes(StandardCharsets.US_ASCII));
			zip.putNextEntry(new ZipEntry("driver/models.txt"));
			// One model per line, so the package lists MODEL and then MX-TEST2.
			zip.write((MODEL + "\nMX-TEST2\n").getBytes(StandardCharsets.US_ASCII));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** POST /ddManager/file/uploadDriverFile/ as the browser sends it (file + json). */
	static HttpResponse<String> upload(SrdmTestServer srv, String name, byte[] file)
			throws IOException, InterruptedException {
		// The body has a json part with the driver name and description, then a file part named
		// driver.zip with the raw bytes. It ends with the boundary followed by two dashes, and the
		// boundary text must not appear inside the file bytes.
		String boundary = "----srdmtest";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n"
				+ "{\"driverIdName\":\"" + name + "\",\"description\":\"test driver\"}\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"driver.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The fileSize query parameter carries the length of the file alone, not the length of the
		// whole multipart body.
		HttpRequest request = HttpRequest.newBuilder(
				URI.create(srv.baseUrl() + "/ddManager/file/uploadDriverFile/?fileSize=" + file.length))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId())
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	/** A domain under the root domain (cmnDomain). */
	static void addSubDomain(String domainId, String name) {
		// Writes straight into cmnDomain, with the root domain as both the parent and the only
		// entry of upperDomainList, so the domain exists without a createDomain call.
		DBDocument domain = new DBDocument("domainId", domainId).append("domainName", name)
				.append("parentDomainId", SrdmTestServer.ROOT_DOMAIN_ID)
				.append("upperDomainList", new DBDocument("domain",
						List.of(new DBDocument("domainId", SrdmTestServer.ROOT_DOMAIN_ID))));
		new DBOperationsImpl().insertIntoDB(Collections.singletonMap("cmnDomain", new DBDocument("domain", domain)));
	}

	/** Points the system SMTP setting at the given server (no authentication). */
	static void useSmtp(int port) {
		// Applies $set to systemSettings.smtpSetting in the iPAUSysSettingsCollection document
		// that has a systemSettings field, so the other system settings are left as they are.
		DBDocument smtp = new DBDocument("host", "127.0.0.1").append("port", port).append("userName", "")
				.append("password", "").append("fromAddress", "srdm@test.local").append("useSsl", false)
				.append("authType", "none").append("oauthProvider", 0).append("oauthAccount", "");
		new DBOperationsImpl().updateDB(new DBDocument("systemSettings", new DBDocument("$exists", true)),
				Collections.singletonMap("iPAUSysSettingsCollection",
						new DBDocument("$set", new DBDocument("systemSettings.smtpSetting", smtp))), false, false);
	}

	static List<String> read(String collection, DBDocument filter) {
		// The projection excludes _id, so the returned records can be compared without database
		// ids.
		return new DBOperationsImpl().readFromDB(collection, 0, 0, filter, new DBDocument("_id", 0), null);
	}
}
