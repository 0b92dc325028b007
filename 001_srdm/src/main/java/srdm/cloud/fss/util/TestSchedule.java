/*
 * Interactive console harness for CalcSchedule. main asks for an optional simulated PC clock, the
 * schedule's time zone, its start date, a date rule (daily interval, weekdays or days of the
 * month) and a time rule (designated times or a range with an interval), and stores them in a
 * ScheduleData. testRun then prints the cron expressions built from that data and calls
 * getNextTime 100 times. After each result, the scheduler's clock is set to that result so the
 * following call continues from there. Offsets are typed as hhmm integers, and getTimeZoneId maps
 * them to zone IDs.
 */
package srdm.cloud.fss.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * スケジュール設定を対話入力し、CalcScheduleで次回実行日時を順に求めて表示するテスト
 */
public class TestSchedule {

	public static void main(String[] args) {
		
		CalcSchedule sched = new CalcSchedule();
		// ScheduleData and DesignatedTime are inner (non-static) classes, so they must be created
		// through the sched instance.
		CalcSchedule.ScheduleData dat = sched.new ScheduleData();	// 設定値のコンテナ

		// PCの時計の設定（変更しない場合はPCのtimezoneを使用）
		System.out.println("<<<<< PC Clock Settings >>>>>");
		// Only y or Y changes the clock; anything else, including an empty line (default "N"),
		// keeps the PC's own zone and time.
		String pcTimeChange = getLine(" Change? <Y>es <N>o", "N");
		String pcTimeZone = null;
		int pcYear = 0;
		int pcMonth = 0;
		int pcDay = 0;
		int pcHour = 0;
		int pcMinute = 0;
		int pcSecond = 0;
		if (pcTimeChange.equalsIgnoreCase("y")) {
			// This prompts for an hhmm offset. The Year to Second defaults that follow are the
			// current time in that zone.
			pcTimeZone = getMyTimeZoneId();
			TimeZone pcTZ = TimeZone.getTimeZone(pcTimeZone);
			Calendar pcCal = Calendar.getInstance(pcTZ);

			pcYear = getLine("Year", pcCal.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based, so 1 is added; setDateTime is always passed a 1-based
			// month here and in testRun.
			pcMonth = getLine("Month", pcCal.get(Calendar.MONTH) + 1);
			pcDay = getLine("Day", pcCal.get(Calendar.DATE));
			pcHour = getLine("Hour", pcCal.get(Calendar.HOUR_OF_DAY));
			pcMinute = getLine("Minute", pcCal.get(Calendar.MINUTE));
			pcSecond = getLine("Second", pcCal.get(Calendar.SECOND));
			// PCクロック設定
			sched.setDateTime(pcYear, pcMonth, pcDay, pcHour, pcMinute, pcSecond, pcTimeZone);
		} else {
			// Without a clock change, the PC zone is derived from the default zone's raw offset
			// without prompting. An offset missing from the table gives an empty ID.
			pcTimeZone = getDefaultTimeZoneId();
		}
		
		System.out.println("***** Time Zone *****");
		// A second offset prompt sets the schedule's own zone, separate from the PC zone chosen
		// above; results are later printed in both.
		String tmpTimeZoneId = getMyTimeZoneId();
		dat.timeZoneId = tmpTimeZoneId;
		TimeZone tmpTZ = TimeZone.getTimeZone(tmpTimeZoneId);
		Calendar tmpCal = Calendar.getInstance(tmpTZ);
		
		System.out.println("***** Execute Start Date *****");
		dat.startDateYear = (long) getLine("Year (startDateYear)", tmpCal.get(Calendar.YEAR));
		dat.startDateMonth = (long) getLine("Month (startDateMonth)", tmpCal.get(Calendar.MONTH)+1);
		dat.startDateDay = (long) getLine("Day (startDateDay)", tmpCal.get(Calendar.DATE));
		
		System.out.println("***** Execute Date *****");
		// Input other than d, w or m leaves execDateType unset and asks for no date details.
		String tmpExecDateType = getLine("ExecuteDate (execDateType): <D>ay <W>eek <M>onth", "D");
		if (tmpExecDateType.equalsIgnoreCase("d")) {
			dat.execDateType = "everyday";
		} else if (tmpExecDateType.equalsIgnoreCase("w")) {
			dat.execDateType = "everyweek";
		} else if (tmpExecDateType.equalsIgnoreCase("m")) {
			dat.execDateType = "everymonth";
		}

		if (tmpExecDateType.equalsIgnoreCase("d")) {
			String tmpDateInterval = getLine("Interval Date (execDateInterval): 1,2,3...30","1");
			dat.execDateInterval = Long.parseLong(tmpDateInterval);
			
		} else if (tmpExecDateType.equalsIgnoreCase("w")) {
			// Each digit is found by containment, so "135" and "1,3,5" both give monday, wednesday
			// and friday. Repeated digits add nothing, and the array is always ordered Monday to
			// Sunday whatever the typing order. Input with no digit 1 to 7 gives an empty array.
			String tmpWeeks = getLine("Week (startDay): <1>Mon <2>Tue <3>Wed <4>Thu <5>Fri <6>Sat <7>Sun", "1");
			List<String> tmp = new ArrayList<String>();
			if (tmpWeeks.contains("1")) {
				tmp.add("monday");
			}
			if (tmpWeeks.contains("2")) {
				tmp.add("tuesday");
			}
			if (tmpWeeks.contains("3")) {
				tmp.add("wednesday");
			}
			if (tmpWeeks.contains("4")) {
				tmp.add("thursday");
			}
			if (tmpWeeks.contains("5")) {
				tmp.add("friday");
			}
			if (tmpWeeks.contains("6")) {
				tmp.add("saturday");
			}
			if (tmpWeeks.contains("7")) {
				tmp.add("sunday");
			}
			int n = tmp.size();
			dat.startDay = new String[n];
			for (int i = 0; i < n; i++) {
				dat.startDay[i] = tmp.get(i);
			}
		} else if (tmpExecDateType.equalsIgnoreCase("m")) {
			String tmpDayOfMonth = getLine("Days of Month (startDate): 1,2,3...30,31","1");
			// Splitting is on a single comma or space, so every token must parse as a number. In
			// "1, 15" the two separators produce an empty token, which Long.parseLong rejects with
			// NumberFormatException.
			if (tmpDayOfMonth.contains(",") || tmpDayOfMonth.contains(" ")) {
				String[] tmp = tmpDayOfMonth.split("[, ]");
				int n = tmp.length;
				dat.startDate = new Long[n];
				for (int i = 0; i < n; i++) {
					dat.startDate[i] = Long.parseLong(tmp[i]);
				}
			} else {
				dat.startDate = new Long[1];
				dat.startDate[0] = Long.parseLong(tmpDayOfMonth);				
			}
		}

		System.out.println("***** Execute Time *****");
		String tmpExecTimeType = getLine("Execute Time (execTimeType): <T>ime or Time <R>ange", "T");
		if (tmpExecTimeType.equalsIgnoreCase("t")) {
			dat.execTimeType = "timed";
			
			dat.designatedTimeList = new ArrayList<CalcSchedule.DesignatedTime>();
			// Times are collected until "e" is entered. An empty line adds the default 0:0, so
			// each bare Enter adds another 00:00 entry.
			while (true) {
				String tmpTime = getLine("Designated Times(designatedTimeList): 0-23:0-59 [end = e]", "0:0");
				if (tmpTime.equalsIgnoreCase("e")) break;
				// Hour and minute are split on ':' or a space, so "9:30" and "9 30" both give hour
				// 9, minute 30. Both parts must be present.
				String[] t =tmpTime.split("[: ]");
				CalcSchedule.DesignatedTime dt = sched.new DesignatedTime(Long.parseLong(t[0]), Long.parseLong(t[1]));
				dat.designatedTimeList.add(dt);	
			}
		} else if (tmpExecTimeType.equalsIgnoreCase("r")) {
			dat.execTimeType = "timerange";
			
			// Every range field defaults to 0 on empty input.
			dat.startTimeRangeHour = (long) getLine("Start Hour (startTimeRangeHour): 0-23",0);
			dat.startTimeRangeMinute = (long) getLine("Start Minute (startTimeRangeMinute): 0-59",0);
			dat.endTimeRangeHour = (long) getLine("End Hour (endTimeRangeHour): 0-23",0);
			dat.endTimeRangeMinute = (long) getLine("End Minute (endTimeRangeMinute): 0-59",0);
			dat.execTimeIntervalHour = (long) getLine("Interval Hour (execTimeIntervalHour): 0-23",0);
			dat.execTimeIntervalMinute = (long) getLine("Interval Minute (execTimeIntervalMinute): 0-59",0);
		}

		// テスト実行
		testRun(sched, dat, pcTimeZone);
	}

	private static void testRun(CalcSchedule sched, CalcSchedule.ScheduleData dat, String pcTimeZoneId) {
		System.out.println("***** RESULT (timestamp, Setting Time, PC Setting Time, GMT) *****");
		System.out.println("PC Clock Setting: " + sched.getDateTimeString());

		// CronScheduler
		if (dat.execTimeType.equals("timed")) {
			System.out.println("Use CronScheduler");
			// CronTriggerExpression作成
			String cronExpr[] = sched.makeCronTriggerExpression(dat);
			System.out.print("CronTriggerExpression ["+cronExpr[0]+"]");
			for (int i = 1; i < cronExpr.length; i++) {
				System.out.print(" ["+cronExpr[i]+"]");
			}
			System.out.println();
		}
		// DailyTimeIntervalTrigger & CronTrigger
		else
		{
			System.out.println("Use DailyTimeIntervalScheduler & CronScheduler");
			// CronTriggerExpression作成
			String cronExpr[] = sched.makeCronTriggerExpression(dat);
			System.out.print("CronTriggerExpression ["+cronExpr[0]+"]");
			for (int i = 1; i < cronExpr.length; i++) {
				System.out.print(" ["+cronExpr[i]+"]");
			}
			System.out.println();
		}
		
		// The loop has no other stop condition and always prints exactly 100 results.
		final int MAX_COUNT = 100;
				
		long timestamp = 0;
		for (int i = 0; i < MAX_COUNT; i++) {
			// The result is used as epoch milliseconds, as the setTimeInMillis calls show.
			timestamp = sched.getNextTime(dat);
			String buf = makeDateTimeString(timestamp, dat.timeZoneId);
			String buf2 = makeDateTimeString(timestamp, pcTimeZoneId);
			// test GMTタイムゾーン指定
			String buf3 = makeDateTimeString(timestamp, "GMT");
			System.out.println(timestamp + "  " + buf + "  (" + buf2 + ") [" + buf3 + "]");
			
			// 設定時刻に”時計”をセットする
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(dat.timeZoneId));
			cal.setTimeInMillis(timestamp);
			sched.setDateTime(
					cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.DATE),
					cal.get(Calendar.HOUR_OF_DAY),
					cal.get(Calendar.MINUTE),
					cal.get(Calendar.SECOND),
					dat.timeZoneId);
		}
	}

	// Timestampをことばにする（テスト用）
	private static String makeDateTimeString(long timestamp, String tz) {

		// 結果を"Www,yyyy/mm/dd hh:mm:ss TZ"の形式に変換
		Calendar cal = Calendar.getInstance( TimeZone.getTimeZone(tz) );
		// The output looks like "Mon,yyyy/mm/dd hh:mm:ss" followed by the zone ID passed in. For
		// example, hour 9, minute 3, second 0 becomes "09:03:00".
		cal.setTimeInMillis(timestamp);

		int yr = cal.get(Calendar.YEAR);
		int mo = cal.get(Calendar.MONTH) + 1;			
		int da = cal.get(Calendar.DAY_OF_MONTH);
		int hr = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int se = cal.get(Calendar.SECOND);
		// 1:Sun 2:Mon 3:Tue 4:Wed 5:Thu 6:Fri 7:Sat
		int w = cal.get(Calendar.DAY_OF_WEEK);
		// "???" remains only if DAY_OF_WEEK falls outside 1 to 7.
		String wk = "???";
		switch (w) {
		case 1:
			wk = "Sun";
			break;
		case 2:
			wk = "Mon";
			break;
		case 3:
			wk = "Tue";
			break;
		case 4:
			wk = "Wed";
			break;
		case 5:
			wk = "Thu";
			break;
		case 6:
			wk = "Fri";
			break;
		case 7:
			wk = "Sat";
			break;
		}

		// Month, day, hour, minute and second get a leading zero below 10; the year is not padded.
		String buf = wk + ","
				+ yr + "/" 
				+ (mo<10?"0":"") + mo + "/" 
				+ (da<10?"0":"") + da + " "
				+ (hr<10?"0":"") + hr + ":"
				+ (mi<10?"0":"") + mi + ":"
				+ (se<10?"0":"") + se + " "
				+ tz;

		return buf;
	}

	private static String getDefaultTimeZoneId() {

		// PCのTimeZoneを保存する(getRawOffset=標準時刻からのタイムゾーンの偏りで指定)
		TimeZone defaultTZ = TimeZone.getDefault();	// TZn
		// The raw offset leaves out daylight saving time, so the zone is based on standard time
		// only.
		long ms = defaultTZ.getRawOffset();
		long hr = ms / (1000 * 60 * 60);
		// Whole tenths of an hour are turned into minutes in 6-minute steps. For +5:30 (19,800,000
		// ms), hr is 5 and 19,800,000/360,000 = 55; 55 % 10 = 5, times 6 gives 30, so the code is
		// 530. A +5:45 offset gives 57 % 10 = 7, which becomes 42 minutes; 542 is not in the
		// table.
		long mi = Math.abs((ms/(1000*60*6)) % 10) * 6;	// 1時間の1/10単位を分に換算

		// <0400>などで指定（負のオフセットでは分も負にする）
		String bufTZ = getTimeZoneId((int)(hr*100+(ms<0 ? -mi : mi)));

		return bufTZ;
	}
	
	private static String getMyTimeZoneId() {

		// PCのTimeZoneを保存する(getRawOffset=標準時刻からのタイムゾーンの偏りで指定)
		TimeZone defaultTZ = TimeZone.getDefault();	// TZn
		long ms = defaultTZ.getRawOffset();
		long hr = ms / (1000 * 60 * 60);
		long mi = Math.abs((ms/(1000*60*6)) % 10) * 6;	// 1時間の1/10単位を分に換算

		// <0400>などで指定
		String defTZ = "" + (hr<0?"-":"+") + (Math.abs(hr)<10?"0":"") + Math.abs(hr) + (mi<10 ? "0":"") + mi;
		String inpTZ = getLine("TimeZone (-1400 to +1400)", defTZ);
		// Non-numeric input throws NumberFormatException, which ends the program.
		int tzVal = Integer.parseInt(inpTZ);
		
		String bufTZ = getTimeZoneId(tzVal);
		
		return bufTZ;
	}

	private static String getLine(String prompt, String defaultValue) {
		String buf = "";
		try {
			// A new reader over System.in is opened for every prompt.
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			System.out.print(prompt+" ["+defaultValue+"]: ");
			System.out.flush();

			buf = br.readLine();
			// End of input (null) and an empty line both return the default. After an IOException,
			// the trace is printed and "" is returned.
			if (buf == null || buf.length() == 0) buf = defaultValue;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return buf;
	}
	
	/**
	 * An empty line or end of input returns the default. Non-numeric text throws
	 * NumberFormatException, which is not caught; an IOException is printed and 0 is returned.
	 */
	private static int getLine(String prompt, int defaultValue) {
		int val = 0;
		String buf = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			System.out.print(prompt+" ["+defaultValue+"]: ");
			System.out.flush();

			buf = br.readLine();
			if (buf == null || buf.length() == 0 ) {
				val = defaultValue;
			} else {
				val = Integer.parseInt(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return val;
	}

	// オフセット（hhmm形式の整数）からTZIDを求める。該当なしは空文字
	private static String getTimeZoneId(int tz) {
		// Any offset not listed below stays "", which callers pass on unchanged as the zone ID.
		String buf="";	// TZIDの返り値入れ

		switch (tz) {
		// The Etc/GMT IDs use inverted signs: Etc/GMT+12 is twelve hours behind GMT, which matches
		// case -1200.
		case -1200: buf = "Etc/GMT+12"; break;	//GMT-12:00
		case -1100: buf = "Etc/GMT+11"; break;	//GMT-11:00
		case -1000: buf = "Etc/GMT+10"; break;	//GMT-10:00
		case -930: buf = "Pacific/Marquesas"; break;	//GMT-09:30
		case -900: buf = "Etc/GMT+9"; break;	//GMT-09:00
		case -800: buf = "Etc/GMT+8"; break;	//GMT-08:00
		case -700: buf = "Etc/GMT+7"; break;	//GMT-07:00
		case -600: buf = "Etc/GMT+6"; break;	//GMT-06:00
		case -500: buf = "Etc/GMT+5"; break;	//GMT-05:00
		case -430: buf = "America/Caracas"; break;	//GMT-04:30
		case -400: buf = "Etc/GMT+4"; break;	//GMT-04:00
		case -300: buf = "Etc/GMT+3"; break;	//GMT-03:00
		case -200: buf = "Etc/GMT+2"; break;
		case -100: buf = "Etc/GMT+1"; break;
		case 0: buf = "Etc/GMT+0"; break;
		case 100: buf = "Etc/GMT-1"; break;
		case 200: buf = "Etc/GMT-2"; break;
		case 300: buf = "Etc/GMT-3"; break;
		case 400: buf = "Etc/GMT-4"; break;
		case 430: buf = "Asia/Kabul"; break;	//GMT+04:30
		case 500: buf = "Etc/GMT-5"; break;
		case 530: buf = "IST"; break;	//GMT+05:30
		case 600: buf = "Etc/GMT-6"; break;
		case 630: buf = "Asia/Rangoon"; break;	//GMT+06:30
		case 700: buf = "Etc/GMT-7"; break;
		case 800: buf = "Etc/GMT-8"; break;
		case 900: buf = "Etc/GMT-9"; break;
		case 930: buf = "ACT"; break;	//GMT+09:30
		case 1000: buf = "Etc/GMT-10"; break;
		case 1100: buf = "Etc/GMT-11"; break;
		case 1130: buf = "Pacific/Norfolk"; break;	//GMT+11:30
		case 1200: buf = "Etc/GMT-12"; break;
		case 1300: buf = "Etc/GMT-13"; break;
		case 1400: buf = "Etc/GMT-14"; break;
		}
		return buf;

	}
}
