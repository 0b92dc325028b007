/*
 * Time helpers: the current time in milliseconds, and a blocking sleep that reports whether it
 * finished or was interrupted.
 */
package srdm.cloud.idpManager.util;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Time共通クラス
 */
public class TimeUtil {


	/** ログ */
	private static final Logger log = LogManager.getLogger(TimeUtil.class);

	/** 時刻フォーマット */
	public static final String TIME_FORMAT = "yyyy/MM/dd/ - HH:mm:ss.SSS";

	/**  時刻 */
	private static long timestamp = 0;

	/**
	 * 現在時刻取得
	 *
	 * @return 現在時刻(ミリ秒)
	 */
	public static long getTimestamp() {
		// The static timestamp field is overwritten on every call and shared by all callers.
		timestamp = System.currentTimeMillis();
		return timestamp;
	}

	/**
	 * 時間待機
	 *
	 * @param waitTime 待機時間(秒)
	 * @return 結果(成功：true 失敗：false)
	 */
	public static boolean timeSleep(long waitTime) {
		log.info("waitTime[" + waitTime + "]");

		try {
			// The wait is in seconds, so timeSleep(5) blocks about five seconds; an interrupt ends
			// it early and gives false.
			TimeUnit.SECONDS.sleep(waitTime);
			return true;
		} catch (InterruptedException e) {
			log.error("[startup break] startSubscribe sleep interrupted.", e);
			return false;
		}
	}

}
