package srdm.cloud.tcoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/**
 * Data the tcoManager jobs read: the security policy of the root group (made by agentManager's group
 * creation in production) and MFP devices in the root group (made by discovery in production).
 */
final class TcoFixture {

	static final String GROUP_ID = SrdmTestServer.ROOT_GROUP_ID;

	private static boolean policy;

	private TcoFixture() {
	}

	static SrdmTestServer server() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		synchronized (TcoFixture.class) {
			if (!policy) {
				DBDocument info = new DBDocument();
				for (String part : new String[] { "securityPortSettings", "securityFilterSettings", "securitySslSettings",
						"securityIpsecSettings", "securityIEEE802Settings", "securityControlSettings",
						"securityHiddenPatternSettings", "securityTrackingPrintSettings", "securityAuditLogSettings" }) {
					info.append(part + "Info", new DBDocument(part + "UseFlag", "false"));
				}
				info.append("adminPasswordSettingInfo", new DBDocument("adminPasswordSettingUseFlag", "false"));
				info.append("autoResetStatus", "false");
				Map<String, DBDocument> update = new HashMap<>();
				update.put("iPAUGroupCollection",
						new DBDocument("$set", new DBDocument("group.securityPolicySettingsInfo", info)));
				new DBOperationsImpl().updateDB(new DBDocument("group.groupId", GROUP_ID), update, false, false);
				// the agent the devices are found by (no RSP relay)
				Map<String, DBDocument> agent = new HashMap<>();
				agent.put("iPAUAgentCollection", new DBDocument("agent", new DBDocument("agentId", 1).append("ipAddress", "127.0.0.1")
						.append("port", "8080").append("httpsPort", "8443").append("enableSsl", "false")
						.append("rspSettings", new DBDocument("useFlag", "false").append("clientName", ""))));
				new DBOperationsImpl().insertIntoDB(agent);
				policy = true;
			}
		}
		return srv;
	}

	/** an MFP of the root group at the given address (host:port of the MFP stand-in) */
	static void addDevice(String deviceId, String address, String securityId) {
		DBDocument function = new DBDocument("security", "true").append("deviceCloning", "true").append("serviceReport", "true")
				.append("powerManagement", "true").append("poweroff", "true");
		DBDocument smsProperty = new DBDocument("device", new DBDocument("capability", new DBDocument("function", function))
				.append("configuration", new DBDocument("installedOptions", new DBDocument("dsk", "false"))));
		DBDocument deviceLog = new DBDocument("modelName", "MX-TEST").append("friendlyName", "mfp " + deviceId)
				.append("serialNumber", "SN-" + deviceId).append("location", "floor 1").append("description", "")
				.append("ipAddress", address);
		DBDocument sms = new DBDocument("smsProperty", smsProperty).append("statusInfo", new DBDocument("deviceLog", deviceLog))
				.append("tcoDeviceInfo", new DBDocument("securityId", securityId).append("lastCheckResult", "")
						.append("lastCheckDate", "").append("lastGetSnapshotDate", "").append("policySettingDate", "")
						.append("applySecurityPolicyResult", "").append("adminPasswordCheckDate", "")
						.append("powerManagementExecutionResult", ""));
		DBDocument group = new DBDocument("group", new DBDocument("groupId", GROUP_ID).append("groupAttribute", "managed")
				.append("deviceAttribute", "managed"));
		DBDocument device = new DBDocument("generalInfo", new DBDocument("deviceId", deviceId)
				.append("communicationResult", "0").append("ipAddress", address).append("agentId", "1")
				.append("familyName", "DEFAULT").append("macAddress", "00:11:22:33:44:55").append("updateTimestamp", 0L))
				.append("communicationSettings", new DBDocument("inetAddress", new DBDocument("value", address))
						.append("useSSL", "false").append("webAdminUser", "admin").append("webAdminPassword", "")
						.append("adminPasswordCheck", "0").append("webServiceUser", "service")
						.append("webServicePassword", "").append("servicePasswordCheck", "0"))
				.append("y", new DBDocument("devicesmsPropertyList", sms))
				.append("groupTreeList", new DBDocument("e", List.of(new DBDocument("groupTree",
						new DBDocument("groupList", new DBDocument("e", List.of(group)))))));
		Map<String, DBDocument> insert = new HashMap<>();
		insert.put("iPAUBaseCollection", new DBDocument("device", device));
		new DBOperationsImpl().insertIntoDB(insert);
	}
}
