/*
 * Runs the Microsoft sign-in for the SMTP OAuth account with MSAL4J, in three steps on the servlet
 * request held by the superclass. getLoginRedirectUrl builds the authorization URL and stores a
 * PKCE code verifier and a random state in the HTTP session. getToken checks the callback
 * parameters against those session values and exchanges the code for tokens. updateToken refreshes
 * the access token silently from the cached account. Tokens persist between calls only through the
 * encrypted cache file that each ConfidentialClientApplication built here reads and writes.
 * Failures are logged and rethrown as SrdmGeneralException with a code for each step.
 */
package srdm.cloud.commonService.util.setting;

import com.microsoft.aad.msal4j.AuthorizationCodeParameters;
import com.microsoft.aad.msal4j.AuthorizationRequestUrlParameters;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IConfidentialClientApplication;
import com.microsoft.aad.msal4j.ITokenCacheAccessAspect;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.ResponseMode;
import com.microsoft.aad.msal4j.SilentParameters;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.openid.connect.sdk.AuthenticationResponse;
import com.nimbusds.openid.connect.sdk.AuthenticationResponseParser;
import com.nimbusds.openid.connect.sdk.AuthenticationSuccessResponse;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.commonService.domain.model.ProxySetting;
import srdm.cloud.commonService.domain.model.SmtpSetting;
import srdm.cloud.commonService.util.SpringCtxBridge;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmGeneralException;

/**
 * Microsoft OAuth認証を行う。
 *
 */
public class MicrosoftOAuth extends AbstractOAuth {

	/** ロガー */
	private static final Logger LOGGER = LoggerFactory.getLogger(MicrosoftOAuth.class);

	/**
	 * コンストラクタ。
	 *
	 * @param httpServletRequest リクエスト
	 * @param smtpSetting SMTP設定
	 * @param proxySetting Proxy設定
	 */
	public MicrosoftOAuth(HttpServletRequest httpServletRequest, SmtpSetting smtpSetting, ProxySetting proxySetting) {
		super(httpServletRequest, smtpSetting, proxySetting);
	}

	/**
	 * 認証コードの有無を確認する。
	 *
	 */
	@Override
	public boolean containsAuthenticationCode() throws SrdmGeneralException {
		// True when the callback query carries a code parameter, which the server sends there
		// because getLoginRedirectUrl asks for ResponseMode.QUERY; the value itself is not checked
		// here.
		return this.httpServletRequest.getParameterMap().containsKey("code");
	}

