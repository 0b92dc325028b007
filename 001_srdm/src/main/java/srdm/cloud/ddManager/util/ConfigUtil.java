/*
 * Builds file-system paths under the Tomcat home directory for the driver manager. There are two
 * trees: a data tree at srdmData/DD, holding per-request work folders and per-group driver
 * folders, and the deployed web application's classes folder, which serves as both the config and
 * the tools location. Every path starts from the catalina.home property, read once at class load.
 * The make methods and getTrialExtractionWorkFolder create their folder before returning its path,
 * while the other getters only compose strings. Tool commands can be overridden through
 * srdmConf/ddManagerTools.properties, which is read again on every call.
 */
package srdm.cloud.ddManager.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConfigUtil {
  private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

  /**
   * Read once when the class loads. If catalina.home is unset, this is null and every Paths.get
   * below throws NullPointerException, so the property must be set before any method is used.
   */
  private static final String CATALINA_HOME =
      System.getProperties().getProperty("catalina.home");

  // data folder: drivers, w (work)
  private String getDataFolder() {
    Path path = Paths.get(CATALINA_HOME, "srdmData", "DD");
    return path.toString();
  }

  /**
   * work folder (w):  downloads, trials, uploads
   * w      originals/Download      d
   *        originals/Upload        u
   *        trials                  t
   *        extractions             x
   */
  public String getWorkFolder() {
    Path path = Paths.get(getDataFolder(), "w");
    return path.toString();
  }

  /**
   * current work folder
   */
  public String getCurrentWorkFolder(String uuid) {
    // Each request gets its own subfolder named by uuid, so concurrent requests keep their files
    // apart. For example, uuid abc gives <home>/srdmData/DD/w/abc, and the d, t, x and u folders
    // live inside it.
    Path path = Paths.get(getWorkFolder(), uuid);
    return path.toString();
  }

  public String makeDownloadWorkFolder(String uuid) {
    Path path = Paths.get(getCurrentWorkFolder(uuid), "d");
    // mkdirs also creates missing parents, such as w and the uuid folder. A false result is only
    // logged and the path is returned regardless, so the return value does not show whether the
    // folder was created.
    if (!path.toFile().mkdirs())
      logger.error("makeDownloadWorkFolder: could not make a directory [" + path + "]");
    return path.toString();
  }

  public String makeTrialWorkFolder(String uuid) {
    Path path = Paths.get(getCurrentWorkFolder(uuid), "t");
    if (!path.toFile().mkdirs())
      logger.error("makeTrialWorkFolder: could not make a directory [" + path + "]");
    return path.toString();
  }

  /**
   * Like the make methods, this creates the x folder as a side effect of returning its path.
   */
  public String getTrialExtractionWorkFolder(String uuid) {
    Path path = Paths.get(getCurrentWorkFolder(uuid), "x");
    if (!path.toFile().mkdirs())
      logger.error("getTrialExtractionWorkFolder: could not make a directory [" + path + "]");
    return path.toString();
  }

  public String makeUploadWorkFolder(String uuid) {
    Path path = Paths.get(getCurrentWorkFolder(uuid), "u");
    if (!path.toFile().mkdirs())
      logger.error("makeUploadWorkFolder: could not make a directory [" + path + "]");
    return path.toString();
  }

  /**
   *  driver group folder: drivers
   */
  public String getDriverGroupFolder(String driverGroupId) {
    Path path = Paths.get(getDataFolder(), "drivers", driverGroupId);
    return path.toString();
  }

  /**
   * Driver files sit inside their group's folder; for example, group g1 and driver d7 give
   * <home>/srdmData/DD/drivers/g1/d7.
   */
  private Path getDriverFolderPath(String driverGroupId, String driverId) {
    Path driverGroupFolderPath = Paths.get(getDriverGroupFolder(driverGroupId));
    return Paths.get(driverGroupFolderPath.toString(), driverId);
  }

  public String getDriverFileFolder(String driverGroupId, String driverId) {
    Path path = getDriverFolderPath(driverGroupId, driverId);
    return path.toString();
  }

  /**
   * Gives the same path as getDriverFileFolder, but creates it on disk first; a false mkdirs
   * result is only logged.
   */
  public String makeDriverFileFolder(String driverGroupId, String driverId) {
    Path path = getDriverFolderPath(driverGroupId, driverId);
    if (!path.toFile().mkdirs())
      logger.error("makeDriverFileFolder: could not make a directory [" + path + "]");
    return path.toString();
  }

  /**
   * config folder
   */
  private String getConfigFolder() {
    return getClassFolder();
  }

  /**
   * class folder
   */
  private String getClassFolder() {
    // Fixed to the ddManager webapp layout under Tomcat's webapps folder; both the config and the
    // tool lookups resolve here.
    Path path = Paths.get(CATALINA_HOME, "webapps", "ddManager",
        "WEB-INF", "classes");
    return path.toString();
  }

  /**
   * config file
   */
  public String getConfigFile() {
    Path path = Paths.get(getConfigFolder(), "ddManagerDriverConfig.xml");
    return path.toString();
  }

  /**
   * tool folder
   */
  private String getToolsFolder() {
    return getClassFolder();
  }
  
  /**
   * 7-zip folder
   */
  public String get7ZipFolder() {
    Path path = Paths.get(getToolsFolder(), "7z-extra");
    return path.toString();
  }

  /**
   * innoextract folder
   */
  public String getInnoextractFolder() {
    Path path = Paths.get(getToolsFolder(), "innoextract");
    return path.toString();
  }
  
  /**
   * 7-Zip command: key tool.7za of srdmConf/ddManagerTools.properties, else 7z-extra/7za.exe
   */
  public String get7ZipCommand() {
    return getToolSetting("tool.7za", Paths.get(get7ZipFolder(), "7za.exe").toString());
  }

  /**
   * innoextract command: key tool.innoextract of srdmConf/ddManagerTools.properties, else
   * innoextract/innoextract.exe
   */
  public String getInnoextractCommand() {
    return getToolSetting("tool.innoextract", Paths.get(getInnoextractFolder(), "innoextract.exe").toString());
  }

  /**
   * Reads the properties file afresh on every call, so edits take effect without a restart. A
   * missing file or a read error leaves props empty, and a value that is blank after trimming
   * counts as unset; in both cases defaultValue is returned. For example, a value of " 7za "
   * yields 7za.
   */
  private String getToolSetting(String key, String defaultValue) {
    Path file = Paths.get(CATALINA_HOME, "srdmConf", "ddManagerTools.properties");
    Properties props = new Properties();
    if (Files.isRegularFile(file)) {
      try (InputStream in = Files.newInputStream(file)) {
        props.load(in);
      } catch (IOException e) {
        logger.error("getToolSetting: could not read [" + file + "]", e);
      }
    }
    String value = props.getProperty(key, "").trim();
    return value.isEmpty() ? defaultValue : value;
  }

  /**
   * service tool folder
   */
  public String getServiceToolFolder() {
    Path path = Paths.get(getToolsFolder(), "ServiceToolDLL");
    return path.toString();
  }

}
