package srdm.cloud.client.common;

/**
 * Holds the version string of the application build.
 */
public class SVNRevision 
{
	/**
	 * Shown as the application version; changing it changes only the displayed build string.
	 */
	public static String SRDM_VERSION = "2.19.0.17137";
}
