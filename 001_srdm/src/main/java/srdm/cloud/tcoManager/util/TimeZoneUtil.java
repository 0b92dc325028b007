package srdm.cloud.tcoManager.util;

import java.time.ZoneId;

/**
 * Time zone helpers.
 */
public class TimeZoneUtil {

	private TimeZoneUtil() {
	}

	/**
	 * Whether the id names a time zone Java knows (e.g. "Asia/Tokyo", "UTC"); null or empty is not one.
	 */
	public static boolean checkTimeZoneId(String timeZoneId) {
		if (timeZoneId == null || timeZoneId.isEmpty()) {
			return false;
		}
		// Exact, case-sensitive match on region ids; "asia/tokyo" or an offset such as "+09:00"
		// returns false.
		return ZoneId.getAvailableZoneIds().contains(timeZoneId);
	}
}
