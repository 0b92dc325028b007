/*
 * Keeps the port string that AccountMgtUICookies appends after PORT_NUMBER_DELIMETER to cookie
 * names.
 */
package srdm.cloud.client.common;

public class AccountMgtUICookiesConfig {
	/**
	 * Null until setPortNumber runs.
	 */
	private static String portNumber;
	public static final String PORT_NUMBER_DELIMETER = "_";

	public static void setPortNumber(String portNumber) {
		AccountMgtUICookiesConfig.portNumber = portNumber;
	}

	public static String getPortNumber() {
		return portNumber;
	}
}
