/*
 * Build revision and build date strings shown in the startup log banner.
 */
package srdm.cloud.tcoManager;

public class SVNRevision {
	public static final String SVN_REVISION = "unknown";
	
	public static final String BUILT_ON = "unknown";
}
