package srdm.cloud.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import srdm.testsupport.SrdmTestServer;

/**
 * The compiled browser client (/am/) in headless Chromium (Debian chromium + chromium-driver, driven over the
 * W3C WebDriver protocol) against the started program, one browser session walking the screens: sign-in through the
 * /SSOSPManager stand-in, domain tree, roles, accounts (create, edit, e-mail notification through a GreenMail SMTP
 * server, lock, unlock, delete), refresh, operation log and its export, themes, properties, scheduled log deletion,
 * system log download, help, about, logout. Skipped when chromedriver or the client build (003_client/target/am, or
 * system property srdm.clientDir) is missing.
 */
class AmBrowserTest {

	private static final ObjectMapper JSON = new ObjectMapper();
	private static final HttpClient HTTP = HttpClient.newHttpClient();
	/**
	 * The W3C WebDriver key under which an element reference is returned.
	 */
	private static final String ELEMENT = "element-6066-11e4-a52e-4f735466cecf";
	/** the first element of an XPath that is shown and not covered (by a modal mask or another window). */
	private static final String VISIBLE = "var r = document.evaluate(arguments[0], document, null, 7, null);"
			+ "for (var i = 0; i < r.snapshotLength; i++) { var e = r.snapshotItem(i), b = e.getBoundingClientRect();"
			+ " if (b.width == 0 || b.height == 0) continue;"
			+ " var hit = document.elementFromPoint(b.left + b.width / 2, b.top + b.height / 2);"
			+ " if (hit != null && (e.contains(hit) || hit.contains(e))) return e; } return null;";
	/** the icon (src containing arguments[1]) in the grid row whose cell reads arguments[0]. */
	private static final String ROW_ICON = "var tds = document.getElementsByTagName('td'), row = null;"
			+ "for (var i = 0; i < tds.length; i++) { var b = tds[i].getBoundingClientRect();"
			+ " if (b.height > 0 && tds[i].textContent.trim() == arguments[0] && tds[i].getElementsByTagName('td').length == 0) row = b; }"
			+ "if (row == null) return null; var im = document.getElementsByTagName('img');"
			+ "for (var j = 0; j < im.length; j++) { var c = im[j].getBoundingClientRect(), y = c.top + c.height / 2;"
			+ " if (c.width > 0 && im[j].src.indexOf(arguments[1]) >= 0 && y >= row.top && y <= row.bottom) return im[j]; }"
			+ "return null;";
	/**
	 * The chromedriver process, started in start() and destroyed in stop().
	 */
	private static Process driver;
	private static String webDriver;
	private static String session;
	private static SrdmTestServer srv;
	private static GreenMail smtp;
	private static Path downloads;

	@BeforeAll
	static void start() throws Exception {
		// assumeTrue makes a missing chromedriver or client build skip the class rather than fail
		// it.
		assumeTrue(new File("/usr/bin/chromedriver").canExecute(), "chromedriver not installed");
		// Defaults to the client build beside this module, relative to the working directory. An
		// explicit property is kept.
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
		// The sub-domain must exist before sign-in, since the tree is shown only when the login
		// domain has one.
		assertTrue(created.path("result").asBoolean(), created.toString());
		// the SMTP server the account e-mail notification goes to
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		JsonNode set = srv.postJson("/commonService/setting/setSMTPSetting/", "{\"smtpHost\":\"127.0.0.1\",\"smtpPort\":\""
				+ smtp.getSmtp().getPort() + "\",\"userName\":\"\",\"pwdChgFlag\":false,\"password\":\"\","
				+ "\"fromAddress\":\"srdm@example.com\",\"useSSL\":false,\"authType\":\"none\",\"useProxy\":false}");
		assertEquals(null, SrdmTestServer.errorCode(set), set.toString());
		// a server log file for the system log download
		Files.createDirectories(srv.home().resolve("logs"));
		Files.writeString(srv.home().resolve("logs/amBrowserTest.log"), "system log line\n");
		// Chrome saves downloads here, without a prompt (see the prefs below).
		downloads = Files.createTempDirectory("am-downloads");

		int port;
		// Port 0 lets the OS choose a free port. The socket is closed before chromedriver binds
		// it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		driver = new ProcessBuilder("/usr/bin/chromedriver", "--port=" + port).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		webDriver = "http://127.0.0.1:" + port;
		// Until chromedriver listens, the call throws IOException, which waitFor treats as not
		// ready.
		waitFor(() -> call("GET", "/status", null).path("value").path("ready").asBoolean(), 20);
		Map<String, Object> chrome = Map.of("binary", "/usr/bin/chromium", "args",
				List.of("--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
						"--disable-background-networking", "--disable-component-update", "--disable-sync",
						"--window-size=1400,900"),
				"prefs", Map.of("download.default_directory", downloads.toString(), "download.prompt_for_download", false));
		// Every later WebDriver call goes to this session id.
		session = call("POST", "/session",
				Map.of("capabilities", Map.of("alwaysMatch", Map.of("goog:chromeOptions", chrome))))
				.path("value").path("sessionId").asText();
	}

