/*
 * Validates a counter-export request and splits its time range into aggregation intervals before
 * handing the work to an export thread. exportCounter reads the login group from the session,
 * rejects the request when the group check reports a hit, requires pattern 1 and a positive
 * interval value, then calls getStartDateEndDateAggregatePatternIntervals to turn startDate,
 * endDate, unit and value into a list of startDate/endDate millisecond maps. That list, newest
 * interval first, goes to ExportThreadUtil.execExportCounterData together with the device ids,
 * session id, unit and time-zone id. The request id it returns is the response. JSON and database
 * failures both surface as E0001.
 */
package srdm.cloud.agentManager.domain.service.export;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.export.ExportCounterReqBean;
import srdm.cloud.agentManager.app.bean.export.ExportCounterResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ExportThreadUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class ExportCounterServiceImpl extends BaseService {

    /**
     * ロガー
     */
    private static final Logger log = Logger.getLogger(ExportCounterServiceImpl.class);

    /**
     * Returns a bean holding only the export request id. Validation failures throw
     * SrdmGeneralException with E0050 for the group check, or E0018 for pattern or value. These
     * pass through untouched because only JSONException and IPauDBErrorException are caught below.
     */
    public ExportCounterResBean exportCounter(ExportCounterReqBean reqBean)
            throws SrdmGeneralException {
        ExportCounterResBean resBean = new ExportCounterResBean();
        try {

            // 認証チェック
            SessionService sessionService = new SessionService();
            final String sessionId = reqBean.getSessionId();
            // The login group comes from the session and is compared with the requested group.
            // When containsUpperSpecifiedGroupId returns true, the request is refused before any
            // interval work is done.
            Long loginGroupId = sessionService.getLoginGroupId(sessionId);
            GroupDBService gdb = new GroupDBService();
            String checkgroupId = reqBean.getGroupId().toString();
            if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId)) {
                throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
            }

            // checkpattern
            if (!Long.valueOf("1").equals(reqBean.getPattern())) {
                // Only pattern 1 is accepted. A null pattern also fails the equals test and is
                // reported with the value text null.
                throw new SrdmGeneralException("E0018", "pattern", String.valueOf(reqBean.getPattern()), "Bad pattern");
            }
            // aggregateCounterDataHourly パラメータチェック
            String timeZoneId = reqBean.getTimeZoneId();
            // The unit string picks the interval branch below (hour, day, week or month) and is
            // also passed on to the export thread as intervalType. Any other string produces an
            // empty interval list rather than an error.
            String intervalType = reqBean.getIntervalData().getUnit();
            int intervalValue = reqBean.getIntervalData().getValue().intValue();
            // With a zero or negative value, the calendar in the interval loops would never move
            // past endDate, so the loops would not end. Such values are therefore rejected here as
            // E0018.
            if (intervalValue <= 0) {
                throw new SrdmGeneralException("E0018", "value",
                        String.valueOf(reqBean.getIntervalData().getValue()), "Bad value");
            }
            // The time-zone id decides where hour, midnight, Sunday and month-start boundaries
            // fall, and TimeZone.getTimeZone falls back to GMT for an id it does not recognize.
            // startDate and endDate arrive as epoch milliseconds.
            List<Map<String, Long>> intervals = this.getStartDateEndDateAggregatePatternIntervals(
                    TimeZone.getTimeZone(timeZoneId),
                    new Date(reqBean.getStartDate().longValue()),
                    new Date(reqBean.getEndDate().longValue()),
                    reqBean.getIntervalData().getUnit(), intervalValue);
            ExportThreadUtil etu = new ExportThreadUtil();
            // The source is set to "json" on this instance before the exec call, the same setup
            // every export service here performs.
            etu.setFromDeviceInformation("json");

            // The interval list is handed over in the newest-first order the helper returns. The
            // returned id is the only field set on the response.
            resBean.setRequestId(
                    etu.execExportCounterData(reqBean.getDeviceIdList(), intervals, sessionId, intervalType,
                            timeZoneId));
            return resBean;
        } catch (JSONException e) {
            log.warn(e);
            // The JSONException itself is only logged; the caller sees E0001 with the inside-item
            // message.
            throw new SrdmGeneralException("E0001", "", "", "Inside item error of DB");
        } catch (IPauDBErrorException e) {
            log.warn("DB ERROR", e);
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }
    }

    /**
     * Splits startDate..endDate into consecutive intervals for unit hour, day, week or month, each
     * a map with keys startDate and endDate in epoch milliseconds, where every startDate after the
     * first equals the previous endDate. When startDate is off a unit boundary, the first interval
     * only reaches the next boundary, one unit ahead whatever value is. Each later interval is
     * value units long, the last endDate is clamped to endDate, and the list is reversed before
     * return. An unknown unit returns an empty list.
     */
    private List<Map<String, Long>> getStartDateEndDateAggregatePatternIntervals(final TimeZone timeZone, final Date startDate,
                                                                                 final Date endDate, final String unit,
                                                                                 final int value) {
        if (log.isDebugEnabled()) {
            log.debug("TimeZone = " + timeZone + ", StartDate = " + startDate + ", EndDate = " + endDate + ", Unit = " + unit + ", Value = " + value);
        }
        List<Map<String, Long>> intervals = new ArrayList<Map<String, Long>>();
        // One calendar in the request's time zone is moved forward through every step below. The
        // loops read the running boundary from it while taking each new startDate from the
        // previous map.
        Calendar startDateCalendar = Calendar.getInstance(timeZone);
        startDateCalendar.setTimeInMillis(startDate.getTime());

        /* 1時間毎の構造 */
        if ("hour".equals(unit)) {

            // 与えられたstartDate(Min単位)をチェックする。
            if (startDateCalendar.get(Calendar.MINUTE) > 0) {
                // 0Min(00sec)でない時は、min及びsecを切捨てて1時間加算した時刻までのmapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // min及びsecを切捨てて1時間加算する。
                startDateCalendar.set(Calendar.MILLISECOND, 0);
                startDateCalendar.set(Calendar.SECOND, 0);
                startDateCalendar.set(Calendar.MINUTE, 0);
                // Seconds and milliseconds are cleared too before stepping one hour, so a start of
                // 10:20 gives a first interval 10:20 to 11:00 regardless of value.
                startDateCalendar.add(Calendar.HOUR_OF_DAY, 1);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            } else {
                // 0Min(00sec)の時は、Hour+Valueを先の時刻に変更してmapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // Hour+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.HOUR_OF_DAY, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // Aligned case: the first interval is already value hours long, so with value 2 a
                // 10:00 start gives 10:00 to 12:00. Only the minute field is tested, so a start of
                // 10:00:30 also lands here and its boundaries keep the 30 seconds.
                intervals.add(interval);
            }

            // 与えられたendDateを終点とするList<Map<String, Long>>を生成する。
            while (intervals.get(intervals.size() - 1).get("endDate").longValue() < endDate.getTime()) {
                // Each pass appends one more interval until the last endDate reaches or passes
                // endDate. With value 2, start 10:20 and end 14:00, the loop adds 11:00 to 13:00
                // and 13:00 to 15:00 after the first interval, then stops.
                Map<String, Long> interval = new HashMap<String, Long>();
                // 一つ前のiterationのendDateをiteration開始時刻にして格納する。
                interval.put("startDate",
                             intervals.get(intervals.size() - 1).get("endDate"));

                // Hour+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.HOUR_OF_DAY, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            }
            // The last interval is cut back to endDate, so in the example 13:00 to 15:00 becomes
            // 13:00 to 14:00. When endDate is at or before the first interval's end, the loop adds
            // nothing and this clamp shortens that single interval.
            if (intervals.get(intervals.size() - 1).get("endDate").longValue() > endDate.getTime()) {
                intervals.get(intervals.size() - 1).put("endDate",
                                                        Long.valueOf(endDate.getTime()));
            }
        }

        /* 日毎の構造 */
        if ("day".equals(unit)) {

            // 与えられたstartDate(hour単位)をチェックする。
            if ((startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0) || (startDateCalendar.get(Calendar.MINUTE) > 0)) {
                // 0hourでない時は、hour及びmin(sec)を切捨てる。from_date + 1日を前の時刻に変更してMapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // 1日加算を前の時刻にする場合は、hour及びmin(sec)を切捨てておく。
                startDateCalendar.set(Calendar.MILLISECOND, 0);
                startDateCalendar.set(Calendar.SECOND, 0);
                startDateCalendar.set(Calendar.MINUTE, 0);
                // Hour and minute are tested but not seconds, so 00:00:45 counts as aligned. Here
                // the calendar is truncated to midnight of the start day.
                startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                // Moving to the next midnight makes the first interval a partial day: a start at
                // 09:30 gives 09:30 to 00:00 of the next day.
                startDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            } else {
                // 0hourの時は、Day(1day)+Valueを先の時刻に変更してmapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // Day(1day)+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.DAY_OF_MONTH, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // Aligned midnight start: the first interval is already value days long.
                intervals.add(interval);
            }

            // 与えられたendDateを終点とするList<Map<String, Long>>を生成する。
            while (intervals.get(intervals.size() - 1).get("endDate").longValue() < endDate.getTime()) {
                // Adding DAY_OF_MONTH keeps local midnight across daylight-saving changes, so in
                // such zones a one-day interval can span 23 or 25 hours.
                Map<String, Long> interval = new HashMap<String, Long>();
                // 一つ前のiterationのendDateをiteration開始時刻にして格納する。
                interval.put("startDate",
                             intervals.get(intervals.size() - 1).get("endDate"));

                // Day(1day)+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.DAY_OF_MONTH, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            }
            // Same clamp as the hourly case: the final interval ends exactly at endDate.
            if (intervals.get(intervals.size() - 1).get("endDate").longValue() > endDate.getTime()) {
                intervals.get(intervals.size() - 1).put("endDate",
                                                        Long.valueOf(endDate.getTime()));
            }
        }

        /* Week毎の構造 */
        if ("week".equals(unit)) {

            // 与えられたstartDate(week単位)をチェックする。
            if (1 == startDateCalendar.get(Calendar.DAY_OF_WEEK)) {
                // 日曜日は、Day(day)+Valueを先の時刻に変更してmapを生成する。
                if ((startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0) || (startDateCalendar.get(Calendar.MINUTE) > 0)) {
                    // 0hourでない時は、hour及びmin(sec)を切捨てる。from_date + 7日を前の時刻に変更してMapを生成する。
                    Map<String, Long> interval = new HashMap<String, Long>();
                    // 引数のstartDateを格納する。
                    interval.put("startDate",
                                 Long.valueOf(startDateCalendar.getTimeInMillis()));
                    // 7日加算を前の時刻にする場合は、hour及びmin(sec)を切捨てておく。
                    startDateCalendar.set(Calendar.MILLISECOND, 0);
                    startDateCalendar.set(Calendar.SECOND, 0);
                    startDateCalendar.set(Calendar.MINUTE, 0);
                    startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    // On a Sunday after midnight, the first interval runs to the following Sunday
                    // 00:00, whatever value is.
                    startDateCalendar.add(Calendar.WEEK_OF_YEAR, 1);

                    // 値を格納する。
                    interval.put("endDate",
                                 Long.valueOf(startDateCalendar.getTimeInMillis()));
                    intervals.add(interval);
                } else {
                    // 0hourの時は、week(7dat)+Valueを先の時刻に変更してmapを生成する。
                    Map<String, Long> interval = new HashMap<String, Long>();
                    // 引数のstartDateを格納する。
                    interval.put("startDate",
                                 Long.valueOf(startDateCalendar.getTimeInMillis()));
                    // week(7day)+Valueを先の時刻に変更する。
                    startDateCalendar.add(Calendar.WEEK_OF_YEAR, value);
                    // 値を格納する。
                    interval.put("endDate",
                                 Long.valueOf(startDateCalendar.getTimeInMillis()));
                    // A Sunday 00:00 start is aligned, so the first interval is already value
                    // weeks long.
                    intervals.add(interval);
                }
            } else {
                // 日曜日以外は、次の日曜日00時までを最初の区間とする。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // hour及びmin(sec)を切捨てておく。
                startDateCalendar.set(Calendar.MILLISECOND, 0);
                startDateCalendar.set(Calendar.SECOND, 0);
                startDateCalendar.set(Calendar.MINUTE, 0);
                // The Sunday that set(DAY_OF_WEEK, 1) picks lies in the calendar's current week,
                // whose first day comes from the default locale. Where weeks start on Sunday, it
                // is the Sunday before the start, and adding one week gives the next Sunday. For
                // example, Wednesday 14:00 yields a first interval ending the following Sunday
                // 00:00.
                startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                // 直近の日曜日に変更する。
                startDateCalendar.set(Calendar.DAY_OF_WEEK, 1);
                // 一週間先の時刻に変更する。
                startDateCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            }

            // 与えられたendDateを終点とするList<Map<String, Long>>を生成する。
            while (intervals.get(intervals.size() - 1).get("endDate").longValue() < endDate.getTime()) {
                // Later boundaries step value weeks from the first Sunday boundary.
                Map<String, Long> interval = new HashMap<String, Long>();
                // 一つ前のiterationのendDateをiteration開始時刻にして格納する。
                interval.put("startDate",
                             intervals.get(intervals.size() - 1).get("endDate"));

                // week(7day)+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.WEEK_OF_YEAR, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            }
            // Clamp to endDate as in the other units.
            if (intervals.get(intervals.size() - 1).get("endDate").longValue() > endDate.getTime()) {
                intervals.get(intervals.size() - 1).put("endDate",
                                                        Long.valueOf(endDate.getTime()));
            }
        }

        /* 月毎の構造 */
        if ("month".equals(unit)) {

            // 月初(1日 00時 : year.month.01 00:00:00)以外は月初に変更する。
            if ((startDateCalendar.get(Calendar.DAY_OF_MONTH) > 1) || (startDateCalendar.get(Calendar.HOUR_OF_DAY) > 0) || (startDateCalendar.get(Calendar.MINUTE) > 0)) {

                // 月初でない時は、month時刻に変更してmapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // 月初の時刻に変更する。
                // hour及びmin(sec)を切捨てておく。
                startDateCalendar.set(Calendar.MILLISECOND, 0);
                startDateCalendar.set(Calendar.SECOND, 0);
                startDateCalendar.set(Calendar.MINUTE, 0);
                // Any day after the 1st, or a nonzero hour or minute, counts as unaligned. The
                // time is cleared first, then the day is set to 1.
                startDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                // 直近の月初に変更する。
                startDateCalendar.set(Calendar.DAY_OF_MONTH, 1);
                // 変更した時刻は1日00時なので1ヶ月先の時刻に変更する。
                startDateCalendar.add(Calendar.MONTH, 1);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // The first interval ends at the start of the next month, so a start on the 20th
                // gives an interval from the 20th to the 1st of the following month.
                intervals.add(interval);

            } else {
                // 月初のday_of_monthが1、時刻が00時の時は、month(1month)+Valueを先の時刻に変更してmapを生成する。
                Map<String, Long> interval = new HashMap<String, Long>();
                // 引数のstartDateを格納する。
                interval.put("startDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // month(1month)+Valueを先の時刻に変更する。
                startDateCalendar.add(Calendar.MONTH, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                // Aligned start on the 1st at 00:00: the first interval spans value months.
                intervals.add(interval);
            }

            // 与えられたendDateを終点とするList<Map<String, Long>>を生成する。
            while (intervals.get(intervals.size() - 1).get("endDate").longValue() < endDate.getTime()) {
                // The calendar sits on day 1 of a month throughout this loop, so adding MONTH
                // never has to clamp the day for shorter months.
                Map<String, Long> interval = new HashMap<String, Long>();
                // 一つ前のiterationのendDateをiteration開始時刻にして格納する。
                interval.put("startDate",
                             intervals.get(intervals.size() - 1).get("endDate"));

                // 月毎の時刻に変更する。
                startDateCalendar.add(Calendar.MONTH, value);
                // 値を格納する。
                interval.put("endDate",
                             Long.valueOf(startDateCalendar.getTimeInMillis()));
                intervals.add(interval);
            }
            // Clamp to endDate as in the other units.
            if (intervals.get(intervals.size() - 1).get("endDate").longValue() > endDate.getTime()) {
                intervals.get(intervals.size() - 1).put("endDate",
                                                        Long.valueOf(endDate.getTime()));
            }
        }

        // The warn branch is reached only when the size equals Integer.MAX_VALUE; otherwise the
        // count is logged at info.
        if (intervals.size() < Integer.MAX_VALUE) {
            log.info("Aggregation interval list size[" + intervals.size() + "]");
        } else {
            log.warn("Aggregation interval list size is Integer MAX VALUE");
        }

        // Debug lines number intervals from 1 and also show endDate minus one millisecond, the
        // last instant inside the interval. SimpleDateFormat here uses the JVM default time zone,
        // not the request's, so the formatted times can differ from the local boundaries.
        if (log.isDebugEnabled()) {
            int index = 0;
            for (Map<String, Long> interval : intervals) {
                long debugStartDate = interval.get("startDate").longValue();
                long debugEndDate = interval.get("endDate").longValue();
                ++index;
                String debug = "";
                debug = debug + "Index = " + String.valueOf(index) + ", ";
                debug = debug + "StartDate(Format) = " + new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS").format(new Date(debugStartDate)) + ", ";
                debug = debug + "Timestamp(Format) = " + new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS").format(new Date(debugEndDate - 1)) + ", ";
                debug = debug + "EndDate(Format) = " + new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss.SSS").format(new Date(debugEndDate)) + ", ";
                debug = debug + "StartDate(long) = " + String.valueOf(debugStartDate) + ", ";
                debug = debug + "Timestamp(long) = " + String.valueOf(debugEndDate - 1) + ", ";
                debug = debug + "EndDate(long) = " + String.valueOf(debugEndDate);
                log.debug(debug);
            }
        }

        // The list was built oldest first; reversing it puts the newest interval first, the order
        // exportCounter passes to the export thread.
        Collections.reverse(intervals);
        return intervals;
    }
}
