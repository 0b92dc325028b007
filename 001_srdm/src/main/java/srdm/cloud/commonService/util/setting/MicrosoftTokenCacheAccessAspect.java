/*
 * Persists the MSAL token cache in one file. Before each cache access the file, if present, is
 * read, decrypted with OAuthCipher and deserialized into the cache; after the access the cache is
 * serialized, encrypted and written back. Any read, decrypt or write error is only logged, so the
 * cache keeps what it holds in memory or the file keeps its previous content.
 */
package srdm.cloud.commonService.util.setting;

import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.ITokenCacheAccessContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Microsoftのトークンキャッシュ機能を実装する。
 *
 */
public class MicrosoftTokenCacheAccessAspect implements ITokenCacheAccessAspect {

	/** ロガー */
	private static final Logger LOGGER = LoggerFactory.getLogger(MicrosoftTokenCacheAccessAspect.class);


	/** ファイル名 */
	public static final String FILE_NAME = "03550_1af8_455e_b6e4_dc3e7c8ac";

	/** ファイルパス */
	private File filePath;

	/**
	 * コンストラクタ。
	 *
	 * @param filePath ファイルパス
	 */
	public MicrosoftTokenCacheAccessAspect(File filePath) {
		this.filePath = filePath;
	}

	/**
	 * トークンキャッシュを読み込む。
	 */
	@Override
	public void beforeCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext) {
		if (!this.filePath.exists()) {
			// A missing file leaves the cache as it is, which is the normal state before the first
			// token is saved.
			return;
		}

		// ファイルからbyte配列を取得。
		byte[] bytes = null;
		try {
			bytes = Files.readAllBytes(filePath.toPath());
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}

		// 復号。
		String decryptedString = null;
		try {
			decryptedString = new OAuthCipher().decrypt(bytes);
		} catch (GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}

		// デシリアライズ。
		iTokenCacheAccessContext.tokenCache().deserialize(decryptedString);
	}

	/**
	 * トークンキャッシュを書き込む。
	 */
	@Override
	public void afterCacheAccess(ITokenCacheAccessContext iTokenCacheAccessContext) {

		// シリアライズ。
		String string = iTokenCacheAccessContext.tokenCache().serialize();
		if (string == null) {
			return;
		}

		// 暗号化。
		byte[] encryptedString = null;
		try {
			encryptedString = new OAuthCipher().encrypt(string);
		} catch (GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}

		// ファイル書き込み。
		try {
			// Files.write replaces the whole file, so each write holds the complete serialized
			// cache.
			Files.write(filePath.toPath(), encryptedString);
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}
	}

}
