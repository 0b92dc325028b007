/*
 * Turns a string into the escaped form that can sit between the quotes of a JSON string literal;
 * null stays null.
 */
package srdm.cloud.client.common;

/**
 * Escapes text for the inside of a JSON string literal.
 */
public class EscapeChars {

	private EscapeChars() {
	}

	public static String forJSON(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"': result.append("\\\""); break;
			case '\\': result.append("\\\\"); break;
			case '/': result.append("\\/"); break;
			case '\b': result.append("\\b"); break;
			case '\f': result.append("\\f"); break;
			case '\n': result.append("\\n"); break;
			case '\r': result.append("\\r"); break;
			case '\t': result.append("\\t"); break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					// Other control characters become a four-digit u escape: 0x1F gives hex "1f",
					// which is padded with "00" to u001f.
					result.append("\\u").append("0000".substring(hex.length())).append(hex);
				} else {
					result.append(c);
				}
			}
		}
		return result.toString();
	}
}
