package srdm.cloud.common.service.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Util Class for checking the String.
 */
public class StringUtil {
	/**
	 * Value for converting to XMl CRLF
	 */
	public static final Map<String, String> REPLACE_XML_CRLF = new LinkedHashMap<>();

	/**
	 * Value for converting to XMl New Line
	 */
	public static final Map<String, String> REPLACE_XML_NEWLINE;

	/**
	 * Value for converting to XMl Space
	 */
	public static final Map<String, String> REPLACE_XML_SPACE;

	/**
	 * Value for converting to XMl Space Outside
	 */
	public static final Map<String, String> REPLACE_XML_SPACE_OUTSIDE;

	/**
	 * Value for removing XMl Header
	 */
	public static final Map<String, String> REPLACE_XML_HEADER;

	/**
	 * Value for converting JSON string that can be included in the XML
	 */
	public static final Map<String, String> ESCAPE_JSON;

	/**
	 * Value for converting XMl string containing JSON string to the original format
	 */
	public static final Map<String, String> UN_ESCAPE_JSON;

	static {
		// Entries are applied in insertion order, so "\r\n" is removed before a bare "\n".
		// Reversing the order would leave stray "\r" characters behind.
		REPLACE_XML_CRLF.put("\r\n", "");
		REPLACE_XML_CRLF.put("\n", "");

		REPLACE_XML_NEWLINE = new LinkedHashMap<>();
		REPLACE_XML_NEWLINE.put("\r", "&#x0d;");
		REPLACE_XML_NEWLINE.put("\n", "&#x0a;");

		REPLACE_XML_SPACE_OUTSIDE = new LinkedHashMap<>();
		// Removes whitespace only between a closing tag and the next tag, so text inside elements
		// is kept.
		REPLACE_XML_SPACE_OUTSIDE.put("(</[^>]+>)\\s+(<[^>]+>)", "$1$2");

		REPLACE_XML_SPACE = new LinkedHashMap<>();
		REPLACE_XML_SPACE.put(">[\\s]+<", "><");

		REPLACE_XML_HEADER = new LinkedHashMap<>();
		REPLACE_XML_HEADER.put("<\\?xml version=\"1.0\" encoding=\"UTF-8\"\\?>", "");

		ESCAPE_JSON = new LinkedHashMap<>();
		ESCAPE_JSON.put("\"", "&quot;");
		ESCAPE_JSON.put("'", "&apos;");
		// The keys in ESCAPE_JSON are regex patterns, not literal text. "\\\\" matches one
		// backslash, and "\\{" matches a brace.
		ESCAPE_JSON.put("\\\\", "&#x5c;");
		ESCAPE_JSON.put("\\{", "&#x7b;");
		ESCAPE_JSON.put("\\}", "&#x7d;");
		ESCAPE_JSON.put(" ", "&#x20;");

		UN_ESCAPE_JSON = new LinkedHashMap<>();
		// UN_ESCAPE_JSON is built by swapping each key and value. The unescape keys for the
		// backslash and braces therefore keep their regex escaping, and those escaped forms are
		// what go back into the text.
		for (Map.Entry<String, String> escapeJson : ESCAPE_JSON.entrySet()) {
			UN_ESCAPE_JSON.put(escapeJson.getValue(), escapeJson.getKey());
		}
	}

	private StringUtil() {

	}

	/**
	 * String is Notnull or not.
	 *
	 * @param target target string
	 *
	 * @return result of null check
	 */
	public static boolean isNotNull(String target) {
		return target != null;
	}

	/**
	 * String is Null or not.
	 *
	 * @param target target string
	 *
	 * @return result of null check
	 */
	public static boolean isNull(String target) {
		return !isNotNull(target);
	}

	/**
	 * String is not empty or not.
	 *
	 * @param target target string
	 *
	 * @return result of empty check
	 */
	public static boolean isNotEmpty(String target) {
		return isNotNull(target) && target.length() > 0;
	}

	/**
	 * String is empty or not.
	 *
	 * @param target target string
	 *
	 * @return result of empty check
	 */
	public static boolean isEmpty(String target) {
		return !isNotEmpty(target);
	}

	/**
	 * get zero-length string if target String is null.<br>
	 *
	 * @param target target string
	 *
	 * @return zero-length string if target is null, otherwise target.
	 */
	public static String emptyString(String target) {
		return isNull(target) ? "" : target;
	}
	
	/**
	 * get zero if target is null.<br>
	 *
	 * @param target target long
	 *
	 * @return zero if target is null, otherwise target.
	 */
	public static long emptyLong(long target) {
		return isLongNull(target) ? 0 : target;
	}

	/**
	 * Long is Notnull or not.
	 *
	 * @param target target long
	 *
	 * @return result of null check
	 */
	public static boolean isLongNotNull(long target) {
		// target is boxed before the null check, so this always returns true.
		return !Objects.isNull(target);
	}

	/**
	 * Long is Null or not.
	 *
	 * @param target target long
	 *
	 * @return result of null check
	 */
	public static boolean isLongNull(long target) {
		return !isLongNotNull(target);
	}

}
