/*
 * Builds file-system paths under the servlet container's home directory, which is read once from
 * the catalina.home system property. There are two roots: the data tree srdmData/DD, which holds
 * per-uuid work folders and per-driver-group driver folders, and the web application's
 * WEB-INF/classes folder, which serves as both the config folder and the tools folder. The get
 * methods only compose path strings. The make methods also create the whole directory chain with
 * mkdirs and return the path even if creation failed, after logging an error. Download, trial and
 * upload folders can only be reached through their make methods, so every call to one also tries
 * to create the folder.
 */
package srdm.cloud.fssManager.util;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ConfigUtil {

    private static final Logger logger = LoggerFactory.getLogger(ConfigUtil.class);

    /**
     * Read once when the class loads, and every path below is rooted here. Example: with
     * catalina.home /opt/tomcat, getCurrentWorkFolder("abc") returns
     * /opt/tomcat/srdmData/DD/work/abc.
     */
    private static final String CATALINA_HOME = System.getProperties().getProperty("catalina.home");

    private String getDataFolder() {
        return Paths.get(CATALINA_HOME, "srdmData", "DD").toString();
    }

    public String getWorkFolder() {
        return Paths.get(getDataFolder(), "work").toString();
    }

    public String getCurrentWorkFolder(String uuid) {
        return Paths.get(getWorkFolder(), uuid).toString();
    }

    public String makeDownloadWorkFolder(String uuid) {
        Path path = Paths.get(getCurrentWorkFolder(uuid), "download");
        // File.mkdirs also returns false when the folder already exists, so a second call for the
        // same uuid logs this error as well; the path string is returned in every case.
        if (!path.toFile().mkdirs()) {
            logger.error("makeDownloadWorkFolder: could not make a directory [" + path + "]");
        }
        return path.toString();
    }

    public String makeTrialWorkFolder(String uuid) {
        Path path = Paths.get(getCurrentWorkFolder(uuid), "trial");
        if (!path.toFile().mkdirs()) {
            logger.error("makeTrialWorkFolder: could not make a directory [" + path + "]");
        }
        return path.toString();
    }

    public String makeUploadWorkFolder(String uuid) {
        Path path = Paths.get(getCurrentWorkFolder(uuid), "upload");
        if (!path.toFile().mkdirs()) {
            logger.error("makeUploadWorkFolder: could not make a directory [" + path + "]");
        }
        return path.toString();
    }

    /**
     * Driver folders are nested two levels deep under drivers, e.g. group g1 and driver d7 give
     * .../srdmData/DD/drivers/g1/d7.
     */
    public String getDriverGroupFolder(String driverGroupId) {
        return Paths.get(getDataFolder(), "drivers", driverGroupId).toString();
    }

    private Path getDriverFolderPath(String driverGroupId, String driverId) {
        return Paths.get(getDriverGroupFolder(driverGroupId), driverId);
    }

    public String getDriverFileFolder(String driverGroupId, String driverId) {
        return getDriverFolderPath(driverGroupId, driverId).toString();
    }

    public String makeDriverFileFolder(String driverGroupId, String driverId) {
        Path path = getDriverFolderPath(driverGroupId, driverId);
        if (!path.toFile().mkdirs()) {
            logger.error("makeDriverFileFolder: could not make a directory [" + path + "]");
        }
        return path.toString();
    }
    /**
     * Config and tools lookups both resolve to the same WEB-INF/classes folder of the ddManager
     * web application.
     */
    private String getConfigFolder() {
        return getClassFolder();
    }

    private String getClassFolder() {
        return Paths.get(CATALINA_HOME, "webapps", "ddManager", "WEB-INF", "classes").toString();
    }


    public String getConfigFile() {
        return Paths.get(getConfigFolder(), "ddManagerDriverConfig.xml").toString();
    }

    private String getToolsFolder() {
        return getClassFolder();
    }

    public String get7ZipFolder() {
        return Paths.get(getToolsFolder(), "7z-extra").toString();
    }

    public String getInnoextractFolder() {
        return Paths.get(getToolsFolder(), "innoextract").toString();
    }

    public String getServiceToolFolder() {
        return Paths.get(getToolsFolder(), "ServiceToolDLL").toString();
    }

}
