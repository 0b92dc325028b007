/*
 * Singleton that reads srdmCustom.properties from the srdmConf folder under the catalina.home
 * system property on first use. The first getProperty call loads the file, later calls reuse the
 * loaded Properties, and the two port getters are shortcuts for specific keys.
 */
package srdm.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SrdmCustomProperties {

  /**
   * Property key names; of these, only the two private-port keys are read in this class.
   */
  public static final String KEY_WEBSERVER_HTTP_PRIVATE_PORT = "webserver.http.privatePort";
  public static final String KEY_WEBSERVER_HTTP_PUBLIC_PORT = "webserver.http.publicPort";
  public static final String KEY_WEBSERVER_HTTP_ENBALE_PUBLIC = "webserver.http.enablePublic";

  public static final String KEY_WEBSERVER_HTTPS_PRIVATE_PORT = "webserver.https.privatePort";
  public static final String KEY_WEBSERVER_HTTPS_PUBLIC_PORT = "webserver.https.publicPort";
  public static final String KEY_WEBSERVER_HTTPS_ENBALE_PUBLIC = "webserver.https.enablePublic";

  /**
   * Computed once when the class initialises; if catalina.home is unset, Java string concatenation
   * yields a path beginning with "null/srdmConf/".
   */
  private static final String SRDM_CUSTOM_PROPERTIES_PATH = System.getProperties().getProperty("catalina.home")
      + "/srdmConf/";
  private static final String CONFIG_FILE_NAME = "srdmCustom.properties";

  private static final srdm.common.util.SrdmCustomProperties SRDM_CUSTOM_PROPERTIES
      = new srdm.common.util.SrdmCustomProperties();

  private Properties properties;

  private SrdmCustomProperties() {
    // private Constonstructor. No process.
  }

  public static srdm.common.util.SrdmCustomProperties getInstance() {
    return SRDM_CUSTOM_PROPERTIES;
  }

  private void load() throws IOException {
    properties = new Properties();
    // try-with-resources closes the stream even when reading throws.
    try (InputStream is = new FileInputStream(new File(SRDM_CUSTOM_PROPERTIES_PATH, CONFIG_FILE_NAME))) {
      properties.load(is);
    } 
  }

  public String getProperty(String key) throws IOException {
    // A missing or unreadable file surfaces as an IOException from this first call.
    if (properties == null) {
      this.load();
    }

    // Returns null for a key absent from the file.
    return properties.getProperty(key);
  }
  
  public String getPrivateHttpPort() throws IOException {
    return this.getProperty(SrdmCustomProperties.KEY_WEBSERVER_HTTP_PRIVATE_PORT);
  }

  public String getPrivateHttpsPort() throws IOException {
    return this.getProperty(SrdmCustomProperties.KEY_WEBSERVER_HTTPS_PRIVATE_PORT);
  }
}
