package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/** Calls and data the agentManager job tests share. */
final class AmTestSupport {

	static final String AM = "/agentManager";

	private AmTestSupport() {
	}

	/** POST to /agentManager + path as the administrator; fails on an error in common.errorList. */
	static JsonNode ok(String path, String json) throws Exception {
		JsonNode res = SrdmTestServer.get().postJson(AM + path, json);
		assertNull(SrdmTestServer.errorCode(res), path + " -> " + res);
		return res;
	}

	/** POST to /agentManager + path as the administrator; returns the first error code (or null). */
	static String error(String path, String json) throws Exception {
		return SrdmTestServer.errorCode(SrdmTestServer.get().postJson(AM + path, json));
	}

	/** Starts an export (path, body), waits for it and downloads the file. */
	static String exported(String path, String json) throws Exception {
		long requestId = ok(path, json).get("requestId").asLong();
		awaitComplete("/export/checkExportProgress/", requestId);
		HttpResponse<String> file = SrdmTestServer.get().get(AM + "/export/downloadExportData/?requestId=" + requestId);
		assertEquals(200, file.statusCode(), path);
		return file.body();
	}

	/** POSTs a multipart form (parts "json" and "file") to /agentManager + path, as the browser's import does. */
	static JsonNode multipart(String path, String json, String fileName, String file) throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		String boundary = "----srdm-test-boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"json\"\r\n\r\n" + json + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/json\r\n\r\n" + file + "\r\n--" + boundary + "--\r\n")
				.getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> res = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(srv.baseUrl() + AM + path))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.header("Cookie", srv.cookieName() + "=" + srv.sessionId())
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, res.statusCode(), res.body());
		JsonNode node = new com.fasterxml.jackson.databind.ObjectMapper().readTree(res.body());
		assertNull(SrdmTestServer.errorCode(node), path + " -> " + node);
		return node;
	}

	/** Waits for an import (requestId of the upload) and answers its result (resultPath). */
	static JsonNode imported(String resultPath, long requestId) throws Exception {
		awaitComplete("/device/checkImportProgress/", requestId);
		return ok(resultPath, "{\"requestId\":" + requestId + "}");
	}

	/** Polls a progress check (path) of requestId until it answers progressCompleteFlg true. */
	static void awaitComplete(String path, long requestId) throws Exception {
		boolean complete = false;
		for (int i = 0; i < 100 && !complete; i++) {
			Thread.sleep(100);
			complete = ok(path, "{\"requestId\":" + requestId + "}").get("progressCompleteFlg").asBoolean();
		}
		assertTrue(complete, path);
	}

	static void insert(String collection, String json) {
		SrdmTestServer.get(); // the MongoDB client of this JVM must be made for the test server's database
		Map<String, DBDocument> map = new HashMap<>();
		map.put(collection, DBDocument.parse(json));
		new DBOperationsImpl().insertIntoDB(map);
	}

	/** Sets every device status of the login domain to a display level (the device list needs them). */
	static void setStatusCondition() throws Exception {
		ObjectNode body = new com.fasterxml.jackson.databind.ObjectMapper().createObjectNode();
		for (String s : new String[] { "printerError", "accountLimit", "overduePreventMaintenance", "paperJam",
				"markerSupplyMissing", "tonerEmpty", "coverOpen", "paperEmpty", "specifiedInputTrayEmpty",
				"specifiedInputTrayMissing", "allOutputTrayFull", "specifiedOutputTrayMissing", "offline" }) {
			body.putObject(s).put("displayErrorLevel", "error");
		}
		for (String s : new String[] { "printerWarning", "tonerLow", "paperLow", "inputTrayMissing", "outputTrayFull",
				"outputTrayNearFull", "outputTrayMissing", "stackerNotInstalled", "nearOverduePreventMaintenance" }) {
			body.putObject(s).put("displayErrorLevel", "warning");
		}
		for (String s : new String[] { "standby", "warmUp", "printing", "online", "unknown" }) {
			body.putObject(s).put("displayErrorLevel", "normal");
		}
		ok("/domain/setStatusCondition/", body.toString());
	}

	/** A managed device in the root group. */
	static void insertDevice(String deviceId, String modelName) {
		insert("iPAUBaseCollection", "{\"device\":{\"deviceId\":\"" + deviceId + "\",\"generalInfo\":{\"deviceId\":\""
				+ deviceId + "\",\"agentId\":\"1\",\"ipAddress\":\"10.0.0.5\",\"macAddress\":\"00:11:22:33:44:55\","
				+ "\"modelName\":\"" + modelName + "\",\"communicationResult\":\"0000\"},\"groupTreeList\":{\"e\":["
				+ "{\"groupTree\":{\"agentGroupId\":1,\"groupList\":{\"e\":[{\"group\":{\"groupId\":\"1\","
				+ "\"deviceAttribute\":\"managed\",\"groupAttribute\":\"managed\",\"registeredBy\":\"1\","
				+ "\"refGrpInfo\":\"1\"}}]}}}]}}}");
	}
}
