/*
 * Holds the request, SMTP and proxy settings for OAuth provider subclasses, creates the token
 * store directory on construction, and offers helpers for a random code verifier, its SHA-256 code
 * challenge and a java.net.Proxy built from the proxy settings.
 */
package srdm.cloud.commonService.util.setting;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;

public abstract class AbstractOAuth implements OAuth {

	/**
	 * Fixed folder under java.io.tmpdir, shared by every instance in the JVM.
	 */
	protected static final File DATASTORE_DIR = new File(System.getProperty("java.io.tmpdir"),
			"b15661e0-453d-427b-9f2b-165505140afb");

	protected static final String REDIRECT_URL = String.format(
			"https://localhost:%s/commonService/setting/requestOAuth/", System.getProperty("srdm.port.https"));

	protected HttpServletRequest httpServletRequest;

	protected SmtpSetting smtpSetting;

	protected ProxySetting proxySetting;

	public AbstractOAuth(HttpServletRequest httpServletRequest, SmtpSetting smtpSetting,
			ProxySetting proxySetting) {

		this.httpServletRequest = httpServletRequest;

		this.smtpSetting = smtpSetting;

		this.proxySetting = proxySetting;

		// Create the data store directory if it does not exist.
		if (!DATASTORE_DIR.exists()) {
			DATASTORE_DIR.mkdirs();
		}
	}

	/**
	 * 32 random bytes in URL-safe Base64 without padding give 43 characters: the first 30 bytes
	 * make 40 and the last 2 make 3.
	 */
	protected String createCodeVerifier() {
		SecureRandom secureRandom = new SecureRandom();
		byte[] verifierBytes = new byte[32];
		secureRandom.nextBytes(verifierBytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(verifierBytes);

	}

	/**
	 * The 32-byte SHA-256 digest of the verifier's UTF-8 bytes likewise encodes to 43 characters.
	 */
	protected String createCodeChallange(String codeVerifier) throws NoSuchAlgorithmException {

		byte[] verifierBytes = codeVerifier.getBytes(StandardCharsets.UTF_8);
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
		messageDigest.update(verifierBytes);
		byte[] digest = messageDigest.digest();

		return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
	}

	/**
	 * Returns null, meaning a direct connection, when the proxy is disabled or its host is null or
	 * empty.
	 */
	protected Proxy proxy() {

		if (!this.proxySetting.isEnabled()) {
			return null;
		}

		String proxyHost = this.proxySetting.getProxyHost();

		if (proxyHost == null || proxyHost.isEmpty()) {
			return null;
		}

		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, (int) this.proxySetting.getProxyPort()));
	}
}
