package srdm.cloud.commonService.util;

import java.security.GeneralSecurityException;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import srdm.cloud.commonService.util.setting.OAuthCipher;

/**
 * Exposes the Spring context to code not managed by Spring, through a static field set when the
 * bean is created.
 */
@Component
public class SpringCtxBridge implements ApplicationContextAware {
	/** application context. */
	private static ApplicationContext applicationContext;

	/** oauth info. */
	@Value("${oauth.microsoft.clientId}")
	String oAuthMicrosoftClientId;

	/** oauth info. */
	@Value("${oauth.microsoft.clientSecret}")
	String oAuthMicrosoftClientSecret;

	/** oauth info. */
	@Value("${oauth.microsoft.scope}")
	String oAuthMicrosoftScope;

	/** oauth info. */
	@Value("${oauth.microsoft.authority}")
	String oAuthMicrosoftAuthority;

	/** oauth info. */
	@Value("${oauth.google.clientId}")
	String oAuthGoogleClientId;

	/** oauth info. */
	@Value("${oauth.google.clientSecret}")
	String oAuthGoogleClientSecret;

	/** oauth info. */
	@Value("${oauth.google.scope}")
	String oAuthGoogleScope;

	/** oauth info: Google's authorization endpoint, empty for the library default. */
	@Value("${oauth.google.authorizationServerUrl:}")
	String oAuthGoogleAuthorizationServerUrl;

	/** oauth info: Google's token endpoint, empty for the library default. */
	@Value("${oauth.google.tokenServerUrl:}")
	String oAuthGoogleTokenServerUrl;

	/**
	 * set application context.
	 * 
	 * @param ctx application context
	 */
	@Override
	public void setApplicationContext(final ApplicationContext ctx) throws BeansException {
		// Static assignment from an instance callback; getInstance fails with NullPointerException
		// if called before Spring has created this bean.
		SpringCtxBridge.applicationContext = ctx;
	}

	/**
	 * get own instance.
	 * 
	 * @return own instance.
	 */
	public static SpringCtxBridge getInstance() {
		// Looks the bean up on each call rather than caching it, so it returns the container's
		// SpringCtxBridge instance.
		return applicationContext.getBean(SpringCtxBridge.class);
	}

	/**
	 * get oauth microsoft clientId.
	 * 
	 * @return oauth microsoft clientId.
	 * @throws GeneralSecurityException
	 */
	public String getOAuthMicrosoftClientId() throws GeneralSecurityException {
		// A missing value yields an empty string instead of going to the cipher; a present value
		// is decrypted on each call.
		if (oAuthMicrosoftClientId == null) {
			return "";
		}
		// A new OAuthCipher is built for each call; a value that cannot be decrypted raises
		// GeneralSecurityException to the caller.
		return new OAuthCipher().decryptClient(oAuthMicrosoftClientId);
	}

	/**
	 * get oauth microsoft clientSecret.
	 * 
	 * @return oauth microsoft clientSecret.
	 * @throws GeneralSecurityException
	 */
	public String getOAuthMicrosoftClientSecret() throws GeneralSecurityException {
		if (oAuthMicrosoftClientSecret == null) {
			return "";
		}
		return new OAuthCipher().decryptClient(oAuthMicrosoftClientSecret);
	}

	/**
	 * get oauth microsoft scope.
	 * 
	 * @return oauth microsoft scope.
	 */
	public String getOAuthMicrosoftScope() {
		// Scope and authority are returned as configured, without decryption, and may be null.
		return oAuthMicrosoftScope;
	}

	/**
	 * get oauth microsoft authority.
	 * 
	 * @return oauth microsoft authority.
	 */
	public String getOAuthMicrosoftAuthority() {
		return oAuthMicrosoftAuthority;
	}

	/**
	 * get oauth google clientId.
	 * 
	 * @return oauth google clientId.
	 * @throws GeneralSecurityException
	 */
	public String getOAuthGoogleClientId() throws GeneralSecurityException {
		if (oAuthGoogleClientId == null) {
			return "";
		}
		return new OAuthCipher().decryptClient(oAuthGoogleClientId);
	}

	/**
	 * get oauth google clientSecret.
	 * 
	 * @return oauth google clientSecret.
	 * @throws GeneralSecurityException
	 */
	public String getOAuthGoogleClientSecret() throws GeneralSecurityException {
		if (oAuthGoogleClientSecret == null) {
			return "";
		}
		return new OAuthCipher().decryptClient(oAuthGoogleClientSecret);
	}

	/**
	 * get oauth google scope.
	 * 
	 * @return oauth google scope.
	 */
	public String getOAuthGoogleScope() {
		return oAuthGoogleScope;
	}

	/**
	 * get oauth google authorization server url ("" = library default).
	 *
	 * @return url
	 */
	public String getOAuthGoogleAuthorizationServerUrl() {
		return oAuthGoogleAuthorizationServerUrl == null ? "" : oAuthGoogleAuthorizationServerUrl;
	}

	/**
	 * get oauth google token server url ("" = library default).
	 *
	 * @return url
	 */
	public String getOAuthGoogleTokenServerUrl() {
		return oAuthGoogleTokenServerUrl == null ? "" : oAuthGoogleTokenServerUrl;
	}
}
