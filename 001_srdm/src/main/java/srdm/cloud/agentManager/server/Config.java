/*
 * Builds fixed configuration file and directory paths from the catalina.home system property and
 * hands them out through static getters.
 */
package srdm.cloud.agentManager.server;

/**
 * 設定ファイルの位置を一元管理する。(srdm.propertiesは除く)
 *
 */
public class Config {
    /**
     * Read once when the class loads; with catalina.home set to /opt/tomcat, getConfigFilePath
     * returns /opt/tomcat/srdmConf/agentManagerSettings.xml, and if the property is unset every
     * path begins with the text null.
     */
    private static final String baseDir = System.getProperties().getProperty("catalina.home");
    private static final String configDir = baseDir + "/srdmConf/";
    private static final String configFile = configDir + "agentManagerSettings.xml";
    private static final String srdmCustomPropFile = configDir + "srdmCustom.properties";
    /**
     * Directory paths end with a slash, so a file name can be appended directly.
     */
    private static final String clientSertPath = baseDir + "/var/ipau/clientCert/";
    private static final String brokerConfigPropFile = configDir + "BrokerConfig.properties";
    private static final String agentManagerPath = baseDir + "/webapps/agentManager/";

    public static String getConfigFilePath() {
        return configFile;
    }

    public static String getSrdmCustomPropPath() {
        return srdmCustomPropFile;
    }

    public static String getClientCertPath() {
        return clientSertPath;
    }

    public static String getBrokerConfigPath() {
        return brokerConfigPropFile;
    }

    public static String getAgentManagerPath() {
        return agentManagerPath;
    }
}
