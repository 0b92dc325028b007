/*
 * Converts text to and from entity form for the five XML special characters.
 */
package com.srdm.mongodb.util;

/**
 * XML entity escaping of text values.
 */
public class DBUtilities {

	private DBUtilities() {
	}

	public static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * &amp; is replaced last, so "&amp;lt;" yields "&lt;" and not "<".
	 */
	public static String unescape(String value) {
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
