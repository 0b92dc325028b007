/*
 * Converts schedule settings in both directions between the application's PollingSetting bean and
 * an IPAUScheduleDB record. convertiPAUScheduleDB builds a record from a setting, a group id, an
 * API path, JSON parameters and a session id, and convertPollingSetting rebuilds a setting from a
 * record. Four private helpers translate the date-type and time-type codes, each pair mapping the
 * same codes in opposite directions. Both directions assume the same layouts: an eight-character
 * start date of year, month and day, and a run-time list that holds start then end for a time
 * range.
 */
package srdm.cloud.tcoManager.util.service;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Component;

import srdm.cloud.common.service.util.StringUtil;
import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.schedule.DesignatedTime;
import srdm.cloud.tcoManager.app.bean.schedule.PollingSetting;
import srdm.cloud.tcoManager.util.DbUtil;

/**
 * Has no fields, so calls share no state between them.
 */
@Component
public class ScheduleServiceConversions {

	/**
	 * Copies each setting field onto a new record, choosing which day and time fields to fill from
	 * execDateType and execTimeType; execDateType and execTimeType must be non-null, since equals
	 * is called on them.
	 */
	public IPAUScheduleDB convertiPAUScheduleDB (
			String groupId,
			PollingSetting pollingSetting,
			String sessionId,
			String apiPath,
			JSONObject jApiJsonParam){
		
		IPAUScheduleDB iPAUScheduleDB = new IPAUScheduleDB();
		iPAUScheduleDB.setScheduleId(pollingSetting.scheduleId);
		
		String scheduleName="";
		scheduleName = pollingSetting.scheduleName;
		iPAUScheduleDB.setScheduleName(scheduleName);
		// Long.valueOf throws NumberFormatException unless groupId is a decimal number.
		iPAUScheduleDB.setGroupId(Long.valueOf(groupId));
		iPAUScheduleDB.setTimeZone(pollingSetting.timeZoneId);
		iPAUScheduleDB.setSystemId(TcoManagerConstants.ScheduleServiceStatus.SYSTEM_ID);
		iPAUScheduleDB.setNoWait(true);
		iPAUScheduleDB.setScheduleStatus(pollingSetting.scheduleStatus);
		String startDate = "";
		DecimalFormat decFormat = new DecimalFormat("0000");
		// A timestamp takes priority; the separate year, month and day fields are used only when
		// it is null.
		if (pollingSetting.startDateTimestamp != null) {
			// Using GMT makes the stored day the UTC calendar day of the timestamp, whatever the
			// server's default zone is.
			Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
			startDateCalendar.setTimeInMillis(pollingSetting.startDateTimestamp);
			startDate = decFormat.format(startDateCalendar.get(Calendar.YEAR));
			// The pattern is switched after the year, so the year is padded to four digits and the
			// month and day to two, giving eight characters in all.
			decFormat = new DecimalFormat("00");
			// Calendar.MONTH counts from zero, so MONTH 0 is written as "01".
			startDate += decFormat.format( startDateCalendar.get(Calendar.MONTH) + 1);
			startDate += decFormat.format( startDateCalendar.get(Calendar.DAY_OF_MONTH) );
		}else{
			startDate = decFormat.format(pollingSetting.startDateYear);
			decFormat = new DecimalFormat("00");
			startDate += decFormat.format(pollingSetting.startDateMonth);
			startDate += decFormat.format(pollingSetting.startDateDay);
		}

		iPAUScheduleDB.setRunStartDate(startDate);

		// A type other than the three known ones maps to an empty string, and none of the branches
		// below sets any day field.
		iPAUScheduleDB.setRunDateSelect(convertExecDateTypeOfSS(pollingSetting.execDateType));
		if (pollingSetting.execDateType.equals("EVERYDAY")) {
			Integer tmpExecDateInterval = pollingSetting.execDateInterval;
			// A null, zero or negative interval leaves the run period unset.
			if (tmpExecDateInterval != null && tmpExecDateInterval > 0) {
				iPAUScheduleDB.setRunDatePeriod(tmpExecDateInterval.toString());
			}
		}
		else if (pollingSetting.execDateType.equals("EVERYWEEK")) {
			// Each recognised day name sets its flag, and any other name is ignored; order and
			// repeats make no difference.
			for (String dayOfTheWeek : pollingSetting.startDay ) {
				if (dayOfTheWeek.equals("SUNDAY")) {
					iPAUScheduleDB.setRunDateSunday(true);
				}
				else if (dayOfTheWeek.equals("MONDAY")) {
					iPAUScheduleDB.setRunDateMonday(true);
				}
				else if (dayOfTheWeek.equals("TUESDAY")) {
					iPAUScheduleDB.setRunDateTuesday(true);
				}
				else if (dayOfTheWeek.equals("WEDNESDAY")) {
					iPAUScheduleDB.setRunDateWednesday(true);
				}
				else if (dayOfTheWeek.equals("THURSDAY")) {
					iPAUScheduleDB.setRunDateThursday(true);
				}
				else if (dayOfTheWeek.equals("FRIDAY")) {
					iPAUScheduleDB.setRunDateFriday(true);
				}
				else if (dayOfTheWeek.equals("SATURDAY")) {
					iPAUScheduleDB.setRunDateSaturday(true);
				}
			}
		}
		else if (pollingSetting.execDateType.equals("EVERYMONTH")) {
			List<String> strDayList = new ArrayList<String>();
			// Days are stored as unpadded decimal strings, so 1 and 15 become "1" and "15".
			for (Integer iDay : pollingSetting.startDate) {
				strDayList.add(iDay.toString());
			}
			iPAUScheduleDB.setRunDateDay(strDayList);
		}

		iPAUScheduleDB.setRunTimeSelect(convertExecTimeTypeOfSS(pollingSetting.execTimeType));
		if (pollingSetting.execTimeType.equals("TIMED")) {
			// Times are appended in the order the setting lists them.
			for (DesignatedTime t : pollingSetting.designatedTimeList) {
				iPAUScheduleDB.addRunTimeTimeList(t.getHour(), t.getMinute());
			}
		}
		else if (pollingSetting.execTimeType.equals("TIMERANGE")) {
			// Start must be added before end, because convertPollingSetting reads entry 0 as the
			// start and entry 1 as the end.
			iPAUScheduleDB.addRunTimeTimeList(pollingSetting.startTimeRangeHour, pollingSetting.startTimeRangeMinute);
			iPAUScheduleDB.addRunTimeTimeList(pollingSetting.endTimeRangeHour, pollingSetting.endTimeRangeMinute);
			iPAUScheduleDB.setRunTimePeriodHour(pollingSetting.execTimeIntervalHour.toString());
			iPAUScheduleDB.setRunTimePeriodMinute(pollingSetting.execTimeIntervalMinute.toString());
		}
		
		String externalApiPath = apiPath;
		iPAUScheduleDB.setExternalApiPath(externalApiPath);

		// The JSON braces and quotes are stored as character references, for example {"a":1}
		// becomes &#x7b;&quot;a&quot;:1&#x7d;. Any other character passes through unchanged.
		String sReqDto = jApiJsonParam.toString();
		sReqDto = sReqDto.replace("{", "&#x7b;");
		sReqDto = sReqDto.replace("}", "&#x7d;");
		sReqDto = sReqDto.replace("\"", "&quot;");
		iPAUScheduleDB.setExternalApiJsonParam(sReqDto);


		// The login domain and account are both looked up from the same session id.
		String loginDomainId = DbUtil.getDomainIdFromSession(sessionId);
		iPAUScheduleDB.setLoginInfoDomainId(loginDomainId);
		
		String loginaccountId = DbUtil.getAccountIdFromSession(sessionId);
		iPAUScheduleDB.setLoginInfoAccountId(loginaccountId);
		
		return iPAUScheduleDB;
	}
	
