/*
 * Runs the Google OAuth 2.0 authorization-code flow for the SMTP account and keeps the resulting
 * credential on disk. getLoginRedirectUrl builds the consent URL and saves a random state in the
 * HTTP session. The provider then calls back to REDIRECT_URL with a code and that state, and
 * getToken checks the state, exchanges the code and stores the credential under USER_ID.
 * updateToken later loads that credential and refreshes it to hand out a current access token, so
 * it needs a successful getToken first. Each method builds a fresh flow through
 * googleAuthorizationCodeFlowBuilder, which applies the proxy, client settings, endpoints and file
 * store.
 */
package srdm.cloud.commonService.util.setting;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialRefreshListener;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeRequestUrl;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleTokenResponse;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.store.DataStore;
import com.google.api.client.util.store.FileDataStoreFactory;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.cloud.commonService.util.SpringCtxBridge;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmGeneralException;

public class GoogleOAuth extends AbstractOAuth {

	private static final Logger LOGGER = LoggerFactory.getLogger(GoogleOAuth.class);

	/**
	 * Name of the credential store inside DATASTORE_DIR.
	 */
	private static final String FILE_NAME = "8783826b_ef6f_4cd2_a569_18a7fa";

	/**
	 * Fixed key for the stored credential: getToken writes under it and updateToken reads it, so
	 * one account's tokens are held at a time.
	 */
	private static final String USER_ID = "sharp.smtp.send";

	/**
	 * Session attribute key, prefixed with the class name to keep it apart from other session
	 * attributes.
	 */
	private static final String STATE_ATTRIBUTE = GoogleOAuth.class.getName() + ".state";

	public GoogleOAuth(HttpServletRequest httpServletRequest, SmtpSetting smtpSetting,
			ProxySetting proxySetting) {

		super(httpServletRequest, smtpSetting, proxySetting);
	}

	/**
	 * True as soon as the request has a code parameter, whatever its value, which is how the
	 * provider's callback to REDIRECT_URL differs from a first request.
	 */
	@Override
	public boolean containsAuthenticationCode() throws SrdmGeneralException {

		return this.httpServletRequest.getParameterMap().containsKey("code");
	}

