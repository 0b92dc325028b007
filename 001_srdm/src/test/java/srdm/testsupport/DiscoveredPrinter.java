package srdm.testsupport;

import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Properties;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.stubs.uniagent.MqttBrokerStub;
import srdm.stubs.uniagent.SnmpPrinterStub;

/**
 * A printer brought in as a new user does: the SNMP printer stand-in on a free UDP port (personalityModule.snmpPort),
 * the MQTT broker stand-in, a group made by createGroup, its launcher agent started with the launcher id the group's
 * agent got, a discovery condition for 127.0.0.1 with an SNMPv1 credential, and a discovery through agentManager,
 * until the device list shows the device. Only the program's own jobs write data.
 *
 * <pre>
 * DiscoveredPrinter p = DiscoveredPrinter.discover("Floor 1", "MX-STUB", "SN0001");
 * p.printer.setOnline(false); ... p.groupId, p.deviceId, p.agentId
 * </pre>
 */
public final class DiscoveredPrinter {

	public final SnmpPrinterStub printer;
	public final long groupId;
	public final long agentId;
	public final String deviceId;
	/** the device as /device/getDeviceList/ shows it. */
	public final JsonNode listed;

	private DiscoveredPrinter(SnmpPrinterStub printer, long groupId, long agentId, String deviceId, JsonNode listed) {
		this.printer = printer;
		this.groupId = groupId;
		this.agentId = agentId;
		this.deviceId = deviceId;
		this.listed = listed;
	}

