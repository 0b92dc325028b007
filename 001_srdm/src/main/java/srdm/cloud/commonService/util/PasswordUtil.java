/*
 * Creates and checks stored password strings. encode writes a level prefix, a random salt and the
 * SHA-256 hex digest of salt plus password. matches reads the prefix to choose between the salted
 * form and a plain stored value. Both forms use a three-character prefix, which matches removes
 * with substring(3).
 */
package srdm.cloud.commonService.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

import srdm.common.constant.SrdmConstants;

/**
 * Stored account passwords. Level "$1$" (what is written): "$1$" + salt + "$" + SHA-256 hex of salt + password.
 * Level "$0$" (seed data only): "$0$" + the password as is.
 */
public class PasswordUtil {

	private static final SecureRandom random = new SecureRandom();

	private PasswordUtil() {
	}

	public static String encode(String password) {
		// Eight random bytes give a 16-character hex salt, so an encoded value is the prefix, 16
		// salt characters, "$" and 64 hex digest characters.
		byte[] saltBytes = new byte[8];
		random.nextBytes(saltBytes);
		String salt = HexFormat.of().formatHex(saltBytes);
		return SrdmConstants.OBFUSCATION_LEVEL_NO1 + salt + "$" + hash(salt, password);
	}

	public static boolean matches(String password, String stored) {
		if (password == null || stored == null) {
			return false;
		}
		if (stored.startsWith(SrdmConstants.OBFUSCATION_LEVEL_NO0)) {
			// A plain stored value matches when its text after the prefix equals the password byte
			// for byte.
			return MessageDigest.isEqual(stored.substring(3).getBytes(StandardCharsets.UTF_8),
					password.getBytes(StandardCharsets.UTF_8));
		}
		if (stored.startsWith(SrdmConstants.OBFUSCATION_LEVEL_NO1)) {
			String rest = stored.substring(3);
			int sep = rest.indexOf('$');
			// A salted value without a second "$" is rejected rather than raising an exception.
			if (sep < 0) {
				return false;
			}
			String salt = rest.substring(0, sep);
			// The given password is hashed with the stored salt, and the result is compared with
			// the stored digest.
			return MessageDigest.isEqual(rest.substring(sep + 1).getBytes(StandardCharsets.UTF_8),
					hash(salt, password).getBytes(StandardCharsets.UTF_8));
		}
		// A null argument or an unknown prefix never matches.
		return false;
	}

	private static String hash(String salt, String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			return HexFormat.of().formatHex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
