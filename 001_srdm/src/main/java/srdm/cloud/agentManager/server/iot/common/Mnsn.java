/*
 * Converts a device ID to and from lowercase hexadecimal of its UTF-8 bytes; for example, "AB"
 * becomes "4142" and "4142" decodes back to "AB". Blank or null input gives null in both
 * directions. Encoding and decoding failures are logged and also reported as null, so callers must
 * check for null rather than catch exceptions.
 */
package srdm.cloud.agentManager.server.iot.common;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;

public class Mnsn {
	private static Logger log = Logger.getLogger( Mnsn.class );

	public static String convertDeviceIdToMnsn(String deviceId) {
		// A whitespace-only ID is rejected, but a valid ID is encoded untrimmed, so a leading
		// space appears as "20" in the result.
		if(deviceId == null || deviceId.trim().length() == 0) {
			log.error("createMnsnString: invalid deviceId. [" + deviceId + "]");
			return null;
		}

		return encodeHexString(deviceId);
	}
	public static String convertMnsnToDeviceId(String mnsn) {
		if(mnsn == null || mnsn.trim().length() == 0) {
			return null;
		}

		return decodeHexString(mnsn);
	}

	private static String encodeHexString(String src) {
		String dst = null;
		if(src != null) {
			byte[] bytes;
			try {
				// UTF-8 is a charset every JVM must support, so the catch below is not expected to
				// run.
				bytes = src.getBytes("UTF-8");
				dst = Hex.encodeHexString(bytes);
			} catch (UnsupportedEncodingException e) {
				dst = null;
				log.error("encodeHexString(): [" + src + "]", e);
			}
		}
		return dst;
	}
	 
	private static String decodeHexString(String src) {
		String dst = null;
		if(src != null) {
			try {
				char[] chars = src.toCharArray();
				// Upper- or lowercase hex digits are accepted; odd-length input or a non-hex
				// character raises DecoderException, which is logged and turned into null.
				byte[] bytes = Hex.decodeHex(chars);
				dst = new String(bytes, StandardCharsets.UTF_8);
			} catch (DecoderException e) {
				dst = null;
				log.error("decodeHexString(): [" + src + "]", e);
			}
		}
		return dst;
	}
}