	/** discovers a printer stand-in of the given model and serial in a new group of that name. */
	public static DiscoveredPrinter discover(String groupName, String model, String serial) throws Exception {
		int snmpPort;
		try (DatagramSocket socket = new DatagramSocket(0)) {
			snmpPort = socket.getLocalPort();
		}
		SnmpPrinterStub printer = new SnmpPrinterStub(snmpPort, model, serial);
		System.setProperty("personalityModule.snmpPort", String.valueOf(snmpPort));
		// the broker of agentManager's settings (srdmConf/BrokerConfig.properties, copied into the home on start),
		// where the agents meet it (uniAgent.url; quick wake-ups as UniAgentTestSupport sets them)
		Properties brokerConfig = new Properties();
		try (InputStream in = DiscoveredPrinter.class.getResourceAsStream("/srdmHome/srdmConf/BrokerConfig.properties")) {
			brokerConfig.load(in);
		}
		String brokerUrl = brokerConfig.getProperty("url");
		// Binding the broker's port on loopback only probes whether it is free. The probe is
		// closed before the stub binds the same port. If the bind fails, a broker already listens
		// and no second one is started.
		try (ServerSocket socket = new ServerSocket(URI.create(brokerUrl).getPort(), 1, InetAddress.getLoopbackAddress())) {
			socket.close();
			new MqttBrokerStub(URI.create(brokerUrl).getPort());
		} catch (java.io.IOException e) {
			// one listens already
		}
		// These three properties are also set before SrdmTestServer.get(). The interval values of
		// 1 give the quick wake-ups.
		System.setProperty("uniAgent.url", brokerUrl);
		System.setProperty("uniAgent.wup.interval.initialValue", "1");
		System.setProperty("uniAgent.interval.initialValue", "1");
		SrdmTestServer srv = SrdmTestServer.get();

		// parentGroupId 1 is the root group (SrdmTestServer.ROOT_GROUP_ID). groupName goes into
		// the JSON exactly as passed.
		JsonNode group = ok("/group/createGroup/", "{\"parentGroupId\":1,\"groupName\":\"" + groupName
				+ "\",\"timeZoneId\":\"Etc/GMT+0\"}");
		long groupId = group.get("groupId").asLong();
		long agentId = group.get("agentId").asLong();
		// no job shows the launcher's id: it is read from the agent the group got (iPAUAgentCollection)
		JsonNode agent = new ObjectMapper().readTree(new DBOperationsImpl().readFromDB("iPAUAgentCollection", 0, 1,
				new DBDocument("agent.agentId", agentId), new DBDocument("_id", 0), new DBDocument()).get(0)).get("agent");
		// The launcher start is posted without a session. The launcher id is sent both as
		// globalDeviceId and as launcherGlobalDeviceId, and any status other than 200 ends the
		// setup.
		int status = srv.post(null, "/uniAgentLauncher/start", "{\"globalDeviceId\":\""
				+ agent.get("agentLauncherId").asText() + "\",\"iotAccessSecret\":\""
				+ agent.get("iotAccessSecret").asText() + "\",\"launcherGlobalDeviceId\":\""
				+ agent.get("agentLauncherId").asText() + "\"}").statusCode();
		if (status != 200) {
			throw new IllegalStateException("launcher start answered " + status);
		}

		ok("/group/setDiscoverCondition/", "{\"groupId\":" + groupId + ",\"mode\":\"ADD\",\"name\":\"stand-in\","
				+ "\"explanation\":\"\",\"specifiedIp\":{\"useFlag\":true,\"ipList\":[{\"ipAddress\":{\"type\":\"IPv4\","
				+ "\"value\":\"127.0.0.1\"}}]},\"ipRange\":{\"useFlag\":false},\"localBroadcast\":{\"useFlag\":false},"
				+ "\"broadcast\":{\"useFlag\":false},\"snmpCredential\":{\"snmpv1\":{\"useFlag\":true,\"name\":\"public\","
				+ "\"explanation\":\"\",\"getCommunity\":\"public\"},\"snmpv3\":{\"useFlag\":false}}}");
		// The new condition's id is not taken from setDiscoverCondition's answer. It is the
		// largest conditionId the settings list, and stays 0 when none is listed.
		long conditionId = 0;
		for (JsonNode c : ok("/group/getDiscoverSettings/", "{\"groupId\":" + groupId + "}").findValues("discoveryCondition")) {
			conditionId = Math.max(conditionId, c.path("conditionId").asLong());
		}
		// With no retries and 2000 ms timeouts, each SNMP probe stays short. Only this condition
		// is switched on, at priority 1.
		ok("/group/setDiscoverSettings/", "{\"groupId\":" + groupId + ",\"snmpv1Retry\":0,\"snmpv1TimeOut\":2000,"
				+ "\"snmpv3Retry\":0,\"snmpv3TimeOut\":2000,\"discoveryConditionList\":[{\"discoveryCondition\":{"
				+ "\"conditionId\":" + conditionId + ",\"useFlag\":true,\"priority\":1}}],\"ignoreIp\":{\"useFlag\":false,\"ipList\":[]}}");

		// the launcher starts the group's MIB agent once agentManager answers its wake-up: discover until it is seen
		String list = "{\"groupId\":" + groupId + ",\"attribute\":\"managed\",\"startIndex\":1,\"count\":10}";
		// There are up to 30 discovery starts, each followed by 5 list checks one second apart.
		// That is about 150 s plus request time before giving up.
		for (int i = 0; i < 30; i++) {
			ok("/discover/startDeviceDiscovery/", "{\"groupId\":" + groupId + "}");
			for (int j = 0; j < 5; j++) {
				Thread.sleep(1000);
				JsonNode devices = ok("/device/getDeviceList/", list);
				// The first deviceId found returns at once, and listed receives the whole list
				// answer.
				for (JsonNode d : devices.findValues("deviceId")) {
					return new DiscoveredPrinter(printer, groupId, agentId, d.asText(), devices);
				}
			}
		}
		throw new IllegalStateException("the printer stand-in was not discovered");
	}

	/**
	 * All calls go to /agentManager with the administrator's session. postJson already fails on
	 * any non-200 status, and a 200 answer carrying an errorCode is turned into an exception
	 * naming the path.
	 */
	private static JsonNode ok(String path, String json) throws Exception {
		JsonNode res = SrdmTestServer.get().postJson("/agentManager" + path, json);
		if (SrdmTestServer.errorCode(res) != null) {
			throw new IllegalStateException(path + " -> " + res);
		}
		return res;
	}
}
