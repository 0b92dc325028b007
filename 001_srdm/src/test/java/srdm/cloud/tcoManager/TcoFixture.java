package srdm.cloud.tcoManager;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.DiscoveredPrinter;
import srdm.testsupport.SrdmTestServer;

/**
 * An MFP brought in by discovery (the SNMP printer stand-in as an MFP with the security function, in a new group)
 * with the MFP stand-in at its address as discovery stores it (127.0.0.1, useSSL true): https on 443 with the
 * program's own key, http on 80. Also: data the tcoManager jobs read: the security policy of the root group (made by agentManager's group
 * creation in production) and MFP devices in the root group (made by discovery in production).
 */
public final class TcoFixture {

	/**
	 * Every device and policy this fixture writes goes to the root group.
	 */
	static final String GROUP_ID = SrdmTestServer.ROOT_GROUP_ID;

	/**
	 * Guards the one-time database setup in server(). It is read and written only while holding
	 * the class lock.
	 */
	private static boolean policy;

	static DiscoveredPrinter discovered;
	public static MfpStandIn mfp;

	/** the discovered MFP, once tcoManager lists it (its capability came with the agent's report) */
	public static synchronized DiscoveredPrinter discoveredMfp() throws Exception {
		if (discovered == null) {
			SrdmTestServer srv = SrdmTestServer.get();
			mfp = new MfpStandIn(80, 443, srv.home().resolve("srdmConf/srdm-https.p12"), "changeit");
			DiscoveredPrinter p = DiscoveredPrinter.discover("MFP group", "MX-MFP", "SN-MFP-1");
			for (int i = 0; i < 60 && discovered == null; i++) {
				JsonNode res = srv.postJson("/tcoManager/device/getDeviceInfo/",
						"{\"groupId\":" + p.groupId + ",\"startIndex\":1,\"count\":10,\"deviceList\":[]}");
				// Stays null until the group lists at least one device. The sleep runs even on
				// success, adding one second.
				discovered = res.path("deviceList").size() > 0 ? p : null;
				Thread.sleep(1000);
			}
		}
		return discovered;
	}

	private TcoFixture() {
	}

	/** calls an MFP operation of tcoManager (path under /tcoManager/) and waits until its progress is complete */
	public static JsonNode run(String path, String body) throws Exception {
		// Throws IllegalStateException, with the response in the message, on an error code or an
		// incomplete progress, so callers need no checks of their own.
		JsonNode res = SrdmTestServer.get().postJson("/tcoManager/" + path, body);
		if (SrdmTestServer.errorCode(res) != null) {
			throw new IllegalStateException(path + " -> " + res);
		}
		JsonNode progress = MfpOperationTest.waitFor(SrdmTestServer.get(), res.path("requestId").asLong());
		if (!progress.path("progressCompleteFlg").asBoolean()) {
			throw new IllegalStateException(path + " not complete: " + progress);
		}
		return res;
	}

