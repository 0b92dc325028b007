package jp.co.welrirel.uniAgent;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import srdm.stubs.uniagent.MqttBrokerStub;
import srdm.testsupport.SrdmTestServer;

/**
 * The uniAgent side of the started program (SrdmTestServer), once per test JVM: an MQTT broker stand-in the
 * virtual agents connect to, and an MQTT client playing the managers' side.
 */
public final class UniAgentTestSupport {

	public static final String PREFIX = "@gdvm/R1/R2/R3/";

	private static String baseUrl;
	private static int brokerPort;
	private static MqttBrokerStub broker;
	private static MqttClient server;
	/**
	 * Reports from the broker. Guarded by its own monitor, which await waits on.
	 */
	private static final List<String[]> received = new ArrayList<>();

	private UniAgentTestSupport() {
	}

	public static synchronized String baseUrl() throws Exception {
		if (baseUrl == null) {
			// The port is kept, so restartBroker can start the broker again on the same URL.
			brokerPort = freePort();
			broker = new MqttBrokerStub(brokerPort);
			String url = "tcp://127.0.0.1:" + brokerPort;
			// These properties must be set before SrdmTestServer.get() starts the program, so the
			// agents read the broker URL and intervals of 1.
			System.setProperty("uniAgent.url", url);
			System.setProperty("uniAgent.wup.interval.initialValue", "1");
			System.setProperty("uniAgent.interval.initialValue", "1");
			baseUrl = SrdmTestServer.get().baseUrl();
			server = new MqttClient(url, "test-server", new MemoryPersistence());
			connectServer();
		}
		return baseUrl;
	}

	/** stops the broker for a while (the agents lose their connection), then starts it again. */
	public static synchronized void restartBroker(long downMillis) throws Exception {
		// A new broker on the same port lets the agents reconnect to the URL they already have.
		broker.stop();
		Thread.sleep(downMillis);
		broker = new MqttBrokerStub(brokerPort);
		// Drops reports from before the outage, so await sees only new ones.
		synchronized (received) {
			received.clear();
		}
		connectServer();
	}

	private static void connectServer() throws Exception {
		MqttConnectOptions options = new MqttConnectOptions();
		// With a clean session the subscriptions are lost on every connect, so they are made again
		// below.
		options.setCleanSession(true);
		server.connect(options);
		IMqttMessageListener listener = (topic, message) -> {
			synchronized (received) {
				received.add(new String[] { topic, new String(message.getPayload(), StandardCharsets.UTF_8) });
				received.notifyAll();
			}
		};
		// QoS 1 on each of the three report topic trees.
		server.subscribe(new String[] { PREFIX + "rp.idp/#", PREFIX + "rp.mib/#", PREFIX + "rp.lch/#" },
				new int[] { 1, 1, 1 }, new IMqttMessageListener[] { listener, listener, listener });
	}

	/** POSTs a JSON body; returns the status. */
	public static int post(String path, String json) throws Exception {
		baseUrl();
		return SrdmTestServer.get().post(null, path, json).statusCode();
	}

	/** publishes a request to an agent: {@code <rq>/<command>//<gdid>}. */
	public static void request(String protocol, String command, String gdid, String json) throws Exception {
		// QoS 1 and not retained. The empty part between the two slashes is part of the topic.
		server.publish(PREFIX + protocol + "/" + command + "//" + gdid, json.getBytes(StandardCharsets.UTF_8), 1,
				false);
	}

	/** waits for a report {@code <rp>/<command>//<gdid>} and returns its payload (null after the timeout). */
	public static String await(String protocol, String command, String gdid, long seconds) throws Exception {
		// The empty text matches any payload.
		return await(protocol, command, gdid, "", seconds);
	}

	/** waits for a report whose payload contains the text (taking it out of the received ones). */
	public static String await(String protocol, String command, String gdid, String contains, long seconds)
			throws Exception {
		String topic = PREFIX + protocol + "/" + command + "//" + gdid;
		long end = System.currentTimeMillis() + seconds * 1000;
		synchronized (received) {
			while (true) {
				for (Iterator<String[]> it = received.iterator(); it.hasNext();) {
					String[] message = it.next();
					if (message[0].equals(topic) && message[1].contains(contains)) {
						// Removed, so a later await does not return the same report again.
						it.remove();
						return message[1];
					}
				}
				long left = end - System.currentTimeMillis();
				// Checked before wait, since wait(0) would block with no limit.
				if (left <= 0) {
					return null;
				}
				received.wait(left);
			}
		}
	}

	/** starts an agent through its webapp and waits for its first wake-up report. */
	public static String startAgent(String context, String protocol, String gdid) throws Exception {
		int status = post(context + "/start", "{\"globalDeviceId\":\"" + gdid
				+ "\",\"iotAccessSecret\":\"secret\",\"launcherGlobalDeviceId\":\"LCH-TEST\"}");
		if (status != 200) {
			throw new IllegalStateException("start answered " + status);
		}
		// May be null if no wake-up comes within 30 s.
		return await(protocol, "wup", gdid, 30);
	}

	public static int freePort() throws Exception {
		// Port 0 lets the OS pick a port. It is free once the socket closes, but another process
		// may still take it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
