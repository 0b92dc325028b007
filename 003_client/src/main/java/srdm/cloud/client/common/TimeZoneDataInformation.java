package srdm.cloud.client.common;

import java.util.LinkedHashMap;

/**
 * The time zones an account can choose: the localized display text ("UTC+09:00", keys utcMinus1200 ...
 * utcPlus1400) and the zone id stored on the server (the ids the server's ValidationUtil accepts).
 */
public class TimeZoneDataInformation {

	private static TimeZoneDataInformation instance = null;

	/** Zone ids, west to east; "Etc/GMT+n" is UTC-n (POSIX sign). */
	private static final String[] TIME_ZONE_IDS = { "Etc/GMT+12", "Etc/GMT+11", "Etc/GMT+10", "Pacific/Marquesas",
			"Etc/GMT+9", "Etc/GMT+8", "Etc/GMT+7", "Etc/GMT+6", "Etc/GMT+5", "America/Caracas", "Etc/GMT+4",
			"Etc/GMT+3", "Etc/GMT+2", "Etc/GMT+1", "Etc/GMT+0", "Etc/GMT-1", "Etc/GMT-2", "Etc/GMT-3", "Etc/GMT-4",
			"Asia/Kabul", "Etc/GMT-5", "IST", "Etc/GMT-6", "Asia/Rangoon", "Etc/GMT-7", "Etc/GMT-8", "Etc/GMT-9",
			"ACT", "Etc/GMT-10", "Etc/GMT-11", "Pacific/Norfolk", "Etc/GMT-12", "Etc/GMT-13", "Etc/GMT-14" };

	/** UTC offsets of TIME_ZONE_IDS in minutes east of UTC. */
	private static final int[] OFFSETS = { -720, -660, -600, -570, -540, -480, -420, -360, -300, -270, -240, -180,
			-120, -60, 0, 60, 120, 180, 240, 270, 300, 330, 360, 390, 420, 480, 540, 570, 600, 660, 690, 720, 780,
			840 };

	private TimeZoneDataInformation() {
	}

	public static TimeZoneDataInformation getInstance() {
		if (instance == null) {
			instance = new TimeZoneDataInformation();
		}
		return instance;
	}

	/** Display text to zone id, west to east. */
	public LinkedHashMap<String, String> getTimeZoneDataInformation() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < TIME_ZONE_IDS.length; i++) {
			// Display texts are the map keys. If a second zone had the same text, it would replace
			// the first one's id.
			map.put(getDisplay(i), TIME_ZONE_IDS[i]);
		}
		return map;
	}

	/** The display texts, west to east. */
	public String[] getTimeZoneInfoList() {
		String[] list = new String[TIME_ZONE_IDS.length];
		for (int i = 0; i < list.length; i++) {
			list[i] = getDisplay(i);
		}
		return list;
	}

	/** The display text of a zone id, or null for an unknown id. */
	public String getTimeZoneValueToDisplay(String timeZoneId) {
		int i = indexOf(timeZoneId);
		return i < 0 ? null : getDisplay(i);
	}

	/**
	 * The offset of a zone id as localized "timezoneType" + "+HH:MM"/"-HH:MM" (e.g. "UTC+09:00"), the form
	 * TimeConvertorUtil reads; an unknown id gives UTC.
	 */
	public String getTimeZoneValue(String timeZoneId) {
		int i = indexOf(timeZoneId);
		// An offset of 330 gives "UTC+05:30" and -570 gives "UTC-09:30". An unknown id gives
		// "UTC+00:00".
		int offset = i < 0 ? 0 : OFFSETS[i];
		return ResourceString.getInstance().getLocalizedString(LocalizedStringKey.timezoneType)
				+ (offset < 0 ? "-" : "+") + twoDigits(Math.abs(offset) / 60) + ":" + twoDigits(Math.abs(offset) % 60);
	}

	/** The zone id whose offset is nearest to the given offset (minutes east of UTC, as GetTimeZoneFromJS gives). */
	public String getTimeZoneValueFromOffset(int offset) {
		// Only a strictly smaller distance replaces the current best, so a tie keeps the western
		// entry. For example, 345 is 15 from both 330 and 360 and gives IST. An offset past either
		// end gives the outermost zone.
		int best = 0;
		for (int i = 1; i < OFFSETS.length; i++) {
			if (Math.abs(OFFSETS[i] - offset) < Math.abs(OFFSETS[best] - offset)) {
				best = i;
			}
		}
		return TIME_ZONE_IDS[best];
	}

	/**
	 * The offset of a zone id for com.google.gwt.i18n.client.TimeZone.createTimeZone(int): minutes WEST of
	 * UTC (UTC+09:00 gives -540); an unknown id gives 0.
	 */
	public int getOffset(String timeZoneId) {
		int i = indexOf(timeZoneId);
		return i < 0 ? 0 : -OFFSETS[i];
	}

	/**
	 * TIME_ZONE_IDS and OFFSETS are parallel arrays of 34 entries, where index i of one belongs to
	 * index i of the other. They must change together and stay ordered west to east.
	 */
	private int indexOf(String timeZoneId) {
		for (int i = 0; i < TIME_ZONE_IDS.length; i++) {
			if (TIME_ZONE_IDS[i].equals(timeZoneId)) {
				return i;
			}
		}
		return -1;
	}

	/** Localized text of key "utc" + Minus/Plus + HHMM (see LocalizedStringKey). */
	private String getDisplay(int i) {
		int offset = OFFSETS[i];
		// An offset of -570 gives key utcMinus0930, and 0 gives utcPlus0000, because zero always
		// takes Plus. Each built key must exist in AccountMgtUIConstants.
		String key = "utc" + (offset < 0 ? "Minus" : "Plus") + twoDigits(Math.abs(offset) / 60)
				+ twoDigits(Math.abs(offset) % 60);
		return ResourceString.getInstance().getLocalizedString(key);
	}

	private static String twoDigits(int n) {
		// This pads only 0 to 9. The values here are 0 to 14 for hours and 0 to 59 for minutes.
		return n < 10 ? "0" + n : String.valueOf(n);
	}
}
