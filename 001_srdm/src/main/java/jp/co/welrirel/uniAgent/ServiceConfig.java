package jp.co.welrirel.uniAgent;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Broker and connection settings of the virtual agents. Each key is looked up as environment variable
 * "UA_" + key in upper case with '.' as '_' (UA_URL, UA_USERNAME, UA_PASS, ...), then as system property
 * "uniAgent." + key, then in ${catalina.base}/srdmConf/UniAgentBroker_custom.properties, then in the classpath
 * /UniAgentBroker.properties. Read anew on each agent start.
 */
final class ServiceConfig {

	private static final Logger log = LogManager.getLogger(ServiceConfig.class);

	static final String DEFAULT_PROPERTIES = "/UniAgentBroker.properties";

	static final String CUSTOM_PROPERTIES = "/srdmConf/UniAgentBroker_custom.properties";

	private final Properties properties = new Properties();

	ServiceConfig() {
		try (InputStream in = ServiceConfig.class.getResourceAsStream(DEFAULT_PROPERTIES)) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			log.error(DEFAULT_PROPERTIES + " load error.", e);
		}
		String base = System.getProperty("catalina.base");
		if (base != null) {
			Path custom = Paths.get(base + CUSTOM_PROPERTIES);
			if (Files.isRegularFile(custom)) {
				try (InputStream in = Files.newInputStream(custom)) {
					// Loaded over the classpath defaults, so a key here replaces the default
					// value.
					properties.load(in);
				} catch (IOException e) {
					log.error(custom + " load error.", e);
				}
			}
		}
	}

	String get(String key, String def) {
		// Example: key "broker.qos" is looked up as UA_BROKER_QOS, then as system property
		// uniAgent.broker.qos.
		String env = System.getenv("UA_" + key.toUpperCase().replace('.', '_'));
		if (env != null) {
			return env;
		}
		String value = System.getProperty("uniAgent." + key);
		if (value != null) {
			return value;
		}
		value = properties.getProperty(key);
		// Only file values are trimmed, and an empty one falls back to def; environment and system
		// property values are returned as they are, even empty.
		return value == null || value.isEmpty() ? def : value.trim();
	}

	long getLong(String key, long def) {
		try {
			// A value that is not a whole number, such as "5s", logs a warning and gives def.
			return Long.parseLong(get(key, String.valueOf(def)));
		} catch (NumberFormatException e) {
			log.warn(key + " is not a number.");
			return def;
		}
	}

	String getTopicPolicyPrefix() {
		// The defaults give "@gdvm/R1/R2/R3/".
		return "@" + get("topic.level1", "gdvm") + "/" + get("topic.level2", "R1") + "/" + get("topic.level3", "R2")
				+ "/" + get("topic.level4", "R3") + "/";
	}
}
