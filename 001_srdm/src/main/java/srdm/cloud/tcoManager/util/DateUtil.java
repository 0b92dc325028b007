/*
 * Converts date strings to epoch milliseconds and epoch milliseconds to a six-field cron
 * expression, both in the JVM's default time zone.
 */
package srdm.cloud.tcoManager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Returns null for null input or for a string the pattern can't parse; a null format falls
     * back to yyyy-MM-dd.
     */
    public static Long formatLongTime(String strDate, String format) {
        Long lngDate = null;
        if (strDate != null) {
            if (format == null) {
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat sdgFormat = new SimpleDateFormat(format);
            try {
                lngDate = sdgFormat.parse(strDate).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

        }
        return lngDate;
    }

    /**
     * Create CRON value from input time
     *
     * @param time
     *            input time
     * @return CRON string Example: 12 43 08 25 12 ?
     */
    public static String createCron(Long time) {
        // ss mm HH dd MM ?
        SimpleDateFormat sdf = new SimpleDateFormat("ss' 'mm' 'HH' 'dd' 'MM");
        // Fields are second, minute, hour, day of month and month, with ? for day of week; a null
        // time fails on unboxing.
        return sdf.format(new Date(time)) + " ?";
    }
}
