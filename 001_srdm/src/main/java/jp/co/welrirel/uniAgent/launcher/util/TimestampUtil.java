/*
 * Returns the current time in milliseconds and also keeps it in a shared static field.
 */
package jp.co.welrirel.uniAgent.launcher.util;

/**
 * Timestamp クラス
 */
public class TimestampUtil {
  public static final String TIME_FORMAT = "yyyy/MM/dd/ - HH:mm:ss.SSS";
  private static long timestamp = 0;

  public static long getTimestamp()
  {
    timestamp   = System.currentTimeMillis();
    return timestamp;
  }
}
