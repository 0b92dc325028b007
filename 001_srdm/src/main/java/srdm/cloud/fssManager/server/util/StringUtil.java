/*
 * Null-safe String checks: null and "" both count as empty, and emptyString maps null to "" while
 * returning any other value unchanged.
 */
package srdm.cloud.fssManager.server.util;

public class StringUtil {

	public static boolean isEmpty(String target) {
		return !isNotEmpty(target);
	}
	public static boolean isNotEmpty(String target) {
		return isNotNull(target) && target.length() > 0;
	}

	public static String emptyString(String target) {
		return isNull(target) ? "" : target;
	}
	
	public static boolean isNotNull(String target) {
		return target != null;
	}

	public static boolean isNull(String target) {
		return !isNotNull(target);
	}

}
