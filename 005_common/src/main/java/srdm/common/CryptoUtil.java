/*
 * Encrypts and decrypts strings with AES under one fixed key, either directly in Java or by
 * building XQuery expression text that calls crypto:encrypt, crypto:decrypt and hash:sha1. Every
 * key-using method derives the same rotated 16-character key from getKey. Direct results travel as
 * hex text.
 */
package srdm.common;

import jakarta.xml.bind.DatatypeConverter;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CryptoUtil {
	public static final Logger log = LogManager.getLogger(CryptoUtil.class);
	private CryptoUtil() {
	}


	private static final String CHARSET_NAME_UTF8 = "UTF-8";
	private static final String CIPHER_ALG_NAME = "AES";
	private static final String SECRETKEY_ALG_NAME = "AES";
	
	public static String encryptQuery(String str) {
		// For example, a key ABCDEFGHIJKLMNOP becomes EFGHIJKLMNOPABCD, still 16 characters, which
		// as single-byte UTF-8 gives a 128-bit AES key.
		String keyslice1 = getKey().substring(4, 16);
		String keyslice2 = getKey().substring(0, 4);
		return "crypto:encrypt('"+escapeLiteral(str)+"', 'symmetric', '"+keyslice1+keyslice2+"', 'AES')";
	}
	public static String encryptNodeQuery(String node) {
		String keyslice1 = getKey().substring(4, 16);
		String keyslice2 = getKey().substring(0, 4);
		// The node argument is inserted as an XQuery expression rather than a quoted literal, so
		// the query evaluates it.
		return "crypto:encrypt("+node+", 'symmetric', '"+keyslice1+keyslice2+"', 'AES')";
	}
	public static String decryptQuery(String node) {
		String keyslice1 = getKey().substring(4, 16);
		String keyslice2 = getKey().substring(0, 4);
		return "crypto:decrypt("+node+", 'symmetric','"+keyslice1+keyslice2+"','AES')";
	}
	public static String hmacQuery(String str) {
		// The literal is hashed with SHA-1, and no key takes part.
		return "hash:sha1('"+escapeLiteral(str)+"')";
	}
	public static String hmacNodeQuery(String node) {
		return "hash:sha1(xs:string("+node+"))";
	}

	// Escapes a value for use inside a single-quoted XQuery string literal
	private static String escapeLiteral(String str) {
		// String.valueOf turns null into the text null. In XQuery literals & starts an entity
		// reference and a doubled apostrophe stands for one, so O'Neil & Co becomes O''Neil &amp;
		// Co.
		return String.valueOf(str).replace("&", "&amp;").replace("'", "''");
	}

	
	public static String encrypt(String plain) throws GeneralSecurityException {
		String result = "";
		try {
			String keyslice1 = getKey().substring(4, 16);
			String keyslice2 = getKey().substring(0, 4);

			SecretKeySpec key = new SecretKeySpec((keyslice1 + keyslice2).getBytes(CHARSET_NAME_UTF8), SECRETKEY_ALG_NAME);

			// The bare AES name leaves mode and padding to the provider's default.
			Cipher aes = Cipher.getInstance(CIPHER_ALG_NAME);
			aes.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = aes.doFinal(plain.getBytes(CHARSET_NAME_UTF8));
			// printHexBinary emits uppercase hex, two characters per byte.
			result = DatatypeConverter.printHexBinary(encrypted);
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| IllegalBlockSizeException | BadPaddingException | IllegalArgumentException e) {
			// Caught failures leave result empty, so callers get an empty string instead of an
			// exception. A null plain still throws NullPointerException.
			log.warn("[CryptUtil]: encrypt failed.",e);
		}
		return result;
	}

	public static String decrypt(String cipher) throws GeneralSecurityException {
		String result = "";

		try {
			String keyslice1 = getKey().substring(4, 16);
			String keyslice2 = getKey().substring(0, 4);

			SecretKeySpec key = new SecretKeySpec((keyslice1 + keyslice2).getBytes(CHARSET_NAME_UTF8), SECRETKEY_ALG_NAME);

			Cipher aes = Cipher.getInstance(CIPHER_ALG_NAME);
			aes.init(Cipher.DECRYPT_MODE, key);
			// parseHexBinary throws IllegalArgumentException on odd length or non-hex characters,
			// and the catch below turns that into an empty result.
			byte[] encrypted = DatatypeConverter.parseHexBinary(cipher);
			result = new String(aes.doFinal(encrypted), CHARSET_NAME_UTF8);
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
				| IllegalBlockSizeException | BadPaddingException | IllegalArgumentException e) {
			log.warn("[CryptUtil]: decrypt failed. ",e);
		}
		return result;
	}


	// 16-character base key; callers use it rotated (chars 4-16 followed by chars 0-4)
	private static String getKey() {
		return "CHANGE_ME_16CHAR";
	}

}
