/*
 * Loads the srdmCustom.properties file from the srdmConf folder under the catalina.home system
 * property and serves its values through one shared instance. The file is read lazily on the first
 * getProperty call and kept for the life of the process. The port getters are shortcuts that look
 * up fixed keys through getProperty.
 */
package srdm.cloud.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *
 * 本フレームワーク独自のカスタムプロパティを読み込み、提供する
 */
public class SrdmCustomProperties {

    public static final String KEY_WEBSERVER_HTTP_PRIVATE_PORT = "webserver.http.privatePort";
    public static final String KEY_WEBSERVER_HTTP_PUBLIC_PORT = "webserver.http.publicPort";
    public static final String KEY_WEBSERVER_HTTP_ENBALE_PUBLIC = "webserver.http.enablePublic";
    public static final String KEY_WEBSERVER_HTTPS_PRIVATE_PORT = "webserver.https.privatePort";
    public static final String KEY_WEBSERVER_HTTPS_PUBLIC_PORT = "webserver.https.publicPort";
    public static final String KEY_WEBSERVER_HTTPS_ENBALE_PUBLIC = "webserver.https.enablePublic";

    /**
     * Fixed once at class initialisation, so a later change to catalina.home does not move the
     * file.
     */
    private static final String SRDM_CUSTOM_PROPERTIES_PATH = System.getProperties().getProperty("catalina.home")
            + "/srdmConf/";
    private static final String CONFIG_FILE_NAME = "srdmCustom.properties";

    private static final SrdmCustomProperties SRDM_CUSTOM_PROPERTIES = new SrdmCustomProperties();

    /**
     * Volatile so that a Properties object fully loaded by one thread is seen complete by others;
     * null means not yet loaded.
     */
    private volatile Properties properties;

    private SrdmCustomProperties() {
    }

    public static SrdmCustomProperties getInstance() {
        return SRDM_CUSTOM_PROPERTIES;
    }

    private void load() throws IOException {
        Properties loaded = new Properties();
        // properties is set only after a successful load, so a read failure is retried on the
        // next call.
        try (InputStream is = new FileInputStream(new File(SRDM_CUSTOM_PROPERTIES_PATH, CONFIG_FILE_NAME))) {
            loaded.load(is);
        }
        properties = loaded;
    }

    /**
     * Returns null for a key the file does not define; a missing or unreadable file surfaces here
     * as an IOException.
     */
    public String getProperty(String key) throws IOException {
        if (properties == null) {
            load();
        }
        return properties.getProperty(key);
    }

    public String getPrivateHttpPort() throws IOException {
        return getProperty(KEY_WEBSERVER_HTTP_PRIVATE_PORT);
    }

    public String getPrivateHttpsPort() throws IOException {
        return getProperty(KEY_WEBSERVER_HTTPS_PRIVATE_PORT);
    }
}