	/**
	 * The returned URL points at the authorization server's consent page; a failure to build the
	 * flow becomes E0070.
	 */
	@Override
	public String getLoginRedirectUrl() throws SrdmGeneralException {

		GoogleAuthorizationCodeFlow googleAuthorizationCodeFlow = null;
		try {
			googleAuthorizationCodeFlow = googleAuthorizationCodeFlowBuilder().build();

		} catch (IOException | GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		// A fresh UUID per login; getSession() creates a session if none exists, so getToken can
		// read the value back from the same browser session.
		String state = UUID.randomUUID().toString();
		this.httpServletRequest.getSession().setAttribute(STATE_ATTRIBUTE, state);

		// Offline access asks for a refresh token, and forcing the approval prompt shows consent
		// again so one is issued on every login; login_hint preselects the configured OAuth
		// account.
		GoogleAuthorizationCodeRequestUrl authorizationCodeRequestUrl = googleAuthorizationCodeFlow
				.newAuthorizationUrl().setRedirectUri(REDIRECT_URL).setResponseTypes(Collections.singleton("code"))
				.setAccessType("offline").setState(state).setApprovalPrompt("force")
				.set("login_hint", this.smtpSetting.getOauthAccount());
		return authorizationCodeRequestUrl.build();
	}

	@Override
	public String getToken() throws SrdmGeneralException {

		GoogleAuthorizationCodeFlow googleAuthorizationCodeFlow = null;
		try {
			googleAuthorizationCodeFlow = googleAuthorizationCodeFlowBuilder().build();

		} catch (IOException | GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		// getSession(false) does not create a session, so a callback without one leaves
		// expectedState null and fails below.
		HttpSession session = this.httpServletRequest.getSession(false);
		Object expectedState = (session == null) ? null : session.getAttribute(STATE_ATTRIBUTE);
		// Removing the state before comparing makes it single-use: a second callback with the same
		// state finds nothing and is rejected.
		if (session != null) {
			session.removeAttribute(STATE_ATTRIBUTE);
		}
		// Example: the session holds "a1" and the request has state=a1, so the exchange proceeds;
		// a missing state parameter gives null, equals returns false and E0070 is thrown.
		if (expectedState == null || !expectedState.equals(this.httpServletRequest.getParameter("state"))) {
			LOGGER.error("OAuth state does not match.");
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		GoogleAuthorizationCodeTokenRequest googleAuthorizationCodeTokenRequest = googleAuthorizationCodeFlow
				.newTokenRequest(this.httpServletRequest.getParameter("code"));

		// Uses the same REDIRECT_URL as the authorization request, since the token server compares
		// the two.
		googleAuthorizationCodeTokenRequest.setRedirectUri(REDIRECT_URL);

		GoogleTokenResponse googleTokenResponse = null;
		try {

			googleTokenResponse = googleAuthorizationCodeTokenRequest.execute();

			// Writes the access and refresh tokens to the file store under USER_ID, replacing
			// whatever that key held; an IOException from the exchange or the write becomes E0070.
			googleAuthorizationCodeFlow.createAndStoreCredential(googleTokenResponse, USER_ID);

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		LOGGER.info("Token acquisition succeeded.");

		// On success the caller gets a WebUI URL with result=E0000, built on the service address
		// and HTTPS port from system properties.
		return String.format("https://%s:%s/WebUI/?result=%s", System.getProperty("srdm.serviceAddress")
				, System.getProperty("srdm.port.https")
				, "E0000");
	}

	/**
	 * A flow that cannot be built or a stored credential that is missing or unreadable gives
	 * E0072, a refused refresh gives E0071, and success returns the new access token.
	 */
	@Override
	public String updateToken() throws SrdmGeneralException {

		GoogleAuthorizationCodeFlow googleAuthorizationCodeFlow = null;
		Credential credential = null;

		try {
			googleAuthorizationCodeFlow = googleAuthorizationCodeFlowBuilder().build();

		} catch (IOException | GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0072", "No refresh token.");
		}

		try {
			// Reads the credential that getToken stored; the result is null when nothing is stored
			// under USER_ID.
			credential = googleAuthorizationCodeFlow.loadCredential(USER_ID);

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0072", "No refresh token.");
		}

		if (credential == null) {
			LOGGER.error("Failed to update token. No credentials.");
			throw new SrdmGeneralException("E0072", "No refresh token.");
		}

		String accessToken = null;

		try {

			// Because the flow has a credential data store, the library also writes refreshed
			// tokens back to the file. Token-server errors are logged by the listener added in the
			// builder. The SrdmGeneralException below is not an IOException, so it passes the
			// catch unchanged.
			boolean isRefreshSuccess = credential.refreshToken();

			if (!isRefreshSuccess) {
				LOGGER.error("Failed to update token.");
				throw new SrdmGeneralException("E0071", "Token update failure.");
			}

			accessToken = credential.getAccessToken();

		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0071", "Token update failure.");
		}

		LOGGER.info("Token updated successfully.");

		return accessToken;
	}

	/**
	 * Builds the flow settings anew on each call: the proxy and proxy authentication, the HTTP
	 * transport, the client id, secret and scope from SpringCtxBridge, optional endpoint
	 * overrides, the file credential store and a refresh listener.
	 */
	private GoogleAuthorizationCodeFlow.Builder googleAuthorizationCodeFlowBuilder()
			throws IOException, GeneralSecurityException {

		SpringCtxBridge springCtxBridge = SpringCtxBridge.getInstance();

		// プロキシサーバ経由のアクセスに対応する。
		Proxy proxy = this.proxy();

		// Proxy authentication is set up only when the proxy is enabled and a user name is given;
		// the stored password is decrypted once here and captured by the authenticator.
		if (this.proxySetting.isEnabled()) {

			if (this.proxySetting.getProxyUser() != null && !this.proxySetting.getProxyUser().isEmpty()) {

				final String porxyPassword = CryptoUtil.decrypt(this.proxySetting.getProxyPassword());

				// Authenticator.setDefault is JVM-wide, so these proxy credentials answer only the
				// configured proxy; other connections in the process that ask for authentication get none.
				Authenticator.setDefault(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						// The host is read from the settings at request time and compared without
						// regard to case; a non-proxy request or one for another host gets null,
						// meaning no credentials.
						if (getRequestorType() != RequestorType.PROXY
								|| !GoogleOAuth.this.proxySetting.getProxyHost().equalsIgnoreCase(getRequestingHost())) {
							return null;
						}
						return new PasswordAuthentication(GoogleOAuth.this.proxySetting.getProxyUser(),
								porxyPassword.toCharArray());
					}
				});
			}
		}

		NetHttpTransport.Builder netHttpTransportBuilder = new NetHttpTransport.Builder();

		// A null from proxy() leaves the transport on direct connections.
		if (proxy != null) {
			netHttpTransportBuilder.setProxy(proxy);
		}

		GoogleAuthorizationCodeFlow.Builder googleAuthorizationCodeFlowBuilder = new GoogleAuthorizationCodeFlow.Builder(
				netHttpTransportBuilder.build(), new GsonFactory(), springCtxBridge.getOAuthGoogleClientId(),
				springCtxBridge.getOAuthGoogleClientSecret(),
				Collections.singleton(springCtxBridge.getOAuthGoogleScope()));

		// the endpoints are settings, so that a stand-in can take Google's place
		if (!springCtxBridge.getOAuthGoogleAuthorizationServerUrl().isEmpty()) {
			// An endpoint setting left empty keeps the library's default Google URL, and a
			// non-empty one replaces it.
			googleAuthorizationCodeFlowBuilder.setAuthorizationServerEncodedUrl(
					springCtxBridge.getOAuthGoogleAuthorizationServerUrl());
		}
		if (!springCtxBridge.getOAuthGoogleTokenServerUrl().isEmpty()) {
			googleAuthorizationCodeFlowBuilder.setTokenServerUrl(
					new com.google.api.client.http.GenericUrl(springCtxBridge.getOAuthGoogleTokenServerUrl()));
		}

		// The store file FILE_NAME lives in DATASTORE_DIR, which the AbstractOAuth constructor
		// creates.
		FileDataStoreFactory fileDataStoreFactory = new FileDataStoreFactory(DATASTORE_DIR);
		DataStore<StoredCredential> dataStore = fileDataStoreFactory.getDataStore(FILE_NAME);

		googleAuthorizationCodeFlowBuilder.setCredentialDataStore(dataStore);

		googleAuthorizationCodeFlowBuilder.addRefreshListener(new CredentialRefreshListener() {

			@Override
			public void onTokenResponse(Credential credential, TokenResponse tokenResponse) throws IOException {

			}

			// Logs the error code, description and URI that the token server returned for a failed
			// refresh.
			@Override
			public void onTokenErrorResponse(Credential credential, TokenErrorResponse tokenErrorResponse)
					throws IOException {
				LOGGER.error("Error[{}]", tokenErrorResponse.getError());
				LOGGER.error("ErrorDescription[{}]", tokenErrorResponse.getErrorDescription());
				LOGGER.error("ErrorUri[{}]", tokenErrorResponse.getErrorUri());
			}
		});

		return googleAuthorizationCodeFlowBuilder;
	}
}
