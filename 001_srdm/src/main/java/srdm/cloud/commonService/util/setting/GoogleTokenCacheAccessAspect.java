/*
 * Keeps a single refresh token in one file, encrypted with OAuthCipher. load returns null when the
 * file is missing or unreadable, or when decryption fails. store encrypts the token and overwrites
 * the file. Both log failures instead of throwing, so callers see only a null or a silent no-op.
 */
package srdm.cloud.commonService.util.setting;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleTokenCacheAccessAspect {

	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleTokenCacheAccessAspect.class);
	
	public static final String FILE_PATH = "/WEB-INF/8783826b-ef6f-4cd2-a569-18a7fab66923";
	
	private File filePath;
	
	public GoogleTokenCacheAccessAspect(File filePath) {
		
		this.filePath = filePath;
	}
	
	public String load() {
	
		if(!this.filePath.exists()) {
			return null;
		}
		
		byte[] secret = null;
		
		try {
			secret = Files.readAllBytes(this.filePath.toPath());
			
		} catch (IOException e) {
			LOGGER.error(e.getMessage(),e );
			return null;
		}
		
		String refreshToken = null;
		
		try {
			refreshToken =new OAuthCipher().decrypt(secret);
			
		} catch (GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
		}
		
		return refreshToken;
		
	}
	
	public void store(String refreshToken) {

		byte[] secret = null; 

		try {
			secret = new OAuthCipher().encrypt(refreshToken);

		} catch (GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			return;
		}

		try {
			// Files.write with no options creates the file or truncates an existing one.
			Files.write(this.filePath.toPath(), secret);

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
	
}
