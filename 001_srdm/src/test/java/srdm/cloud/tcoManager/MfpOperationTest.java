package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.tcoManager.domain.service.mfpOperation.AutoResetServiceImpl;
import srdm.stubs.mfp.MfpStandIn;
import srdm.testsupport.SrdmTestServer;

/**
 * MFP operations against the MFP stand-in: power (with its progress) and the service report; the auto reset's
 * progress polling; the settings files the MFP operations read
 */
class MfpOperationTest {

	private static MfpStandIn mfp;

	@BeforeAll
	static void startMfp() throws Exception {
		mfp = new MfpStandIn(0);
	}

	@AfterAll
	static void stopMfp() {
		mfp.stop();
	}

	/** polls mfpOperation/checkProgress/ until the request is complete */
	static JsonNode waitFor(SrdmTestServer srv, long requestId) throws Exception {
		JsonNode res = null;
		for (int i = 0; i < 100; i++) {
			res = srv.postJson("/tcoManager/mfpOperation/checkProgress/", "{\"requestId\":" + requestId + "}");
			if (res.path("progressCompleteFlg").asBoolean()) {
				return res;
			}
			Thread.sleep(200);
		}
		return res;
	}

	@Test
	void rebootReachesTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-power", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/managePower/",
				"{\"groupId\":1,\"command\":\"reboot\",\"targetDeviceId\":[\"tco-mfp-power\"],\"exclude\":false}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		JsonNode progress = waitFor(srv, res.path("requestId").asLong());
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		assertTrue(mfp.calls().contains("soap:managePower"), mfp.calls().toString());
		assertEquals("tco-mfp-power", progress.path("resultList").get(0).path("deviceId").asText(), progress.toString());
	}

	/** The MFP sends its SIM data to getSimData; the report is then downloaded */
	@Test
	void serviceReportFromTheMfp() throws Exception {
		SrdmTestServer srv = TcoFixture.server();
		TcoFixture.addDevice("tco-mfp-report", mfp.address(), "1");
		JsonNode res = srv.postJson("/tcoManager/mfpOperation/enqueueServiceReport/",
				"{\"deviceId\":\"tco-mfp-report\",\"code\":\"S2302\"}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		long requestId = res.path("requestId").asLong();
		JsonNode progress = waitFor(srv, requestId);
		assertTrue(progress.path("progressCompleteFlg").asBoolean(), progress.toString());
		assertTrue(mfp.calls().contains("soap:simData"), mfp.calls().toString());
		assertTrue(mfp.calls().contains("simData:200"), mfp.calls().toString());
		java.net.http.HttpResponse<String> report = srv.get("/tcoManager/mfpOperation/getServiceReport/?requestId=" + requestId);
		assertEquals(200, report.statusCode(), report.body());
		assertTrue(report.body().startsWith("%PDF"), report.body());
	}

	/**
	 * The auto reset after a security check polls the progress of its policy push; a progress check that fails,
	 * or that no longer knows the push (its status is dropped once a check has seen it complete), ends the polling.
	 * The server's answers come from a stand-in on the port the auto reset calls.
	 */
	@Test
	void autoResetStopsPollingAProgressThatCannotComplete() throws Exception {
		SrdmTestServer.get();
		// the server's reply for a push whose status is gone, and a failed check
		String[] gone = { "{\"common\":{\"errorList\":[]},\"progressCompleteFlg\":false,\"resultList\":[]}",
				"{\"common\":{\"errorList\":[{\"errorCode\":\"E0021\",\"errorMessage\":\"no session\"}]}}" };
		for (String progress : gone) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				String body = path.endsWith("/pushSecurityLevel/") ? "{\"common\":{\"errorList\":[]},\"requestId\":7}"
						: path.endsWith("/checkProgress/") && !new String(exchange.getRequestBody().readAllBytes(),
								StandardCharsets.UTF_8).contains("targetDeviceId") ? progress : "{\"common\":{\"errorList\":[]}}";
				exchange.getResponseHeaders().add("Set-Cookie", SessionMap.getInstance().getSessionIdName() + "=stand-in");
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
			String before = System.getProperty("srdm.port.http");
			try {
				System.setProperty("srdm.port.http", String.valueOf(server.getAddress().getPort()));
				AutoResetServiceImpl autoReset = new AutoResetServiceImpl();
				assertTimeoutPreemptively(Duration.ofSeconds(20), () -> autoReset.startAutoResetProcess(List.of("tco-reset"), "1",
						SrdmTestServer.ROOT_DOMAIN_ID, "admin", null), progress);
			} finally {
				if (before == null) {
					System.clearProperty("srdm.port.http");
				} else {
					System.setProperty("srdm.port.http", before);
				}
				server.stop(0);
			}
		}
	}

	/**
	 * The settings files read when their class is first loaded: one that is missing or cannot be parsed leaves the
	 * defaults (logged) instead of failing the class. The class is loaded again, with the file replaced.
	 */
	@Test
	void unreadableSettingsFilesGiveTheDefaults() throws Exception {
		Path malformed = Files.writeString(Files.createTempFile("settings", ".xml"), "<TcoManager>");
		for (URL file : new URL[] { null, malformed.toUri().toURL() }) {
			Object setting = loadAgain("srdm.cloud.tcoManager.util.TcoManagerSetting", "TcoManagerSetting.xml", file);
			assertEquals(1, setting.getClass().getMethod("getMfpAccessThreadForPushSecurityLevel").invoke(setting), String.valueOf(file));
			Object names = loadAgain("srdm.cloud.tcoManager.util.mfp.MfpFamilyNames", "mfp-family-names.xml", file);
			assertNull(names.getClass().getMethod("getPostParameter", String.class).invoke(names, "SHARP-12"), String.valueOf(file));
		}
	}

	/** the singleton of the class (and its nested classes) loaded in a loader of its own, which finds file (or nothing) for resource */
	private static Object loadAgain(String className, String resource, URL file) throws Exception {
		ClassLoader parent = MfpOperationTest.class.getClassLoader();
		ClassLoader loader = new ClassLoader(parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals(className) && !name.startsWith(className + "$")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					if (c == null) {
						try (java.io.InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
							byte[] b = in.readAllBytes();
							c = defineClass(name, b, 0, b.length);
						} catch (java.io.IOException e) {
							throw new ClassNotFoundException(name, e);
						}
					}
					return c;
				}
			}

			@Override
			public URL getResource(String name) {
				return name.equals(resource) ? file : super.getResource(name);
			}
		};
		return Class.forName(className, true, loader).getMethod("getInstance").invoke(null);
	}
}