	static SrdmTestServer server() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		// Only the setup is under the lock. The server is obtained before it.
		synchronized (TcoFixture.class) {
			if (!policy) {
				// the default policy a new group gets (agentManager's group creation reads this file)
				String json = Files.readString(srv.home().resolve("webapps/agentManager/WEB-INF/classes/securityPolicySettingsInfo.json"));
				DBDocument info = DBDocument.parse(json);
				// The format is told apart by a key name anywhere in the raw text.
				if (!json.contains("securityPortSettingsInfo")) {
					// older flat file: the parts the policy push reads
					info = new DBDocument();
					for (String part : new String[] { "securityPortSettings", "securityFilterSettings", "securitySslSettings",
							"securityIpsecSettings", "securityIEEE802Settings", "securityControlSettings",
							"securityHiddenPatternSettings", "securityTrackingPrintSettings", "securityAuditLogSettings" }) {
						// For example, "securityPortSettings" becomes "securityPortSettingsInfo":
						// {"securityPortSettingsUseFlag": "false"}.
						info.append(part + "Info", new DBDocument(part + "UseFlag", "false"));
					}
					info.append("adminPasswordSettingInfo", new DBDocument("adminPasswordSettingUseFlag", "false"));
					info.append("autoResetStatus", "false");
				}
				Map<String, DBDocument> update = new HashMap<>();
				update.put("iPAUGroupCollection",
						new DBDocument("$set", new DBDocument("group.securityPolicySettingsInfo", info)));
				// Replaces the policy of the root group only, matched by group.groupId.
				new DBOperationsImpl().updateDB(new DBDocument("group.groupId", GROUP_ID), update, false, false);
				// the MFPs send their data to this server's port
				Map<String, DBDocument> sys = new HashMap<>();
				// The port is stored as a string.
				sys.put("iPAUSysSettingsCollection", new DBDocument("$set",
						new DBDocument("systemSettings.networkSetting.httpPort.privatePort", String.valueOf(srv.port()))));
				// Matches any document that has systemSettings.
				new DBOperationsImpl().updateDB(new DBDocument("systemSettings", new DBDocument("$exists", true)), sys, false,
						false);
				// the agent the devices are found by (the root group's, no RSP relay)
				Map<String, DBDocument> agent = new HashMap<>();
				agent.put("iPAUAgentCollection", new DBDocument("$set", new DBDocument("agent.ipAddress", "127.0.0.1")
						.append("agent.port", "8080").append("agent.httpsPort", "8443").append("agent.enableSsl", "false")
						.append("agent.rspSettings", new DBDocument("useFlag", "false").append("clientName", ""))));
				new DBOperationsImpl().updateDB(new DBDocument("agent.agentId", 1), agent, false, false);
				// Set only after all three updates. If one throws, the next call runs the whole
				// setup again.
				policy = true;
			}
		}
		return srv;
	}

	/** an MFP of the root group at the given address (host:port of the MFP stand-in) */
	static void addDevice(String deviceId, String address, String securityId) {
		addDevice(deviceId, address, securityId, true);
	}

	/** security: whether the MFP has the security function (SOAP access token) or is reached by web login */
	static void addDevice(String deviceId, String address, String securityId, boolean security) {
		// The security flag is stored as the string "true" or "false".
		DBDocument function = new DBDocument("security", String.valueOf(security)).append("deviceCloning", "true").append("serviceReport", "true")
				.append("powerManagement", "true").append("poweroff", "true");
		DBDocument smsProperty = new DBDocument("device", new DBDocument("capability", new DBDocument("function", function))
				.append("configuration", new DBDocument("installedOptions", new DBDocument("dsk", "false"))));
		DBDocument deviceLog = new DBDocument("modelName", "MX-TEST").append("friendlyName", "mfp " + deviceId)
				.append("serialNumber", "SN-" + deviceId).append("location", "floor 1").append("description", "")
				.append("ipAddress", "127.0.0.1");
		DBDocument sms = new DBDocument("smsProperty", smsProperty).append("statusInfo", new DBDocument("deviceLog", deviceLog))
				.append("tcoDeviceInfo", new DBDocument("securityId", securityId).append("lastCheckResult", "")
						.append("lastCheckDate", "").append("lastGetSnapshotDate", "").append("policySettingDate", "")
						.append("applySecurityPolicyResult", "").append("adminPasswordCheckDate", "")
						.append("powerManagementExecutionResult", ""));
		DBDocument group = new DBDocument("group", new DBDocument("groupId", GROUP_ID).append("groupAttribute", "managed")
				.append("deviceAttribute", "managed"));
		// useSSL is "false" here, and inetAddress holds the host:port passed in.
		DBDocument device = new DBDocument("generalInfo", new DBDocument("deviceId", deviceId)
				.append("communicationResult", "0").append("ipAddress", "127.0.0.1").append("agentId", "1")
				.append("familyName", "SHARP-12").append("macAddress", "00:11:22:33:44:55").append("updateTimestamp", 0L))
				.append("communicationSettings", new DBDocument("inetAddress", new DBDocument("value", address))
						.append("useSSL", "false").append("webAdminUser", "admin").append("webAdminPassword", "")
						.append("adminPasswordCheck", "0").append("webServiceUser", "service")
						.append("webServicePassword", "").append("servicePasswordCheck", "0"))
				.append("y", new DBDocument("devicesmsPropertyList", sms))
				.append("groupTreeList", new DBDocument("e", List.of(new DBDocument("groupTree",
						new DBDocument("groupList", new DBDocument("e", List.of(group)))))));
		// Deleting first means repeated calls with one deviceId leave a single device document.
		Map<String, DBDocument> delete = new HashMap<>();
		delete.put("iPAUBaseCollection", new DBDocument("device.generalInfo.deviceId", deviceId));
		new DBOperationsImpl().deleteFromDB(delete);
		Map<String, DBDocument> insert = new HashMap<>();
		insert.put("iPAUBaseCollection", new DBDocument("device", device));
		new DBOperationsImpl().insertIntoDB(insert);
	}
}
