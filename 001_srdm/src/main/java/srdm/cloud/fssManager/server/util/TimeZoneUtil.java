package srdm.cloud.fssManager.server.util;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Time zone ids of the schedules and firmware transfers.
 */
public class TimeZoneUtil {

	private TimeZoneUtil() {
	}

	/**
	 * @return true for an id Java knows (TimeZone.getAvailableIDs)
	 */
	public static boolean checkTimeZoneId(String timeZoneId) {
		if (timeZoneId == null || timeZoneId.isEmpty()) {
			return false;
		}
		// Exact, case-sensitive match against the JVM's ids: "UTC" passes, "utc" does not. The
		// array is rebuilt on every call.
		return Arrays.asList(TimeZone.getAvailableIDs()).contains(timeZoneId);
	}

	/**
	 * @return the server's time zone id
	 */
	public static String getDefaultTimeZoneId() {
		return TimeZone.getDefault().getID();
	}
}
