/*
 * Computes the next execution time, in epoch milliseconds, for a schedule held in a ScheduleData
 * record, by turning it into Quartz triggers that are built only to ask for fire times. Fixed
 * times of day go through cron expressions from makeCronTriggerExpression, which
 * getNextTimeUsingCron evaluates. Time ranges with a repeat interval go through daily interval
 * triggers whose windows are first re-aligned to the JVM default zone with getDayType, and monthly
 * ranges are then filtered through the cron expressions as well. Each result is kept at or after
 * the current time, which setDateTime can replace with a fixed date, time and zone that every
 * later calculation on the same instance uses.
 */
package srdm.cloud.fss.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.DateBuilder;
import org.quartz.TimeOfDay;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class CalcSchedule {

	/**
	 * Day-shift codes returned by getDayType: the instant falls on the previous, same or next
	 * calendar day in the JVM default zone compared with the schedule zone's standard offset. The
	 * same values are reused as DailyTimeParam.daysOfWeek to choose how the selected weekdays are
	 * shifted.
	 */
	private static final int BEFORE_DATE = -1;
	private static final int SAME_DATE = 0;
	private static final int AFTER_DATE = 1;
	/**
	 * Marks a DailyTimeParam that applies to every day, so makeDailyTimeIntervalTrigger sets no
	 * weekday filter.
	 */
	private static final int NOT_EVERYWEEK = 9;
	private static final int MINUTE_PER_DAY = 24 * 60;

	/**
	 * One fixed time of day for the timed mode; each becomes its own cron expression.
	 */
	public class DesignatedTime {
		Long hour;
		Long minute;
		
		public DesignatedTime(Long hour, Long minute) {
			this.hour = hour;
			this.minute = minute;
		}
		
	}
	
	/**
	 * getNextTime unboxes the start date fields and calls execTimeType.equalsIgnoreCase, so these
	 * must be non-null; the range mode also reads execDateType, both range ends and both interval
	 * fields.
	 */
	public class ScheduleData {
		public Long startDateYear = null;
		public Long startDateMonth = null;
		public Long startDateDay = null;
		public String execDateType = null;
		public Long execDateInterval = null;
		/**
		 * Weekday names, matched case-insensitively from monday to sunday, read when execDateType
		 * is everyweek.
		 */
		public String[] startDay = null;
		/**
		 * Days of month read when execDateType is everymonth; they are joined as written into the
		 * cron day-of-month field.
		 */
		public Long[] startDate = null;
		public String execTimeType = null;
		public Long startTimeRangeHour = null;
		public Long startTimeRangeMinute = null;
		public Long endTimeRangeHour = null;
		public Long endTimeRangeMinute = null;
		public Long execTimeIntervalHour = null;
		public Long execTimeIntervalMinute = null;
		public List<DesignatedTime> designatedTimeList = null;
		public String timeZoneId = null;
	}

    /**
     * One daily window for an interval trigger; the times are wall-clock times in the JVM default
     * zone, and daysOfWeek holds a day-shift code or NOT_EVERYWEEK.
     */
    class DailyTimeParam {
    	TimeOfDay startingDailyAt;
    	TimeOfDay endingDailyAt;
    	int daysOfWeek;
    }
    
	/**
	 * Returns 0 for a null record. The search starts at midnight of the start date in timeZoneId,
	 * or of the setDateTime date when one was set, and Long.MAX_VALUE comes back when no trigger
	 * yields a fire time.
	 */
	public long getNextTime(ScheduleData devData) {
		if (devData == null) {
			return 0;
		}
		
		String TZ = devData.timeZoneId;

    	String[] cronExpr = makeCronTriggerExpression(devData);

        long timestamp = 0;
        
    	int yr = (int)devData.startDateYear.longValue();
    	// Calendar months are zero-based, so a stored month of 1 becomes 0.
    	int mo = (int)devData.startDateMonth.longValue() - 1;
    	int da = (int)devData.startDateDay.longValue();

        /*
         * Calendar timeを取得、default time zoneをListed time zoneに変更
         */
        Calendar cal = getCalendar(yr, mo, da, TZ);

        if (devData.execTimeType.equalsIgnoreCase("timed")) {
        	// Starting one millisecond before midnight lets a fire time exactly at midnight of the
        	// start date count, because getFireTimeAfter looks strictly after its argument.
        	timestamp = getNextTimeUsingCron(cronExpr, cal.getTimeInMillis() - 1, TZ);
        } else {
        	// Range mode first finds the next slot inside the daily window on the interval step.
        	timestamp = getNextTimeUsingDailyTimeInterval(cal.getTimeInMillis(), devData);
        	// The interval trigger cannot express days of the month, so a monthly result is passed
        	// through the cron expressions, starting one millisecond earlier so the slot itself
        	// still qualifies when it falls on a listed day.
        	if (devData.execDateType.equalsIgnoreCase("everymonth")) {
        		timestamp = getNextTimeUsingCron(cronExpr, timestamp - 1, devData.timeZoneId);
        	}
        }

        return timestamp;
    }

	/**
	 * Evaluates each expression separately and keeps the earliest fire time; an expression that
	 * fails to parse is printed and skipped. Returns 0 for no expressions or an empty zone, and
	 * Long.MAX_VALUE when none of them fires.
	 */
	private long getNextTimeUsingCron(String[] cronExpr, long timestamp, String timeZoneId) {
		if ((cronExpr == null) || (cronExpr.length == 0)) {
			return 0;
		}
		if ((timeZoneId == null) || (timeZoneId.length() == 0)) {
			return 0;
		}

		long ts = timestamp;
        long nextTimestamp = Long.MAX_VALUE;
    	long tmpTimestamp = 0;
    	
		int n = cronExpr.length ;
		for (int i = 0; i < n; i++) {
	    	try {
				/*
				 * CronExpressionを作成、TimeZoneを指定
				 */
		    	CronExpression ce = new CronExpression(cronExpr[i]);
		    	ce.setTimeZone(TimeZone.getTimeZone(timeZoneId));
		    	
		    	// The search never starts before the current (or overridden) time, and ts keeps
		    	// the later value for the following expressions too.
		    	long curTimestamp = getCurrentTimestamp();
		    	if (curTimestamp > ts) {
		    		ts = curTimestamp;
		    	}
		    	Date tmp = new Date(ts);

				/* CronTriggerを作成 */
				CronTrigger trigger = TriggerBuilder
						.newTrigger()
						.withIdentity("FSS", "fss")
						.startAt(tmp)
						.withSchedule(CronScheduleBuilder.cronSchedule(ce))
						.build();

				/* 次の実行時間を取得 */
				Date d = trigger.getFireTimeAfter(tmp);
				if (d != null) {
					tmpTimestamp = d.getTime();
					if (nextTimestamp > tmpTimestamp) {
						nextTimestamp = tmpTimestamp;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		return nextTimestamp;
	}

	/**
	 * Computes the next slot of a repeating daily window, from the range start to the range end
	 * and stepping every execTimeInterval minutes, at or after the later of timestamp and the
	 * current time. TimeOfDay.hourAndMinuteFromDate reads the clock in the JVM default zone, so
	 * the window is expressed in that zone and split in two when it crosses midnight there.
	 * Returns 0 for a null record and Long.MAX_VALUE when no window yields a fire time.
	 */
	public long getNextTimeUsingDailyTimeInterval(long timestamp, ScheduleData d) {
		if (d == null) {
			return 0;
		}

    	List<DailyTimeParam> dailyTimeParam = new ArrayList<DailyTimeParam>();
    	
    	long curTimestamp = getCurrentTimestamp();
    	long baseTimestamp = timestamp;
    	if (curTimestamp > baseTimestamp) {
    		baseTimestamp = curTimestamp;
    	}

    	// Fire times are searched after the current moment, while baseTimestamp becomes each
    	// trigger's start time, so nothing earlier than the base is returned.
    	Date curDate = new Date(curTimestamp);

    	/* 日付の設定 */
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(d.timeZoneId));
		cal.setTimeInMillis(baseTimestamp);
		cal.set(Calendar.HOUR_OF_DAY, (int)d.startTimeRangeHour.longValue());
		cal.set(Calendar.MINUTE, (int)d.startTimeRangeMinute.longValue());
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
    	long startTimestamp = cal.getTimeInMillis();
    	// Example: with the JVM in UTC and a schedule zone at +09:00, a 08:00 start is 23:00 UTC
    	// on the previous day, so startDayType is BEFORE_DATE.
    	int startDayType = getDayType(startTimestamp, d.timeZoneId);
    	
    	TimeOfDay startingDailyAt = TimeOfDay.hourAndMinuteFromDate(new Date(startTimestamp));

		cal.set(Calendar.HOUR_OF_DAY, (int)d.endTimeRangeHour.longValue());
		cal.set(Calendar.MINUTE, (int)d.endTimeRangeMinute.longValue());
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
    	long endTimestamp = cal.getTimeInMillis();
    	int endDayType = getDayType(endTimestamp, d.timeZoneId);

    	TimeOfDay endingDailyAt = TimeOfDay.hourAndMinuteFromDate(new Date(endTimestamp));
    	
    	// Interval in minutes, e.g. 1 hour and 30 minutes gives 90.
    	int interval = (int)(d.execTimeIntervalHour * 60 + d.execTimeIntervalMinute);

    	// Each combination below yields one or two windows. Combinations not listed, such as a
    	// start of BEFORE_DATE with an end of AFTER_DATE, add none, and the method then returns
    	// Long.MAX_VALUE.
    	if ((startDayType == BEFORE_DATE) && (endDayType == BEFORE_DATE)) {
    		/*
    		 * 全て前の日
    		 */
			DailyTimeParam p = new DailyTimeParam();

    		if (d.execDateType.equalsIgnoreCase("everyweek")) {
    			p.daysOfWeek = BEFORE_DATE;
    		} else {
    			p.daysOfWeek = NOT_EVERYWEEK;
    		}
    		p.startingDailyAt = startingDailyAt;
    		p.endingDailyAt = endingDailyAt;
			dailyTimeParam.add(p);
    	} else if ((startDayType == BEFORE_DATE) && (endDayType == SAME_DATE)) {
    		/*
    		 * 開始が前の日、終了が同一日
    		 */
	    	DailyTimeParam p = new DailyTimeParam();
    		if (d.execDateType.equalsIgnoreCase("everyweek")) {
				p.daysOfWeek = BEFORE_DATE;
			} else {
				p.daysOfWeek = NOT_EVERYWEEK;
			}
			p.startingDailyAt = startingDailyAt;
			// The window crosses midnight in the default zone, so its first part runs to the end
			// of the earlier day.
			p.endingDailyAt = new TimeOfDay(23, 59, 59);
			dailyTimeParam.add(p);
			
	    	p = new DailyTimeParam();
			if (d.execDateType.equalsIgnoreCase("everyweek")) {
				p.daysOfWeek = SAME_DATE;
			} else {
				p.daysOfWeek = NOT_EVERYWEEK;
			}

			int startHour = startingDailyAt.getHour();
			int startMinute = startingDailyAt.getMinute();
			int endHour = endingDailyAt.getHour();
			int endMinute = endingDailyAt.getMinute();
			// Steps from the start in interval increments past midnight so the second part keeps
			// the same grid. Example: a start of 23:00 (1380) with interval 90 reaches 1470,
			// giving offset 30, so the next day's part starts at 00:30; it is added only when that
			// lies at or before the end time. The loop needs an interval above zero to finish.
			int execMin = (startHour * 60 + startMinute);
			while (execMin < MINUTE_PER_DAY) {
				execMin += interval;
			}
			int offset = execMin - MINUTE_PER_DAY;
			int endTime = endHour * 60 + endMinute;
			if (offset <= endTime) {
				p.startingDailyAt = new TimeOfDay(offset / 60, offset % 60, 0);
				p.endingDailyAt = endingDailyAt;
				dailyTimeParam.add(p);
			}
    	} else if ((startDayType == SAME_DATE) && (endDayType == SAME_DATE)) {
    		/*
    		 * 開始、終了が同一日
    		 */
			DailyTimeParam p = new DailyTimeParam();

    		if (d.execDateType.equalsIgnoreCase("everyweek")) {
    			p.daysOfWeek = SAME_DATE;
    		} else {
    			p.daysOfWeek = NOT_EVERYWEEK;
    		}

    		p.startingDailyAt = startingDailyAt;
    		p.endingDailyAt = endingDailyAt;
			dailyTimeParam.add(p);
    	} else if ((startDayType == SAME_DATE) && (endDayType == AFTER_DATE)) {
    		/*
    		 * 開始が同一日、終了が次の日
    		 */
	    	DailyTimeParam p = new DailyTimeParam();
    		if (d.execDateType.equalsIgnoreCase("everyweek")) {
				p.daysOfWeek = SAME_DATE;
			} else {
				p.daysOfWeek = NOT_EVERYWEEK;
			}
			p.startingDailyAt = startingDailyAt;
			// Same split as above, except the earlier part lies on the start date itself and the
			// later part on the next day in the default zone.
			p.endingDailyAt = new TimeOfDay(23, 59, 59);
			dailyTimeParam.add(p);
			
	    	p = new DailyTimeParam();
			if (d.execDateType.equalsIgnoreCase("everyweek")) {
				p.daysOfWeek = AFTER_DATE;
			} else {
				p.daysOfWeek = NOT_EVERYWEEK;
			}

			int startHour = startingDailyAt.getHour();
			int startMinute = startingDailyAt.getMinute();
			int endHour = endingDailyAt.getHour();
			int endMinute = endingDailyAt.getMinute();
			int execMin = (startHour * 60 + startMinute);
			while (execMin < MINUTE_PER_DAY) {
				execMin += interval;
			}
			int offset = execMin - MINUTE_PER_DAY;
			int endTime = endHour * 60 + endMinute;
			if (offset <= endTime) {
				p.startingDailyAt = new TimeOfDay(offset / 60, offset % 60, 0);
				p.endingDailyAt = endingDailyAt;
				dailyTimeParam.add(p);
			}
    	} else if ((startDayType == AFTER_DATE) && (endDayType == AFTER_DATE)) {
    		/*
    		 * 全て次の日
    		 */
			DailyTimeParam p = new DailyTimeParam();

    		if (d.execDateType.equalsIgnoreCase("everyweek")) {
    			p.daysOfWeek = AFTER_DATE;
    		} else {
    			p.daysOfWeek = NOT_EVERYWEEK;
    		}
    		p.startingDailyAt = startingDailyAt;
    		p.endingDailyAt = endingDailyAt;
			dailyTimeParam.add(p);
    	}

		long nextTimestamp = Long.MAX_VALUE;
    	long tmpTimestamp = 0;
    	// Each window becomes its own trigger, and the earliest next fire time among them wins.
    	for (DailyTimeParam param : dailyTimeParam) {
    	Trigger trigger = makeDailyTimeIntervalTrigger(param.startingDailyAt,
    			param.endingDailyAt, interval, baseTimestamp, param.daysOfWeek, d.startDay);

       	Date nextDate = trigger.getFireTimeAfter(curDate);
    	if (nextDate != null) {
    		tmpTimestamp = nextDate.getTime();
    		if (nextTimestamp > tmpTimestamp) {
    			nextTimestamp = tmpTimestamp;
    		}
    	}
    	}

		return nextTimestamp;
	}
	
	/**
	 * Clock and start-date override set by setDateTime; while mTimeZone is null, the system clock
	 * and the record's start date are used instead.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;
	private String mTimeZone = null;
	
	/**
	 * Month is 1-based here and stored zero-based for Calendar.
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute, int second, String timeZone) {
		mYear = year;
		mMonth = month - 1;
		mDay = day;
		mHour = hour;
		mMinute = minute;
		mSecond = second;
		mTimeZone = timeZone;
	}
	
	/**
	 * Returns an empty string when no override is set. Month, day, minute and second are
	 * zero-padded, but the hour is padded with a space, so hour 7, minute 5 and second 9 print as
	 * ' 7:05:09'.
	 */
	public String getDateTimeString() {
		int yr = mYear;
		int mo = mMonth + 1;
		int da = mDay;
		int hr = mHour;
		int mi = mMinute;
		int se = mSecond;
		String tz = mTimeZone;
		
		String buf = "";
		if (tz != null) {
	    	buf = yr + "/" +
	    			((mo < 10) ? "0" : "") + mo + "/" +
	    			((da < 10) ? "0" : "") + da + " " +
	    			((hr < 10) ? " " : "") + hr + ":" +
	    			((mi < 10) ? "0" : "") + mi + ":" +
	    			((se < 10) ? "0" : "") + se + " " +
	    			tz;
		}
		return buf;
	}
	
    /**
     * When an override is set, its date takes precedence over the arguments, so getNextTime starts
     * from the overridden day.
     */
    private Calendar getCalendar(int year, int month, int day, String timeZone) {
    	
    	if (mTimeZone != null) {
    		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
    		cal.set(mYear, mMonth, mDay, 0, 0, 0);
   			return cal;
    	}

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(year, month, day, 0, 0, 0);

        return cal;
    }

    /**
     * Returns the overridden date and time in its zone when setDateTime was used, otherwise the
     * system clock.
     */
    private long getCurrentTimestamp() {

    	long t = 0;
    	if (mTimeZone != null) {
    		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
    		cal.set(mYear, mMonth, mDay, mHour, mMinute, mSecond);
    		t = cal.getTimeInMillis();
    	} else {
	    	Date d = new Date();
	    	t = d.getTime();
    	}
    	
    	return t;
    }

    /**
     * @return String[]
     */
    public String[] makeCronTriggerExpression(ScheduleData d) {

    	// Builds Quartz cron expressions with the fields second, minute, hour, day of month,
    	// month, day of week and year, one per entry in the hour list; minute and hour entries are
    	// always added in pairs. Example: a range of 09:15 to 12:40 every day gives '0 15-59 9 * *
    	// ? *', '0 0-59 10-11 * * ? *' and '0 0-40 12 * * ? *'.
    	boolean bRet = true;

        /* 秒部分 */
        String bufSecond = "0";

        /*
         * 毎回実行時間設定
         */
        List<String> bufMinute = new ArrayList<String>();
        List<String> bufHour = new ArrayList<String>();
        String bufDayOfMonth = "?";
        String bufMonth = "*";
        String bufDayOfWeek = "?";
        String bufYear = "*";

        /*
         * 指定時間設定
         */
        if (d.execTimeType != null) {
	        // Timed mode gives one expression per designated time, e.g. 9:30 gives minute '30' and
	        // hour '9'; designatedTimeList must be non-null.
	        if (d.execTimeType.equalsIgnoreCase("timed")) { // 指定時間

	        	String bufM = "";
				String bufH = "";
	        	for (DesignatedTime time : d.designatedTimeList) {
		        	bufM = Long.toString(time.minute);
		        	bufH = Long.toString(time.hour);
		        	bufMinute.add(bufM);
		        	bufHour.add(bufH);
	        	}
	        } else if (d.execTimeType.equalsIgnoreCase("timerange")) { // 時間範囲
	        	if ((d.startTimeRangeMinute == null) || (d.startTimeRangeHour == null)
	        			|| (d.endTimeRangeMinute == null) || (d.endTimeRangeHour == null)) {
	        		bRet = false;
	        	} else {
		        	String buf = "";
		        	long startMinute = d.startTimeRangeMinute;
		        	long startHour = d.startTimeRangeHour;
		        	long endMinute = d.endTimeRangeMinute;
		        	long endHour = d.endTimeRangeHour;
		        	// Same hour: a single minute range within that hour.
		        	if (startHour == endHour) {
		        		buf = startMinute + "-" + endMinute;
		        		bufMinute.add(buf);
		        		buf = "" + startHour;
		        		bufHour.add(buf);
		        	} else if (startHour < endHour) {
		        		buf = startMinute + "-" + 59;
		        		bufMinute.add(buf);
		        		buf = "" + startHour;
		        		bufHour.add(buf);

		        		if ((startHour + 1) < endHour) {
			        		bufMinute.add("0-59");
			        		buf = "" + (startHour + 1);
			        		if ((startHour + 1) < (endHour - 1)) {
				        		buf += "-" + (endHour - 1);
			        		}
			        		bufHour.add(buf);
		        		}
			        	// An end minute of 0 gives just minute 0 of the end hour.
			        	if (0 == endMinute) {
			        		buf = "0";
			        	} else {
			        		buf = "0-" + endMinute;
			        	}
		        		bufMinute.add(buf);
		        		buf = endHour + "";
		        		bufHour.add(buf);
		        	}
	        	}
	        }
        }

        /*
         * 実行日設定
         */
        if (d.execDateType != null) {
	        // Every day uses day-of-month '*' with day-of-week '?', since Quartz needs one of the
	        // two to be '?'.
	        if (d.execDateType.equalsIgnoreCase("everyday")) { // 毎日
	        	StringBuffer sb = new StringBuffer();
	        	sb.append("*");
        		bufDayOfMonth = sb.toString();
	        	bufMonth = "*";
		        bufDayOfWeek = "?";
	        } else if (d.execDateType.equalsIgnoreCase("everyweek")) { // 毎週
	        	/*
	        	 * 開始曜日
	        	 */
		        if (d.startDay != null) {
		        	String tmp = "";
		        	StringBuffer sb = new StringBuffer();
			        // Names map to Quartz day abbreviations joined by commas, e.g. monday and
			        // friday give 'MON,FRI'; an unknown name stops the loop and keeps the days
			        // already joined.
			        for (String day : d.startDay) {
				        if (day != null) {
				        	if (day.equalsIgnoreCase("monday")) { // 月
				        		tmp = "MON";
				        	} else if (day.equalsIgnoreCase("tuesday")) { // 火
				        		tmp = "TUE";
				        	} else if (day.equalsIgnoreCase("wednesday")) { // 水
				        		tmp = "WED";
				        	} else if (day.equalsIgnoreCase("thursday")) { // 木
				        		tmp = "THU";
				        	} else if (day.equalsIgnoreCase("friday")) { // 金
				        		tmp = "FRI";
				        	} else if (day.equalsIgnoreCase("saturday")) { // 土
				        		tmp = "SAT";
				        	} else if (day.equalsIgnoreCase("sunday")) { // 日
				        		tmp = "SUN";
				        	} else {
				        		bRet = false;
				        		break;
				        	}
			        	}
			        	
			        	if (sb.length() > 0) {
			        		sb.append(",");
			        	}
			        	sb.append(tmp);
			        }
	        		bufDayOfMonth = "?";
		        	bufMonth = "*";
			        bufDayOfWeek = sb.toString();
		        } else {
		        	bRet = false;
		        }
	        } else if (d.execDateType.equalsIgnoreCase("everymonth")) { // 毎月
		        if (d.startDate != null) {
		        	String tmp = "";
		        	StringBuffer sb = new StringBuffer();
			        // Days of month are joined as given, e.g. 1 and 15 give '1,15'; a null entry
			        // stops the loop.
			        for (Long day : d.startDate) {
				        if (day == null) {
				        	bRet = false;
				        	break;
				        }
			        	tmp = day.toString();

			        	if (sb.length() > 0) {
			        		sb.append(",");
			        	}
			        	sb.append(tmp);
			        }
	        		bufDayOfMonth = sb.toString();
		        	bufMonth = "*";
		        	bufDayOfWeek = "?";
		        }
	        } else {
        		bRet = false;
	        }
        } else {
    		bRet = false;
        }
        
        // With no hour or minute entries, as when the time mode is missing or unrecognized or the
        // range is reversed, both fields become '*', giving one expression that fires every
        // minute.
        if (bufHour.size() == 0) {
       		bufHour.add("*");
       	}
           
        /*
         * minute未設定
         */
        if (bufMinute.size() == 0) {
        	bufMinute.add("*");
        }
           
        /* フォーマット */
        int n = bufHour.size();
        String[] cron = new String[n];
        for (int i = 0; i < n; i++) {
        	cron[i] = "0 " + bufMinute.get(i) + " " + bufHour.get(i) + " " +
        			bufDayOfMonth + " " + bufMonth + " " + bufDayOfWeek + " *";
        }

		return cron;
    }

	/**
	 * Builds a trigger that fires every interval minutes between startingDailyAt and
	 * endingDailyAt, starting at startDate. For weekly schedules the selected weekdays are moved
	 * back a day, kept, or moved forward a day according to daysOfWeek, to match the day the
	 * window lands on in the default zone; startDay must then be non-null. NOT_EVERYWEEK leaves
	 * every day enabled.
	 */
	private Trigger makeDailyTimeIntervalTrigger(TimeOfDay startingDailyAt,
    		TimeOfDay endingDailyAt, int interval, long startDate, int daysOfWeek, String[] startDay) {
		Trigger trigger = null;
		
		Date baseDate = new Date(startDate);
        DailyTimeIntervalScheduleBuilder schedBuilder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule();
        schedBuilder.startingDailyAt(startingDailyAt);
        schedBuilder.endingDailyAt(endingDailyAt);
        schedBuilder.withIntervalInMinutes(interval); // 分単位
        // Missed fire times are not replayed.
        schedBuilder.withMisfireHandlingInstructionDoNothing();
         
	    if (daysOfWeek != NOT_EVERYWEEK) {
	        Set<Integer> onDaysOfWeek =  new LinkedHashSet<Integer>();
	       	if (daysOfWeek == BEFORE_DATE) {
	       		/* 前日にずれる場合、曜日を1日前にする */
		        for (String day : startDay) {
			        if (day != null) {
			        	if (day.equalsIgnoreCase("sunday")) { // 日
			        		onDaysOfWeek.add(DateBuilder.SATURDAY);
			        	} else if (day.equalsIgnoreCase("monday")) { // 月
			        		onDaysOfWeek.add(DateBuilder.SUNDAY);
			        	} else if (day.equalsIgnoreCase("tuesday")) { // 火
			        		onDaysOfWeek.add(DateBuilder.MONDAY);
			        	} else if (day.equalsIgnoreCase("wednesday")) { // 水
			        		onDaysOfWeek.add(DateBuilder.TUESDAY);
			        	} else if (day.equalsIgnoreCase("thursday")) { // 木
			        		onDaysOfWeek.add(DateBuilder.WEDNESDAY);
			        	} else if (day.equalsIgnoreCase("friday")) { // 金
			        		onDaysOfWeek.add(DateBuilder.THURSDAY);
			        	} else if (day.equalsIgnoreCase("saturday")) { // 土
			        		onDaysOfWeek.add(DateBuilder.FRIDAY);
			        	}
		        	}
		        }
	    	} else if (daysOfWeek == SAME_DATE) {
	    		/* 同一日の場合、指定曜日のまま */
		        for (String day : startDay) {
			        if (day != null) {
			        	if (day.equalsIgnoreCase("sunday")) { // 日
			        		onDaysOfWeek.add(DateBuilder.SUNDAY);
			        	} else if (day.equalsIgnoreCase("monday")) { // 月
			        		onDaysOfWeek.add(DateBuilder.MONDAY);
			        	} else if (day.equalsIgnoreCase("tuesday")) { // 火
			        		onDaysOfWeek.add(DateBuilder.TUESDAY);
			        	} else if (day.equalsIgnoreCase("wednesday")) { // 水
			        		onDaysOfWeek.add(DateBuilder.WEDNESDAY);
			        	} else if (day.equalsIgnoreCase("thursday")) { // 木
			        		onDaysOfWeek.add(DateBuilder.THURSDAY);
			        	} else if (day.equalsIgnoreCase("friday")) { // 金
			        		onDaysOfWeek.add(DateBuilder.FRIDAY);
			        	} else if (day.equalsIgnoreCase("saturday")) { // 土
			        		onDaysOfWeek.add(DateBuilder.SATURDAY);
			        	}
		        	}
		        }
	    	} else {
	    		/* 
	    		 * 翌日にずれる場合、曜日を1日後にする
	    		 */
		        for (String day : startDay) {
			        if (day != null) {
			        	if (day.equalsIgnoreCase("sunday")) { // 日
			        		onDaysOfWeek.add(DateBuilder.MONDAY);
			        	} else if (day.equalsIgnoreCase("monday")) { // 月
			        		onDaysOfWeek.add(DateBuilder.TUESDAY);
			        	} else if (day.equalsIgnoreCase("tuesday")) { // 火
			        		onDaysOfWeek.add(DateBuilder.WEDNESDAY);
			        	} else if (day.equalsIgnoreCase("wednesday")) { // 水
			        		onDaysOfWeek.add(DateBuilder.THURSDAY);
			        	} else if (day.equalsIgnoreCase("thursday")) { // 木
			        		onDaysOfWeek.add(DateBuilder.FRIDAY);
			        	} else if (day.equalsIgnoreCase("friday")) { // 金
			        		onDaysOfWeek.add(DateBuilder.SATURDAY);
			        	} else if (day.equalsIgnoreCase("saturday")) { // 土
			        		onDaysOfWeek.add(DateBuilder.SUNDAY);
			        	}
		        	}
		        }
	    	}
	        schedBuilder.onDaysOfTheWeek(onDaysOfWeek);
        }
        
        trigger = TriggerBuilder
				.newTrigger()
				.withIdentity("FSS", "fss")
				.startAt(baseDate)
				.withSchedule(schedBuilder)
				.build();
		
		return trigger;
    }
    
    /**
     * Compares the instant's yyyyMMdd date in the JVM default zone with the date after adding the
     * schedule zone's raw offset, also formatted in the default zone; daylight saving is not part
     * of the raw offset. A later shifted date gives BEFORE_DATE, an equal one SAME_DATE and an
     * earlier one AFTER_DATE.
     */
    private int getDayType(long timestamp, String timeZoneId) {
    	TimeZone timeZone = TimeZone.getTimeZone(timeZoneId);
		Calendar noRawOffsetCalendar = Calendar.getInstance();
		noRawOffsetCalendar.setTimeInMillis(timestamp + timeZone.getRawOffset());
		Calendar rawOffsetCalendar = Calendar.getInstance();
		rawOffsetCalendar.setTimeInMillis(timestamp);
		
		String noRawOffsetFormat = new SimpleDateFormat("yyyyMMdd").format(new Date(noRawOffsetCalendar.getTimeInMillis()));
		String rawOffsetFormat = new SimpleDateFormat("yyyyMMdd").format(new Date(rawOffsetCalendar.getTimeInMillis()));

		// Fixed-width yyyyMMdd strings compare in date order.
		int compareTo = rawOffsetFormat.compareTo(noRawOffsetFormat);
		if (compareTo < 0) {
			return BEFORE_DATE; // 開始日付と前日
		} else if (compareTo == 0) {
			return SAME_DATE; // 開始日付と同一日
		} else {
			return AFTER_DATE; // 開始日付と翌日
		}
	}
}
