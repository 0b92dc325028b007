package srdm.cloud.fss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipInputStream;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.stubs.fss.FssDeviceStandIn;
import srdm.testsupport.SrdmTestServer;

/**
 * FSS device stand-ins for the tests: each call gives a new device (own serial number) registered in the
 * root group through InitialConnection, and put in service through /fssManager/service/setService/.
 */
public final class FssTestDevices {

	/**
	 * The model of every device made here unless inService is given another.
	 */
	public static final String MODEL = "MX-FSS1";

	/**
	 * Starting from the clock makes serials unlikely to repeat across runs against a server that
	 * keeps its data; within one run incrementAndGet never repeats. With %09d, 42 becomes
	 * "S000000042".
	 */
	private static final AtomicInteger SERIAL = new AtomicInteger((int) (System.nanoTime() % 100000));

	private FssTestDevices() {
	}

	public static String fssServer(SrdmTestServer srv) {
		// Plain HTTP on the test server's own port.
		return "http://localhost:" + srv.port() + "/fssServer";
	}

	/** a device not yet known to the server */
	public static FssDeviceStandIn newDevice(SrdmTestServer srv) {
		// A new serial on each call, so no test sees another's device.
		return new FssDeviceStandIn(fssServer(srv), MODEL, String.format("S%09d", SERIAL.incrementAndGet()),
				"FSSCmdIF_Ver0101");
	}

	/** requests an export, waits for it and downloads it: the file's bytes */
	public static byte[] export(SrdmTestServer srv, String path, String json) throws Exception {
		JsonNode res = srv.postJson("/fssManager/export/" + path + "/", json);
		assertNull(SrdmTestServer.errorCode(res), path + " " + res);
		String requestId = res.get("requestId").asText();
		boolean complete = false;
		// Up to 100 checks 100 ms apart, about 10 s in all, before the assert below fails.
		for (int i = 0; i < 100 && !complete; i++) {
			Thread.sleep(100);
			// The requestId goes in unquoted, as a JSON number.
			complete = srv.postJson("/fssManager/export/checkExportProgress/", "{\"requestId\":" + requestId + "}")
					.get("progressCompleteFlg").asBoolean();
		}
		assertTrue(complete, path);
		// The download needs the session cookie; this client does not follow redirects.
		HttpResponse<byte[]> file = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(srv.baseUrl()
				+ "/fssManager/export/downloadExportData/?requestId=" + requestId))
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId()).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, file.statusCode(), path);
		return file.body();
	}

	/** the text of the files of an exported zip */
	public static String unzip(byte[] zip) throws Exception {
		StringBuilder text = new StringBuilder();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			// Entries are joined in zip order with no separator; an empty zip gives "".
			while (in.getNextEntry() != null) {
				text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		return text.toString();
	}

	/** a device registered in the root group and in service */
	public static FssDeviceStandIn inService(SrdmTestServer srv) throws Exception {
		return inService(srv, MODEL);
	}

	/** a device of the given model registered in the root group and in service */
	public static FssDeviceStandIn inService(SrdmTestServer srv, String model) throws Exception {
		FssDeviceStandIn dev = new FssDeviceStandIn(fssServer(srv), model, String.format("S%09d", SERIAL.incrementAndGet()),
				"FSSCmdIF_Ver0101");
		// Registration must succeed before setService can find the device.
		assertEquals("OK", dev.initialConnection(SrdmTestServer.ROOT_GROUP_ID).get("data050_ProcessResultToMFP"));
		// Only this device is listed; exclusion mode none leaves the rest of the group as it is.
		JsonNode res = srv.postJson("/fssManager/service/setService/", "{\"groupId\":1,\"serviceList\":[{\"machineName\":\""
				+ model + "\",\"serialNumber\":\"" + dev.getSerial() + "\",\"serviceStatus\":\"service\"}],"
				+ "\"operateForExclusion\":{\"serviceStatus\":\"none\",\"trashCanFlag\":false}}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		// The error code alone is not enough: each listed device has a result of its own.
		assertEquals(true, res.get("resultList").get(0).get("result").asBoolean(), res.toString());
		return dev;
	}

	/** "get now" for the device, then one data access cycle in which it sends the given data groups */
	public static void collectData(SrdmTestServer srv, FssDeviceStandIn dev, Map<Integer, byte[]> groups) throws Exception {
		JsonNode set = srv.postJson("/fssManager/data/setDataSchedule/", "{\"groupId\":1,\"scheduleList\":[{"
				+ "\"machineName\":\"" + dev.getModel() + "\",\"serialNumber\":\"" + dev.getSerial()
				+ "\",\"mode\":\"new\",\"scheduleId\":\"\",\"execFlag\":true}],"
				+ "\"operateForExclusion\":{\"mode\":\"none\",\"scheduleId\":\"\",\"execFlag\":false}}");
		assertNull(SrdmTestServer.errorCode(set), set.toString());
		// Both polls are made without checking their answers; the asserts on the request and
		// result catch a missing job.
		Map<String, String> work = dev.pollingHttps(dev.pollingHttp().get("data040_ReferenceUrl"));
		Map<String, String> req = dev.request(work.get("data040_ReferenceUrl"), "DataAccess-1A");
		assertEquals("OK", dev.dataResult(req.get("data040_ReferenceUrl"),
				FssDeviceStandIn.commandIdOf(req.get("data070_Attachment")), groups).get("data050_ProcessResultToMFP"));
	}
}
