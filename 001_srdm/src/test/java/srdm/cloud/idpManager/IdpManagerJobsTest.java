/*
 * Runs idpManager jobs in a fixed order against the started server, with every test sharing static
 * state: the ids of two registered devices, the group and agent ids made per run, and the list of
 * MQTT requests seen. Before any test, groups are written into iPAUGroupCollection as agentManager
 * would write them, idpManager is told to create two of them, and one MQTT client is connected to
 * stand in for every group's agent. That client records each request and publishes replies on the
 * matching reply topics. Tests check results through HTTP and by waiting for the expected request
 * text to appear in the recorded list. Later tests rely on devices, names and settings left by
 * earlier ones, so none of them can run alone.
 */
package srdm.cloud.idpManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jakarta.websocket.ClientEndpointConfig;
import jakarta.websocket.ContainerProvider;
import jakarta.websocket.Endpoint;
import jakarta.websocket.EndpointConfig;
import jakarta.websocket.MessageHandler;
import jakarta.websocket.Session;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.testsupport.SrdmTestServer;

/**
 * idpManager jobs through the started program. The display agents (uniAgentIDP) are played by an MQTT client
 * on the broker the idpManager agent uses (tcp://127.0.0.1:1883, IdpBrokerConfig.properties): it records the
 * requests (rq.idp/...) and sends the replies (rp.idp/...).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IdpManagerJobsTest {

	private static final String PREFIX = "@gdvm/R1/R2/R3/";
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Assigned in start() and used by every test.
	 */
	private static SrdmTestServer srv;
	/**
	 * A single connection plays every agent, since the agent id is carried in the topic and not in
	 * the client identity.
	 */
	private static MqttClient agent;
	/**
	 * Each entry is {topic, payload}, appended by the MQTT callback thread while test threads
	 * iterate; a copy-on-write list lets iteration run during appends without
	 * ConcurrentModificationException. The list is never cleared, so searches must use text that
	 * earlier requests do not contain.
	 */
	private static final List<String[]> requests = new CopyOnWriteArrayList<>();

	/** group ids and their IDP virtual agents (fresh per run) */
	private static final String G2 = "idp-" + UUID.randomUUID(), G3 = "idp-" + UUID.randomUUID();
	/**
	 * A1 is put on the root group in start(), A2 on G2 and A3 on G3; random UUIDs keep documents
	 * left by earlier runs from matching.
	 */
	private static final String A1 = "vidp-" + UUID.randomUUID(), A2 = "vidp-" + UUID.randomUUID(),
			A3 = "vidp-" + UUID.randomUUID();

	/**
	 * Set by the first test and read by nearly every later one, so each stays null unless
	 * registerDeviceManually has run.
	 */
	private static String device1, device2;

	/**
	 * The steps run in order: broker first, then server, then group documents, then the idpManager
	 * groups, and the subscription is made before any wake-up is sent, so the init reply is
	 * recorded.
	 */
	@BeforeAll
	static void start() throws Exception {
		IdpTestBroker.start();
		srv = SrdmTestServer.get();

		// groups as agentManager makes them (each with an IDP virtual agent)
		new DBOperationsImpl().updateDB(new DBDocument("group.groupId", SrdmTestServer.ROOT_GROUP_ID),
				Map.of("iPAUGroupCollection", new DBDocument("$set", new DBDocument("group.virtualAgentInfoList",
						List.of(new DBDocument("id", A1).append("type", "IDP"))))), false, false);
		// Both group documents must be in iPAUGroupCollection before idpManager's createGroup is
		// posted for them.
		addGroup(G2, A2);
		addGroup(G3, A3);
		assertNull(SrdmTestServer.errorCode(srv.postJson("/idpManager/group/createGroup/", "{\"groupId\":\"" + G2 + "\"}")));
		assertNull(SrdmTestServer.errorCode(srv.postJson("/idpManager/group/createGroup/", "{\"groupId\":\"" + G3 + "\"}")));

		// A random client id keeps this connection from clashing with another client that holds
		// the same id on the broker.
		agent = new MqttClient("tcp://127.0.0.1:1883", "idp-test-" + UUID.randomUUID(), new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		// A clean session carries no subscriptions or queued messages over from an earlier
		// connection.
		options.setCleanSession(true);
		// QoS 0 both ways and a bounded wait: moquette 0.17 can lose a QoS 1 acknowledgement (double release of a
		// message sent to several subscribers), and an unbounded publish would then hang the run holding the broker
		agent.setTimeToWait(10_000);
		agent.connect(options);
		// The "#" wildcard catches every request command for every agent, at QoS 0.
		agent.subscribe(PREFIX + "rq.idp/#", 0,
				(topic, msg) -> requests.add(new String[] { topic, new String(msg.getPayload(), StandardCharsets.UTF_8) }));

		// wait until idpManager's own agent is connected: a wake-up is answered with the init setting
		long end = System.currentTimeMillis() + 120_000;
		// Replies are QoS 0 and not retained, so a wake-up sent before idpManager's agent has
		// subscribed is lost; the loop therefore repeats the wake-up every 2 s until A2 gets a set
		// request holding "init", and fails after 120 s.
		while (find("set", A2, "\"init\"") == null) {
			assertTrue(System.currentTimeMillis() < end, "idpManager's MQTT agent did not connect");
			reply("wup", A2, "{}");
			Thread.sleep(2000);
		}
	}

	/**
	 * Inserts a managed group whose parent and sole upper group is "1", with one IDP virtual
	 * agent; updateRelatedGroupAndRemoveGroup later rewrites the upper list of G3.
	 */
	private static void addGroup(String groupId, String agentId) {
		new DBOperationsImpl().insertIntoDB(Map.of("iPAUGroupCollection", DBDocument.parse("{\"group\":{\"groupId\":\""
				+ groupId + "\",\"groupName\":\"" + groupId + "\",\"groupType\":\"normal\",\"parentGroupId\":\"1\","
				+ "\"attribute\":\"managed\",\"loginFlag\":true,\"agentId\":\"\",\"upperGroupList\":{\"e\":[{\"groupId\":\"1\"}]},"
				+ "\"virtualAgentInfoList\":[{\"id\":\"" + agentId + "\",\"type\":\"IDP\"}]}}")));
	}

	/** the agent's reply to idpManager */
	private static void reply(String command, String agentId, String json) throws Exception {
		// Published at QoS 0 with no retain, for example on PREFIX + "rp.idp/dev//" + A2 for a
		// device report.
		agent.publish(PREFIX + "rp.idp/" + command + "//" + agentId, json.getBytes(StandardCharsets.UTF_8), 0, false);
	}

	/** the first request seen with this command to this agent whose payload contains text, or null */
	private static String find(String command, String agentId, String text) {
		// Scans in arrival order and returns the first payload with text as a plain substring, so
		// a match from an earlier test can satisfy a later search.
		for (String[] r : requests) {
			if (r[0].equals(PREFIX + "rq.idp/" + command + "//" + agentId) && r[1].contains(text)) {
				return r[1];
			}
		}
		return null;
	}

	/**
	 * Polls find up to 100 times at 100 ms, about 10 s, and returns null on timeout so the
	 * caller's assertNotNull reports the wait.
	 */
	private static String await(String command, String agentId, String text) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			String found = find(command, agentId, text);
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Adds the /idpManager prefix and fails the test on any error code, naming the path and the
	 * response.
	 */
	private static JsonNode post(String path, String json) throws Exception {
		JsonNode res = srv.postJson("/idpManager" + path, json);
		assertNull(SrdmTestServer.errorCode(res), path + " " + res);
		return res;
	}

	/**
	 * Searches only the first 100 managed devices of G2, matching on IP address; returns null if
	 * none matches.
	 */
	private static String deviceIdOf(String ip) throws Exception {
		for (JsonNode d : post("/device/getDeviceList/",
				"{\"groupId\":\"" + G2 + "\",\"attribute\":\"managed\",\"count\":100}").get("deviceList")) {
			if (ip.equals(d.get("ipAddress").asText())) {
				return d.get("deviceId").asText();
			}
		}
		return null;
	}

	/**
	 * Polls the progress of an asynchronous request for about 10 s (100 tries at 100 ms) and
	 * returns false if it never completes.
	 */
	private static boolean complete(int requestId) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (post("/device/checkProgress/", "{\"requestId\":" + requestId + "}").get("complete").asBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	@Order(1)
	void registerDeviceManually() throws Exception {
		// The second target has empty credentials; both must register.
		JsonNode res = post("/device/registerDeviceManually/", "{\"groupId\":\"" + G2 + "\",\"registerTargetList\":["
				+ "{\"targetAddress\":\"10.1.0.1\",\"port\":10008,\"userName\":\"admin\",\"password\":\"pw_1\",\"friendlyName\":\"Lobby\"},"
				+ "{\"targetAddress\":\"10.1.0.2\",\"port\":10008,\"userName\":\"\",\"password\":\"\",\"friendlyName\":\"Hall\"}]}");
		assertEquals(2, res.at("/count/success").asInt());
		// The registration response gives only counts, so each id is found by its IP address.
		device1 = deviceIdOf("10.1.0.1");
		device2 = deviceIdOf("10.1.0.2");
		assertNotNull(await("dev", A2, device1), "device information requested");
		// device2 must be announced both to G2's agent and to A1, the agent put on the root group
		// in start().
		assertNotNull(await("set", A2, device2), "device added to the group's agent");
		assertNotNull(await("set", A1, device2), "device added to the upper group's agent");
	}

	@Test
	@Order(2)
	void agentReportsDeviceInformation() throws Exception {
		// A successful "dev" report carrying device properties; its processing is asynchronous, so
		// the detail is polled for up to about 5 s until the model name shows.
		reply("dev", A2, "{\"deviceId\":\"" + device1 + "\",\"timestamp\":1,\"executionResult\":\"00\",\"command\":\"dev\","
				+ "\"credentials\":{\"ipAddress\":\"10.1.0.1\",\"port\":10008},\"dataProperties\":{\"device\":{"
				+ "\"modelName\":\"PN-HW861\",\"serialNumber\":\"SN1\",\"powerStatus\":\"NORMAL\",\"inputMode\":\"HDMI1\",\"volume\":20}}}");
		JsonNode detail = null;
		for (int i = 0; i < 50; i++) {
			detail = post("/device/getDeviceDetail/", "{\"deviceId\":\"" + device1 + "\"}");
			if ("PN-HW861".equals(detail.path("modelName").asText())) {
				break;
			}
			Thread.sleep(100);
		}
		assertEquals("PN-HW861", detail.path("modelName").asText());
		assertEquals("0000", detail.path("communicationStatus").asText());
		assertEquals(20, detail.path("volume").asInt());
	}

	@Test
	@Order(3)
	void getDeviceListFiltersByPowerStatus() throws Exception {
		// Only device1 has reported a power status, so filtering on NORMAL must leave exactly one
		// device.
		JsonNode res = post("/device/getDeviceList/", "{\"groupId\":\"" + G2 + "\",\"attribute\":\"managed\","
				+ "\"simpleFilters\":[{\"key\":\"powerStatus\",\"value\":\"NORMAL\"}]}");
		assertEquals(1, res.get("totalCount").asInt());
		assertEquals(device1, res.at("/deviceList/0/deviceId").asText());
	}

	@Test
	@Order(4)
	void deviceViewsAndWebPageUrl() throws Exception {
		assertEquals("SN1", post("/device/getDeviceGeneralInfo/", "{\"deviceId\":\"" + device1 + "\"}").get("serialNumber").asText());
		assertEquals("admin", post("/device/getDeviceRegistrationInformation/", "{\"deviceId\":\"" + device1 + "\"}")
				.get("userName").asText());
		assertEquals("http://10.1.0.1:10008", post("/device/getWebPageUrl/", "{\"deviceId\":\"" + device1 + "\"}").get("url").asText());
	}

	@Test
	@Order(5)
	void updateDeviceRegistrationInformation() throws Exception {
		// changePassword true makes the call carry a new password. The new address must then show
		// both in the registration data and in a set request to A2.
		post("/device/updateDeviceRegistrationInformation/", "{\"deviceId\":\"" + device2 + "\",\"groupId\":\"" + G2
				+ "\",\"targetAddress\":\"10.1.0.3\",\"port\":10009,\"userName\":\"u\",\"changePassword\":true,"
				+ "\"password\":\"p-1\",\"friendlyName\":\"Hall2\"}");
		assertEquals("10.1.0.3", post("/device/getDeviceRegistrationInformation/", "{\"deviceId\":\"" + device2 + "\"}")
				.get("targetAddress").asText());
		assertNotNull(await("set", A2, "10.1.0.3"));
	}

	@Test
	@Order(6)
	void commandsArePublishedToTheGroupsAgent() throws Exception {
		// The JSON is left open so each call can append its own fields and the closing brace, for
		// example target + ",\"command\":\"standby\"}".
		String target = "{\"groupId\":\"" + G2 + "\",\"deviceIds\":[\"" + device1 + "\"],\"isExclude\":false";
		assertEquals(device1, post("/device/executeUpdateInformation/", target + "}").at("/targetList/0").asText());
		post("/device/executeManagePower/", target + ",\"command\":\"standby\"}");
		post("/device/executeChangeInputMode/", target + ",\"command\":\"HDMI2\"}");
		assertNotNull(await("pcc", A2, "\"standby\""));
		assertNotNull(await("cim", A2, "\"HDMI2\""));
		// the agent's power result: communication error
		reply("pcr", A2, "{\"deviceId\":\"" + device1 + "\",\"timestamp\":2,\"executionResult\":\"91\",\"command\":\"pcc\"}");
		// The power result is processed asynchronously, so the status is polled for up to about 5
		// s until it reads "0310".
		String status = null;
		for (int i = 0; i < 50 && !"0310".equals(status); i++) {
			Thread.sleep(100);
			status = post("/device/getDeviceGeneralInfo/", "{\"deviceId\":\"" + device1 + "\"}").get("communicationStatus").asText();
		}
		assertEquals("0310", status);
	}

	@Test
	@Order(7)
	void deviceSchedule() throws Exception {
		// A single power-on job with one schedule entry; the first job type read back must match
		// it.
		post("/device/updateSchedule/", "{\"deviceId\":\"" + device1 + "\",\"groupId\":\"" + G2 + "\",\"scheduleJobList\":"
				+ "[{\"jobType\":\"powerOn\",\"schedule\":[{\"startTimestamp\":1000,\"endTimestamp\":0,\"interval\":0}]}]}");
		assertEquals("powerOn", post("/device/getSchedule/", "{\"deviceId\":\"" + device1 + "\"}")
				.at("/scheduleJobList/0/jobType").asText());
	}

	@Test
	@Order(8)
	void scheduleSetsAppliedToDevices() throws Exception {
		// The create response is not used; the new set's id is found by its name in the list.
		post("/schedule/createScheduleSet/", "{\"scheduleSetName\":\"night\",\"jobList\":[{\"jobType\":\"standby\","
				+ "\"schedule\":[{\"startTimestamp\":2000,\"endTimestamp\":0,\"interval\":86400}]}]}");
		String id = null;
		for (JsonNode s : post("/schedule/getScheduleSetList/", "{}").get("scheduleSetList")) {
			if ("night".equals(s.get("scheduleSetName").asText())) {
				id = s.get("scheduleSetId").asText();
			}
		}
		assertNotNull(id);
		// Renames the set and moves its start to 3000; a later apply to device2 must copy that
		// start time into the device's schedule.
		post("/schedule/updateScheduleSet/", "{\"scheduleSetId\":\"" + id + "\",\"scheduleSetName\":\"night2\",\"jobList\":"
				+ "[{\"jobType\":\"standby\",\"schedule\":[{\"startTimestamp\":3000,\"endTimestamp\":0,\"interval\":86400}]}]}");
		assertEquals("night2", post("/schedule/getScheduleSet/", "{\"scheduleSetId\":\"" + id + "\"}").get("scheduleSetName").asText());
		post("/device/applyScheduleSet/", "{\"groupId\":\"" + G2 + "\",\"scheduleSetId\":\"" + id + "\",\"deviceIds\":[\""
				+ device2 + "\"],\"isExclude\":false}");
		assertEquals(3000, post("/device/getSchedule/", "{\"deviceId\":\"" + device2 + "\"}")
				.at("/scheduleJobList/0/schedule/0/startTimestamp").asLong());
		// applied from the upper group to a device of G2 and one of the upper group only: G2's agent gets its own device alone
		String root = SrdmTestServer.ROOT_GROUP_ID, device3 = null, notice = null;
		// device3 belongs to the root group only, unlike device1, which sits in G2.
		post("/device/registerDeviceManually/", "{\"groupId\":\"" + root + "\",\"registerTargetList\":[{\"targetAddress\":"
				+ "\"10.1.0.9\",\"port\":10008,\"userName\":\"\",\"password\":\"\",\"friendlyName\":\"Top\"}]}");
		for (JsonNode d : post("/device/getDeviceList/", "{\"groupId\":\"" + root + "\",\"attribute\":\"managed\",\"count\":100}")
				.get("deviceList")) {
			// The ternary keeps the last device with the matching address and leaves device3 as it
			// was otherwise.
			device3 = "10.1.0.9".equals(d.get("ipAddress").asText()) ? d.get("deviceId").asText() : device3;
		}
		// Applied from the root group to one device in G2 and one in the root group only.
		post("/device/applyScheduleSet/", "{\"groupId\":\"" + root + "\",\"scheduleSetId\":\"" + id + "\",\"deviceIds\":[\""
				+ device1 + "\",\"" + device3 + "\"],\"isExclude\":false}");
		// Scans the whole request list on each pass, for up to about 10 s, for a set request to A2
		// that names device1 with start 3000. That start time appears only after the update above,
		// so requests from earlier tests do not match.
		for (int i = 0; i < 100 && notice == null; i++) {
			Thread.sleep(100);
			for (String[] r : requests) {
				if (r[0].equals(PREFIX + "rq.idp/set//" + A2) && r[1].contains(device1) && r[1].contains("\"startTimestamp\":3000")) {
					notice = r[1];
				}
			}
		}
		assertNotNull(notice, "the schedule set is sent to G2's agent");
		// G2's agent must be told only of its own device, so device3's id must not appear in the
		// notice.
		assertTrue(device3 != null && !notice.contains(device3), notice);
		post("/schedule/deleteScheduleSet/", "{\"scheduleSetIdList\":[\"" + id + "\"]}");
		// Expects no schedule set left, so none may exist in the domain apart from the one made
		// here.
		assertEquals(0, post("/schedule/getScheduleSetList/", "{}").get("scheduleSetList").size());
	}

	@Test
	@Order(9)
	void groupSchedules() throws Exception {
		// Takes the first schedule of G2 and changes its interval to 600, then turns on its
		// execution on schedule; the new interval must reach A2 in a set request.
		JsonNode list = post("/schedule/getScheduleList/", "{\"groupId\":\"" + G2 + "\"}");
		String id = list.at("/scheduleList/0/scheduleId").asText();
		post("/schedule/updateScheduleItem/", "{\"groupId\":\"" + G2 + "\",\"scheduleId\":\"" + id + "\",\"execAtStartupFlag\":true,"
				+ "\"schedule\":[{\"startTimestamp\":5000,\"endTimestamp\":0,\"interval\":600}]}");
		post("/schedule/setSchedule/", "{\"groupId\":\"" + G2 + "\",\"scheduleList\":[{\"scheduleId\":\"" + id
				+ "\",\"execOnScheduleFlag\":true}]}");
		JsonNode item = post("/schedule/getScheduleItem/", "{\"groupId\":\"" + G2 + "\",\"scheduleId\":\"" + id + "\"}");
		assertEquals(600, item.at("/schedule/0/interval").asInt());
		assertTrue(post("/schedule/getScheduleList/", "{\"groupId\":\"" + G2 + "\"}").at("/scheduleList/0/execOnScheduleFlag").asBoolean());
		assertNotNull(await("set", A2, "\"interval\":600"), "the new schedule is sent to the group's agent");
	}

	@Test
	@Order(10)
	void filters() throws Exception {
		// Only device1 has reported a model name, so a "contains PN" filter on modelName must
		// match one device.
		String id = post("/filter/createFilter/", "{\"filterName\":\"pn\",\"blockOperation\":\"and\",\"blockConditionList\":"
				+ "[{\"detailOperation\":\"and\",\"detailConditionList\":[{\"column\":\"modelName\",\"operationId\":\"contains\","
				+ "\"valueString\":\"PN\"}]}]}").get("filterId").asText();
		assertEquals(1, post("/device/getDeviceList/", "{\"groupId\":\"" + G2 + "\",\"attribute\":\"managed\",\"filterId\":\""
				+ id + "\"}").get("totalCount").asInt());
		// Replaces the conditions with an exact friendly-name match on "Hall2", the name given to
		// device2 in updateDeviceRegistrationInformation.
		post("/filter/setFilter/", "{\"filterId\":\"" + id + "\",\"filterName\":\"pn2\",\"blockOperation\":\"and\","
				+ "\"blockConditionList\":[{\"detailOperation\":\"and\",\"detailConditionList\":[{\"column\":\"friendlyName\","
				+ "\"operationId\":\"equal\",\"valueString\":\"Hall2\"}]}]}");
		assertEquals(device2, post("/device/getDeviceList/", "{\"groupId\":\"" + G2 + "\",\"attribute\":\"managed\",\"filterId\":\""
				+ id + "\"}").at("/deviceList/0/deviceId").asText());
		post("/filter/deleteFilter/", "{\"filterId\":\"" + id + "\"}");
		// After deletion, no listed filter may carry the deleted id under /filter/filterId.
		for (JsonNode f : post("/filter/getFilter/", "{}").get("filterList")) {
			assertTrue(!id.equals(f.at("/filter/filterId").asText()));
		}
	}

	@Test
	@Order(11)
	void themeSetting() throws Exception {
		post("/domain/setThemeSetting/", "{\"theme\":\"Tahoe\"}");
		assertEquals("Tahoe", post("/domain/getThemeSetting/", "{}").get("theme").asText());
		// The same call with the theme "x" must answer E0014, so srv.postJson is used directly and
		// not post().
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/idpManager/domain/setThemeSetting/", "{\"theme\":\"x\"}")));
	}

	@Test
	@Order(12)
	void srdmGroupList() throws Exception {
		// With expand "no", G2 must come first in the list.
		JsonNode res = post("/group/getSRDMGroupList/", "{\"groupId\":\"" + G2 + "\",\"expand\":\"no\"}");
		assertEquals(G2, res.at("/groupList/0/groupId").asText());
	}

	@Test
	@Order(13)
	void pasteCopiesEveryDeviceAndTellsTheAgentOfAll() throws Exception {
		// Copy mode with isExclude true and an empty deviceIds list selects both of G2's devices;
		// the job runs asynchronously, so completion is polled before the result is read.
		int requestId = post("/device/startPasteDevice/", "{\"srcGroupId\":\"" + G2 + "\",\"dstGroupId\":\"" + G3
				+ "\",\"mode\":\"copy\",\"isExclude\":true,\"deviceIds\":[]}").get("requestId").asInt();
		assertTrue(complete(requestId));
		JsonNode result = post("/device/getPasteDeviceResult/", "{\"requestId\":" + requestId + "}");
		assertEquals(2, result.get("successCount").asInt());
		// A3 must get one addDevice notice that names both devices, not one notice per device.
		String notice = await("set", A3, "addDevice");
		assertNotNull(notice);
		// one add notice for the group, holding both devices
		assertTrue(notice.contains(device1) && notice.contains(device2), notice);
	}

	@Test
	@Order(14)
	void updateRelatedGroupAndRemoveGroup() throws Exception {
		// agentManager moved G3 under G2, then tells idpManager
		new DBOperationsImpl().updateDB(new DBDocument("group.groupId", G3), Map.of("iPAUGroupCollection",
				new DBDocument("$set", new DBDocument("group.upperGroupList.e", List.of(new DBDocument("groupId", "1"),
						new DBDocument("groupId", G2))))), false, false);
		// The group document is updated first, then idpManager is told which upper groups were
		// dropped and added, and G2's agent must then get a setDevice request.
		post("/device/updateRelatedGroup/", "{\"targetGroupId\":\"" + G3 + "\",\"deleteGroupIdList\":[\"1\"],"
				+ "\"addGroupIdList\":[\"1\",\"" + G2 + "\"]}");
		assertNotNull(await("set", A2, "setDevice"));
		// agentManager moved G3 to the trash
		new DBOperationsImpl().updateDB(new DBDocument("group.groupId", G3), Map.of("iPAUGroupCollection",
				new DBDocument("$set", new DBDocument("group.attribute", "trash"))), false, false);
		// The attribute is set to trash in the group document first; the removal must then mark
		// idpManager's own row for G3, found by a substring search of the stored document.
		post("/group/removeGroup/", "{\"groupIdList\":[\"" + G3 + "\"],\"operation\":\"moveTrash\"}");
		List<String> rows = new DBOperationsImpl().readFromDB("idpGroupInfo", 0, 0, new DBDocument("groupId", G3),
				new DBDocument("_id", 0), null);
		assertTrue(rows.get(0).contains("\"trash\""), rows.toString());
	}

	@Test
	@Order(15)
	void unregisterDeviceCompletes() throws Exception {
		// Unregistering runs asynchronously. After completion the result must count one success,
		// device2 must be listed under trash in G2, and A2 must get a removeDevice request.
		int requestId = post("/device/unregisterDevice/", "{\"groupId\":\"" + G2 + "\",\"operation\":\"moveTrash\",\"deviceIds\":[\""
				+ device2 + "\"],\"isExclude\":false}").get("requestId").asInt();
		assertTrue(complete(requestId));
		assertEquals(1, post("/device/getUnregisterDeviceResult/", "{\"requestId\":" + requestId + "}").at("/count/success").asInt());
		assertEquals(device2, post("/device/getDeviceList/", "{\"groupId\":\"" + G2 + "\",\"attribute\":\"trash\"}")
				.at("/deviceList/0/deviceId").asText());
		assertNotNull(await("set", A2, "removeDevice"));
	}

	@Test
	@Order(16)
	void exports() throws Exception {
		// A GET export whose attachment name carries the prefix; its first history entry comes
		// from the device report made in agentReportsDeviceInformation.
		HttpResponse<String> res = srv.get("/idpManager/export/exportDeviceDataHistory/?deviceId=" + device1);
		assertTrue(res.headers().firstValue("Content-Disposition").orElse("").contains("ExportDeviceDataHistory-"));
		assertTrue(mapper.readTree(res.body()).get("deviceDataHistoryList").get(0).get("modelName").asText().equals("PN-HW861"));
		res = srv.get("/idpManager/export/exportGroupOperationLog/?groupId=" + G2);
		assertTrue(mapper.readTree(res.body()).get("groupOperationLogList").size() > 0);
		res = srv.get("/idpManager/export/exportDeviceLog/?groupId=" + G2);
		assertTrue(mapper.readTree(res.body()).get("deviceLogList").size() > 0);
	}

	@Test
	@Order(17)
	void liveMonitorTellsOfUpdatedDevices() throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// The handler adds each text message to the queue on the WebSocket thread, and the test
		// thread waits on that queue.
		Session ws = ContainerProvider.getWebSocketContainer().connectToServer(new Endpoint() {
			@Override
			public void onOpen(Session session, EndpointConfig config) {
				session.addMessageHandler(String.class, (MessageHandler.Whole<String>) received::add);
			}
		}, ClientEndpointConfig.Builder.create().build(),
				URI.create("ws://127.0.0.1:" + srv.port() + "/idpManager/liveMonitor"));
		// Subscribes this login session to devInfo notices for G2; the pause after it gives the
		// server time to register the subscription before the report is sent.
		ws.getBasicRemote().sendText("{\"sessionId\":\"" + srv.sessionId() + "\",\"messageType\":\"devInfo\",\"groupId\":\""
				+ G2 + "\",\"enable\":true}");
		Thread.sleep(500);
		reply("dev", A2, "{\"deviceId\":\"" + device1 + "\",\"timestamp\":3,\"executionResult\":\"00\",\"command\":\"dev\","
				+ "\"credentials\":{\"ipAddress\":\"10.1.0.1\",\"port\":10008},\"dataProperties\":{\"device\":{"
				+ "\"modelName\":\"PN-HW861\",\"serialNumber\":\"SN1\",\"powerStatus\":\"STANDBY\"}}}");
		// Waits up to 10 s; the socket is closed before the asserts so that a failure does not
		// leave it open.
		String msg = received.poll(10, TimeUnit.SECONDS);
		ws.close();
		assertNotNull(msg);
		JsonNode notice = mapper.readTree(msg);
		assertEquals("devInfo", notice.get("messageType").asText());
		assertEquals(device1, notice.get("targetDeviceId").asText());
		assertEquals("success", notice.get("result").asText());
	}

	@Test
	@Order(18)
	void logApiAndDeletion() throws Exception {
		// every list gives real rows, and each row's logId gives its detail
		String deviceLogs = "{\"groupId\":\"" + G2 + "\",\"deviceId\":\"" + device1 + "\"}";
		JsonNode row = rowWithDetail("/log/getDeviceLog/", deviceLogs, "/log/getDeviceLogDetail/");
		assertEquals("PN-HW861", row.get("modelName").asText());
		// replace swaps every "}", and deviceLogs has only its final one, so the filter is
		// appended inside the object; exactly one error entry is expected, for the power command.
		JsonNode errors = post("/log/getDeviceLog/", deviceLogs.replace("}", ",\"simpleFilters\":[{\"key\":\"kind\",\"value\":\"error\"}]}"));
		assertEquals(1, errors.get("totalCount").asLong());
		assertEquals("executePowerManage", errors.at("/logList/0/command").asText());
		// Asks for one row starting at index 2, so the total must exceed 1 and the start index
		// must be echoed back.
		JsonNode page = post("/log/getDeviceLog/", deviceLogs.replace("}", ",\"startIndex\":2,\"count\":1}"));
		assertEquals(1, page.get("resultCount").asLong());
		assertTrue(page.get("totalCount").asLong() > 1 && page.get("startIndex").asLong() == 2, page.toString());
		row = rowWithDetail("/log/getDeviceOperationLog/", "{\"deviceId\":\"" + device1 + "\"}", "/log/getDeviceOperationLogDetail/");
		assertEquals(SrdmTestServer.ADMIN_ACCOUNT_ID, row.get("accountId").asText());
		assertEquals("active", row.get("accountStatus").asText());
		rowWithDetail("/log/getGroupOperationLog/", "{\"groupId\":\"" + G2 + "\"}", "/log/getGroupOperationLogDetail/");
		row = rowWithDetail("/log/getDomainOperationLog/", "{}", "/log/getDomainOperationLogDetail/");
		assertEquals(SrdmTestServer.ADMIN_NAME, row.get("accountName").asText());
		// deleting the domain's operation logs leaves only the log of that deletion
		post("/log/deleteDomainOperationLog/", "{}");
		// After the delete, only the log of the deletion itself may remain.
		JsonNode domainLogs = post("/log/getDomainOperationLog/", "{}");
		assertEquals(1, domainLogs.get("totalCount").asLong());
		assertEquals("deleteDomainOpeLog", domainLogs.at("/logList/0/operation").asText());
	}

	/** a log list (newest first) has real rows; returns the first row whose detail has items (echoing its logId) */
	private static JsonNode rowWithDetail(String list, String json, String detail) throws Exception {
		// Puts orderBy first and splices in the caller's fields. For example, {"deviceId":"X"}
		// becomes {"orderBy":[...],"deviceId":"X"}, and "{}" just closes the object.
		JsonNode res = post(list, "{\"orderBy\":[{\"key\":\"timestamp\",\"order\":\"descending\"}]"
				+ (json.equals("{}") ? "}" : "," + json.substring(1)));
		// The list must return rows, and the total must not be smaller than the rows returned.
		assertTrue(res.get("resultCount").asLong() > 0 && res.get("totalCount").asLong() >= res.get("resultCount").asLong(), res.toString());
		for (JsonNode row : res.get("logList")) {
			assertTrue(!row.path("logId").asText().isEmpty() && row.path("timestamp").asLong() > 0, res.toString());
			// srv.postJson is used directly, not post(), because an error code is an accepted
			// outcome for a row without items.
			JsonNode items = srv.postJson("/idpManager" + detail, "{\"logId\":\"" + row.get("logId").asText() + "\"}");
			if (SrdmTestServer.errorCode(items) == null) {
				assertEquals(row.get("logId").asText(), items.get("logId").asText());
				assertTrue(items.get("itemList").size() > 0, items.toString());
				return row;
			}
			// an entry without items has no detail (the $unwind of its items drops it)
			assertEquals("E0019", SrdmTestServer.errorCode(items));
		}
		// Reached only when every row answered E0019, so no detail could be shown.
		throw new AssertionError("no row with a detail: " + res);
	}

	@Test
	@Order(19)
	void scheduledLogDeletion() throws Exception {
		String deviceLogs = "{\"groupId\":\"" + G2 + "\",\"deviceId\":\"" + device1 + "\"}";
		// Device logs must exist before the schedule is set, so reaching zero proves the scheduled
		// deletion ran.
		assertTrue(post("/log/getDeviceLog/", deviceLogs).get("totalCount").asLong() > 0);
		// period 0: the schedule server's call deletes every device log and data history
		String setting = SrdmTestServer.deleteLogScheduleSoon(0);
		// The setting must read back unchanged, and then within 90 s both the device logs and the
		// exported data history must be empty.
		post("/settings/setDeleteLogSchedule/", setting);
		assertEquals(setting, SrdmTestServer.deleteLogSetting(post("/settings/getDeleteLogSchedule/", "{}")));
		assertTrue(SrdmTestServer.within90s(() -> post("/log/getDeviceLog/", deviceLogs).get("totalCount").asLong() == 0));
		assertEquals(0, mapper.readTree(srv.get("/idpManager/export/exportDeviceDataHistory/?deviceId=" + device1).body())
				.get("deviceDataHistoryList").size());
		// Period 13 with execFlag sent as a string must be answered with E0014.
		assertEquals("E0014", SrdmTestServer.errorCode(srv.postJson("/idpManager/settings/setDeleteLogSchedule/",
				"{\"period\":13,\"startHour\":2,\"startMinute\":30,\"execFlag\":\"true\"}")));
	}
}