	@AfterAll
	static void stop() throws Exception {
		// Each may still be null when start() stopped at an assumption.
		if (session != null) {
			call("DELETE", "/session/" + session, null);
		}
		if (driver != null) {
			driver.destroy();
		}
		if (smtp != null) {
			smtp.stop();
		}
	}

	@Test
	void walkTheScreens() throws Exception {
		// 1. start: no session, so the client hands over to the sign-in stand-in
		call("POST", "/session/" + session + "/url", Map.of("url", srv.baseUrl() + "/am/"));
		waitFor(() -> text().contains("sign-in"), 30);
		// The fields are set and the form is submitted by script, not typed.
		script("document.querySelector('input[name=d]').value=arguments[0];"
				+ "document.querySelector('input[name=accountName]').value=arguments[1];"
				+ "document.querySelector('input[name=password]').value=arguments[2];document.forms[0].submit();",
				SrdmTestServer.ROOT_DOMAIN_ID, SrdmTestServer.ADMIN_NAME, SrdmTestServer.ADMIN_PASSWORD);
		// back in the client: the main window with the login account; the account list is the first tab
		waitFor(() -> text().contains("Login Account Name"), 60);
		assertTrue(text().contains(SrdmTestServer.ADMIN_NAME));
		waitFor(() -> text().contains("Account Status"), 30);

		// 3. domain tree: open Root, its child comes from getDomainList
		waitFor(() -> text().contains("Root"), 30);
		click("//img[contains(@src,'opener_closed')]");
		waitFor(() -> text().contains("Branch A"), 30);

		// 8. Role List > Create: a role with every permission ticked ("All", the tree's first node)
		click("//td[normalize-space(.)='Role List']");
		waitFor(() -> text().contains("System administrator"), 30);
		click("//img[contains(@src,'Domain_Menu')]");
		click("//td[normalize-space(.)='Create']");
		type("//input[@name='roleName']", "Operators");
		type("//input[@name='description']", "Day shift");
		click("//img[contains(@name,'extra_icon_0')]");
		click("//td[normalize-space(.)='OK']");
		answer("New Role is created successfully", "No");
		waitFor(() -> text().contains("Day shift"), 30);
		// The dialog's outcome is checked on the server side as well, through the API.
		JsonNode role = find(srv.postJson("/commonService/role/getRoleList/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID
				+ "\",\"startIndex\":1,\"count\":30}").path("roleList"), "roleName", "Operators");
		String roleId = role.path("roleId").asText();
		assertEquals("Day shift", role.path("description").asText());
		JsonNode permissions = srv.postJson("/commonService/role/getRole/", "{\"roleId\":\"" + roleId + "\"}")
				.path("permissionList");
		assertTrue(permissions.size() > 1, permissions.toString());

		// 6. Account List > Create: an account with that role in the Root group
		click("//td[normalize-space(.)='Account List']");
		click("//img[contains(@src,'Domain_Menu')]");
		click("//td[normalize-space(.)='Create']");
		type("//input[@name='accountName']", "operator1");
		type("//input[@name='password']", "Passw0rd!");
		type("//input[@name='passwordConfirmationItemField']", "Passw0rd!");
		pick("Target Role", "Operators");
		// the group picker opens on the target group, selected: OK without a click takes it
		click("//td[normalize-space(.)='Select']");
		click("//td[normalize-space(.)='OK']");
		// inputValues ends every value with '|', so "|Root|" matches an input whose whole value is
		// Root.
		waitFor(() -> inputValues().contains("|Root|"), 30);
		click("//td[normalize-space(.)='Select']");
		click("//td[normalize-space(.)='Root']");
		click("//td[normalize-space(.)='OK']");
		waitFor(() -> inputValues().contains("|Root|"), 30);
		click("//td[normalize-space(.)='OK']");
		answer("Account is created successfully.", "OK");
		waitFor(() -> text().contains("operator1"), 30);
		JsonNode account = find(accounts(), "accountName", "operator1");
		String accountId = account.path("accountId").asText();
		assertEquals(roleId, account.path("roleId").asText());

		// 6. edit (row icon): another date and time format
		clickRowIcon("operator1", "common/edit.png");
		// Matches an input whose value ends in operator1, which shows the edit dialog has been
		// filled in.
		waitFor(() -> inputValues().contains("operator1|"), 30);
		pick("Date and Time Format", "yyyy/MM/dd HH:mm:ss");
		click("//td[normalize-space(.)='OK']");
		waitFor(() -> "yyyy/MM/dd HH:mm:ss".equals(srv.postJson("/commonService/account/getAccount/",
				"{\"accountId\":\"" + accountId + "\"}").path("dateTimeFormat").asText()), 30);

		// 7. e-mail notification (row icon): the account information goes out through the SMTP server
		clickRowIcon("operator1", "common/email.png");
		type("//input[@name='toAddress']", "operator1@example.com");
		click("//td[normalize-space(.)='OK']");
		assertTrue(smtp.waitForIncomingEmail(30000, 1), "no mail");
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("[SRDM] Account Information", mail.getSubject());
		assertEquals("operator1@example.com", mail.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(mail).contains("operator1"), GreenMailUtil.getBody(mail));
		// The to-address input going away shows the notification dialog has closed.
		waitFor(() -> !inputValues().contains("operator1@example.com"), 30);

		// 5. lock and unlock the selected account
		click("//td[normalize-space(.)='operator1']/preceding-sibling::td[1]//img");
		click("//img[contains(@src,'Domain_Menu')]");
		click("//td[normalize-space(.)='Account Lock']");
		click("//td[normalize-space(.)='Lock']");
		answer("Do you want to lock the selected account(s)?", "Yes");
		waitFor(() -> text().contains("Manually Locked"), 30);
		assertEquals("manualLocked", find(accounts(), "accountName", "operator1").path("accountStatus").asText());
		click("//td[normalize-space(.)='operator1']/preceding-sibling::td[1]//img");
		click("//img[contains(@src,'Domain_Menu')]");
		click("//td[normalize-space(.)='Account Lock']");
		click("//td[normalize-space(.)='Release']");
		answer("Do you want to unlock selected account(s)?", "Yes");
		waitFor(() -> !text().contains("Manually Locked"), 30);
		assertEquals("active", find(accounts(), "accountName", "operator1").path("accountStatus").asText());

		// 15. refresh: an account made elsewhere shows up in the active tab
		JsonNode other = srv.postJson("/commonService/account/createAccount/", "{\"domainId\":\""
				+ SrdmTestServer.ROOT_DOMAIN_ID + "\",\"accountName\":\"operator2\",\"password\":\"Passw0rd!\",\"roleId\":\""
				+ roleId + "\",\"homeGroupId\":\"1\"}");
		assertTrue(other.path("result").asBoolean(), other.toString());
		// Not yet shown, so its appearance below comes from the refresh.
		assertTrue(!text().contains("operator2"));
		click("//img[contains(@src,'24x24/refresh.png')]");
		waitFor(() -> text().contains("operator2"), 30);

		// 5. delete (row icon)
		clickRowIcon("operator2", "actions/remove");
		// Two dialogs follow in order: the question, then the confirmation.
		answer("Do you want to delete account?", "Yes");
		answer("Account deleted successfully", "OK");
		waitFor(() -> !text().contains("operator2"), 30);
		assertTrue(!accounts().toString().contains("operator2"));

		// 9. operation log of the login domain, then Export Data: the XML file the browser downloads
		click("//td[normalize-space(.)='Operation Log']");
		waitFor(() -> text().contains("Create Domain") && text().contains("Create Role")
				&& text().contains("Change account lock state"), 30);
		click("//img[contains(@src,'Domain_Menu')]");
		click("//td[normalize-space(.)='Export Data']");
		// Waits until Chrome has written a non-empty file of that name.
		Path export = downloaded("operationLog.xml");
		String xml = Files.readString(export);
		assertTrue(xml.contains("<operation>createAccount</operation>") && xml.contains("<operation>deleteAccount</operation>"), xml);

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
		// The offset is shown as UTC followed by a sign and hh:mm, whatever zone the browser runs
		// in.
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

		// 11. Settings > Download Log > SRDM 1: a zip of the server's log folder, the page stays
		click("//td[normalize-space(.)='Settings']");
		click("//td[normalize-space(.)='Download Log']");
		click("//td[normalize-space(.)='SRDM 1']");
		List<String> entries = new ArrayList<>();
		try (InputStream in = Files.newInputStream(downloaded("log.zip")); ZipInputStream zip = new ZipInputStream(in)) {
			for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				entries.add(e.getName());
			}
		}
		// The file written in start() must be in the zip.
		assertTrue(entries.contains("amBrowserTest.log"), entries.toString());
		// The download must not navigate away from the client.
		assertTrue(currentUrl().startsWith(srv.baseUrl() + "/am/"), currentUrl());

