package srdm.cloud.commonService.util.setting;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * トークン暗号化/復号化を行う。
 *
 */
public class OAuthCipher {

	/** 変換方式 */
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	/** 共通鍵 */
	private static final SecretKeySpec secretKeySpec = new SecretKeySpec(Base64.getDecoder().decode("bVe/BysbllUTjO+cTNc/TVuo9LPXRxC78HdI+H3eieR="), "AES");

	/** 共通Vector値 */
	private static final IvParameterSpec ivParameterSpec = new IvParameterSpec(Base64.getDecoder().decode("sBL8CP3Na5Jy/a+ExBZqFA=="));

	/**
	 * 文字列を暗号化する。
	 *
	 * @param s 文字列
	 * @return 暗号化したbyte配列
	 * @throws GeneralSecurityException
	 */
	public byte[] encrypt(String s) throws GeneralSecurityException {
		// A fixed key and IV make the output deterministic: the same input always gives the same
		// bytes, so files and strings from earlier runs decrypt only while both stay unchanged.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		return cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * byte配列を復号化する。
	 *
	 * @param bytes byte配列
	 * @return 復号化した文字列
	 * @throws GeneralSecurityException
	 */
	public String decrypt(byte[] bytes) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		// Wrong key or corrupted input usually fails padding removal with a
		// GeneralSecurityException rather than returning text.
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}
	
	/**
	 * 暗号化する。
	 *
	 * @param s 文字列
	 * @return 暗号化文字列
	 * @throws GeneralSecurityException
	 */
	private String encryptClient(String s) throws GeneralSecurityException {
		byte[] bytes = encrypt(s);
		return Base64.getEncoder().encodeToString(bytes);
	}	
	
	/**
	 * 復号化する。
	 *
	 * @param s 文字列
	 * @return 復号化文字列
	 * @throws GeneralSecurityException
	 */
	public String decryptClient(String s) throws GeneralSecurityException {
		// This is the inverse of encryptClient: Base64 text in, plain text out. Invalid Base64
		// throws IllegalArgumentException, not GeneralSecurityException.
		byte[] bytes = Base64.getDecoder().decode(s);
		return decrypt(bytes);
	}	
	
	/**
	 * 引数の文字列を暗号化して出力する。
	 *
	 * @param args 引数
	 * @throws GeneralSecurityException
	 */
	public static void main(String[] args) throws GeneralSecurityException {
		OAuthCipher oauthCipher = new OAuthCipher();

		// The program needs exactly one argument. Without one, args[0] throws
		// ArrayIndexOutOfBoundsException. The printed Base64 is the format decryptClient accepts.
		String encryptedString = oauthCipher.encryptClient(args[0]);
		System.out.println(encryptedString);
	}	
}
