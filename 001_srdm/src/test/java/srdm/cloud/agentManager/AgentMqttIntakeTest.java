/*
 * Plays the agent side of MQTT with one Paho client against the running agentManager. A group is
 * created through the web API, which yields an agent id; the launcher id is read from the agent
 * record, and a wake-up is published on the launcher's reply topic until the stored record shows
 * the sent version. Payloads from the launcher's and later the virtual agent's request topics land
 * in one queue. The client then wakes the group's MIB virtual agent and reports a seeded device
 * offline, and MongoDB is polled until the device's communication result changes.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.Files;
import java.util.Properties;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.cloud.agentManager.server.iot.common.Mnsn;
import srdm.stubs.uniagent.MqttBrokerStub;
import srdm.testsupport.SrdmTestServer;

/**
 * An agent launcher of a new group wakes up over MQTT (topic prefix of the agents, UniAgentBroker.properties);
 * the agentManager stores the reported version and the running state, and answers on the launcher's request topic
 * with the virtual agents to create. The group's virtual agent then wakes up, gets its settings, and reports a device
 * offline, which lands in the device's record. Needs the schedule stand-in (createGroup); run under the 1883 lock.
 */
public class AgentMqttIntakeTest {

	private static final String PREFIX = "@gdvm/R1/R2/R3/";

