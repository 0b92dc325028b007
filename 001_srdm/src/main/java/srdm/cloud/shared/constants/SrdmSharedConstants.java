package srdm.cloud.shared.constants;

/**
 * Constants shared by every part of the server.
 */
public class SrdmSharedConstants {

	/** prefix of the session cookie name; the private port of the web server follows it. */
	public static final String SESSION_ID_NAME_PREFIX = "dsessionId_";

	/** Result of checking a session id. */
	public enum SessionCheckResult {
		/** no session id was given */
		NONE,
		/** the session is logged in */
		VALID,
		/** no such session (never made or logged out) */
		INVALID,
		/** the session was not used for longer than its timeout */
		INVALID_TIMEOUT
	}

	/**
	 * Private constructor: only constants live here, and no other class can make an instance.
	 */
	private SrdmSharedConstants() {
	}
}
