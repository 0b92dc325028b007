/*
 * Supplies agent settings from one of two sources, chosen once when the singleton is built:
 * environment variables if numberOfUniAgent is set in the environment, otherwise the
 * targetVirtualAgent.properties file located by FileUtil. Every lookup goes through getPropString,
 * which reads from the chosen source. The numeric getters parse that result and turn absent or
 * malformed values into 0. The public constants are key names for these getters.
 */
package srdm.cloud.idpManager.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.util.FileUtil;

public class TargetVirtualAgent implements Serializable {

	private static final long serialVersionUID = -8828963389283627673L;

	private static final Logger log = LogManager.getLogger(TargetVirtualAgent.class);

	private static final String PROP_FILE = "/targetVirtualAgent.properties";

	public static final String PROP_NUMBER_OF_UNIAGENT = "numberOfUniAgent";
	public static final String PROP_PREFIX_PROTOCOL = "protocol";
	public static final String PROP_PREFIX_GLOBALDEVICEID = "globalDeviceId";
	public static final String PROP_PREFIX_IOTACCESSSECRET = "iotAccessSecret";
	public static final String PROP_PREFIX_LAUNCHERGLOBALDEVICEID = "launcherGlobalDeviceId";

	public static final String PROP_TOPIC_LEVEL1 = "topic.level1";
	public static final String PROP_TOPIC_LEVEL2 = "topic.level2";
	public static final String PROP_TOPIC_LEVEL3 = "topic.level3";
	public static final String PROP_TOPIC_LEVEL4 = "topic.level4";

	private static TargetVirtualAgent instance = null;
	/**
	 * Set by the constructor and read by getPropString on every lookup. In environment mode props
	 * stays empty and the file is never read.
	 */
	private static boolean isEnv;

	private final Properties props = new Properties();

	private TargetVirtualAgent() {
		Optional<String> num = getEnv(PROP_NUMBER_OF_UNIAGENT);
		if (num.isPresent()) {
			isEnv = true;
			log.info("targetVirtualAgent references environment variables.");
		} else {
			isEnv = false;
			log.info("targetVirtualAgent references properties file.");
			Path configPath = FileUtil.getFilePath(PROP_FILE);
			// A missing file or a read failure is only logged. That leaves props empty, so every
			// lookup returns an empty Optional and the numeric getters return 0.
			if (configPath != null && Files.exists(configPath)) {
				log.info("Use the specified targetVirtualAgent.properties. path[" + configPath.toString() + "]");
	            try(InputStream is = Files.newInputStream(configPath)){
	            	props.load(is);
	            	log.info("targetVirtualAgent.properties Loaded.");
				} catch (IOException e) {
					log.warn("targetVirtualAgent.properties read error.", e);
				}
			} else {
				log.info("targetVirtualAgent.properties is not exists.");
			}
		}
	}

	/**
	 * Builds the instance on the first call only, so the environment-or-file choice made then
	 * holds for all later lookups.
	 */
	public static TargetVirtualAgent getInstance() {
		if (instance == null) {
			instance = new TargetVirtualAgent();
		}
		return instance;
	}

	public long getPropLong(final String key) {
		Optional<String> value = getPropString(key);
		long num = 0;
		try {
			// An absent key becomes the empty string, which parseLong rejects, so missing and
			// non-numeric values both reach the catch and yield 0. For example, "42" gives 42,
			// while "abc" or no entry gives 0.
			num = Long.parseLong(value.orElse(""));
		} catch (NumberFormatException e) {
			log.warn("Property is not long. key[" + key + "]");
			num = 0;
		}
		return num;
	}

	public int getPropInt(final String key) {
		Optional<String> value = getPropString(key);
		int num = 0;
		try {
			// Handled the same way as getPropLong: absent, non-numeric or out-of-int-range values
			// such as "3000000000" are logged and returned as 0.
			num = Integer.parseInt(value.orElse(""));
		} catch (NumberFormatException e) {
			log.warn("Property is not long. key[" + key + "]");
			num = 0;
		}
		return num;
	}

	public Optional<String> getPropString(final String key) {
		if (isEnv) {
			// In environment mode the key is used verbatim as the environment variable name, so a
			// dotted key such as topic.level1 is found only if a variable with exactly that name
			// exists.
			return getEnv(key);
		} else {
			return Optional.ofNullable(props.getProperty(key));
		}
	}

	private Optional<String> getEnv(final String key) {
		return Optional.ofNullable(System.getenv(key));
	}

}
