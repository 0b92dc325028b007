/*
 * Walks SMTP OAuth sign-in hop by hop, as a browser would. redirect() sends a GET, asserts a 302
 * and returns its Location, which the next hop requests. This reaches the provider's authorize
 * URL, then the callback carrying a code, then the web UI with a result code. The shared
 * HttpClient keeps cookies across hops. Each test first selects provider 1 or 2 through setSmtp,
 * and the AfterEach resets auth to none. Later tests, including the proxy tests that read the
 * default Authenticator, reuse the same sign-in servers started once in BeforeAll.
 */
package srdm.cloud.commonService.setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.CookieManager;
import java.net.PasswordAuthentication;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import net.sf.json.JSONObject;
import srdm.stubs.signin.MicrosoftSignInStandIn;
import srdm.stubs.signin.OAuthProviderStandIn;
import srdm.testsupport.SrdmTestServer;

/**
 * SMTP OAuth sign-in (setting/requestOAuth/) and token refresh (setting/updateToken/) end to end over
 * the https redirect https://localhost:&lt;srdm.port.https&gt;, against the Google and Microsoft sign-in stand-ins.
 */
class OAuthTest {

	/**
	 * Password of the keystore passed to the Microsoft sign-in server.
	 */
	private static final String PASSWORD = "changeit";
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private static SrdmTestServer srv;
	private static String https;
	private static HttpClient browser;
	private static MicrosoftSignInStandIn microsoft;
	private static HttpServer google;

	@BeforeAll
	static void start() throws Exception {
		srv = SrdmTestServer.get();
		// The https port comes from a system property, and every redirect and callback URL is
		// compared against this base.
		https = "https://localhost:" + System.getProperty("srdm.port.https");
		// the launcher's self-signed key, which the launcher made this JVM trust; the Microsoft stand-in uses it too
		Path keystore = srv.home().resolve("srdmConf/srdm-https.p12");
		// SSLContext.getDefault uses the JVM's default trust. The HttpClient's default redirect
		// policy is NEVER, so each 302 comes back to redirect() instead of being followed.
		browser = HttpClient.newBuilder().sslContext(SSLContext.getDefault()).cookieHandler(new CookieManager()).build();
		// Listens on 18481 with the launcher's keystore. The last argument matches the 60 s token
		// life the token checks below rely on.
		microsoft = MicrosoftSignInStandIn.start(18481, keystore, PASSWORD, 60);
		google = OAuthProviderStandIn.start(18480);
	}

	@AfterAll
	static void stop() {
		microsoft.stop();
		// stop(0) closes the HttpServer without waiting for exchanges in progress.
		google.stop(0);
	}

	@AfterEach
	void noOAuth() throws Exception {
		// Resets auth to none after each test so the next one starts from a known SMTP setting.
		setSmtp("none", 0);
	}

