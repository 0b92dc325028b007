/*
 * Static helpers for the login session cutoff, JSONP wrapping, IPv4 validation and ordering, and a
 * UTC date string for JavaScript. The IP helpers build on one another: comparison uses the numeric
 * value, and that value relies on the validity check.
 */
package srdm.cloud.common.mib.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;

/**
 *
 * DeviceLinkに関する汎用的なクラスです。 事前準備・文字列処理や日時処理など
 *
 * Javaバージョンによって差分が出るときにもここに実装されるべきである。
 *
 *
 */
public class IpauUtil {

    private static final int DEFAULT_SESSION_LIMIT = 30;

    /**
     * セッションが切れる境界の時刻を求めます。 最終ログインがこの時刻より前ならば切れることとする。
     *
     * すなわち、現在時刻から30分前のDate()・・・ログインしてから30分後に切れますということ
     *
     * @return
     */
    public static Date getLoginLimitDate() {
        Calendar cal = Calendar.getInstance();
        // Thirty minutes back from now; for example, a call at 10:45 returns 10:15 of the same
        // day.
        cal.add(Calendar.MINUTE, -DEFAULT_SESSION_LIMIT);

        return cal.getTime();
    }

    public static String createJsonpStr(String json, String callback) {

        // A blank callback returns the JSON unchanged, so callers may pass an absent callback.
        if (StringUtils.isBlank(callback)) {
            return json;
        }

        StringBuilder sb = new StringBuilder().append(callback).append("(").append(json).append(");");
        return sb.toString();
    }



	/**
	 * 引数はIPアドレスで正しい値かどうかを求めます。
	 *
	 * @param arg
	 * @return true・・・IPアドレスのフォーマットとして正しい場合
	 */
	public static boolean isIpAddress(String arg){
		if(StringUtils.isBlank(arg)){
			return false;
		}

		// "."区切りで分ける
		String[] arrayStr = arg.split("\\.");

		// もし4つ以外の場合はfalse
		if(arrayStr.length != 4){
			return false;
		}

		// あとは数字の範囲に含まれているかどうか。0～255の採番が有効
		for(String entit : arrayStr){
			// 数字かどうかのチェック
			if(!GenericValidator.isInt(entit)){
				return false;
			}

			int ipNum =NumberUtils.toInt(entit);
			if(!GenericValidator.isInRange(ipNum, 0, 255)){
				return false;
			}
		}

		return true;
	}


	/**
	 * IPアドレスが正しい採番ならば、数値が返ってきます。
	 * @param arg
	 * @return
	 */
	public static long getIpAddressLongValue(String arg){
		if(!isIpAddress(arg)){
			// Invalid input gives 0, the same value as 0.0.0.0.
			return 0;
		}

		String[] arrayStr = arg.split("\\.");

		return 256L * 256 * 256 * NumberUtils.toInt(arrayStr[0]) + 256L * 256 * NumberUtils.toInt(arrayStr[1]) + 256L * NumberUtils.toInt(arrayStr[2]) + NumberUtils.toInt(arrayStr[3]);
	}


	/**
	 * 2つのipアドレスを比較します。
	 * @param startIp
	 * @param endIp
	 * @return 1・・・startIpの方が小さい  / 0・・・同じ　/-1・・・endIpのほうが小さい
	 */
	public static int conpareIpAddress(String startIp,String endIp){
		long startLong = getIpAddressLongValue(startIp);
		long endLong = getIpAddressLongValue(endIp);

		if(startLong < endLong){
			return 1;
		}else if(startLong == endLong){
			return 0;
		}else{
			return -1;
		}
	}

	/**
	 * JavaScript用に利用するUTC時刻の文字列を取得します。
	 * @param date
	 * @return String yyyy/m/dd hh:mm:s
	 */
	public static String getUtcDateStringForJS(Date date){
		if(date == null){
			return "";
		}

		// UTCの値を取得
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(date.getTime());

		// Month and seconds are unpadded while day, hour and minute take two digits, so the epoch
		// start prints as 1970/1/01 00:00:0.
		return String.format("%d/%d/%02d %02d:%02d:%d",
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,  // MONTHは0始まりのため、月数で扱うために１を足す
				cal.get(Calendar.DAY_OF_MONTH),
				cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE),
				cal.get(Calendar.SECOND));
	}
}
