package srdm.testsupport;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.Callable;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.bwaldvogel.mongo.MongoServer;
import srdm.cloud.shared.session.SessionMap;
import srdm.launcher.SrdmLauncher;
import srdm.stubs.mongo.StandInBackend;

/**
 * The started program for tests, once per JVM: an in-process mongo-java-server (the stand-in's StandInBackend) on a free
 * loopback port (system property mongodb.uri; an already set mongodb.uri is used instead), the launcher on a free port with a temporary home folder, and
 * the seeded administrator logged in through /commonService/account/login/.
 *
 * <pre>
 * SrdmTestServer srv = SrdmTestServer.get();
 * JsonNode res = srv.postJson("/commonService/account/getLoginAccountInfo/", "{}");   // with the admin cookie
 * HttpResponse&lt;String&gt; r = srv.post(null, "/agentManager/...", "{...}");          // without a session
 * </pre>
 */
public final class SrdmTestServer {

	public static final String ROOT_DOMAIN_ID = "D-00000000-0000-0000-0000-000000000001";
	public static final String ADMIN_ACCOUNT_ID = "A-00000000-0000-0000-0000-000000000001";
	public static final String ADMIN_ROLE_ID = "R-00000000-0000-0000-0000-000000000001";
	public static final String ADMIN_NAME = "administrator";
	public static final String ADMIN_PASSWORD = "administrator";
	public static final String ROOT_GROUP_ID = "1";

	private static SrdmTestServer instance;

	private static final ObjectMapper mapper = new ObjectMapper();

	private final MongoServer mongo;
	private final SrdmLauncher launcher;
	private final int port;
	private final Path home;
	private final HttpClient http = HttpClient.newHttpClient();
	private final String sessionId;

	/** The server of this JVM, started on first use. */
	public static synchronized SrdmTestServer get() {
		if (instance == null) {
			try {
				instance = new SrdmTestServer();
			} catch (Exception e) {
				throw new IllegalStateException("test server does not start", e);
			}
		}
		return instance;
	}

