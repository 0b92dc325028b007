package srdm.cloud.client.common.utils;

public class GetTimeZoneFromJS {
	/**
	 * The browser's UTC offset in minutes east of UTC (e.g. 540 for UTC+09:00, 330 for UTC+05:30),
	 * as TimeZoneDataInformation.getTimeZoneValueFromOffset takes it.
	 */
	public static native int getClientOffsetTimeZone()/*-{
		   var d = new Date();
		   var utcoffset = -d.getTimezoneOffset();
		   return utcoffset;
	}-*/;
}
