package srdm.cloud.client.timezone;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import srdm.cloud.client.common.TimeZoneDataInformation;
import srdm.cloud.client.dataclass.Pair;

/**
 * The scheduled log deletion converts the entered hour/minute between the login account's zone and GMT
 * (ScheduledLogDeleteDS) with the offsets of TimeZoneDataInformation. Runs on the JVM: without the GWT
 * constants the localized texts fall back to their keys, which TimeConvertorUtil strips the same way.
 */
class ScheduleTimeZoneTest {

	private final TimeZoneDataInformation zones = TimeZoneDataInformation.getInstance();
	private final String gmt = zones.getTimeZoneValue("Etc/GMT+0");

	@Test
	void hourAndMinuteGoToGmtAndBack() {
		// IST is five and a half hours ahead, so 02:15 falls back across midnight to 20:45; only
		// hour and minute are kept.
		Pair<Integer, Integer> atGmt = TimeConvertorUtil.convertToGMT(2, 15, zones.getTimeZoneValue("IST"), gmt);
		assertEquals(20, atGmt.getFirst());
		assertEquals(45, atGmt.getSecond());
		Pair<Integer, Integer> back = TimeConvertorUtil.convertToGroupTimeZone(20, 45, zones.getTimeZoneValue("IST"), gmt);
		assertEquals(2, back.getFirst());
		assertEquals(15, back.getSecond());

		// Etc/GMT+5 is five hours behind GMT, so 22:00 becomes 03:00 of the next day.
		Pair<Integer, Integer> west = TimeConvertorUtil.convertToGMT(22, 0, zones.getTimeZoneValue("Etc/GMT+5"), gmt);
		assertEquals(3, west.getFirst());
		assertEquals(0, west.getSecond());
	}

	@Test
	void browserOffsetPicksTheZoneAndGwtOffsetIsWestPositive() {
		// GetTimeZoneFromJS gives minutes east of UTC
		assertEquals("Etc/GMT-9", zones.getTimeZoneValueFromOffset(540));
		assertEquals("IST", zones.getTimeZoneValueFromOffset(330));
		assertEquals("Etc/GMT+0", zones.getTimeZoneValueFromOffset(0));
		assertEquals("Etc/GMT+3", zones.getTimeZoneValueFromOffset(-180));
		// com.google.gwt.i18n.client.TimeZone.createTimeZone takes minutes west of UTC
		assertEquals(-540, zones.getOffset("Etc/GMT-9"));
		// Minutes west as GWT wants them: Caracas, four and a half hours behind, gives 270.
		assertEquals(270, zones.getOffset("America/Caracas"));
		// A zone that is not listed gives no offset.
		assertEquals(0, zones.getOffset(""));
		assertEquals(34, zones.getTimeZoneInfoList().length);
		assertEquals("Etc/GMT-14", zones.getTimeZoneDataInformation().get(zones.getTimeZoneValueToDisplay("Etc/GMT-14")));
	}
}
