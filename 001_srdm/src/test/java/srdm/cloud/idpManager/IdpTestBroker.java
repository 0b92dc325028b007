package srdm.cloud.idpManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import srdm.stubs.uniagent.MqttBrokerStub;

/**
 * The MQTT broker of idpManager's agent for the tests (IdpBrokerConfig.properties: tcp://127.0.0.1:1883): the
 * broker stand-in, started before the program so the agent connects at its start; when 1883 is already served
 * (mosquitto, or another test's broker) that one is used.
 */
final class IdpTestBroker {

	private static boolean started;

	private IdpTestBroker() {
	}

	static synchronized void start() throws IOException {
		if (started) {
			return;
		}
		// This is set before probing, so any later call returns at once and the broker is started
		// at most once per JVM.
		started = true;
		// The bind succeeds only when nothing serves 1883 on loopback. The socket is released
		// before the broker binds the port.
		try (ServerSocket probe = new ServerSocket(1883, 50, InetAddress.getLoopbackAddress())) {
			probe.close();
		} catch (IOException inUse) {
			return;
		}
		new MqttBrokerStub(1883);
	}
}