	/**
	 * Reverses convertiPAUScheduleDB, mapping the record's codes back with the PS helpers and
	 * filling only the fields that match the mapped date and time types.
	 */
	public PollingSetting convertPollingSetting (IPAUScheduleDB iPAUScheduleDB) {
		
		PollingSetting pollingSetting = new PollingSetting(); 
		pollingSetting.scheduleId = iPAUScheduleDB.getScheduleId();
		String scheduleName = iPAUScheduleDB.getScheduleName();
		pollingSetting.scheduleName = scheduleName;
		pollingSetting.timeZoneId = iPAUScheduleDB.getTimeZone();

		// Any status other than "RUNNING" leaves scheduleStatus at the PollingSetting default.
		if (iPAUScheduleDB.getStatus().equalsIgnoreCase("RUNNING")) {
			pollingSetting.scheduleStatus = Boolean.TRUE;
		}
		
		String startDate = iPAUScheduleDB.getRunStartDate();
		// An empty date is skipped; a non-empty one needs at least eight leading digits, or
		// substring or parseInt throws.
		if (!startDate.isEmpty()) {
			pollingSetting.startDateYear = Integer.parseInt(startDate.substring(0, 4));
			pollingSetting.startDateMonth = Integer.parseInt(startDate.substring(4, 6));
			pollingSetting.startDateDay = Integer.parseInt(startDate.substring(6, 8));
			
			Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
			// Zeroing the instant first clears the time of day, so the timestamp marks the start
			// of that day in UTC.
			startDateCalendar.setTimeInMillis(0);
			startDateCalendar.set(Calendar.YEAR, Integer.parseInt(startDate.substring(0, 4)));
			// The stored month counts from one, so "01" becomes Calendar month 0.
			startDateCalendar.set(Calendar.MONTH, Integer.parseInt(startDate.substring(4, 6)) - 1);
			startDateCalendar.set(Calendar.DATE, Integer.parseInt(startDate.substring(6, 8)));
			long lTimeStamp = startDateCalendar.getTimeInMillis();
			pollingSetting.startDateTimestamp = lTimeStamp;
		}
		
		pollingSetting.execDateType = convertExecDateTypeOfPS(iPAUScheduleDB.getRunDateSelect());
		
		// An unrecognised select code maps to an empty string, so none of these branches runs.
		if (pollingSetting.execDateType.equals("EVERYDAY")) {
			String tmpRunDatePeriod = iPAUScheduleDB.getRunDatePeriod();
			if ( StringUtil.isNotEmpty(tmpRunDatePeriod)) {
				pollingSetting.execDateInterval = Integer.valueOf(tmpRunDatePeriod);
			}
		}
		else if (pollingSetting.execDateType.equals("EVERYWEEK")) {
			// Day names are always added in Sunday-to-Saturday order, whatever order they were
			// first given in.
			if (iPAUScheduleDB.getRunDateSunday()) {
				pollingSetting.startDay.add("SUNDAY");
			}
			if (iPAUScheduleDB.getRunDateMonday()) {
				pollingSetting.startDay.add("MONDAY");
			}
			if (iPAUScheduleDB.getRunDateTuesday()) {
				pollingSetting.startDay.add("TUESDAY");
			}
			if (iPAUScheduleDB.getRunDateWednesday()) {
				pollingSetting.startDay.add("WEDNESDAY");
			}
			if (iPAUScheduleDB.getRunDateThursday()) {
				pollingSetting.startDay.add("THURSDAY");
			}
			if (iPAUScheduleDB.getRunDateFriday()) {
				pollingSetting.startDay.add("FRIDAY");
			}
			if (iPAUScheduleDB.getRunDateSaturday()) {
				pollingSetting.startDay.add("SATURDAY");
			}
		}
		else if (pollingSetting.execDateType.equals("EVERYMONTH")) {
			List<String> runDateDayList = iPAUScheduleDB.getRunDateDay();
			// A null day list is tolerated, but each entry must parse as an integer.
			if (null != runDateDayList) {
				for (String sDay: runDateDayList) {
					pollingSetting.startDate.add(Integer.valueOf(sDay));
				}
			}
		}

		pollingSetting.execTimeType = convertExecTimeTypeOfPS(iPAUScheduleDB.getRunTimeSelect());

		if (pollingSetting.execTimeType.equals("TIMED")) {
			for (DesignatedTime t: iPAUScheduleDB.getRunTimeTimeList()) {
				// Each time is copied into a new DesignatedTime instead of sharing the record's
				// objects.
				DesignatedTime designatedTime = new DesignatedTime();
				designatedTime.setHour(t.getHour());
				designatedTime.setMinute(t.getMinute());
				pollingSetting.designatedTimeList.add(designatedTime);
			}
		}
		else if (pollingSetting.execTimeType.equals("TIMERANGE")) {
			// Requires at least two run-time entries, and both period strings must parse as
			// integers.
			pollingSetting.startTimeRangeHour = iPAUScheduleDB.getRunTimeTimeList().get(0).getHour();
			pollingSetting.startTimeRangeMinute = iPAUScheduleDB.getRunTimeTimeList().get(0).getMinute();
			pollingSetting.endTimeRangeHour = iPAUScheduleDB.getRunTimeTimeList().get(1).getHour();
			pollingSetting.endTimeRangeMinute = iPAUScheduleDB.getRunTimeTimeList().get(1).getMinute();
			pollingSetting.execTimeIntervalHour = Integer.valueOf(iPAUScheduleDB.getRunTimePeriodHour());
			pollingSetting.execTimeIntervalMinute = Integer.valueOf(iPAUScheduleDB.getRunTimePeriodMinute());
		}
		
		return pollingSetting;
	}

