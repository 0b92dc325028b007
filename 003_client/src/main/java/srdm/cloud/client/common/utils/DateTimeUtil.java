/*
 * Reads single fields of a Date as zero-padded text, and rebuilds Dates by joining six field
 * strings into "yyyy-MM-dd HH:mm:ss" text that formatDate parses. Each set method reads the other
 * five fields from the given date, puts the int in place of one field and hands all six to
 * formatDate. getDate does the same with no field replaced. Formatting and parsing both use the
 * browser's local time zone.
 */
package srdm.cloud.client.common.utils;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

public class DateTimeUtil {

	/**
	 * formatDate writes out the same pattern as its own literal, so changing this constant alone
	 * does not change parsing.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Each getter formats one field zero-padded to its pattern width, so month 3 gives "03" and
	 * year uses all four digits.
	 */
	public static String getYear(Date date) {
		return DateTimeFormat.getFormat("yyyy").format(date);
	}
	
	public static String getMonth(Date date) {
		return DateTimeFormat.getFormat("MM").format(date);
	}
	
	public static String getDay(Date date) {
		return DateTimeFormat.getFormat("dd").format(date);
	}
	
	public static String getHour(Date date) {
		return DateTimeFormat.getFormat("HH").format(date);
	}
	
	public static String getMinute(Date date) {
		return DateTimeFormat.getFormat("mm").format(date);
	}
	
	public static String getSecond(Date date) {
		return DateTimeFormat.getFormat("ss").format(date);
	}
	
	/**
	 * Returns a new Date with the same fields; milliseconds are dropped because they never enter
	 * the text.
	 */
	public static Date getDate(Date date) {
		String years = getYear(date);
		String months = getMonth(date);
		String hours = getHour(date);
		String minutes = getMinute(date);
		String seconds  = getSecond(date);
		String days = getDay(date);
		return formatDate(years, months, days, hours, minutes, seconds);
	}

	public static Date setHours(Date date, int hh) {
		String dd = getDay(date);
		String mon = getMonth(date);
		String yy = getYear(date);
		String mm = getMinute(date);
		String ss = getSecond(date);
		// The int is not padded: 7 becomes "7" while the other fields stay two digits.
		String hour =  String.valueOf(hh);
		return formatDate(yy, mon, dd, hour, mm, ss);
	}
	
	public static Date setMinutes(Date date, int mm) {
		String dd = getDay(date);
		String mon = getMonth(date);
		String yy = getYear(date);
		String hh = getHour(date);
		String ss = getSecond(date);
		String minutes =  String.valueOf(mm);
		return formatDate(yy, mon, dd, hh, minutes, ss);
	}

	public static Date setSeconds(Date date, int ss) {
		String dd = getDay(date);
		String mon = getMonth(date);
		String yy = getYear(date);
		String hh = getHour(date);
		String mm = getMinute(date);
		String seconds =  String.valueOf(ss);
		return formatDate(yy, mon, dd, hh, mm, seconds);
	}

	public static Date setYear(Date date, int yy) {
		String dd = getDay(date);
		String mon = getMonth(date);
		String hh = getHour(date);
		String mm = getMinute(date);
		String ss = getSecond(date);
		String year =  String.valueOf(yy);
		return formatDate(year, mon, dd, hh, mm, ss);
	}
	
	/**
	 * Joins the six strings with "-", " " and ":" separators and parses the result into a Date.
	 */
	public static Date formatDate(String year, String month, String day, String hours, String minutes, String seconds) {
		DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
		 return dtf.parse(year+"-"+month+"-"+day+" "+hours+":"+minutes+":"+seconds);
	}
	
}
