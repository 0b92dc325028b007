/*
 * Process-wide singleton that reads srdmCustom.properties from the srdmConf folder under the
 * catalina.home system property. The file is read lazily on the first getProperty call, and later
 * calls reuse the loaded Properties. The port getters are shortcuts for getProperty with fixed
 * keys. An IOException from reading the file propagates to every caller.
 */
package srdm.cloud.common.fss.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SrdmCustomProperties {

    // Httpポート
    public static final String           KEY_WEBSERVER_HTTP_PRIVATE_PORT  = "webserver.http.privatePort";
    public static final String           KEY_WEBSERVER_HTTP_PUBLIC_PORT   = "webserver.http.publicPort";
    public static final String           KEY_WEBSERVER_HTTP_ENBALE_PUBLIC = "webserver.http.enablePublic";
    // Httpsポート
    public static final String           KEY_WEBSERVER_HTTPS_PRIVATE_PORT  = "webserver.https.privatePort";
    public static final String           KEY_WEBSERVER_HTTPS_PUBLIC_PORT   = "webserver.https.publicPort";
    public static final String           KEY_WEBSERVER_HTTPS_ENBALE_PUBLIC = "webserver.https.enablePublic";

    /**
     * Built once, at class initialization; if catalina.home is not set, string concatenation
     * yields "null/srdmConf/".
     */
    private static final String          SRDM_CUSTOM_PROPERTIES_PATH = System.getProperties().getProperty("catalina.home")
                                                                       + "/srdmConf/";
    private static final String          CONFIG_FILE_NAME            = "srdmCustom.properties";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final SrdmCustomProperties SRDM_CUSTOM_PROPERTIES = new SrdmCustomProperties();

    /** プロパティ. */
    private volatile Properties          properties;

    private SrdmCustomProperties() {
    }

    public static SrdmCustomProperties getInstance() {

        return SRDM_CUSTOM_PROPERTIES;
    }

    /**
     * プロパティーファイル読み込み
     *
     * @throws IOException
     * ファイル読み込み時例外発生
     */
    private void load() throws IOException {

        // properties is assigned only after the read, so a failed load is retried on the next
        // call.
        Properties loaded = new Properties();
        // Try-with-resources closes the stream even if load throws; a missing file raises
        // FileNotFoundException, an IOException.
        try (InputStream is = new FileInputStream(new File(SRDM_CUSTOM_PROPERTIES_PATH,
                                                           CONFIG_FILE_NAME));) {
            loaded.load(is);
        }
        properties = loaded;
    }

    /**
     * Not synchronized. Two threads calling at once may both read the file, and the last
     * assignment wins. Each assigned Properties is fully read first, and volatile makes it visible
     * to other threads.
     */
    public String getProperty(final String key) throws IOException {

        /* プロパティがロードされていなければロード処理を実行する */
        if (properties == null) {
            load();
        }
        // Returns null when the key is absent from the file.
        return properties.getProperty(key);
    }

    // ポート
    public String getPrivateHttpPort() throws IOException {
        // Returns the raw string, or null if the key is absent; any parsing to a number is left to
        // the caller.
        return getProperty(KEY_WEBSERVER_HTTP_PRIVATE_PORT);
    }
    public String getPrivateHttpsPort() throws IOException {
        return getProperty(KEY_WEBSERVER_HTTPS_PRIVATE_PORT);
    }
}