		// 14. Help > Operation Guide: a new window on <root>/Manual/<language folder>/OperationGuide.pdf (the manuals are
		// not part of this tree: the server answers 404)
		String main = call("GET", "/session/" + session + "/window", null).path("value").asText();
		click("//td[normalize-space(.)='Help']");
		click("//td[normalize-space(.)='Operation Guide']");
		// Exactly two handles means the manual window has opened.
		waitFor(() -> call("GET", "/session/" + session + "/window/handles", null).path("value").size() == 2, 30);
		for (JsonNode handle : call("GET", "/session/" + session + "/window/handles", null).path("value")) {
			if (!handle.asText().equals(main)) {
				call("POST", "/session/" + session + "/window", Map.of("handle", handle.asText()));
			}
		}
		waitFor(() -> currentUrl().contains("/Manual/"), 30);
		// The version in the URL must match the one the About dialog shows below.
		assertEquals(srv.baseUrl() + "/Manual/EnglishA/OperationGuide.pdf?SRDMversion=2.19.0.17137", currentUrl());
		// Closes the manual window. The session has no current window until it switches back to
		// the main one.
		call("DELETE", "/session/" + session + "/window", null);
		call("POST", "/session/" + session + "/window", Map.of("handle", main));

		// 14. Help > About: the version
		click("//td[normalize-space(.)='Help']");
		click("//td[normalize-space(.)='About']");
		answer("Version: 2.19.0.17137", "OK");

