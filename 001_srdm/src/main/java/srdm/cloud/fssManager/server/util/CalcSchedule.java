/*
 * Computes the next run time, in epoch milliseconds, of a schedule held in ScheduleData, using
 * Quartz triggers only to calculate fire times. getNextTime builds cron expressions with
 * makeCronTriggerExpression and then asks getNextTimeUsingCron (fixed times) or
 * getNextTimeUsingDailyTimeInterval (a repeating interval inside a daily time range) for the
 * earliest fire. For monthly ranges it then narrows that interval result with cron. The interval
 * path re-expresses the schedule's local times in the JVM default zone, using getDayType to split
 * a window that crosses midnight there and to shift weekdays by one. setDateTime stores a fixed
 * "now" and start day on the instance; while its zone is set, getCurrentTimestamp and getCalendar
 * read those fields instead of the clock and the given date, so results depend on what was last
 * stored.
 */
package srdm.cloud.fssManager.server.util;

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
import org.quartz.TimeOfDay;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class CalcSchedule {
	
	/**
	 * Results of getDayType: how a time's date in the JVM default zone compares with its date
	 * after the schedule zone's raw offset is added.
	 */
	private static final int BEFORE_DATE = -1;
	private static final int SAME_DATE = 0;
	private static final int AFTER_DATE = 1;
	/**
	 * daysOfWeek marker for no weekday filter; the other codes are -1, 0 and 1, which move the
	 * chosen weekdays back a day, keep them, or move them forward.
	 */
	private static final int NOT_EVERYWEEK = 9;
	private static final int MINUTE_PER_DAY = (24 * 60);

	/**
	 * One fixed run time of a "timed" schedule; each entry becomes its own cron expression.
	 */
	public static class DesignatedTime {
		Long hour;
		Long minute;
		public DesignatedTime(Long hour, Long minute) {
			super();
			this.hour = hour;
			this.minute = minute;
		}
	}
	
	/**
	 * Raw schedule input. The month is 1-based, startDay holds weekday names and startDate holds
	 * days of the month. getNextTime unboxes the start date and reads execTimeType and
	 * execDateType without null checks, so these must be filled.
	 */
	public static class ScheduleData {
		public Long startDateYear = null;
		public Long startDateMonth = null;
		public Long startDateDay = null;
		public String execDateType = null;
		public Long execDateInterval = null;
		public String[] startDay = null;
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
	 * One daily window for an interval trigger; daysOfWeek holds a shift code or NOT_EVERYWEEK,
	 * resolved against startDay in makeDailyTimeIntervalTrigger.
	 */
	static class DailyTimeParam {
		TimeOfDay startingDailyAt;
		TimeOfDay endingDailyAt;
		int daysOfWeek;
	}
	
    /**
     * 次回実行時刻を取得.
     * 
     * @param devData スケジュールデータ
     * @return 次回実行時刻(ミリ秒)/devDataがnullの場合は 0 を返す。
     */
    public long getNextTime(ScheduleData devData) {
        if(devData == null) {
        	return 0L;
        }

        String TZ = devData.timeZoneId; // タイムゾーン

        // Cron式を組み立てる
        String[] cronExpr = makeCronTriggerExpression(devData);

        // 求めた実行時刻のタイムスタンプ(ミリ秒)
        long timestamp = 0L;

        // 指定日の0:00:00を取得
        int yr = (int)devData.startDateYear.longValue();	// 開始日の "年"
        // Calendar months are 0-based, so the 1-based input month is lowered by one.
        int mo = (int)devData.startDateMonth.longValue() -1; // 開始日の "月"
        int da = (int)devData.startDateDay.longValue();	// 開始日の "日"
        // Midnight of the start day in the schedule zone, unless setDateTime has stored a zone;
        // then the stored date is used instead.
        Calendar cal = getCalendar(yr, mo, da, TZ);

        // Any value other than timed takes the range path. Quartz returns fire times strictly
        // after the instant given, so the timed branch searches from 1 ms before midnight; a run
        // at exactly 00:00 of the start day is then kept.
        if (devData.execTimeType.equalsIgnoreCase("timed")) {

            // ----------------------------------------------
            // execTimeTypeが timed の場合
            // ----------------------------------------------

        	// CronTriggerのスケジュールによって実行時刻を決定
        	timestamp = getNextTimeUsingCron(cronExpr, cal.getTimeInMillis() - 1l, TZ);

        } else {
    
            // ----------------------------------------------
            // execTimeTypeが timerange の場合
            // ----------------------------------------------

        	// DailyTimeIntervalによる時間範囲処理で次回実行候補のタイムスタンプを算出
        	timestamp = getNextTimeUsingDailyTimeInterval(cal.getTimeInMillis(), devData);

        	// スケジュールの実行日が毎月(execDateType=="everymonth")であれば
        	// DailyTimeIntervalの結果が実行日内でないかもしれないので、
        	// その結果以降でCronTriggerの次回実行時刻を求める。
        	if (devData.execDateType.equalsIgnoreCase("everymonth")) {
        		// For everymonth the interval triggers have no day filter, so the candidate may
        		// fall on a day that is not listed. Searching from 1 ms before it keeps the
        		// candidate when it matches and otherwise finds the first minute of the range on
        		// an allowed day. The range expressions match every minute, not only interval
        		// steps.
        		timestamp = getNextTimeUsingCron(cronExpr, timestamp -1l, devData.timeZoneId);
        	}

        }
        
        // Long.MAX_VALUE means no trigger produced a time; 0 is returned only for null input.
        return timestamp;
    }

	/**
	 * Returns the earliest fire time after timestamp, or after now if that is later, across all
	 * expressions. An expression that fails is printed and skipped. Returns Long.MAX_VALUE if
	 * nothing fires, and 0 for a null or empty array or zone id.
	 */
	private long getNextTimeUsingCron(String[] cronExpr, long timestamp, String timeZoneId) {

		if (cronExpr == null || cronExpr.length == 0 || timeZoneId == null || timeZoneId.length() == 0) {
    		return 0l;
    	}
    	
        long ts = timestamp;
        long nextTimestamp = Long.MAX_VALUE; 	// 求める実行時刻(ミリ秒)
        
        long tmpTimestamp = 0;
        
        int n = cronExpr.length;
        for (int i=0; i < n; i++) {
        	try {
    			CronExpression ce = new CronExpression(cronExpr[i]);
    			// Expression fields are matched in the schedule zone, not the JVM default.
    			ce.setTimeZone(TimeZone.getTimeZone(timeZoneId));

    			long curTimestamp = getCurrentTimestamp();
        		// ts only moves forward, so a start date in the past never yields a past run time;
        		// once moved it stays for the remaining expressions.
        		if (curTimestamp > ts) {
        			// 現在時刻が検索基準日時より後であれば検索基準日時を現在時刻とする。
        			ts = curTimestamp;
        		}
    			Date tmp = new Date(ts);
    		    // The trigger only asks Quartz for a fire time and is not passed to a scheduler
    		    // here.
    		    CronTrigger trigger = TriggerBuilder.newTrigger()
    	                .withIdentity("FSS", "fss")
    	                .startAt(tmp)
    	                .withSchedule(CronScheduleBuilder.cronSchedule(ce))
    	                .build();
    		    // Null when the expression has no fire after tmp; that expression then adds
    		    // nothing.
    		    Date d = trigger.getFireTimeAfter(tmp);
    		    if (d != null) {
    		    	tmpTimestamp = d.getTime();
    		    	if (nextTimestamp > tmpTimestamp) {
    		    		nextTimestamp = tmpTimestamp;
    		    	}
    		    }
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        return nextTimestamp;
	}

    /**
     * Builds one or two daily windows expressed in the JVM default zone, makes an interval trigger
     * for each and returns the earliest fire after now. Returns Long.MAX_VALUE when no window is
     * built or none fires.
     */
    public long getNextTimeUsingDailyTimeInterval(long timestamp, ScheduleData d) {

        if(d == null) {
        	return 0L;
        }
        
        // 日付パターンを Daily Time Interval の指定パラメータに変換して保持
        List<DailyTimeParam> dailyTimeParam = new ArrayList<DailyTimeParam>();

        // 現在時刻がスケジュール実行日(基準日)以降のときはその時刻を次回実行時刻候補の検索開始時刻とする
        long curTimestamp = getCurrentTimestamp();
        long baseTimestamp = timestamp;
        // Windows are laid on the later of the start day and today.
        if (curTimestamp > baseTimestamp) {
        	baseTimestamp = curTimestamp;
        }
        // Fires are searched after the current instant; the triggers start at baseTimestamp, so
        // Quartz returns nothing earlier than that.
        Date curDate = new Date(curTimestamp); // QuartzのTrigger#getFireTimeAfter()のパラメータ型がDate
        
        // Calendarインスタンスに時刻を設定
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(d.timeZoneId));
        
        // 時刻指定は 1日のうちの時間範囲
        // startTimeRangeHour, startTimeRangeMinute -> endTimeRangeHour, endTimeRangeMinute
        // の間で、execTimeIntervalHour, execTimeIntervalMinuteの周期ごとに実行する。
        
        // 時刻指定のための年月日時分は基準日のもの、それぞれ時分のみ置き換える。

        cal.setTimeInMillis(baseTimestamp);
    	// Hour and minute are set in the schedule zone on the base day. hourAndMinuteFromDate then
    	// reads the same instant in the JVM default zone, which converts the window into that
    	// zone.
    	cal.set(Calendar.HOUR_OF_DAY, (int)d.startTimeRangeHour.longValue());
    	cal.set(Calendar.MINUTE, (int)d.startTimeRangeMinute.longValue());
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
        long startTimestamp = cal.getTimeInMillis();
        int startDayType = getDayType(startTimestamp, d.timeZoneId);
        TimeOfDay startingDailyAt = TimeOfDay.hourAndMinuteFromDate(new Date(startTimestamp));

        cal.set(Calendar.HOUR_OF_DAY, (int)d.endTimeRangeHour.longValue());
    	cal.set(Calendar.MINUTE, (int)d.endTimeRangeMinute.longValue());
    	// TimeOfDay keeps only hour and minute, so the end time of day stays endHour:endMinute.
    	cal.set(Calendar.SECOND, 59);
    	cal.set(Calendar.MILLISECOND, 999);
        long endTimestamp = cal.getTimeInMillis();
        int endDayType = getDayType(endTimestamp, d.timeZoneId);
        TimeOfDay endingDailyAt = TimeOfDay.hourAndMinuteFromDate(new Date(endTimestamp));
        
        // Interval in minutes; 1 hour 30 minutes gives 90.
        int interval = (int)(d.execTimeIntervalHour * 60L + d.execTimeIntervalMinute);
        // Both ends land on the previous day in the JVM zone, so the window stays whole and weekly
        // days move back one.
        if (startDayType == BEFORE_DATE && endDayType == BEFORE_DATE) {
        	// 開始時刻の日も終了時刻の日も前日にずれる場合
        	DailyTimeParam p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = -1;
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }
        	p.startingDailyAt = startingDailyAt;
        	p.endingDailyAt = endingDailyAt;
        	dailyTimeParam.add(p);
        }
        else if (startDayType == BEFORE_DATE && endDayType == SAME_DATE) {
        	// 開始時刻の日は前日にずれるが、終了時刻の日は同じ場合は、
        	// 開始時刻～23:59:59 と、翌日の0:00以降～終了時刻
        	// の時間範囲で行われる
        	DailyTimeParam p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = -1;
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }
        	p.startingDailyAt = startingDailyAt;
        	p.endingDailyAt = new TimeOfDay(23, 59, 59);
        	dailyTimeParam.add(p);
        	// The second window covers the rest of the range on the next day in the JVM zone,
        	// which is the local run day itself, so weekdays stay as given.
        	p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = 0; // 2日目以降はそのまま
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }

            // 開始時刻からインターバルを重ねて二日目の開始時刻を算出する
            int startHour = startingDailyAt.getHour();
            int startMinute = startingDailyAt.getMinute();
            int endHour = endingDailyAt.getHour();
            int endMinute = endingDailyAt.getMinute();
            // The run sequence continues from the first day's start in interval steps, and the
            // second window starts where it crosses midnight. Example: UTC+9 with a UTC JVM,
            // 08:00-10:00 every 30 minutes becomes 23:00-01:00; 1380 steps to 1410 then 1440,
            // offset 0, giving window 00:00-01:00. It is added only if the offset is not after the
            // end.
            int execMin = startHour * 60 + startMinute;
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
        }
        else if (startDayType == SAME_DATE && endDayType == SAME_DATE) {
        	// 開始時刻と終了時刻の日数が同じ場合は、つまりスケジュール実行日の時間範囲内で繰り返す場合。
        	DailyTimeParam p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = 0;
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }
        	p.startingDailyAt = startingDailyAt;
        	p.endingDailyAt = endingDailyAt;
        	dailyTimeParam.add(p);
        }
        else if (startDayType == SAME_DATE && endDayType == AFTER_DATE) {
        	// 開始時刻の日は同じだが、終了時刻の日は翌日にずれる場合は、
        	// 開始時刻～23:59:59
        	// のパターンに加えて、
        	// 次の日の0:00以降～次の日の終了時刻
        	// のパターンが存在する。
        	DailyTimeParam p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = 0; // そのまま
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }
        	p.startingDailyAt = startingDailyAt;
        	p.endingDailyAt = new TimeOfDay(23, 59, 59);
        	dailyTimeParam.add(p);
        	// The second window falls on the day after the local run day, so weekly days move
        	// forward one.
        	p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = 1; // 2日目は翌日にずらす
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }

            // 開始時刻からインターバルを重ねて二日目の開始時刻を算出する
            int startHour = startingDailyAt.getHour();
            int startMinute = startingDailyAt.getMinute();
            int endHour = endingDailyAt.getHour();
            int endMinute = endingDailyAt.getMinute();
            int execMin = startHour * 60 + startMinute;
            while (execMin < MINUTE_PER_DAY) {
            	execMin += interval;
            }
            // Example: UTC-5 with a UTC JVM, 18:00-20:00 every 45 minutes becomes 23:00-01:00;
            // 1380 steps to 1425 then 1470, offset 30, giving a second window of 00:30-01:00.
            int offset = execMin - MINUTE_PER_DAY;
            int endTime = endHour * 60 + endMinute;
            if (offset <= endTime) {
            	p.startingDailyAt = new TimeOfDay(offset / 60, offset % 60, 0);
            	p.endingDailyAt = endingDailyAt;
            	dailyTimeParam.add(p);
            }
        } else if (startDayType == AFTER_DATE && endDayType == AFTER_DATE) {
        	// 開始時刻の日も終了時刻の日も翌日にずれる場合
        	DailyTimeParam p = new DailyTimeParam();
            if (d.execDateType.equalsIgnoreCase("everyweek")) {
            	p.daysOfWeek = 1;
            } else {
            	p.daysOfWeek = NOT_EVERYWEEK;
            }
        	p.startingDailyAt = startingDailyAt;
        	p.endingDailyAt = endingDailyAt;
        	dailyTimeParam.add(p);
        }
        
        long nextTimestamp = Long.MAX_VALUE;
        long tmpTimestamp = 0;
        
        // Each window is evaluated separately and the smallest fire time wins.
        for (DailyTimeParam param : dailyTimeParam) {
        	Trigger trigger = makeDailyTimeIntervalTrigger(param.startingDailyAt, param.endingDailyAt,
        			interval, baseTimestamp, param.daysOfWeek, d.startDay);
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
	 * Stored "now" from setDateTime, with mMonth 0-based; while mTimeZone is null, the clock and
	 * the given start date are used instead.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;
	private String mTimeZone = null;
	
    /**
     * The month argument is 1-based and is stored 0-based. Once this is called, getNextTime also
     * takes its start day from these fields, not from ScheduleData.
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
     * Formats the stored moment as year/MM/dd H:mm:ss plus zone, padding a single-digit hour with
     * a space: hour 7, minute 5, second 0 gives " 7:05:00". Returns an empty string until a zone
     * is stored.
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
    		buf = yr + "/" + (mo<10 ? "0" : "") + mo + "/" + (da<10 ? "0" : "") + da +
    			" " + (hr<10 ? " " : "") + hr + ":" + (mi<10 ? "0" : "") + mi + ":" + (se<10 ? "0" : "") + se + " " + tz;
    	}
    	return buf;
    }
    /**
     * With a stored zone, the arguments are ignored and the stored date at 00:00:00 is used;
     * milliseconds stay as Calendar.getInstance set them.
     */
    private Calendar getCalendar(int year, int month, int day, String timeZone) {
        if (mTimeZone != null) {
        	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
            cal.set(mYear, mMonth, mDay, 0, 0, 0);
            return cal;
        }
        	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        	// Setting year through second does not touch milliseconds, so they are cleared first
        	// to land exactly on midnight.
        	cal.set(Calendar.MILLISECOND, 0);
            cal.set(year, month, day, 0, 0, 0);
            return cal;
    }

    /**
     * The stored moment read in the stored zone when one is set, otherwise the system clock.
     */
    private long getCurrentTimestamp() {
    	long t = 0L;
    	if (mTimeZone != null) {
        	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(mTimeZone));
               cal.set(mYear, mMonth, mDay, mHour, mMinute, mSecond);
               t = cal.getTimeInMillis();
    	}
    	else {
    		Date d = new Date();
    		t = d.getTime();
    	}
    	return t;
    }
    
    /**
     * Cron式を組み立てる
     * 
     * @param d スケジュールデータ
     * @return Cron式の配列
     */
    public String[] makeCronTriggerExpression(ScheduleData d) {
		boolean bRet = true;
		
		// # second minutes hour day_of_month month day_of_week year

		// second ~ day_of_week までのCron式をつくる
		String bufSecond = "0";

		// Minute and hour fields are collected as pairs, and one "sec min hour dom month dow year"
		// expression is built per pair, all sharing the day fields. For example, everyweek on
		// monday and wednesday with a timed entry at 9:05 gives "0 5 9 ? * MON,WED *".
		List<String> bufMinute = new ArrayList<String>();
		List<String> bufHour = new ArrayList<String>();
		
		// Quartz needs '?' in either day-of-month or day-of-week; the date type below decides
		// which field carries the real value.
		String bufDayOfMonth = "?";
		String bufMonth = "*";
		String bufDayOfWeek = "?";
		String bufYear = "*";
		
		if(d.execTimeType != null) {
			if(d.execTimeType.equalsIgnoreCase("timed")) {	// 指定時刻の場合

				String bufM = "";
				String bufH = "";
				// designatedTimeList must be non-null for timed schedules.
				for (DesignatedTime time : d.designatedTimeList) {
					bufM = Long.toString(time.minute);	// 分
					bufH = Long.toString(time.hour);		// 時

					bufMinute.add(bufM);
					bufHour.add(bufH);
				}
				
			} else if(d.execTimeType.equalsIgnoreCase("timerange")) { // 時間範囲の場合
				
				if(d.startTimeRangeMinute != null && d.startTimeRangeHour != null
						&& d.endTimeRangeMinute != null && d.endTimeRangeHour != null) {

					String buf = "";
					
					long startMinute = d.startTimeRangeMinute; // 開始時刻「分」
					long startHour = d.startTimeRangeHour; // 開始時刻「時」
					long endMinute = d.endTimeRangeMinute; // 終了時刻「分」
					long endHour = d.endTimeRangeHour; // 終了時刻「時」
					// A range splits into at most three pairs: 08:15-10:40 gives 15-59 at 8, 0-59
					// at 9 and 0-40 at 10, and 08:15-12:40 makes the middle hour 9-11. A start
					// hour after the end hour adds nothing, so '*' is filled in below.
					if (startHour == endHour) {
						buf = startMinute + "-" + endMinute; // 分
						bufMinute.add(buf);
						buf = startHour + ""; // 時
						bufHour.add(buf);
					}
					else if (startHour < endHour) {
						buf = startMinute + "-" + 59; // 分
						bufMinute.add(buf);
						buf = startHour + ""; // 時
						bufHour.add(buf);
						if (startHour+1 < endHour) {
							bufMinute.add("0-59");
							buf = (startHour+1) + "";
							if ((startHour+1) < (endHour-1)) {
								buf += "-" + (endHour-1);
							}
							bufHour.add(buf);
						}
						// An end minute of 0 matches only minute 0 of the end hour.
						if (0L == endMinute) {
							buf = "0"; // 分
						}
						else {
							buf = "0-" + endMinute; // 分
						}
						bufMinute.add(buf);
						buf = endHour + ""; // 時
						bufHour.add(buf);
					}
				}
				else {
					// 不正な設定
					bRet = false;
				}

			}
		}
		
		if(d.execDateType != null) {

			if(d.execDateType.equalsIgnoreCase("everyday")) {	// 毎日
				StringBuffer sb = new StringBuffer();
				sb.append("*");
			    bufDayOfMonth = sb.toString();
				bufMonth = "*";
				bufDayOfWeek = "?";
			} else if(d.execDateType.equalsIgnoreCase("everyweek")) {	// 週ごと

				if(d.startDay != null) {
					String tmp = "";
					
					StringBuffer sb = new StringBuffer();
					// Names map to Quartz three-letter day names, joined with commas in input
					// order.
					for(String day: d.startDay) {
						if (day != null) {
							if(day.equalsIgnoreCase("monday")) {
								tmp = "MON";
							} else if(day.equalsIgnoreCase("tuesday")) {
								tmp = "TUE";
							} else if(day.equalsIgnoreCase("wednesday")) {
								tmp = "WED";
							} else if(day.equalsIgnoreCase("thursday")) {
								tmp = "THU";
							} else if(day.equalsIgnoreCase("friday")) {
								tmp = "FRI";
							} else if(day.equalsIgnoreCase("saturday")) {
								tmp = "SAT";
							} else if(day.equalsIgnoreCase("sunday")) {
								tmp = "SUN";
							} else {
								// 不正な設定
								bRet = false;
								break;
							}
				        }
						if(sb.length() > 0) {
							sb.append(",");
					    }
					    sb.append(tmp);
					}
					
					bufDayOfMonth = "?";
					bufMonth = "*";
					bufDayOfWeek =  sb.toString();

				} else {
					// 不正な設定
					bRet = false;
			    }

			} else if(d.execDateType.equalsIgnoreCase("everymonth")) { // 月ごと

				if(d.startDate != null) {
					String tmp = "";
					
					StringBuffer sb = new StringBuffer();
					// Days of the month are joined with commas, e.g. 1 and 15 give "1,15".
					for(Long day: d.startDate) {
						if (day != null) {
							tmp = day.toString();
			            } else {
							// 不正な設定
			            	bRet = false;
			            	break;
			            }
						if(sb.length() > 0) {
							sb.append(",");
					    }
					    sb.append(tmp);
					}
					
					bufDayOfMonth = sb.toString();
					bufMonth = "*";
					bufDayOfWeek = "?";

				}
			} else {
				// 不正な設定
			    bRet = false;
		    }
		} else {
			// 不正な設定
		    bRet = false;
	    }
		
	    // Without time fields, '*' keeps the expression valid and matches every minute of every
	    // hour.
	    if (bufHour.size() == 0) {
	    	bufHour.add("*");
	    }
	    if (bufMinute.size() == 0) {
	    	bufMinute.add("*");
	    }
	    
	    int n = bufHour.size(); // 「分」と「時」リストのサイズは同一
	    String[] cron = new String[n];
	    for (int i=0; i < n; i++) {
		    cron[i] = "0 " + bufMinute.get(i) + " " + bufHour.get(i) + " " + bufDayOfMonth + " " + bufMonth + " " + bufDayOfWeek + " *";
	    }
	    
    	return cron;
    }
	
    /**
     * Builds an interval trigger firing every interval minutes between the two times of day,
     * starting at startDate. Unless daysOfWeek is NOT_EVERYWEEK, startDay must be non-null and its
     * names become Quartz day numbers, Sunday 1 to Saturday 7, shifted by the code. Monday maps to
     * 1 for -1, to 2 for 0 and to 3 otherwise, and Saturday wraps to 1; unknown and null names are
     * dropped.
     */
    private Trigger makeDailyTimeIntervalTrigger(
    		TimeOfDay startingDailyAt, TimeOfDay endingDailyAt, int interval,
    		long startDate, int daysOfWeek, String[] startDay) {

    	Trigger trigger = null;
    	
    	Date baseDate = new Date(startDate);

        DailyTimeIntervalScheduleBuilder schedBuilder = DailyTimeIntervalScheduleBuilder.dailyTimeIntervalSchedule();
        schedBuilder.startingDailyAt(startingDailyAt);
        schedBuilder.endingDailyAt(endingDailyAt);
        schedBuilder.withIntervalInMinutes(interval);
        schedBuilder.withMisfireHandlingInstructionDoNothing();
        if (daysOfWeek != NOT_EVERYWEEK) {
            // The set ignores a day listed twice.
            Set<Integer> onDaysOfWeek = new LinkedHashSet<Integer>();
            if (daysOfWeek == -1) {
                // 実行日を1日前にずらす
            	for (String day: startDay) {
					if (day != null) {
						if(day.equalsIgnoreCase("sunday")) {
							onDaysOfWeek.add(7);
						} else if(day.equalsIgnoreCase("monday")) {
							onDaysOfWeek.add(1);
						} else if(day.equalsIgnoreCase("tuesday")) {
							onDaysOfWeek.add(2);
						} else if(day.equalsIgnoreCase("wednesday")) {
							onDaysOfWeek.add(3);
						} else if(day.equalsIgnoreCase("thursday")) {
							onDaysOfWeek.add(4);
						} else if(day.equalsIgnoreCase("friday")) {
							onDaysOfWeek.add(5);
						} else if(day.equalsIgnoreCase("saturday")) {
							onDaysOfWeek.add(6);
						}
			        }
            	}
            }
            else if (daysOfWeek == 0) {
                // 実行日はそのまま
            	for (String day: startDay) {
					if (day != null) {
						if(day.equalsIgnoreCase("sunday")) {
							onDaysOfWeek.add(1);
						} else if(day.equalsIgnoreCase("monday")) {
							onDaysOfWeek.add(2);
						} else if(day.equalsIgnoreCase("tuesday")) {
							onDaysOfWeek.add(3);
						} else if(day.equalsIgnoreCase("wednesday")) {
							onDaysOfWeek.add(4);
						} else if(day.equalsIgnoreCase("thursday")) {
							onDaysOfWeek.add(5);
						} else if(day.equalsIgnoreCase("friday")) {
							onDaysOfWeek.add(6);
						} else if(day.equalsIgnoreCase("saturday")) {
							onDaysOfWeek.add(7);
						}
			        }
            	}
            }
            else {
                // 実行日を1日後にずらす
            	for (String day: startDay) {
					if (day != null) {
						if(day.equalsIgnoreCase("sunday")) {
							onDaysOfWeek.add(2);
						} else if(day.equalsIgnoreCase("monday")) {
							onDaysOfWeek.add(3);
						} else if(day.equalsIgnoreCase("tuesday")) {
							onDaysOfWeek.add(4);
						} else if(day.equalsIgnoreCase("wednesday")) {
							onDaysOfWeek.add(5);
						} else if(day.equalsIgnoreCase("thursday")) {
							onDaysOfWeek.add(6);
						} else if(day.equalsIgnoreCase("friday")) {
							onDaysOfWeek.add(7);
						} else if(day.equalsIgnoreCase("saturday")) {
							onDaysOfWeek.add(1);
						}
			        }
            	}
            }
        	schedBuilder.onDaysOfTheWeek(onDaysOfWeek);
        }

        trigger = TriggerBuilder.newTrigger()
                .withIdentity("FSS", "fss")
                .startAt(baseDate).withSchedule(schedBuilder).build();

        return trigger;
    }
    
    /**
     * Formats the timestamp's date in the JVM default zone, and formats it again after adding the
     * schedule zone's raw offset; with a UTC default, the second is the local standard-time date.
     * The raw offset leaves daylight saving out. For example, 08:00 at UTC+9 is 23:00 of the
     * previous day, so the result is BEFORE_DATE; an unknown zone id maps to GMT and gives
     * SAME_DATE.
     */
    private int getDayType(long timestamp, String timeZoneId) {
        // ローカルの日付と、タイムゾーンの標準時オフセットを加えた日付(年月日)とを比較する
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
        	return BEFORE_DATE;
        }
        else if (compareTo == 0) {
        	return SAME_DATE;
        }
        return AFTER_DATE;
    }
}