	private SrdmTestServer() throws Exception {
		// the home first: the log files (log4j.properties) go to the catalina.home of the first logger, the stand-in's
		home = Files.createTempDirectory("srdm-test-home");
		System.setProperty("catalina.home", home.toString());
		// one MongoClient per JVM (com.srdm.mongodb): reuse a server another test already pointed the library at
		if (System.getProperty("mongodb.uri") == null) {
			mongo = new MongoServer(new StandInBackend());
			System.setProperty("mongodb.uri", mongo.bindAndGetConnectionString());
		} else {
			mongo = null;
		}
		if (System.getProperty("srdm.port.https") == null) {
			try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
				System.setProperty("srdm.port.https", String.valueOf(free.getLocalPort()));
			}
		}
		launcher = new SrdmLauncher();
		port = launcher.start(0, home);
		sessionId = login(ROOT_DOMAIN_ID, ADMIN_NAME, ADMIN_PASSWORD);
		if (sessionId == null) {
			throw new IllegalStateException("the seeded administrator cannot log in");
		}
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				launcher.stop();
				if (mongo != null) {
					mongo.shutdownNow();
				}
			} catch (Throwable e) {
				// the JVM ends anyway (the runner's class loader may be closed already)
			}
		}));
	}

	public int port() {
		return port;
	}

	public Path home() {
		return home;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port;
	}

	/** contexts the launcher started. */
	public List<String> contexts() {
		return launcher.getContexts();
	}

	/** session id of the logged-in administrator. */
	public String sessionId() {
		return sessionId;
	}

	/** name of the session cookie ("dsessionId_" + port). */
	public String cookieName() {
		return SessionMap.getInstance().getSessionIdName();
	}

	/** Logs in through commonService; the new session id, or null when refused. */
	public String login(String domainId, String accountName, String password) throws IOException, InterruptedException {
		String body = mapper.createObjectNode().put("domainId", domainId).put("accountName", accountName)
				.put("password", password).toString();
		HttpResponse<String> res = post(null, "/commonService/account/login/", body);
		String prefix = cookieName() + "=";
		for (String cookie : res.headers().allValues("Set-Cookie")) {
			if (cookie.startsWith(prefix)) {
				String value = cookie.substring(prefix.length()).split(";", 2)[0];
				return value.isEmpty() ? null : value;
			}
		}
		return null;
	}

	/** Creates an account with this role in this domain (home group: the root) through commonService; its new session. */
	public String newAccountSession(String domainId, String roleId) throws IOException, InterruptedException {
		String name = "acct" + System.nanoTime();
		JsonNode account = postJson("/commonService/account/createAccount/", mapper.createObjectNode().put("domainId", domainId)
				.put("accountName", name).put("password", "Passw0rd!").put("roleId", roleId).put("homeGroupId", "1").toString());
		if (errorCode(account) != null) {
			throw new IllegalStateException(account.toString());
		}
		return login(domainId, name, "Passw0rd!");
	}

	/** POST of a JSON body with the administrator's session. */
	public HttpResponse<String> post(String path, String json) throws IOException, InterruptedException {
		return post(sessionId, path, json);
	}

	/** POST of a JSON body with the given session (null: no cookie). */
	public HttpResponse<String> post(String session, String path, String json) throws IOException, InterruptedException {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path)).timeout(java.time.Duration.ofSeconds(90))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(json == null ? "" : json));
		if (session != null) {
			b.header("Cookie", cookieName() + "=" + session);
		}
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** GET with the administrator's session. */
	public HttpResponse<String> get(String path) throws IOException, InterruptedException {
		return get(sessionId, path);
	}

	/** GET with the given session (null: no cookie). */
	public HttpResponse<String> get(String session, String path) throws IOException, InterruptedException {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(baseUrl() + path)).timeout(java.time.Duration.ofSeconds(90)).GET();
		if (session != null) {
			b.header("Cookie", cookieName() + "=" + session);
		}
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** POST with the administrator's session; the answer parsed as JSON. */
	public JsonNode postJson(String path, String json) throws IOException, InterruptedException {
		return postJson(sessionId, path, json);
	}

	/** POST with the given session (null: none); the answer parsed as JSON. */
	public JsonNode postJson(String session, String path, String json) throws IOException, InterruptedException {
		HttpResponse<String> res = post(session, path, json);
		if (res.statusCode() != 200) {
			throw new IOException("HTTP " + res.statusCode() + " from " + path + ": " + res.body());
		}
		return mapper.readTree(res.body());
	}

	/** the first error code of a {common:{errorList:[...]}} answer, or null. */
	public static String errorCode(JsonNode res) {
		JsonNode list = res.path("common").path("errorList");
		return list.size() > 0 ? list.get(0).path("errorCode").asText(null) : null;
	}

	/**
	 * A running delete-log schedule ({period, startHour, startMinute (UTC), execFlag}) at a minute the schedule
	 * server stand-in, looking every 15 s, reaches within about half a minute.
	 */
	public static String deleteLogScheduleSoon(int period) {
		ZonedDateTime at = ZonedDateTime.now(ZoneOffset.UTC);
		at = at.getSecond() > 40 ? at.plusMinutes(1) : at;
		return "{\"period\":" + period + ",\"startHour\":" + at.getHour() + ",\"startMinute\":" + at.getMinute()
				+ ",\"execFlag\":\"true\"}";
	}

	/** a getDeleteLogSchedule answer in the form of deleteLogScheduleSoon */
	public static String deleteLogSetting(JsonNode res) {
		return "{\"period\":" + res.get("period") + ",\"startHour\":" + res.get("startHour") + ",\"startMinute\":"
				+ res.get("startMinute") + ",\"execFlag\":\"" + res.get("execFlag").asText() + "\"}";
	}

	/** whether the check holds within 90 s (a schedule of the stand-in has run by then) */
	public static boolean within90s(Callable<Boolean> check) throws Exception {
		for (long end = System.currentTimeMillis() + 90_000; !check.call(); Thread.sleep(1000)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}
}
