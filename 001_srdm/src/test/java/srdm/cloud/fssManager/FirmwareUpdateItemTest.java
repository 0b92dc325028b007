/*
 * Tests the firmware update jobs of /fssManager: firmware files are built in memory, uploaded as a
 * hand-made multipart request over java.net.http, reserved for a device, and the device is then
 * walked through polling, the file transfer and the start and end notices. upload returns the
 * server's fileId, which reserve and the list, history and detail checks use. Count snapshots
 * taken before and after are compared with assertCount, so the checks hold on a server whose
 * absolute counts depend on other tests.
 */
package srdm.cloud.fssManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import srdm.cloud.fss.FssTestDevices;
import srdm.stubs.fss.FssDeviceStandIn;
import srdm.testsupport.SrdmTestServer;

/** Upload of a firmware file (.sfu), multipart as the client sends it, and a firmware update of a device. */
class FirmwareUpdateItemTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	/** a minimal SFU file: "SFUF" header of product MX-FSS1-FWUP (12 bytes) with one body part entry and the trailer */
	private static byte[] sfu() {
		return sfu("MX-FSS1-FWUP");
	}

	/**
	 * Writes the fields in order: "SFUF", four fixed bytes, the product name in ASCII, two
	 * four-character ASCII fields, four more fixed bytes, then 80 and 8 zero bytes. A 12-character
	 * product gives 4+4+12+4+4+4+80+8 = 120 bytes; the name is not padded, so a name of another
	 * length shifts every later field.
	 */
	private static byte[] sfu(String product) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.writeBytes("SFUF".getBytes(StandardCharsets.US_ASCII));
		b.writeBytes(new byte[] { 0, 1, 0, 0 });
		b.writeBytes(product.getBytes(StandardCharsets.US_ASCII));
		b.writeBytes("2026".getBytes(StandardCharsets.US_ASCII));
		b.writeBytes("0101".getBytes(StandardCharsets.US_ASCII));
		b.writeBytes(new byte[] { 0, 0, 0, 1 });
		b.writeBytes(new byte[80]);
		b.writeBytes(new byte[8]);
		return b.toByteArray();
	}

	/** uploads fw.sfu to the root group; answers its fileId */
	private String upload() throws Exception {
		return upload(sfu());
	}

	private String upload(byte[] sfu) throws Exception {
		// A boundary made unique per call; it goes in the Content-Type header and between the
		// parts so the server can split them.
		String boundary = "----fss" + System.nanoTime();
		String json = "{\"groupId\":1,\"fwFileList\":[{\"mode\":\"new\",\"fileName\":\"fw.sfu\",\"fileTitle\":\"t\","
				+ "\"fileComment\":\"c\"}]}";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// First part, named json: the item list of one new file whose fileName matches the file
		// part's filename.
		body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n" + json + "\r\n")
				.getBytes(StandardCharsets.UTF_8));
		// Second part, named file1, carries the raw SFU bytes as octet-stream.
		body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"fw.sfu\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.writeBytes(sfu);
		// The CRLF before the closing delimiter belongs to the delimiter, so the file part ends
		// exactly with the built bytes; the trailing "--" marks the last part.
		body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Built by hand because a multipart body is needed here; the session cookie is attached
		// explicitly with the server's cookie name and session id.
		HttpRequest req = HttpRequest.newBuilder(URI.create(srv.baseUrl() + "/fssManager/fwupd/setFirmwareUpdateItem/"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId())
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		HttpResponse<String> res = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
		// Success needs all three: HTTP 200, no error code and a true result for the one file;
		// each failure message carries the body.
		assertEquals(200, res.statusCode(), res.body());
		JsonNode answer = new ObjectMapper().readTree(res.body());
		assertEquals(null, SrdmTestServer.errorCode(answer), res.body());
		JsonNode file = answer.get("resultList").get(0);
		assertTrue(file.get("result").asBoolean(), res.body());
		return file.get("fileId").asText();
	}

	/** the firmware update counts of the root group */
	private JsonNode count() throws Exception {
		return srv.postJson("/fssManager/fwupd/getFirmwareUpdateCount/", "{\"groupId\":1}");
	}

	/**
	 * Compares one named count against its earlier value plus change; for example countNotReserved
	 * 5 before and change -1 must read 4 now.
	 */
	private static void assertCount(JsonNode before, long change, JsonNode now, String name) {
		assertEquals(before.get(name).asLong() + change, now.get(name).asLong(), name + " " + before + " " + now);
	}

	@Test
	void firmwareFileIsUploadedAndListed() throws Exception {
		String fileId = upload();
		// The fileId only has to appear somewhere in the serialized answer.
		JsonNode items = srv.postJson("/fssManager/fwupd/getFirmwareUpdateItem/", "{\"groupId\":1}");
		assertTrue(items.toString().contains(fileId), items.toString());
	}

	/** reserves an update of the device with the file now */
	private JsonNode reserve(FssDeviceStandIn dev, String fileId) throws Exception {
		// The reservation time is the current minute as yyyyMMddHHmm in the JVM's default time
		// zone.
		String when = new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date());
		// fileSize 100 and fileCount 1 are fixed values sent with the reservation, not taken from
		// the uploaded file.
		return srv.postJson("/fssManager/fwupd/setFirmwareUpdate/", "{\"groupId\":1,\"fwUpdateList\":[{"
				+ "\"mode\":\"new\",\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial()
				+ "\",\"fwUpdateMode\":\"update\",\"fwUpdateDateTime\":\"" + when + "\",\"fwUpdateMemo\":\"m\","
				+ "\"fileId\":\"" + fileId + "\",\"fileTitle\":\"t\",\"fileComment\":\"c\",\"fileName\":\"fw.sfu\","
				+ "\"fileSize\":100,\"fileCount\":1,\"fileTransferTimestamp\":" + System.currentTimeMillis()
				+ ",\"fileTransferTimeZoneId\":\"UTC\"}],\"operateForExclusion\":{\"mode\":\"none\"}}");
	}

	@Test
	void fileEditedWithoutANewUploadKeepsItsProductName() throws Exception {
		String fileId = upload();
		// A second file for a different product is uploaded between the first upload and its edit.
		upload(sfu("MX-FSS2-FWUP"));
		// The edit uses update mode with no file part, sent as plain JSON, and changes only the
		// title.
		JsonNode edit = srv.postJson("/fssManager/fwupd/setFirmwareUpdateItem/", "{\"groupId\":1,\"fwFileList\":[{"
				+ "\"mode\":\"update\",\"fileId\":\"" + fileId + "\",\"fileName\":\"fw.sfu\",\"fileTitle\":\"t2\"}]}");
		assertEquals(null, SrdmTestServer.errorCode(edit), edit.toString());
		// the file still fits the model it was made for
		JsonNode set = reserve(FssTestDevices.inService(srv), fileId);
		assertEquals(null, SrdmTestServer.errorCode(set), set.toString());
	}

	@Test
	void firmwareUpdateRunsFromReservationToSuccess() throws Exception {
		String fileId = upload();
		FssDeviceStandIn dev = FssTestDevices.inService(srv);
		// Snapshot of the counts before the reservation, so the changes below can be checked
		// relative to it.
		JsonNode before = count();
		JsonNode set = reserve(dev, fileId);
		assertEquals(null, SrdmTestServer.errorCode(set), set.toString());
		JsonNode reserved = count();
		// Reserving moves this one device from not reserved into success in progress.
		assertCount(before, 1, reserved, "countSuccessInProgress");
		assertCount(before, -1, reserved, "countNotReserved");

		Map<String, String> poll = dev.pollingHttp();
		assertEquals("1", poll.get("data020_PolingResult"), poll.toString());
		Map<String, String> work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
		// 2001 is the first work type expected after the reservation; 2003 follows once the
		// management notice is accepted.
		assertEquals("2001", work.get("data030_TypeResult"), work.toString());
		Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "FirmData-1A");
		assertEquals("FirmData-1B", req.get("data010_Command"), req.toString());
		// The management notice goes to the URL from the request answer with 0x81 and the issued
		// command id; M1 is the management id used through the rest of the update.
		Map<String, String> res = dev.firmware(req.get("data040_ReferenceUrl"), "FirmData-2A", 0x81,
				FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), FssDeviceStandIn.managementId("M1"));
		assertEquals("OK", res.get("data050_ProcessResultToMFP"));
		// send: the firmware file goes to the device in data080_SpnData, its result to SPNDataResult
		poll = dev.pollingHttp();
		work = dev.pollingHttps(poll.get("data040_ReferenceUrl"));
		assertEquals("2003", work.get("data030_TypeResult"), work.toString());
		req = dev.request(work.get("data040_ReferenceUrl"), "FirmData-1A");
		// The file travels as two characters per byte, so the 120-byte file gives 240 characters.
		assertEquals(2 * sfu().length, req.get("data080_SpnData").length(), req.toString());
		// The send result reports the file's own byte count under management id M1.
		res = dev.firmware(req.get("data040_ReferenceUrl"), "FirmData-3A", 0x83,
				FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), FssDeviceStandIn.sendResult(1, 1, sfu().length, "M1"));
		assertEquals("FirmData-3B", res.get("data010_Command"));
		// the device updates itself: start and end notices
		String start = FssTestDevices.fssServer(srv) + "/FirmUpdateStart";
		assertEquals("OK", dev.firmware(start, "FirmData-6A", 0x85, 0, FssDeviceStandIn.managementId("M1"))
				.get("data050_ProcessResultToMFP"));
		// The end notice carries M1 and the version the device reports after updating.
		assertEquals("OK", dev.firmware(start, "FirmData-7A", 0x84, 0, FssDeviceStandIn.endResult("M1", "05.00.B1"))
				.get("data050_ProcessResultToMFP"));

		JsonNode history = srv.postJson("/fssManager/fwupd/getFirmwareUpdateHistory/", "{\"groupId\":1,"
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"}");
		// The newest history entry, at index 0, must be the successful update.
		assertEquals("success", history.get("fwupdHistory").get(0).get("result").asText(), history.toString());
		JsonNode detail = srv.postJson("/fssManager/fwupd/getFirmwareUpdateDetail/", "{\"groupId\":1,"
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial() + "\"}");
		assertEquals(fileId, detail.get("fileId").asText(), detail.toString());
		JsonNode done = count();
		// After the end notice the device moves from in progress to success: success is one up and
		// in progress is back where it was.
		assertCount(before, 1, done, "countSuccess");
		assertCount(before, 0, done, "countSuccessInProgress");
	}
}
