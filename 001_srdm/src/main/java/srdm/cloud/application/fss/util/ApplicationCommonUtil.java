/*
 * Utility helpers: one turns an "hours:minutes" timezone offset string into a signed minute count,
 * and the other strips control characters from an XML string.
 */
package srdm.cloud.application.fss.util;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;

public class ApplicationCommonUtil {
    private static final int HOUR_TO_MINUTE_AMOUNT = 60;
    
    // -----------------------------------------------------------------------------------------------------------
    // 概要: タイムゾーン補正時間(分)を返却する
    // 引数: タイムゾーン補正文字列
    // 返値: タイムゾーン補正分差
    // -----------------------------------------------------------------------------------------------------------
    public static int getTimezoneAdjustMinute(String timezoneAdjust) {
        if (StringUtils.isBlank(timezoneAdjust)) {
            return 0;
        }
        String[] parts = timezoneAdjust.split(":"); //$NON-NLS-1$
        
        final int INDEX_TOTAL = 2;
        // Input without exactly one colon, such as "9" or "+09:00:00", yields 0; a non-numeric
        // part becomes 0 through NumberUtils.toInt.
        if (parts.length != INDEX_TOTAL) {
            return 0;
        }
        int hour = NumberUtils.toInt(parts[0]);
        int minute = NumberUtils.toInt(parts[1]);
        // The minutes take the sign of the hour, so "+09:30" gives 9*60+30 = 570 and "-05:30"
        // gives -5*60-30 = -330.
        return hour > 0 ? hour * HOUR_TO_MINUTE_AMOUNT + minute : hour * HOUR_TO_MINUTE_AMOUNT
                - minute;
    }
    
    /**
     * XML文字列から制御文字を除去する
     */
    public static String deleteControlChars(String strXML) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < strXML.length(); i++) {
            char ch = strXML.charAt(i);
            // Only chars above 0x1F other than DEL (0x7F) are kept, so tab, line feed and carriage
            // return are removed as well.
            if (ch > 0x1F && ch != 0x7F) {  // 制御文字を除去
                buf.append(ch);
            }
        }
        return buf.toString();
    }
    
}
