/*
 * Reads web server settings from srdmCustom.properties in the srdmConf directory under the
 * catalina.home system property, through the one shared instance that getInstance returns. The
 * file is read on the first getProperty call and the parsed values are kept in a volatile field,
 * so later edits to the file are not picked up. The port getters call getProperty with their keys.
 */
package srdm.cloud.common.mib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SrdmCustomProperties {

	public static final String KEY_WEBSERVER_HTTP_PRIVATE_PORT ="webserver.http.privatePort";
    public static final String KEY_WEBSERVER_HTTP_PUBLIC_PORT ="webserver.http.publicPort";
    public static final String KEY_WEBSERVER_HTTP_ENBALE_PUBLIC ="webserver.http.enablePublic";

    public static final String KEY_WEBSERVER_HTTPS_PRIVATE_PORT ="webserver.https.privatePort";
    public static final String KEY_WEBSERVER_HTTPS_PUBLIC_PORT ="webserver.https.publicPort";
    public static final String KEY_WEBSERVER_HTTPS_ENBALE_PUBLIC ="webserver.https.enablePublic";

    /**
     * If catalina.home is not set, the path starts with "null/srdmConf/".
     */
    private static final String SRDM_CUSTOM_PROPERTIES_PATH = System.getProperties().getProperty("catalina.home") + "/srdmConf/";
    private static final String CONFIG_FILE_NAME = "srdmCustom.properties";

    private static final SrdmCustomProperties SRDM_CUSTOM_PROPERTIES = new SrdmCustomProperties();
	private volatile Properties properties;

	private SrdmCustomProperties() {
	}

	public static SrdmCustomProperties getInstance() {
		return SRDM_CUSTOM_PROPERTIES;
	}

	private void load() throws IOException {
		Properties loaded = new Properties();
		try (InputStream is = new FileInputStream(new File(SRDM_CUSTOM_PROPERTIES_PATH, CONFIG_FILE_NAME));) {
			loaded.load(is);
		}
		// The field is assigned only after the whole file has been read, so no caller sees partly
		// loaded values.
		properties = loaded;
	}

	/**
	 * The file is loaded on the first call. Loading is unsynchronized, so concurrent first calls
	 * may load it more than once. A missing file throws IOException on each call, because
	 * properties is set only after a successful load.
	 */
	public String getProperty(String key) throws IOException {
		if (properties == null) {
			load();
		}
		// Returns null for a key the file does not contain.
		return properties.getProperty(key);
	}

	public String getPrivateHttpPort() throws IOException {
		return getProperty(KEY_WEBSERVER_HTTP_PRIVATE_PORT);
	}

	public String getPrivateHttpsPort() throws IOException {
		return getProperty(KEY_WEBSERVER_HTTPS_PRIVATE_PORT);
	}
}
