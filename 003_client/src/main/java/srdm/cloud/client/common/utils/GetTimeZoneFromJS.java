package srdm.cloud.client.common.utils;

public class GetTimeZoneFromJS {
	/**
	 * Reads the two characters after the last 'T' in Date.toString(), e.g. "GMT+0530" gives "+0"
	 * and 0, so only whole hours survive, and minutes and the second digit of a two-digit hour are
	 * lost.
	 */
	public static native int getClientOffsetTimeZone()/*-{
		   var d = new Date();
		   var utcoffset = parseInt(d.toString().substring(d.toString().lastIndexOf('T')+1,d.toString().lastIndexOf('T')+3))
		   return utcoffset;
	}-*/;
}
