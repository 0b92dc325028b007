package srdm.cloud.message.sender.service.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class StringUtil {



	/**
	 * XMLの改行を削除する
	 */
	public static final Map<String, String> REPLACE_XML_CRLF;
	static {
		REPLACE_XML_CRLF = new LinkedHashMap<String, String>();
		// "\r\n" goes in before "\n" so that a CRLF pair is removed whole rather than leaving a
		// stray "\r".
		REPLACE_XML_CRLF.put("\r\n", "");
		REPLACE_XML_CRLF.put("\n", "");
	}


	/**
	 * XMLの改行文字を数値文字参照表記に変換する
	 */
	public static final Map<String, String> REPLACE_XML_NEWLINE;
	static {
		REPLACE_XML_NEWLINE = new LinkedHashMap<String, String>();
		REPLACE_XML_NEWLINE.put("\r", "&#x0d;");
		REPLACE_XML_NEWLINE.put("\n", "&#x0a;");
	}


	/**
	 * XMLの終端タグと開始タグの行間に存在する空文字を削除する
	 */
	public static final Map<String, String> REPLACE_XML_SPACE_OUTSIDE;
	static {
		REPLACE_XML_SPACE_OUTSIDE = new LinkedHashMap<String, String>();
		// This removes whitespace only between a closing tag and the tag after it. For example,
		// "</a>  <b>" becomes "</a><b>".
		REPLACE_XML_SPACE_OUTSIDE.put("(</[^>]+>)\\s+(<[^>]+>)", "$1$2");
	}

	/**
	 * XMLの行間の半角スペースを削除する
	 */
	public static final Map<String, String> REPLACE_XML_SPACE;
	static {
		REPLACE_XML_SPACE = new LinkedHashMap<String, String>();
		REPLACE_XML_SPACE.put(">[\\s]+<", "><");
	}



	public static final Map<String, String> REPLACE_XML_HEADER;
	static {
		REPLACE_XML_HEADER = new LinkedHashMap<String, String>();
		REPLACE_XML_HEADER.put("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "");
	}



	/**
	 * Java側でエスケープされてしまう文字を指定します。
	 */
	public static final Map<String, String> ESCAPE_JSON;
	static {
		ESCAPE_JSON = new LinkedHashMap<String, String>();
		ESCAPE_JSON.put("\"", "&quot;");
		ESCAPE_JSON.put("'", "&apos;");
		// The keys are regexes, so "\\\\" matches one backslash and "\\{" matches a literal brace.
		ESCAPE_JSON.put("\\\\", "&#x5c;");
		ESCAPE_JSON.put("\\{", "&#x7b;");
		ESCAPE_JSON.put("\\}", "&#x7d;");
		ESCAPE_JSON.put(" ", "&#x20;");
	}

	/**
	 * ESCAPE_JSONで変換した文字を元に戻す対応を指定します。
	 */
	public static final Map<String, String> UN_ESCAPE_JSON;
	static {
		UN_ESCAPE_JSON = new LinkedHashMap<String, String>();

		// The reverse map uses the replacement texts as keys, which are applied as regexes and
		// replaced with the raw keys. For example, "&#x7b;" is replaced by the string "\\{", which
		// the replacement-string syntax reduces to "{".
		for (Map.Entry<String, String> escapeJson : ESCAPE_JSON.entrySet()) {
			UN_ESCAPE_JSON.put(escapeJson.getValue(), escapeJson.getKey());
		}
	}

	/**
	 * 正規表現の特殊文字と、そのエスケープ表記の対応です。
	 */
	private static final String[][] constSpecialCharsForRegEx = new String[][] { { "\\", "\\\\" }, { "*", "\\*" }, { "^", "\\^" }, { "$", "\\$" }, { ".", "\\." }, { "?", "\\?" }, { "(", "\\(" }, { ")", "\\)" }, { "[", "\\[" },
		{ "]", "\\]" }, { "|", "\\|" }, { "+", "\\+" }, { "{", "\\{" }, { "}", "\\}" }, { "\"", "\\\"" } };

	/**
	 * コストラクタ操作を禁止します。
	 */
	private StringUtil() {
	}

	/**
	 * 指定された文字列に対して、設定された置換文字列変換処理を実施します。
	 * 
	 * @param convert 置換対象の文字列
	 * @param converts 置換文字列変換マップ
	 * @return 変換済文字列
	 */
	public static String convert(String convert, Map<String, String> converts) {
		if (convert != null) {
			String convertted = convert;
			for (Map.Entry<String, String> tempConvert : converts.entrySet()) {
				// Keys are regular expressions and values are replacement strings, so "$1" refers
				// to a group. Entries are applied in map insertion order, and each one sees the
				// output of the previous one.
				convertted = convertted.replaceAll(tempConvert.getKey(), tempConvert.getValue());
			}
			return convertted;
		} else {
			return null;
		}
	}

	/**
	 * nullでないかを判定します。
	 * 
	 * @param target 文字列
	 * @return nullでない場合にtrue
	 */
	public static boolean isNotNull(String target) {
		return !(Objects.isNull(target));
	}

	/**
	 * nullかを判定します。
	 * 
	 * @param target 文字列
	 * @return nullの場合にtrue
	 */
	public static boolean isNull(String target) {
		return !isNotNull(target);
	}

	/**
	 * null・ブランクでないかを判定します。
	 * 
	 * @param target 文字列
	 * @return null・ブランクでない場合にtrue
	 */
	public static boolean isNotEmpty(String target) {
		return isNotNull(target) && target.length() > 0;
	}

	/**
	 * null・ブランクかを判定します。
	 * 
	 * @param target 文字列
	 * @return null・ブランクの場合にtrue
	 */
	public static boolean isEmpty(String target) {
		return !isNotEmpty(target);
	}

	/**
	 * nullの場合空文字に置き換えます。（nullでない場合そのままの値を返す）
	 * 
	 * @param target 文字列
	 * @return nullの場合空文字、そうでない場合そのままの値
	 */
	public static String emptyString(String target) {
		return isNull(target) ? "" : target;
	}

	/**
	 * 指定された数値がnullの場合0を返します。（nullでない場合そのままの値を返す）
	 * 
	 * @param target 数値
	 * @return nullの場合0、そうでない場合そのままの値
	 */
	public static long emptyLong(long target) {
		// Because isLongNull is always false, target is returned unchanged.
		return isLongNull(target) ? 0 : target;
	}

	/**
	 * 指定した数値がnullでないか判定します。
	 * 
	 * @param target 数値
	 * @return nullでない場合true
	 */
	public static boolean isLongNotNull(long target) {
		// The long argument is autoboxed, so it is never null here and this always returns true.
		return !(Objects.isNull(target));
	}

	/**
	 * 指定した数値がnullか判定します。
	 * 
	 * @param target 数値
	 * @return nullの場合true
	 */
	public static boolean isLongNull(long target) {
		return !isLongNotNull(target);
	}

	/**
	 * <PRE>
	 * 正規表現で特殊な意味を持つ文字(建築中の文字列の *　など) を 特殊な文字でない文字(\\*など)に置換
	 * </PRE>
	 * 
	 * @param str　正規表現 文字列
	 * @return 置換 文字列
	 */
	public static String escape(String str) {
		String buf = str;

		for (String[] sc : constSpecialCharsForRegEx) {
			// This uses literal replace, not regex replaceAll, so the table entries themselves
			// need no escaping.
			buf = buf.replace(sc[0], sc[1]);
		}
		return buf;
	}

}
