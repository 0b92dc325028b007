package srdm.cloud.tcoManager.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /**
     * Only static helpers, so no instances are made.
     */
    private StringUtil() { }

    /**
     * 文字列が {@code null} でないかを判定する。
     * @param target 判定対象文字列
     * @return ターゲット {@code String} が {@code null} であれば {@code false}、違えば {@code true}
     */
    public static boolean isNotNull(String target) {
        return target != null;
    }

    /**
     * 文字列が {@code null} であるかを判定する。
     * @param target 判定対象文字列
     * @return ターゲットが {@code null} であれば {@code true}、違えば {@code false}
     */
    public static boolean isNull(String target) {
        return !isNotNull(target);
    }

    /**
     * 文字列が空白でないかを判定する。
     * @param target 判定対象文字列
     * @return ターゲットが {@code null} であるか空白である場合は {@code false}、違えば {@code true}
     */
    public static boolean isNotEmpty(String target) {
        // Only a zero length counts as empty, so a string of spaces is not empty.
        return isNotNull(target) && 0 < target.length();
    }

    /**
     * 文字列が空白またはnullであるかを判定する。
     * @param target 判定対象文字列
     * @return ターゲットが {@code null} であるか空白である場合は {@code true}、違えば {@code false}
     */
    public static boolean isEmpty(String target) {
        return !isNotEmpty(target);
    }

    /**
     * 引数の文字列が {@code null} の場合、空文字列を、
     * それ以外は引数をそのまま返す。
     * @param target 対象文字列
     * @return 対象が {@code null} の場合は空白文字列、それ以外は対象
     */
    public static String emptyString(String target) {
        return (isNull(target))?"":target;
    }

    /**
     * 対象文字列のMD5をHEX形式でエンコードし、文字列として取得します。
     * @param pw エンコードする元データ
     * @return ハッシュ化されたHEXエンコード文字列
     */
    public static String md5(final String pw) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null pw throws NullPointerException, which the catches below do not handle.
            md.update(pw.getBytes("UTF-8"));
            for (byte b:md.digest()) {
                // Masking with 0xff turns a negative byte into 0 to 255, and a single digit gets a
                // leading zero. For example byte -1 gives "ff" and 5 gives "05", so the result is
                // always 32 hex characters.
                String s = Integer.toHexString(b & 0xff);
                if(s.length() == 1) {
                    sb.append('0');
                }
                sb.append(s);
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If either exception is caught, this returns whatever was built so far, which can be an
        // empty string.
        return sb.toString();
    }
}
