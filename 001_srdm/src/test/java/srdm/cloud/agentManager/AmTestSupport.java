package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertNull;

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
