/*
 * Builds the path of the token manager properties file under catalina.home, fixing it once when
 * the class loads.
 */
package srdm.cloud.tokenManager.app;

public class Config {

	/**
	 * If catalina.home is unset this is null, and the paths then begin with "null".
	 */
	private static final String baseDir = System.getProperties().getProperty("catalina.home");
	private static final String configDir = baseDir + "/srdmConf/";
	private static final String tokenMngrConfPropFile = configDir + "tokenManagerConfig.properties";

	public static String getTokenmngrconfpropfile() {
		return tokenMngrConfPropFile;
	}

	public static String getConfigdir() {
		return configDir;
	}
	
}
