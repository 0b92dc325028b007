package srdm.cloud.client;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import srdm.testsupport.SrdmTestServer;

/**
 * The compiled browser client (/am/) in headless Chromium (Debian chromium + chromium-driver, driven over the
 * W3C WebDriver protocol) against the started program: sign-in through the /SSOSPManager stand-in, main window,
 * domain tree, operation log, themes, properties, scheduled log deletion, about, logout. Skipped when chromedriver or the client build (003_client/target/am, or
 * system property srdm.clientDir) is missing.
 */
class AmBrowserTest {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	private static Process driver;
	private static String webDriver;
	private static String session;
	private static SrdmTestServer srv;

	@BeforeAll
	static void start() throws Exception {
		assumeTrue(new File("/usr/bin/chromedriver").canExecute(), "chromedriver not installed");
		if (System.getProperty("srdm.clientDir") == null) {
			Path built = Paths.get("../003_client/target/am").toAbsolutePath().normalize();
			System.setProperty("srdm.clientDir", built.toString());
		}
		assumeTrue(Files.exists(Paths.get(System.getProperty("srdm.clientDir"), "index.jsp")), "client not built");
		srv = SrdmTestServer.get();
		assumeTrue(srv.contexts().contains("/am"), "/am not served");
		// a sub-domain: the client shows the domain tree only when the login domain has one
		JsonNode created = srv.postJson("/commonService/domain/createDomain/",
				"{\"parentDomainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID + "\",\"domainName\":\"Branch A\"}");
		assertTrue(created.path("result").asBoolean(), created.toString());

		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		driver = new ProcessBuilder("/usr/bin/chromedriver", "--port=" + port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		webDriver = "http://127.0.0.1:" + port;
		waitFor(() -> call("GET", "/status", null).path("value").path("ready").asBoolean(), 20);
		Map<String, Object> chrome = Map.of("binary", "/usr/bin/chromium", "args",
				List.of("--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
						"--disable-background-networking", "--disable-component-update", "--disable-sync",
						"--window-size=1400,900"));
		session = call("POST", "/session",
				Map.of("capabilities", Map.of("alwaysMatch", Map.of("goog:chromeOptions", chrome))))
				.path("value").path("sessionId").asText();
	}

	@AfterAll
	static void stop() throws Exception {
		if (session != null) {
			call("DELETE", "/session/" + session, null);
		}
		if (driver != null) {
			driver.destroy();
		}
	}

	@Test
	void signInDomainsOperationLogThemesPropertiesScheduleAboutLogout() throws Exception {
		// 1. start: no session, so the client hands over to the sign-in stand-in
		call("POST", "/session/" + session + "/url", Map.of("url", srv.baseUrl() + "/am/"));
		waitFor(() -> text().contains("sign-in"), 30);
		script("document.querySelector('input[name=d]').value=arguments[0];"
				+ "document.querySelector('input[name=accountName]').value=arguments[1];"
				+ "document.querySelector('input[name=password]').value=arguments[2];document.forms[0].submit();",
				SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME, SrdmTestServer.ADMIN_PASSWORD);
		// back in the client: the main window with the login account
		waitFor(() -> text().contains("Login Account Name"), 60);
		assertTrue(text().contains(SrdmTestServer.ADMIN_NAME));

		// 3. domain tree: open Root, its child comes from getDomainList
		waitFor(() -> text().contains("Root"), 30);
		click("//img[contains(@src,'opener_closed')]");
		waitFor(() -> text().contains("Branch A"), 30);

		// 9. operation log of the login domain lists the domain creation
		waitFor(() -> text().contains("Create Domain"), 30);

		// 12. Settings > Themes: the theme dialog with the current theme
		click("//td[normalize-space(.)='Settings']");
		click("//td[normalize-space(.)='Themes']");
		waitFor(() -> text().contains("Display Color Pattern"), 30);
		click("//td[normalize-space(.)='Cancel']");
		waitFor(() -> !text().contains("Display Color Pattern"), 30);

		// 13. Settings > Properties: the login account, its time zone shown from the browser offset
		click("//td[normalize-space(.)='Settings']");
		click("//td[normalize-space(.)='Properties']");
		waitFor(() -> text().contains("Change Time Zone"), 30);
		waitFor(() -> inputValues().contains("Auto (UTC"), 30);
		assertTrue(inputValues().matches("(?s).*Auto \\(UTC[+-]\\d\\d:\\d\\d\\).*"), inputValues());
		click("//td[normalize-space(.)='Cancel']");
		waitFor(() -> !text().contains("Change Time Zone"), 30);

		// 10. Settings > Schedule Log Delete > SRDM (Account Management): the schedule read by getDeleteLogSchedule
		click("//td[normalize-space(.)='Settings']");
		click("//td[normalize-space(.)='Schedule Log Delete']");
		click("//td[normalize-space(.)='SRDM (Account Management)']");
		waitFor(() -> text().contains("Schedule Log Delete Settings"), 30);
		click("//td[normalize-space(.)='Cancel']");
		waitFor(() -> !text().contains("Schedule Log Delete Settings"), 30);

		// 14. Help > About: the version
		click("//td[normalize-space(.)='Help']");
		click("//td[normalize-space(.)='About']");
		waitFor(() -> text().contains("Version: 2.19.0.17137"), 30);
		click("//td[normalize-space(.)='OK']");
		waitFor(() -> !text().contains("Version: 2.19.0.17137"), 30);

		// 2. logout: back to the sign-in page, the session is gone
		click("//td[normalize-space(.)='Logout']");
		waitFor(() -> text().contains("sign-in"), 30);
		assertTrue(currentUrl().contains("/SSOSPManager/"), currentUrl());
	}

	private static String text() throws Exception {
		return String.valueOf(script("return document.body ? document.body.innerText : ''").asText());
	}

	private static String inputValues() throws Exception {
		// a plain loop: SmartClient replaces Array.prototype.map
		return script("var v = '', inputs = document.getElementsByTagName('input');"
				+ "for (var i = 0; i < inputs.length; i++) { v += inputs[i].value + '|'; } return v;").asText();
	}

	private static String currentUrl() throws Exception {
		return call("GET", "/session/" + session + "/url", null).path("value").asText();
	}

	private static void click(String xpath) throws Exception {
		JsonNode found = call("POST", "/session/" + session + "/element",
				Map.of("using", "xpath", "value", xpath)).path("value");
		String id = found.path("element-6066-11e4-a52e-4f735466cecf").asText();
		assertTrue(!id.isEmpty(), "no element " + xpath + ": " + found);
		call("POST", "/session/" + session + "/element/" + id + "/click", Map.of());
	}

	private static JsonNode script(String code, Object... args) throws Exception {
		return call("POST", "/session/" + session + "/execute/sync", Map.of("script", code, "args", List.of(args)))
				.path("value");
	}

	private static JsonNode call(String method, String path, Object body) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(webDriver + path)).timeout(Duration.ofSeconds(90))
				.header("Content-Type", "application/json");
		b.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
				: HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)));
		return JSON.readTree(HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString()).body());
	}

	interface Check {
		boolean ok() throws Exception;
	}

	private static void waitFor(Check check, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (true) {
			try {
				if (check.ok()) {
					return;
				}
			} catch (java.io.IOException e) {
				// not ready yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; inputs: " + (session == null ? "" : inputValues() + "; page text: " + text()));
			}
			Thread.sleep(250);
		}
	}
}
