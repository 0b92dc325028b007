/*
 * Supplies the client's date-format settings through one lazily created shared instance. Building
 * that instance runs setDateAndTimeFromDB, which sets the static DEFAULT_PATTERN that the format
 * getters read. Each getter maps the known patterns "MM/dd/yyyy", "yyyy/MM/dd" and "dd/MM/yyyy" to
 * a SmartGWT display or selector format, or to a graph-axis label pattern. Static helpers turn
 * two-digit years into 2000-based years and build zero-padded date strings from separate numbers.
 */
package srdm.cloud.client.view.language;

import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.DateItemSelectorFormat;

import java.util.Date;

import srdm.cloud.client.common.utils.DateTimeUtil;

public class LanguageInfo {
	private static LanguageInfo instance = null;

	/**
	 * Static and shared by every caller. It stays "MM/dd/yyyy" until the first getInstance call,
	 * after which the constructor replaces it.
	 */
	private static String DEFAULT_PATTERN = "MM/dd/yyyy";

	private String language = "en";

	public static LanguageInfo getInstance() {
		if (null == instance) {
			instance = new LanguageInfo();
		}
		return instance;
	}

	private LanguageInfo() {
		setDateAndTimeFromDB();
	}

	/**
	 * Splitting always yields at least one element, so the branch is always taken and
	 * DEFAULT_PATTERN becomes the literal "dd/MM/yyyy".
	 */
	public void setDateAndTimeFromDB() {
		String dateAndTimeFormat ="dd/MM/yyyy";
		
		if(dateAndTimeFormat != null)
		{
			String[] datearray = dateAndTimeFormat.split(" ");
			if(datearray.length > 0) 
			{
				DEFAULT_PATTERN =  dateAndTimeFormat;
			}
		}
	}

	public String getDatePattern() {
		return DEFAULT_PATTERN;
	}
	
	public static String getDateAndTimePattern() {
		return "dd/MM/yyyy";
	}

	public String getLanguage() {
		return instance.language;
	}

	public void setLanguage(String language) {
		instance.language = language;
	}

	public String getPattern() {
		return DEFAULT_PATTERN;
	}

	/**
	 * Uses contains, so a pattern with a time suffix, such as "dd/MM/yyyy HH:mm", still maps to
	 * the European format. Any other pattern falls back to the US format.
	 */
	public DateDisplayFormat getDateDisplayFormat() {
		String pattern = getDatePattern();

		if (pattern.contains("MM/dd/yyyy"))
			return DateDisplayFormat.TOUSSHORTDATE;

		if (pattern.contains("yyyy/MM/dd"))
			return DateDisplayFormat.TOJAPANSHORTDATE;

		if (pattern.contains("dd/MM/yyyy"))
			return DateDisplayFormat.TOEUROPEANSHORTDATE;

		return DateDisplayFormat.TOUSSHORTDATE;
	}

	public DateDisplayFormat getDateTimeDisplayFormat() {
		String pattern = getDatePattern();

		if (pattern.contains("MM/dd/yyyy"))
			return DateDisplayFormat.TOUSSHORTDATETIME;

		if (pattern.contains("yyyy/MM/dd"))
			return DateDisplayFormat.TOJAPANSHORTDATETIME;

		if (pattern.contains("dd/MM/yyyy"))
			return DateDisplayFormat.TOEUROPEANSHORTDATETIME;

		return DateDisplayFormat.TOUSSHORTDATETIME;
	}

	/**
	 * Uses equals rather than contains, so a pattern carrying a time suffix falls through to
	 * MONTH_DAY_YEAR.
	 */
	public DateItemSelectorFormat getDateDisplayFormatDateTime() {
		String pattern = getDatePattern();

		if (pattern.equals("MM/dd/yyyy")) {
			return DateItemSelectorFormat.MONTH_DAY_YEAR;
		} else if (pattern.equals("yyyy/MM/dd")) {
			return DateItemSelectorFormat.YEAR_MONTH_DAY;
		} else if (pattern.equals("dd/MM/yyyy")) {
			return DateItemSelectorFormat.DAY_MONTH_YEAR;
		} else {
			return DateItemSelectorFormat.MONTH_DAY_YEAR;
		}
	}

	/**
	 * Returns "" when none of the three known patterns is contained in the current pattern.
	 */
	public String getPatternForGraphXAxis() {
		String graphXAxisPattern ="";
		String pattern = getDatePattern();
		if (pattern.contains("MM/dd/yyyy")) {
			graphXAxisPattern = "MM/DD HH:MM";
		} else if (pattern.contains("yyyy/MM/dd"))
		{
			graphXAxisPattern = "MM/DD HH:MM";
		}
		else if (pattern.contains("dd/MM/yyyy"))
		{
			graphXAxisPattern = "DD/MM HH:MM";
		}
		return graphXAxisPattern;
	}

	/**
	 * Only years from 0 to 99 are shifted: 24 becomes 2024, while 1999, 150 and -5 come back
	 * unchanged.
	 */
	public static int convertYear(int startYear) {
		try {
			if (String.valueOf(startYear).length() >= 4
					|| startYear < 0 || startYear > 99) {
				return startYear;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return startYear;
		}
		
		startYear = 2000 + startYear;
		return startYear;
	}

	/**
	 * The argument must be a Date, or the cast throws ClassCastException. The year is read as
	 * text, parsed, passed through convertYear, and written back, so a year of 24 becomes 2024.
	 */
	public static Date convertDate(Object date) {
		Date localDate = (Date)date;
		String year = DateTimeUtil.getYear(localDate);
		
		int reqYear = convertYear(Integer.parseInt(year));
		localDate = DateTimeUtil.setYear(localDate, reqYear);	
		return localDate;
	}
	
	public static String getCreateDate(long Year,long month,long date,String dateAndTimeFormat)
	{
		
		String pattern = "";
		String displayDate = "";
		
		// Only the first space-separated token counts: "yyyy/MM/dd HH:mm" gives "yyyy/MM/dd", and
		// Year 2024, month 3, date 7 produce "2024/03/07". A null or unknown format returns "".
		if(dateAndTimeFormat != null)
		{
			String[] dateArray = dateAndTimeFormat.split(" ");
			if(dateArray.length > 0) 
			{
				pattern = dateArray[0];
			}
		}

		if("MM/dd/yyyy".equals(pattern))
		{	
			displayDate = getDisplayFormatForInt(month)+ "/" + getDisplayFormatForInt(date) + "/" + Year;

		}
		else if("yyyy/MM/dd".equals(pattern))
		{
			displayDate =  Year + "/" + getDisplayFormatForInt(month) + "/" + getDisplayFormatForInt(date);

		}
		else if("dd/MM/yyyy".equals(pattern))
		{
			displayDate = getDisplayFormatForInt(date)+ "/" + getDisplayFormatForInt(month) + "/" + Year;

		}
		return displayDate;
	}
	public static String getDisplayFormatForInt(long displayInt)
	{
		String string;
		long Int = displayInt;
		// Any value of 9 or less gets a leading zero, so 7 becomes "07" while 12 stays "12".
		if(Int <= 9){
			string = "0"+Int;
		}
		else
		{
			string = ""+Int;
		}
		return string;
	}

}
