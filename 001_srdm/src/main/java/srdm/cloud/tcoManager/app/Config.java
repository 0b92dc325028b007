package srdm.cloud.tcoManager.app;

public class Config {
	/**
	 * Every path depends on the catalina.home system property; if it is unset, the paths begin
	 * with the text "null".
	 */
	private static final String baseDir = System.getProperties().getProperty("catalina.home");
	/**
	 * Paths end with a slash so callers can append file names directly.
	 */
	private static final String cloningFileDataDir = baseDir + "/srdmData/deviceCloning/";
	private static final String configDir = baseDir + "/srdmConf/";
	private static final String configFile = configDir + "tcoManagerSettings.xml";
	private static final String exportFileDataDir = baseDir + "/webapps/tcoManager/WEB-INF/export/";
	private static final String serviceReportFileDir = baseDir
			+ "/webapps/tcoManager/WEB-INF/simData/";

	/**
	 * Return the path of the file store for device cloning.
	 *
	 * @return
	 */
	public static String getCloningFileDataPath() {
		return cloningFileDataDir;
	}
	
	/**
	 * Return the path of fileId.
	 * 
	 * @return filePath as String
	 */
	public static String getCloningFileDataFilePath(final String fileId) {
        // For example, fileId "abc" gives "<catalina.home>/srdmData/deviceCloning/abc.dat"; fileId
        // is appended without any checks.
        return cloningFileDataDir + fileId + ".dat";
    }

	/**
	 * get where report files get stored.
	 * @return
	 */
	public static String getExportFileDataPath() {
        return exportFileDataDir;
    }

	/**
	 * @return the path where ServiceReport file get stored
	 */
	public static String getServiceReportFilePath() {
        return serviceReportFileDir;
    }
}
