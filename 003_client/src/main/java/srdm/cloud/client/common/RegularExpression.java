package srdm.cloud.client.common;

/**
 * Escapes user input before it is placed in a request.
 */
public class RegularExpression {

	/**
	 * The class keeps no state, so every instance behaves the same.
	 */
	private static RegularExpression instance = null;

	private RegularExpression() {
	}

	public static RegularExpression getInstance() {
		if (instance == null) {
			instance = new RegularExpression();
		}
		return instance;
	}

	/**
	 * Escapes the backslash and the double quote so that the value can stand between the double
	 * quotes of a JSON string.
	 */
	public String getEscapeSymbols(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first; doing it after the quote step would double the backslash
		// just added. For example, say "hi" becomes say \"hi\".
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Escapes the regular-expression metacharacters and the single quote so that the value can
	 * stand inside a wildcard pattern such as '.*value.*'.
	 */
	public String getEscapeSymbls(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Every listed character, including the backslash itself, gets exactly one backslash
			// in front, so a.b becomes a\.b.
			if ("\\.*+?^$()[]{}|'".indexOf(c) >= 0) {
				result.append('\\');
			}
			result.append(c);
		}
		return result.toString();
	}
}
