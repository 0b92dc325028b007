package srdm.stubs.uniagent;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/**
 * Stand-in for the MQTT broker the managers and the uniAgent virtual agents meet at (production: a broker such as
 * Debian's mosquitto): an in-memory moquette broker, anonymous, on one TCP port.
 * Run: {@code java srdm.stubs.uniagent.MqttBrokerStub [port (1883)]}.
 */
public class MqttBrokerStub {

	private final Server server = new Server();

	public MqttBrokerStub(int port) throws IOException {
		Properties props = new Properties();
		props.setProperty(BrokerConstants.HOST_PROPERTY_NAME, "127.0.0.1");
		props.setProperty(BrokerConstants.PORT_PROPERTY_NAME, String.valueOf(port));
		props.setProperty(BrokerConstants.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
		props.setProperty(BrokerConstants.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
		props.setProperty(BrokerConstants.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
		props.setProperty(BrokerConstants.DATA_PATH_PROPERTY_NAME,
				Files.createTempDirectory("moquette").toString() + "/");
		server.startServer(new MemoryConfig(props));
	}

	public void stop() {
		server.stopServer();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1883;
		new MqttBrokerStub(port);
		System.out.println("MQTT broker stand-in on port " + port);
	}
}
