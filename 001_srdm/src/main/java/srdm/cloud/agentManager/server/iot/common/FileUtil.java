/*
 * Resolves a resource name such as "/BrokerConfig.properties" to an absolute file path. It looks
 * first under the catalina.home directory and then on the classpath.
 */
package srdm.cloud.agentManager.server.iot.common;

import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FileUtil {

	private static final Logger log = LogManager.getLogger(FileUtil.class);

	public static final String USER_CONFIG_PROPERTIES = "/UserConfig.properties";
	public static final String APP_CONFIG_PROPERTIES = "/AppConfig.properties";
	public static final String BROKER_CONFIG_PROPERTIES = "/BrokerConfig.properties";

	public static String getFilePath(String file) {
		log.debug("file : " + file);
		String filepath = null;
		// Plain concatenation: catalina.home "/opt/tomcat" plus "/BrokerConfig.properties" gives
		// "/opt/tomcat/BrokerConfig.properties". The leading slash in the name supplies the
		// separator.
		Path srcDir = Paths.get(System.getProperty("catalina.home") + file);
		if (srcDir != null && Files.exists(srcDir)) {
			log.debug("Properties URL : " + srcDir);
			return srcDir.toAbsolutePath().toString();
		}
		try {
			// A leading slash makes the lookup start at the classpath root instead of this class's
			// package.
			URL resource = FileUtil.class.getResource(file);
			if (resource != null) {
				filepath = resource.toURI().getPath();
			}
		} catch (URISyntaxException e) {
			log.error("Unable to get file path." + e);
		}
		// Returns null when neither location has the file, so callers must handle null.
		if (filepath == null) {
			log.error("Target file not exists.");
		} else {
			log.debug("Properties path : " + filepath);
		}
		return filepath;
	}

}