	@Test
	void microsoftSignInStoresTokensThatUpdateTokenRefreshes() throws Exception {
		setSmtp("oauth", 2);
		// First hop: the server answers requestOAuth with a redirect to the provider's authorize
		// endpoint.
		String authorize = redirect(https + "/commonService/setting/requestOAuth/");
		assertTrue(authorize.startsWith("https://localhost:18481/adfs/oauth2/authorize?"), authorize);
		// The authorize URL must carry an S256 code challenge and a login hint.
		assertTrue(authorize.contains("code_challenge_method=S256") && authorize.contains("login_hint="), authorize);
		// Second hop: the sign-in server redirects back to requestOAuth with a code. The third hop
		// exchanges it and lands on the web UI with result E0000.
		String callback = redirect(authorize);
		assertTrue(callback.startsWith(https + "/commonService/setting/requestOAuth/?code="), callback);
		assertEquals(https + "/WebUI/?result=E0000", redirect(callback));

		// the stand-in's tokens live 60 s, inside MSAL's 5-minute margin: each update uses the refresh token
		String first = updateToken();
		String second = updateToken();
		assertTrue(first.startsWith("standin-ms-access-"), first);
		assertTrue(second.startsWith("standin-ms-access-"), second);
		// Two updates in a row must give different access tokens, which shows the second one came
		// from a refresh.
		assertNotEquals(first, second);

		// the mail servlet fetches the token over https; GreenMail offers neither STARTTLS nor AUTH XOAUTH2, so the
		// send ends as a mail error (-2), not as "no token" (0)
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			String mail = "{\"emailAlertSetting\":{\"mailSubject\":\"x\",\"mailBody\":\"x\",\"emailAlertSetting\":"
					+ "{\"toAddress\":\"admin@test.local\"},\"smtpSetting\":{\"host\":\"127.0.0.1\",\"port\":\""
					+ smtp.getSmtp().getPort() + "\",\"fromAddress\":\"srdm@test.local\",\"useSsl\":\"false\","
					+ "\"authType\":\"oauth\",\"oauthProvider\":2,\"oauthAccount\":\"srdm@example.com\","
					+ "\"useProxy\":false}}}";
			// The mail request carries its own SMTP setting with oauth auth. The servlet's answer
			// is read from the response field of the first resultData entry.
			String body = srv.post(null, "/mailSender/SendMail", mail).body();
			assertEquals(-2, JSONObject.fromObject(body).getJSONArray("resultData").getJSONObject(0).getInt("response"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	void googleSignInOverTheHttpsRedirect() throws Exception {
		setSmtp("oauth", 1);
		String authorize = redirect(https + "/commonService/setting/requestOAuth/");
		assertTrue(authorize.startsWith("http://127.0.0.1:18480/auth?"), authorize);
		String callback = redirect(authorize);
		assertTrue(callback.startsWith(https + "/commonService/setting/requestOAuth/?code="), callback);
		assertEquals(https + "/WebUI/?result=E0000", redirect(callback));
		assertTrue(updateToken().startsWith("standin-access-"));
	}

	@Test
	void microsoftMailGoesThroughTheProxyGivenWithoutUser() throws Exception {
		setSmtp("oauth", 2);
		// The three nested redirects are the same three sign-in hops as above, so a token is
		// stored before the mail is sent.
		assertEquals(https + "/WebUI/?result=E0000", redirect(redirect(redirect(https + "/commonService/setting/requestOAuth/"))));
		// Port 0 binds a free port, closed by try-with-resources. The task reads just one request
		// line and never answers.
		try (ServerSocket proxy = new ServerSocket(0)) {
			// the proxy answers nothing: it only shows what the mail sender asks of it
			CompletableFuture<String> asked = CompletableFuture.supplyAsync(() -> {
				try (Socket s = proxy.accept()) {
					return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				} catch (Exception e) {
					return e.toString();
				}
			});
			// a proxy without user or password
			String mail = "{\"emailAlertSetting\":{\"mailSubject\":\"x\",\"mailBody\":\"x\",\"emailAlertSetting\":"
					+ "{\"toAddress\":\"admin@test.local\"},\"smtpSetting\":{\"host\":\"127.0.0.1\",\"port\":\"25\","
					+ "\"fromAddress\":\"srdm@test.local\",\"useSsl\":\"false\",\"authType\":\"oauth\",\"oauthProvider\":2,"
					+ "\"oauthAccount\":\"srdm@example.com\",\"useProxy\":true,\"proxyHost\":\"127.0.0.1\",\"proxyPort\":\""
					+ proxy.getLocalPort() + "\"}}}";
			srv.post(null, "/mailSender/SendMail", mail);
			// The sender must open an HTTP CONNECT tunnel to the SMTP host and port through the
			// proxy. The 10 s timeout fails the test instead of hanging if nothing connects.
			assertEquals("CONNECT 127.0.0.1:25 HTTP/1.1", asked.get(10, TimeUnit.SECONDS));
		}
	}

	@Test
	void proxyCredentialsAnswerOnlyTheProxy() throws Exception {
		try {
			for (int provider = 1; provider <= 2; provider++) {
				// Clearing the default Authenticator before each provider means only that
				// provider's own setup can install the one checked below.
				Authenticator.setDefault(null);
				JsonNode res = srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"smtp.example.com\","
						+ "\"smtpPort\":\"587\",\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":"
						+ "\"srdm@example.com\",\"useSSL\":true,\"authType\":\"oauth\",\"oauthProvider\":" + provider
						+ ",\"oauthAccount\":\"srdm@example.com\",\"useProxy\":true,\"useSystemProxy\":false,\"proxyHost\":\"127.0.0.1\","
						+ "\"proxyPort\":\"18489\",\"proxyUser\":\"pu\",\"chgProxyPass\":true,\"proxyPassword\":\"pp\"}");
				assertEquals(null, SrdmTestServer.errorCode(res), res.toString());
				// Google sets its authenticator when it builds the login URL, Microsoft when it updates the token
				if (provider == 1) {
					// For provider 1 the login-URL request is enough to install the authenticator.
					// For provider 2 a token update does it.
					redirect(https + "/commonService/setting/requestOAuth/");
				} else {
					browser.send(HttpRequest.newBuilder(URI.create(https + "/commonService/setting/updateToken/"))
							.POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
				}
				URL url = new URL("https://www.example.com/");
				PasswordAuthentication proxy = Authenticator.requestPasswordAuthentication("127.0.0.1", null, 18489,
						"http", "", "Basic", url, Authenticator.RequestorType.PROXY);
				assertEquals("pu", proxy == null ? null : proxy.getUserName(), "provider " + provider);
				// The same authenticator must answer nothing to a server request for the target
				// host itself.
				assertNull(Authenticator.requestPasswordAuthentication("www.example.com", null, 443, "https", "",
						"Basic", url, Authenticator.RequestorType.SERVER), "provider " + provider);
			}
		} finally {
			// Clears the authenticator even when an assertion fails, so it can't leak into later
			// tests in this JVM.
			Authenticator.setDefault(null);
		}
	}

	@Test
	void microsoftCallbackWithAnotherStateIsRefused() throws Exception {
		setSmtp("oauth", 2);
		String authorize = redirect(https + "/commonService/setting/requestOAuth/");
		// Only the state parameter's value is replaced, so the callback carries the real code with
		// a state the server didn't issue, and it ends with E0070.
		String callback = redirect(authorize).replaceAll("state=[^&]*", "state=forged");
		assertEquals(https + "/WebUI/?result=E0070", redirect(callback));
	}

	private static void setSmtp(String authType, int provider) throws Exception {
		// Always turns the proxy off and keeps the other fields fixed, so only the auth type and
		// provider change between tests.
		JsonNode res = srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"smtp.example.com\","
				+ "\"smtpPort\":\"587\",\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\",\"fromAddress\":"
				+ "\"srdm@example.com\",\"useSSL\":true,\"authType\":\"" + authType + "\",\"oauthProvider\":"
				+ provider + ",\"oauthAccount\":\"srdm@example.com\",\"useProxy\":false}");
		assertEquals(null, SrdmTestServer.errorCode(res), res.toString());
	}

	/** GET as a browser would, answering the Location of the 302. */
	private static String redirect(String url) throws Exception {
		HttpResponse<String> res = browser.send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString());
		// The failure message shows the URL and body of the answer that wasn't a 302.
		assertEquals(302, res.statusCode(), url + " -> " + res.body());
		// Answers an empty string when the 302 has no Location.
		return res.headers().firstValue("Location").orElse("");
	}

	/** POST setting/updateToken/ over https as the mail servlets do. */
	private static String updateToken() throws Exception {
		HttpResponse<String> res = browser.send(HttpRequest.newBuilder(URI.create(https
				+ "/commonService/setting/updateToken/")).POST(HttpRequest.BodyPublishers.noBody()).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, res.statusCode(), res.body());
		// Answers an empty string when the body has no token field.
		return MAPPER.readTree(res.body()).path("token").asText();
	}
}