	/**
	 * Maps the setting date codes to the record codes; anything else becomes an empty string.
	 */
	private String convertExecDateTypeOfSS (String execDateType) {
		String ssExecDateType = "";
		if (execDateType.equals("EVERYDAY")) {
			ssExecDateType = "EVEN_DAY";
		}
		else if (execDateType.equals("EVERYWEEK")) {
			ssExecDateType = "EVEN_WEEK";
		}
		else if (execDateType.equals("EVERYMONTH")) {
			ssExecDateType = "EVEN_MONTH_FIXED";
		}
		return ssExecDateType;
	}
	
	/**
	 * Inverse of convertExecDateTypeOfSS; unknown codes become an empty string.
	 */
	private String convertExecDateTypeOfPS (String execDateType) {
		String psExecDateType = "";
		if (execDateType.equals("EVEN_DAY")) {
			psExecDateType = "EVERYDAY";
		}
		else if (execDateType.equals("EVEN_WEEK")) {
			psExecDateType = "EVERYWEEK";
		}
		else if (execDateType.equals("EVEN_MONTH_FIXED")) {
			psExecDateType = "EVERYMONTH";
		}
		return psExecDateType;
	}
	

	/**
	 * Maps TIMED and TIMERANGE to the record codes; anything else becomes an empty string.
	 */
	private String convertExecTimeTypeOfSS (String execTimeType) {
		String ssExecTimeType = "";
		if (execTimeType.equals("TIMED")) {
			ssExecTimeType = "EVEN_TIME_FIXED";
		}
		else if (execTimeType.equals("TIMERANGE")) {
			ssExecTimeType = "EVEN_TIME_APPOINT";
		}
		return ssExecTimeType;
	}
	
	/**
	 * Inverse of convertExecTimeTypeOfSS; unknown codes become an empty string.
	 */
	private String convertExecTimeTypeOfPS (String execTimeType) {
		String psExecTimeType = "";
		if (execTimeType.equals("EVEN_TIME_FIXED")) {
			psExecTimeType = "TIMED";
		}
		else if (execTimeType.equals("EVEN_TIME_APPOINT")) {
			psExecTimeType = "TIMERANGE";
		}
		return psExecTimeType;
	}
}
