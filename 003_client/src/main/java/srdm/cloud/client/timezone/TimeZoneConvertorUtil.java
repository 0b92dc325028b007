/*
 * Renders epoch-millisecond timestamps as text in a fixed-offset GWT time zone, and rebuilds Dates
 * by round-tripping text through DateTimeFormat. The String overloads parse the timestamp with
 * Long.valueOf, so non-numeric text throws NumberFormatException.
 */
package srdm.cloud.client.timezone;

import com.google.gwt.i18n.client.TimeZone;
import com.google.gwt.i18n.shared.DateTimeFormat;

import java.util.Date;

import srdm.cloud.client.common.TimeZoneDataInformation;

public class TimeZoneConvertorUtil {

	public static String convertFromDefault(int toTimeZone, long timeStamp,
			String pattern) {
		DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(pattern);
		Date datetime = new Date(timeStamp);
		// The int offset goes straight to GWT's createTimeZone, which reads it as minutes.
		TimeZone timeZone = TimeZone.createTimeZone(toTimeZone);
		return dateTimeFormat.format(datetime, timeZone);
	}

	public static String convertFromDefault(int toTimeZone, String timeStamp,
			String pattern) {
		return convertFromDefault(toTimeZone, Long.valueOf(timeStamp), pattern);
	}

	/**
	 * Fixes the pattern to day/month/year and takes the offset from the TimeZoneDataInformation
	 * singleton.
	 */
	public static String convertFromDefault(String timeStamp) {
		String pattern = "dd/MM/yyyy";
		TimeZoneDataInformation tzdi = TimeZoneDataInformation.getInstance();
		int offset = tzdi.getOffset("");
		return convertFromDefault(offset, Long.valueOf(timeStamp), pattern);
	}

	public static Date convertFromDefaultToTimeZoneDate(int toTimeZone,
			long timeStamp, String pattern) {
		DateTimeFormat dateTimeFormat = DateTimeFormat.getFormat(pattern);
		Date datetime = new Date(timeStamp);
		TimeZone timeZone = TimeZone.createTimeZone(toTimeZone);
		// Formats in the target zone, then the parse below reads the text in the browser's zone,
		// so the returned Date's local fields show the target zone's wall time; anything the
		// pattern leaves out, such as seconds, is lost.
		String currentZoneTime = dateTimeFormat.format(datetime, timeZone);
		return dateTimeFormat.parse(currentZoneTime);
	}

	public static Date replaceTimeZone(Date date, String timeZoneValue) {
		DateTimeFormat dateTimeFormat = DateTimeFormat
				.getFormat(DateTimeFormat.PredefinedFormat.DATE_TIME_LONG);
		String dateWithTimezone = dateTimeFormat.format(date);
		// Drops the last space-separated token of the long date-time text and appends
		// timeZoneValue; the parse throws if the result no longer matches the format.
		dateWithTimezone = dateWithTimezone.substring(0,
				dateWithTimezone.lastIndexOf(" "));
		dateWithTimezone = dateWithTimezone + " " + timeZoneValue;
		return dateTimeFormat.parse(dateWithTimezone);
	}

}
