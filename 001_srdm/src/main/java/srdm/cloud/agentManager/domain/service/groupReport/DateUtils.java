/*
 * Does calendar arithmetic for group reports in one configurable time zone, GMT until
 * setTimeZoneID replaces it. Every Calendar comes from the private calendar helper, so all methods
 * share that zone, and beginningOfDay truncates a calendar to midnight in place.
 * addDaystoBeginningDay rebuilds the two key holders on each call, and the two getters then expose
 * them. Call it before reading the getters; reading first returns the previous call's keys or
 * empty collections.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * Date arithmetic of the group reports in the report's time zone (set with setTimeZoneID).
 * addDaystoBeginningDay also builds the monthly period keys: pairs of (start, end) keys, the
 * newest period first, with their timestamps.
 */
public class DateUtils {

	/**
	 * Used by every calendar and by the key formatter; TimeZone.getTimeZone falls back to GMT for
	 * an ID it does not recognise.
	 */
	private TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT+0");

	/**
	 * Holds keys in the order they were added: start then end when period is 0, otherwise (start,
	 * end) pairs with the newest period first.
	 */
	private LinkedList<String> createdMonthTimestamp = new LinkedList<String>();
	/**
	 * Maps the same keys to epoch millis. Consecutive monthly periods share a boundary, so a key
	 * added twice keeps one entry at its first position, while the list keeps both copies.
	 */
	private LinkedHashMap<String, Long> tempcreatedMonthTimestampWithLong = new LinkedHashMap<String, Long>();

	public void setTimeZoneID(String timeZoneId) {
		this.timeZone = TimeZone.getTimeZone(timeZoneId);
	}

	private Calendar calendar(Date date) {
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTime(date);
		return cal;
	}

	/**
	 * Mutates the calendar it is given, so a caller must not reuse that calendar expecting its
	 * original time of day.
	 */
	private static Date beginningOfDay(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** 現在日時 */
	public Date getCurrentDate() {
		return new Date();
	}

	/** 指定時刻 (null は現在日時) */
	public Date getCurrentDate(Long timestamp) {
		return timestamp == null ? new Date() : new Date(timestamp);
	}

	public Date getCurrentDate(long timestamp) {
		return new Date(timestamp);
	}

	/** 作成時刻のDate (null は現在日時) */
	public Date getDateObjforCreatedTimestamp(Long timestamp) {
		return getCurrentDate(timestamp);
	}

	/** days 日後 (時刻はそのまま) */
	public Date addDays(int days, Date date) {
		Calendar cal = calendar(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/** days 日後の 0:00 */
	public Date addDaystoBeginningtime(int days, Date date) {
		Calendar cal = calendar(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return beginningOfDay(cal);
	}

	/** 1か月後の時刻 */
	public long getAMonthLater(long timestamp) {
		Calendar cal = calendar(new Date(timestamp));
		cal.add(Calendar.MONTH, 1);
		return cal.getTimeInMillis();
	}

	/** 日 (1-31) */
	public int getDay(Date date) {
		return calendar(date).get(Calendar.DAY_OF_MONTH);
	}

	/** 月 (1-12) */
	public int getMonth(Date date) {
		return calendar(date).get(Calendar.MONTH) + 1;
	}

	public int getYear(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/** 年月日 (月は 1-12, 範囲外は前後の年に繰り越す; 日はその月の末日まで) の 0:00 */
	public Date newDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance(timeZone);
		// clear() zeroes every field, so no part of the current time leaks into the built date.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		// Setting the day to 1 first keeps getActualMaximum on the requested month. For example,
		// newDate(y, 2, 31) clamps to the 28th or 29th, and month 13 rolls into January of the
		// next year because the default Calendar is lenient.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return beginningOfDay(cal);
	}

	/** 時刻を指定した日時 */
	public Date withTime(Date date, int hour, int minute, int second) {
		Calendar cal = calendar(date);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/** 曜日 (1=日曜 ... 7=土曜; null は現在) */
	public int getDayOfTheWeek(Long timestamp) {
		return calendar(getCurrentDate(timestamp)).get(Calendar.DAY_OF_WEEK);
	}

	/** 指定時刻の週の指定曜日 (1=日曜 ... 7=土曜) の 0:00 */
	public Date getPeriodDateOfTheWeek(int dayOfTheWeek, Long timestamp) {
		Calendar cal = calendar(getCurrentDate(timestamp));
		// Moves within the calendar's current week, whose first day depends on the default locale,
		// so the result can fall before or after the timestamp.
		cal.set(Calendar.DAY_OF_WEEK, dayOfTheWeek);
		return beginningOfDay(cal);
	}

	/**
	 * 月次の期間キーを作る. period が 0 のときは締め日から endDate までの 1 期間,
	 * それ以外は endDate (締め日) から遡って period か月分を新しい順に (開始, 終了) の組で並べる.
	 */
	public void addDaystoBeginningDay(Date endDate, int closeDate, int period, String dayTimeFormat) {
		createdMonthTimestamp = new LinkedList<String>();
		tempcreatedMonthTimestampWithLong = new LinkedHashMap<String, Long>();
		// A new formatter is built on each call, because SimpleDateFormat holds mutable state. Its
		// zone is set so that keys match the report zone.
		DateFormat df = new SimpleDateFormat(dayTimeFormat);
		df.setTimeZone(timeZone);
		if (period == 0) {
			Calendar cal = calendar(endDate);
			// Example: with closeDate 20 and an endDate on the 15th, the start moves to the 20th
			// of the previous month. An endDate on the 25th keeps the 20th of the same month.
			if (cal.get(Calendar.DAY_OF_MONTH) <= closeDate) {
				cal.add(Calendar.MONTH, -1);
			}
			Date start = newDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, closeDate);
			addKey(df, start);
			addKey(df, endDate);
			return;
		}
		Calendar end = calendar(endDate);
		for (int i = 0; i < period; i++) {
			// Only the year and month of the calendar are used, so the day of endDate does not
			// matter. Example: period 2 from a March date gives (Feb close, Mar close) and then
			// (Jan close, Feb close).
			Date periodEnd = newDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, closeDate);
			end.add(Calendar.MONTH, -1);
			Date periodStart = newDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, closeDate);
			addKey(df, periodStart);
			addKey(df, periodEnd);
		}
	}

	private void addKey(DateFormat df, Date date) {
		String key = df.format(date);
		createdMonthTimestamp.add(key);
		tempcreatedMonthTimestampWithLong.put(key, date.getTime());
	}

	public LinkedList<String> getcreatedMonthTimestamp() {
		return createdMonthTimestamp;
	}

	public LinkedHashMap<String, Long> gettempcreatedMonthTimestampWithLong() {
		return tempcreatedMonthTimestampWithLong;
	}
}
