package srdm.cloud.agentManager.server.otp;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the one-time ID that a request through RSP (/APPRSP/) carries as its Cookie header
 * ("apprsp_id=..."), from the RSP pass code (BasePhrase).
 * The RSP server's own algorithm is not in this tree; this is a time-based one-time password
 * (RFC 6238: HMAC-SHA1 of the 30-second step, 8 digits) keyed by the pass code.
 */
public class GenerateApprspId {

	private static final String COOKIE_NAME = "apprsp_id";
	private static final long TIME_STEP_MILLIS = 30000L;
	private static final int DIGITS = 8;

	private GenerateApprspId() {
	}

	public static String generateApprspId(String passCode) {
		// A null pass code is treated as an empty one.
		byte[] key = (passCode == null ? "" : passCode).getBytes(StandardCharsets.UTF_8);
		long step = System.currentTimeMillis() / TIME_STEP_MILLIS;
		// Big-endian 8-byte step counter, e.g. 60000 ms gives step 2, bytes 00 … 00 02.
		byte[] counter = new byte[8];
		for (int i = 7; i >= 0; i--) {
			counter[i] = (byte) (step & 0xff);
			step >>= 8;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			// SecretKeySpec rejects an empty key, so an empty pass code gets a one-byte key
			// instead of an exception.
			mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, "HmacSHA1"));
			byte[] hash = mac.doFinal(counter);
			// The low 4 bits of the last byte pick an offset of 0-15. A SHA-1 hash has 20 bytes,
			// so offset + 3 stays in range.
			int offset = hash[hash.length - 1] & 0x0f;
			// The top bit is masked so the value is a non-negative 31-bit int.
			int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
					| ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
			// e.g. 1234567 becomes "01234567". The ID changes at every 30-second boundary.
			String otp = String.format("%0" + DIGITS + "d", binary % 100000000);
			return COOKIE_NAME + "=" + otp;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
