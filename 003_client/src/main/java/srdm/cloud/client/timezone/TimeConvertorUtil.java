/*
 * Shifts a clock time (hour, minute) between GMT and a group time zone written as a signed "hh:mm"
 * offset, in both directions. Each public method returns the input unchanged when the two zone
 * strings are equal. Otherwise parseTime splits the group zone into a sign and an hour/minute
 * pair, and the method adds or subtracts that offset. Minutes carry into or borrow from the hour,
 * and the hour is wrapped around a 24-hour day; the date itself is not tracked, so a change of day
 * is not reported.
 */
package srdm.cloud.client.timezone;

import srdm.cloud.client.common.ResourceString;
import srdm.cloud.client.dataclass.Pair;

public class TimeConvertorUtil {
	public static Pair<Integer, Integer> convertToGMT(int hour, int mints, String groupTimeZone, String gmtTimeZone) {
		if (groupTimeZone.equals(gmtTimeZone)) return new Pair<Integer, Integer>(hour, mints);
		Pair<String, Pair<Integer, Integer>> timePair = parseTime(groupTimeZone);
		int calTimeHour, gmtTimeMints;
		if ("+".equals(timePair.getFirst())) {
			int hourTimeZone = timePair.getSecond().getFirst();
			int mintsTimeZone = timePair.getSecond().getSecond();
			gmtTimeMints = mints - mintsTimeZone;
			// Borrow case: 01:15 at "+05:30" gives 15-30=-15, so the minutes become 45 and the
			// hour 1-5-1=-5, which the wrap below turns into 19, giving 19:45.
			if (mints < mintsTimeZone) {
				calTimeHour = hour - hourTimeZone - 1;
				gmtTimeMints = 60 + gmtTimeMints;
			} else calTimeHour = hour - hourTimeZone;

			if (calTimeHour < 0) calTimeHour = 24 + calTimeHour;
		} else { //-
			int hourTimeZone = timePair.getSecond().getFirst();
			int mintsTimeZone = timePair.getSecond().getSecond();
			gmtTimeMints = mints + mintsTimeZone;
			// Carry case: 22:45 at "-03:30" gives 75 minutes, so the minutes become 15 and the
			// hour 22+3+1=26, which the next check reduces to 2.
			if (gmtTimeMints >= 60) {
				calTimeHour = hour + hourTimeZone + 1;
				gmtTimeMints = gmtTimeMints - 60;
			} else calTimeHour = hour + hourTimeZone;

			if (calTimeHour >= 24 || calTimeHour <= -24) calTimeHour = calTimeHour - 24;
		}

		return new Pair<Integer, Integer>(calTimeHour, gmtTimeMints);
	}

	public static Pair<Integer, Integer> convertToGroupTimeZone(int hour, int mints, String groupTimeZone, String gmtTimeZone) {
		if (groupTimeZone.equals(gmtTimeZone)) return new Pair<Integer, Integer>(hour, mints);
		Pair<String, Pair<Integer, Integer>> timePair = parseTime(groupTimeZone);
		int calTimeHour, groupTimeMints;
		if ("+".equals(timePair.getFirst())) {
			int hourTimeZone = timePair.getSecond().getFirst();
			int mintsTimeZone = timePair.getSecond().getSecond();
			groupTimeMints = mints + mintsTimeZone;
			// Carry case: 22:45 into "+05:30" gives 75 minutes, so the minutes become 15 and the
			// hour 28, reduced to 4 below.
			if (groupTimeMints >= 60) {
				calTimeHour = hour + hourTimeZone + 1;
				groupTimeMints = groupTimeMints - 60;
			} else calTimeHour = hour + hourTimeZone;

			if (calTimeHour >= 24) calTimeHour = calTimeHour - 24;
		} else { //-
			int hourTimeZone = timePair.getSecond().getFirst();
			int mintsTimeZone = timePair.getSecond().getSecond();
			groupTimeMints = mints - mintsTimeZone;
			// Borrow case: 01:15 into "-03:30" gives -15, so the minutes become 45 and the hour
			// 1-3-1=-3, which the next line wraps to 21.
			if (groupTimeMints < 0) {
				calTimeHour = hour - hourTimeZone - 1;
				groupTimeMints = mints - mintsTimeZone + 60;
			} else calTimeHour = hour - hourTimeZone;

			if (calTimeHour < 0) calTimeHour = calTimeHour + 24;
			if (calTimeHour >= 24) calTimeHour = 24 - calTimeHour;
		}

		return new Pair<Integer, Integer>(calTimeHour, groupTimeMints);
	}

	/**
	 * Strips the localized "timezoneType" text, then reads any zone without a "+" as negative.
	 * What remains must be two numeric parts split by ":"; otherwise parseInt or the token index
	 * throws.
	 */
	private static Pair<String, Pair<Integer, Integer>> parseTime(String groupTimeZone) {
		String timeZone = groupTimeZone.replace(ResourceString.getInstance().getLocalizedString("timezoneType"), "");
		String sign = (timeZone.indexOf("+") != -1) ? "+" : "-";
		timeZone = timeZone.replace(sign, "");
		String[] token = timeZone.split(":");
		Pair<Integer, Integer> time = new Pair<Integer, Integer>(Integer.parseInt(token[0]), Integer.parseInt(token[1]));
		return new Pair<String, Pair<Integer, Integer>>(sign, time);
	}
}
