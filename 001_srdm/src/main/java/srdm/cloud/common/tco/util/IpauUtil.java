/*
 * Static helpers for login timing, JSONP wrapping, IPv4 validation and ordering, and UTC date
 * formatting. getIpAddressLongValue builds on isIpAddress, and conpareIpAddress builds on
 * getIpAddressLongValue.
 */
package srdm.cloud.common.tco.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;

/**
 * IPAU用共通ロジック集クラス
 */
public class IpauUtil {

    /**
     * セッションタイムアウトの期限となる時間(分)
     */
    private static final int DEFAULT_SESSION_LIMIT = 30;

    /**
     * JSONPのコールバック名として認める形式(ドット区切りのJavaScript識別子)
     */
    private static final Pattern JSONP_CALLBACK_PATTERN =
            Pattern.compile("^[a-zA-Z_$][0-9a-zA-Z_$]*(\\.[a-zA-Z_$][0-9a-zA-Z_$]*)*$");

    /**
     * 現在日時を基準にログインを許可する日時を返す。
     *
     * @return ログインを許可する日時
     */
    public static Date getLoginLimitDate() {
        // セッションタイムアウト分の時間を引く。
        Calendar cal = Calendar.getInstance();
        // Subtracting 30 minutes from now gives the earliest time still inside the session window.
        cal.add(Calendar.MINUTE, - DEFAULT_SESSION_LIMIT);
        return cal.getTime();
    }

    /**
     * callbackがある場合、JSONPの形に整形した文字列を返す。<br>
     * callback文字列が空又はnull、またはJavaScriptの関数名の形式でない場合は、json文字列をそのまま返す。
     * @param json JSON文字列
     * @param callback コールバック文字列
     * @return 文字列
     */
    public static String createJsonpStr(String json, String callback) {
    	if (StringUtils.isBlank(callback)){
    		return json;
    	}
    	// Anything other than dotted JavaScript identifiers such as "app.handle" falls back to
    	// plain JSON; a valid name gives "app.handle(" + json + ");".
    	if (!JSONP_CALLBACK_PATTERN.matcher(callback).matches()) {
    		return json;
    	}
    	StringBuilder sb = new StringBuilder()
			.append(callback)
			.append("(")
			.append(json)
			.append(");");
    	return sb.toString();
    }


    /**
     * IPアドレスかを判定する。
     *   1.Validateのみ 重複IPアドレス判定(IpOverlapCheckUtil)は行わない
     *   2.0.0.0.0や、255.255.255.255もIPアドレスとして認める
     * @param arg IPアドレス文字列
     * @return IPアドレスはtrue、それ以外はfalse
     */
    public static boolean isIpAddress(String arg) {

    	if (StringUtils.isBlank(arg) ){
    		return false;
    	}

    	//＊区切りでIPアドレス部分の文字列を取得
    	String[] arrayStr = arg.split("\\.");

    	//＊IPは4オクテット構成のため、文字列の数字が４つでない場合は不正
    	if (ArrayUtils.isEmpty(arrayStr) || arrayStr.length != 4) {
    		return false;
    	}

    	//各オクテット
    	for (String entit : arrayStr) {

    		//＊数値型でないとIPアドレスと認めない
    		if (!GenericValidator.isInt(entit)) {
    			return false;
    		}

    		// isInt has already passed, so the conversion is exact; the range check then rejects
    		// negatives and values above 255.
    		int ipNum = NumberUtils.toInt(entit);
    		//＊0から255の範囲内かを判定
    		if (!GenericValidator.isInRange(ipNum, 0, 255)) {
    			return false;
    		}
    	}
    	return true;
    }

    /**
     * IPアドレスの数値をLong型で求める。
     *
     * @param arg IPアドレス
     * @return 数値
     */
    public static long getIpAddressLongValue(String arg){
    	//＊IPでない場合は処理しない
    	if (!isIpAddress(arg) ) {
    		return 0;
    	}

    	//＊区切りでIPアドレス部分の文字列を取得
    	String[] arrayStr = arg.split("\\.");

    	//＊数値化
    	return NumberUtils.toInt(arrayStr[0]) * 256L*256L*256L
    			+ NumberUtils.toInt(arrayStr[1]) * 256L*256L
    			+ NumberUtils.toInt(arrayStr[2]) * 256L
    			+ NumberUtils.toInt(arrayStr[3]) ;
    }

    /**
     * IPアドレスの大小を比較する。
     *
     * @param startIp 基準のIPアドレス
     * @param endIp 比較対象のIPアドレス
     * @return 基準のIPアドレスのほうが小さい場合  ：…1<br>
     * 　　　　同じ場合                           　：…0<br>
     * 　　　　基準のIPアドレスのほうが大きい場合　：…-1<br>
     */
    public static int conpareIpAddress(String startIp, String endIp){

    	//＊IPアドレスを数値化する。
    	long startLong = getIpAddressLongValue(startIp);
    	long endLong = getIpAddressLongValue(endIp);

    	//＊戻り値を準備
    	int ret = 0;

    	//＊大小を比較して戻り値を設定
    	if (startLong < endLong) {
    		ret = 1;
    	} else if (startLong == endLong) {
    		ret = 0;
    	} else {
    		ret = -1;
    	}

    	return ret;
    }



    /**
     * UTC(GMT)の時間を、JavaScriptで処理しやすい形式にして返却する
     * @param date 日付
     * @return 日付文字列
     */
    public static String getUtcDateStringForJS(Date date) {
    	// Null gives an empty string rather than an exception.
    	if (date == null) {
    		return "";
    	}

    	// A UTC calendar keeps the fields independent of the server's default time zone.
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    	cal.setTimeInMillis(date.getTime());
    	// 年/月/日 時:分:秒の順で作成。
    	String retStr = String.format("%d/%d/%02d %02d:%02d:%d",
    			cal.get(Calendar.YEAR),		// 年
    			cal.get(Calendar.MONTH) + 1,// 月
    			cal.get(Calendar.DATE),		// 日
    			cal.get(Calendar.HOUR_OF_DAY),	// 時
    			cal.get(Calendar.MINUTE),	// 分
    			cal.get(Calendar.SECOND));	// 秒

    	// Calendar.MONTH is zero-based, hence the +1. Month and second are unpadded while day,
    	// hour and minute use two digits, so day 3 of the first month at 09:07:05 renders as
    	// "/1/03 09:07:5" after the year.
    	return retStr;
    }

}
