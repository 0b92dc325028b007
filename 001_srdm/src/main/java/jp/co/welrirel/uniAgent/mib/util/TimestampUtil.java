/*
 * Supplies the current time in epoch milliseconds, plus a date-time pattern string for formatting
 * timestamps.
 */
package jp.co.welrirel.uniAgent.mib.util;

/**
 * 日付と時間に関するユーティリティクラスです
 */
public class TimestampUtil {
	public final static String TIME_FORMAT = "yyyy/MM/dd/ - HH:mm:ss.SSS";		/* 時分秒まで出力 */
	private static long timestamp = 0;

	/**
	 * 現在時刻を取得する
	 * @return 現在時刻
	 */
	public static long getTimestamp() {
		timestamp = System.currentTimeMillis();
		return timestamp;
	}

}
