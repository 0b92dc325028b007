package srdm.cloud.client.view.email;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the e-mail notification screens.
 */
public class EmailAlertCommon {

	private static EmailAlertCommon instance = null;

	private EmailAlertCommon() {
	}

	public static EmailAlertCommon getInstance() {
		if (instance == null) {
			instance = new EmailAlertCommon();
		}
		return instance;
	}

	/**
	 * Splits value at every delimiter string and trims the tokens; empty tokens are dropped.
	 */
	public String[] stringTokenizer(String value, String delim) {
		List<String> tokens = new ArrayList<String>();
		int start = 0;
		// Runs while start equals the length too, so text after the last delimiter is read: "a;
		// b;;" with ";" gives ["a", "b"].
		while (start <= value.length()) {
			int end = value.indexOf(delim, start);
			if (end < 0) {
				end = value.length();
			}
			String token = value.substring(start, end).trim();
			if (!token.isEmpty()) {
				tokens.add(token);
			}
			start = end + delim.length();
		}
		return tokens.toArray(new String[tokens.size()]);
	}
}