		// 2. logout: back to the sign-in page, the session is gone
		click("//td[normalize-space(.)='Logout']");
		waitFor(() -> text().contains("sign-in"), 30);
		assertTrue(currentUrl().contains("/SSOSPManager/"), currentUrl());
	}

	private static JsonNode accounts() throws Exception {
		return srv.postJson("/commonService/account/getAccountList/", "{\"domainId\":\"" + SrdmTestServer.ROOT_DOMAIN_ID
				+ "\",\"startIndex\":1,\"count\":30}").path("accountList");
	}

	/**
	 * Fails with the whole list in the message when no entry has the field value.
	 */
	private static JsonNode find(JsonNode list, String field, String value) {
		for (JsonNode n : list) {
			if (value.equals(n.path(field).asText())) {
				return n;
			}
		}
		throw new AssertionError("no " + field + " " + value + " in " + list);
	}

	/** a file the browser downloaded, once complete. */
	private static Path downloaded(String name) throws Exception {
		Path file = downloads.resolve(name);
		// Size above zero avoids returning a file that has been created but not yet filled.
		waitFor(() -> Files.isRegularFile(file) && Files.size(file) > 0, 30);
		return file;
	}

	private static String text() throws Exception {
		// During navigation document.body can be absent, so the text is then empty.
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

	/** clicks the first shown, uncovered element of the XPath, waiting for it. */
	private static void click(String xpath) throws Exception {
		clickElement(xpath, VISIBLE, xpath);
	}

	private static void clickRowIcon(String rowText, String src) throws Exception {
		clickElement(rowText + " " + src, ROW_ICON, rowText, src);
	}

	/** finds the element with the script and clicks it; again while it is missing or gone stale (redrawn) meanwhile. */
	private static void clickElement(String what, String finder, Object... args) throws Exception {
		// A one-element array, so the lambda can record the last failure for the error message.
		String[] last = { "not found" };
		try {
			waitFor(() -> {
				// A missing element gives an empty id, and the loop retries.
				String id = script(finder, args).path(ELEMENT).asText();
				JsonNode clicked = id.isEmpty() ? null
						: call("POST", "/session/" + session + "/element/" + id + "/click", Map.of()).path("value");
				last[0] = clicked == null ? "not found" : clicked.path("message").asText();
				// A click on an element redrawn meanwhile answers with an "error" field, so it is
				// found and clicked again.
				return clicked != null && !clicked.has("error");
			}, 30);
		} catch (AssertionError e) {
			// The new message names the target and the last WebDriver message as well as the
			// timeout.
			throw new AssertionError("no click on " + what + " (" + last[0] + "); " + e.getMessage());
		}
	}

	/** waits for the dialog with the message and clicks its button until the dialog is gone. */
	private static void answer(String message, String button) throws Exception {
		waitFor(() -> text().contains(message), 30);
		String xpath = "//td[normalize-space(.)='" + button + "']";
		// Clicks again until the message is gone, since a click can land before the dialog accepts
		// it.
		waitFor(() -> {
			String id = script(VISIBLE, xpath).path(ELEMENT).asText();
			if (!id.isEmpty()) {
				call("POST", "/session/" + session + "/element/" + id + "/click", Map.of());
				// Gives the dialog time to close before the message is checked again.
				Thread.sleep(300);
			}
			return !text().contains(message);
		}, 30);
	}

	/** types into the shown input of the XPath. */
	private static void type(String xpath, String value) throws Exception {
		String[] id = new String[1];
		// The id is assigned inside the condition so the last one found is used for typing.
		waitFor(() -> !(id[0] = script(VISIBLE, xpath).path(ELEMENT).asText()).isEmpty(), 30);
		call("POST", "/session/" + session + "/element/" + id[0] + "/value", Map.of("text", value));
	}

	/** opens the select item titled title and picks the option. */
	private static void pick(String title, String option) throws Exception {
		// The select item is the selectItemText div in the cell after the title cell. starts-with
		// allows a suffix after the title.
		click("//td[starts-with(normalize-space(.),'" + title + "')]/following-sibling::td[1]//div[contains(@class,'selectItemText')]");
		click("//td[contains(@class,'pickListCell') and normalize-space(.)='" + option + "']");
		// The picked option must then show on the page.
		waitFor(() -> text().contains(option), 30);
	}

	private static JsonNode script(String code, Object... args) throws Exception {
		return call("POST", "/session/" + session + "/execute/sync", Map.of("script", code, "args", List.of(args)))
				.path("value");
	}

	private static JsonNode call(String method, String path, Object body) throws Exception {
		// Every WebDriver call may take up to 90 s. It is always sent with a JSON content type.
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(webDriver + path)).timeout(Duration.ofSeconds(90))
				.header("Content-Type", "application/json");
		b.method(method, body == null ? HttpRequest.BodyPublishers.noBody()
				: HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)));
		// Every WebDriver answer is JSON, and callers read the result from its "value" field.
		return JSON.readTree(HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString()).body());
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * The check runs at least once and every 250 ms after that. Only IOException counts as not
	 * ready, and any other exception propagates.
	 */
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
				// The page's inputs and text are added only when a browser session exists to read
				// them from.
				throw new AssertionError("timed out; inputs: " + (session == null ? "" : inputValues() + "; page text: " + text()));
			}
			Thread.sleep(250);
		}
	}
}
