/*
 * Returns the current wall-clock time in milliseconds and also keeps it in a static field;
 * TIME_FORMAT is a date pattern for callers.
 */
package jp.co.welrirel.uniAgent.app.util;

/**
 * タイムスタンプ関連のユーティリティクラス<br>
 *
 */
public class TimestampUtil {

    /**
     * 時刻フォーマット
     */
    public static final String TIME_FORMAT = "yyyy/MM/dd/ - HH:mm:ss.SSS";

    /**
     * ミリ秒
     */
    private static long timestamp = 0;

    /**
     * 現在時刻を取得します。
     */
    public static long getTimestamp() {
        timestamp = System.currentTimeMillis();
        return timestamp;
    }
}