	/**
	 * ログインURLを取得する。
	 *
	 * @return ログインURL文字列
	 * @throws SrdmGeneralException 
	 */
	public String getLoginRedirectUrl() throws SrdmGeneralException {
		
		SpringCtxBridge springCtxBridge = SpringCtxBridge.getInstance();
		
		// PublicClientApplication取得。
		PublicClientApplication publicClientApplication = null;
		try {
			// A public client is enough here because only the authorization URL is built and no
			// secret is needed; the exchange in getToken uses a confidential client with the
			// secret.
			publicClientApplication = PublicClientApplication
					.builder(springCtxBridge.getOAuthMicrosoftClientId())
					.authority(springCtxBridge.getOAuthMicrosoftAuthority()).build();
		} catch (MalformedURLException | GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		// PKCE対応でcode_verifier取得。
		String createCodeVerifier = createCodeVerifier();
		String createCodeChallange = null;
		try {
			// The S256 challenge derived from the verifier goes into the URL, while the verifier
			// stays on the server until getToken sends it with the code, so the code alone cannot
			// be redeemed.
			createCodeChallange = createCodeChallange(createCodeVerifier);
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}
		
		// stateを生成。
		String state = UUID.randomUUID().toString();

		// code_verifierとstateを保存。
		HttpSession session = this.httpServletRequest.getSession();
		// getSession() creates a session when none exists; getToken reads these two attributes
		// back with getSession(false), so the callback must arrive in the same session or it is
		// rejected.
		session.setAttribute("createCodeVerifier", createCodeVerifier);
		session.setAttribute("oauthState", state);
		
		// ログインを促して処理用URL。
		AuthorizationRequestUrlParameters authorizationRequestUrlParameters = new AuthorizationRequestUrlParameters.Builder()
					.redirectUri(REDIRECT_URL)
					.responseMode(ResponseMode.QUERY)
					.scopes(Collections.singleton(springCtxBridge.getOAuthMicrosoftScope()))
					.loginHint(smtpSetting.getOauthAccount())
					.state(state)
					.codeChallenge(createCodeChallange)
					.codeChallengeMethod("S256").build();

		// ログイン画面取得。
		URL authorizationRequestUrl = publicClientApplication.getAuthorizationRequestUrl(authorizationRequestUrlParameters);

		return authorizationRequestUrl.toString();
	}
	/**
	 * トークンを取得する。
	 */
	public String getToken() throws SrdmGeneralException {
		
		// パラメータからAuthenticationResponse生成。
		Map<String, List<String>> params = new HashMap<>();
		for (String key : this.httpServletRequest.getParameterMap().keySet()) {
			// Only the first value of each parameter is kept; for example code=a&code=b is parsed
			// as code=a.
			params.put(key, Collections.singletonList(this.httpServletRequest.getParameterMap().get(key)[0]));
		}

		URI redirectUri = URI.create(REDIRECT_URL);

		AuthenticationResponse authenticationResponse = null;
		try {
			// The parser returns a success or an error response depending on the parameters; an
			// error parameter from the server yields an error response, which the else branch
			// below rejects.
			authenticationResponse = AuthenticationResponseParser.parse(redirectUri, params);
		} catch (ParseException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		// 認証成功以外なら終了。
		if (authenticationResponse instanceof AuthenticationSuccessResponse) {
			
			AuthenticationSuccessResponse authenticationSuccessResponse = (AuthenticationSuccessResponse) authenticationResponse;

			// Only a pure authorization-code response is accepted: an ID token or access token
			// returned directly in the redirect, or a missing code, ends the flow.
			if(authenticationSuccessResponse.getIDToken() != null || authenticationSuccessResponse.getAccessToken() != null
					|| authenticationSuccessResponse.getAuthorizationCode() == null) {
				
				LOGGER.error("certification failed.");
				
				throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
			}

			// 保存したstateとPKCE用検証コード取得。
			HttpSession session = this.httpServletRequest.getSession(false);
			String expectedState = null;
			String createCodeVerifier = null;
			if (session != null) {
				expectedState = (String) session.getAttribute("oauthState");
				createCodeVerifier = (String) session.getAttribute("createCodeVerifier");
				// Both attributes are removed before the check below, so each state and verifier
				// can be used once; a repeated callback finds them null and is rejected.
				session.removeAttribute("oauthState");
				session.removeAttribute("createCodeVerifier");
			}

			// stateの照合。
			if (expectedState == null || createCodeVerifier == null
					|| authenticationSuccessResponse.getState() == null
					|| !expectedState.equals(authenticationSuccessResponse.getState().getValue())) {

				LOGGER.error("certification failed.");

				throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
			}

			// 認証コード取得。
			String authorizationCode = authenticationSuccessResponse.getAuthorizationCode().getValue();
					
			// AuthorizationCodeParameters生成。
			AuthorizationCodeParameters authorizationCodeParameters = AuthorizationCodeParameters
					.builder(authorizationCode, redirectUri)
					.codeVerifier(createCodeVerifier)
					.build();

			// ConfidentialClientApplication生成。
			ConfidentialClientApplication confidentialClientApplication = null;
			try {
				// Built with the file-backed token cache, so the tokens from this exchange are
				// saved for updateToken.
				confidentialClientApplication = confidentialClientApplication();
			} catch (IOException | GeneralSecurityException e) {
				LOGGER.error(e.getMessage(), e);
				throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
			}

			// トークンを取得。
			Future<IAuthenticationResult> future = confidentialClientApplication.acquireToken(authorizationCodeParameters);

			try {
				// The result is not used; waiting makes exchange errors surface here, and the
				// tokens reach updateToken through the cache file that the cache aspect writes
				// after MSAL updates its cache.
				future.get();
			} catch (InterruptedException | ExecutionException e) {
				LOGGER.error(e.getMessage(), e);
				throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
			}

			LOGGER.info("Token acquisition succeeded.");
		} else {
			// 認証に失敗した場合
			
			LOGGER.error("certification failed.");
			
			// Reached for any non-success response, including the error response the server
			// returns when sign-in is refused.
			throw new SrdmGeneralException("E0070", "OAuth authentication failure.");
		}

		// リダイレクト先のURLを作成
		return String.format("https://%s:%s/WebUI/?result=%s",
				System.getProperty("srdm.serviceAddress"),
				System.getProperty("srdm.port.https"),
				"E0000");
	}
	
	/**
	 * トークンを更新する。
	 *
	 * @return アクセストークン
	 * @throws SrdmGeneralException 
	 */
	@Override
	public String updateToken() throws SrdmGeneralException {
		
		SpringCtxBridge springCtxBridge = SpringCtxBridge.getInstance();
		
		// ConfidentialClientApplication取得。
		IConfidentialClientApplication confidentialClientApplication = null;
		ConfidentialClientApplication confidentialClientApplicationImpl;
		try {
			// Failure to build the client is reported as the system error E9999, unlike the E0070
			// used by the sign-in steps.
			confidentialClientApplicationImpl = confidentialClientApplication();
		} catch (IOException | GeneralSecurityException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E9999", "System error occurred.");
		}
		
		confidentialClientApplication = (IConfidentialClientApplication)confidentialClientApplicationImpl;

		// The accounts come from the cache file read by the cache aspect. A missing or unreadable
		// file leaves the cache empty, so the list is empty and E0072 is thrown, for example
		// before getToken has ever succeeded.
		final List<IAccount> accounts = new ArrayList<>(confidentialClientApplication.getAccounts().join());

		// アカウントが取得できない場合、終了。
		if (accounts.isEmpty()) {
			LOGGER.error("Failed to update token. Account does not exist.");
			throw new SrdmGeneralException("E0072", "No refresh token.");
		}

		// SilentParameters生成。
		final SilentParameters silentParameters = SilentParameters.builder(Collections.singleton(springCtxBridge.getOAuthMicrosoftScope()), accounts.get(0)).build();

		// アクセストークン更新。
		CompletableFuture<IAuthenticationResult> future = null;
		IAuthenticationResult getIAuthenticationResult = null;
		try {
			// The first account in the list is refreshed; acquireTokenSilently returns the cached
			// access token while it is valid and otherwise uses the refresh token.
			future = confidentialClientApplication.acquireTokenSilently(silentParameters);
		} catch (MalformedURLException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0071", "Token update failure.");
		}

		try {
			// Blocking on the future turns any refresh error, such as a refresh token that is no
			// longer accepted, into E0071; the refreshed tokens are also written back to the cache
			// file.
			getIAuthenticationResult = future.get();
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error(e.getMessage(), e);
			throw new SrdmGeneralException("E0071", "Token update failure.");
		}

		LOGGER.info("Token updated successfully.");
		
		return getIAuthenticationResult.accessToken();
	}

	/**
	 * Microsoft OAuth認証で使用するConfidentialClientApplicationを取得する。
	 *
	 * @return ConfidentialClientApplication
	 * @throws IOException 
	 * @throws GeneralSecurityException 
	 */
	private ConfidentialClientApplication confidentialClientApplication() throws IOException, GeneralSecurityException {
		
		// Creates a new client on each call; state is shared only through the cache file under
		// DATASTORE_DIR, which every client built here reads before a cache access and writes
		// after it.
		SpringCtxBridge springCtxBridge = SpringCtxBridge.getInstance();
		
		// トークンキャッシュ設定。
		ITokenCacheAccessAspect tokenCacheAccessAspect = new MicrosoftTokenCacheAccessAspect(new File(DATASTORE_DIR, MicrosoftTokenCacheAccessAspect.FILE_NAME));

		// Proxy。
		Proxy proxy = proxy();
		// Credentials are installed only when the proxy is enabled and has a non-empty user; the
		// stored password is decrypted once here and captured by the authenticator.
		if (proxySetting.isEnabled() && proxySetting.getProxyUser() != null && !proxySetting.getProxyUser().isEmpty()) {
			String porxyPassword = CryptoUtil.decrypt(proxySetting.getProxyPassword());
			// Authenticator.setDefault replaces the JVM-wide default, so the credentials answer only
			// the configured proxy; any other request for authentication in the process gets none.
			Authenticator.setDefault(new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					// The requesting host is compared without regard to case, so a configured host
					// Proxy01 matches a request from proxy01; a null requesting host never matches
					// and gets no credentials.
					if (getRequestorType() != RequestorType.PROXY || !proxySetting.getProxyHost().equalsIgnoreCase(getRequestingHost())) {
						return null;
					}
					return new PasswordAuthentication(proxySetting.getProxyUser(), porxyPassword.toCharArray());
				}
			});
		}

		// ConfidentialClientApplication生成。
		ConfidentialClientApplication.Builder confidentialClientApplicationBuilder = ConfidentialClientApplication
				.builder(
						springCtxBridge.getOAuthMicrosoftClientId(), 
						ClientCredentialFactory.createFromSecret(springCtxBridge.getOAuthMicrosoftClientSecret()));
		confidentialClientApplicationBuilder.authority(springCtxBridge.getOAuthMicrosoftAuthority());
		confidentialClientApplicationBuilder.setTokenCacheAccessAspect(tokenCacheAccessAspect);

		// proxy() returns null when no proxy applies, and the builder is then left without an
		// explicit proxy.
		if (proxy != null) {
			confidentialClientApplicationBuilder.proxy(proxy);
		}

		return confidentialClientApplicationBuilder.build();
	}

}