	@Test
	void agentReportsAreStoredAndAnswered() throws Exception {
		// Without the schedule service context the test is skipped rather than failed.
		Assumptions.assumeTrue(SrdmTestServer.get().contexts().contains("/SrdmCloudScheduleService"));
		String brokerUrl = startBrokerUnlessRunning();
		// Seeded only when the collection is empty, so a record left by earlier tests in the same
		// database is kept.
		if (new DBOperationsImpl().getTotalCount("iPAUServerLocalCollection", new DBDocument()) == 0) {
			AmTestSupport.insert("iPAUServerLocalCollection", "{\"serverLocalData\":{\"seqNumber\":{\"agentIdMax\":\"0\","
					+ "\"groupIdMax\":\"1\"},\"excludeNumber\":{\"groupIdList\":[]},\"customDeviceType\":{"
					+ "\"deviceTypeList\":[],\"customCounterList\":[]},\"systemInfo\":{\"ponCount\":\"0\"}}}");
		}
		JsonNode created = AmTestSupport.ok("/group/createGroup/",
				"{\"parentGroupId\":1,\"groupName\":\"MQTT site\",\"timeZoneId\":\"Etc/GMT+0\"}");
		long agentId = created.get("agentId").asLong();
		long groupId = created.get("groupId").asLong();
		String launcherId = agent(agentId).path("agentLauncherId").asText();

		BlockingQueue<String> requests = new LinkedBlockingQueue<>();
		MqttClient launcher = new MqttClient(brokerUrl, "test-launcher-" + agentId, new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName("srdm");
		options.setPassword("srdm".toCharArray());
		launcher.connect(options);
		// Subscribed before the first wake-up, because the broker delivers to a subscriber only
		// the messages published after it subscribes.
		launcher.subscribe(PREFIX + "rq.lch/set//" + launcherId,
				(topic, message) -> requests.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
		try {
			// the launcher repeats its wake-up until answered (the server subscribes once its start has reached the broker)
			for (int i = 0; i < 60 && !"2.5.0".equals(agent(agentId).path("agentVersion").asText()); i++) {
				launcher.publish(PREFIX + "rp.lch/wup//" + launcherId,
						"{\"type\":\"wakeup\",\"timestamp\":1700000000000,\"version\":\"2.5.0\"}".getBytes(), 1, false);
				Thread.sleep(1000);
			}
			JsonNode stored = agent(agentId);
			assertEquals("2.5.0", stored.path("agentVersion").asText());
			String answer = requests.poll(20, TimeUnit.SECONDS);
			assertNotNull(answer, "no answer on the launcher's request topic");
			assertTrue(answer.contains("/uniAgentMIB"), answer);
			assertEquals("running", agent(agentId).path("agentRunningInfo").path("agentRunningStatus").asText());

			// the group's virtual agent wakes up (gets its initial settings) and reports a managed device offline
			String virtualAgentId = null;
			// Takes the id of the entry typed MIB; with several the last one wins, and with none
			// the id stays null and the topics below end in null.
			for (JsonNode info : group(groupId).path("virtualAgentInfoList")) {
				if ("MIB".equals(info.path("type").asText())) {
					virtualAgentId = info.path("id").asText();
				}
			}
			// Device MQ-1 is attached to the new group as managed and online with result 0000, so
			// the offline report has something to change.
			AmTestSupport.insert("iPAUBaseCollection", "{\"device\":{\"deviceId\":\"MQ-1\",\"generalInfo\":{\"deviceId\":"
					+ "\"MQ-1\",\"agentId\":" + agentId + ",\"ipAddress\":\"10.0.7.7\",\"communicationResult\":\"0000\"},"
					+ "\"y\":{\"devicesmsPropertyList\":{\"smsProperty\":{\"interface\":{\"address\":\"10.0.7.7\"}}}},"
					+ "\"communicationSettings\":{\"alertInfo\":{\"statusInfo\":{\"newStatus\":{\"communicationResult\":"
					+ "\"0000\",\"statusSet\":{\"online\":\"true\"}}}}},"
					+ "\"groupTreeList\":{\"e\":[{\"groupTree\":{\"agentGroupId\":" + groupId + ",\"groupList\":{\"e\":["
					+ "{\"group\":{\"groupId\":\"" + groupId + "\",\"deviceAttribute\":\"managed\",\"groupAttribute\":"
					+ "\"managed\"}}]}}}]}}}");
			launcher.subscribe(PREFIX + "rq.mib/set//" + virtualAgentId,
					(topic, message) -> requests.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
			// Emptied so the next poll is not satisfied by a message left over from the launcher
			// exchange.
			requests.clear();
			launcher.publish(PREFIX + "rp.mib/wup//" + virtualAgentId,
					"{\"type\":\"wakeup\",\"timestamp\":1700000000000,\"version\":\"2.5.0\"}".getBytes(), 1, false);
			assertNotNull(requests.poll(20, TimeUnit.SECONDS), "no initial settings for the virtual agent");
			// The device is named by the mnsn that Mnsn.convertDeviceIdToMnsn gives for MQ-1.
			launcher.publish(PREFIX + "rp.mib/dev//" + virtualAgentId, ("{\"type\":\"offline\",\"mnsn\":\""
					+ Mnsn.convertDeviceIdToMnsn("MQ-1") + "\",\"timestamp\":1700000000000,\"scheduleName\":\"deviceStatus\"}")
					.getBytes(), 1, false);
			String result = null;
			// Up to 100 reads 200 ms apart, about 20 seconds, because the stored value changes
			// only after the report has been taken in.
			for (int i = 0; i < 100 && !"0301".equals(result); i++) {
				Thread.sleep(200);
				result = device("MQ-1").path("generalInfo").path("communicationResult").asText();
			}
			assertEquals("0301", result); // offline: no response
		} finally {
			// Disconnect and then close free the client whether or not the assertions passed.
			launcher.disconnect();
			launcher.close();
		}
	}

	private static JsonNode group(long groupId) throws Exception {
		// Group ids are matched as text here, while agent() matches agentId as a number; get(0)
		// throws when no document matches.
		String doc = new DBOperationsImpl().readFromDB("iPAUGroupCollection", 0, 1,
				new DBDocument("group.groupId", String.valueOf(groupId)), new DBDocument("_id", 0), new DBDocument()).get(0);
		return new ObjectMapper().readTree(doc).path("group");
	}

	private static JsonNode device(String deviceId) throws Exception {
		String doc = new DBOperationsImpl().readFromDB("iPAUBaseCollection", 0, 1,
				new DBDocument("device.generalInfo.deviceId", deviceId), new DBDocument("_id", 0), new DBDocument()).get(0);
		return new ObjectMapper().readTree(doc).path("device");
	}

	private static JsonNode agent(long agentId) throws Exception {
		String doc = new DBOperationsImpl().readFromDB("iPAUAgentCollection", 0, 1, new DBDocument("agent.agentId", agentId),
				new DBDocument("_id", 0), new DBDocument()).get(0);
		return new ObjectMapper().readTree(doc).path("agent");
	}

	/** Starts the broker stand-in on the port of the server's broker (srdmConf/BrokerConfig.properties) unless one listens. */
	public static String startBrokerUnlessRunning() throws IOException {
		Properties broker = new Properties();
		try (Reader in = Files.newBufferedReader(SrdmTestServer.get().home().resolve("srdmConf/BrokerConfig.properties"))) {
			broker.load(in);
		}
		String url = broker.getProperty("url");
		int port = URI.create(url).getPort();
		// Binding the port on loopback tests whether it is free; it is released at once and the
		// broker started on it, and a failed bind is taken to mean a broker already listens.
		try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			socket.close();
			new MqttBrokerStub(port);
		} catch (IOException e) {
			// one listens already
		}
		// The configured URL is returned either way, so callers connect to whichever broker holds
		// the port.
		return url;
	}
}
