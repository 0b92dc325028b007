/*
 * Checks the launcher started by the shared test server: catalina.home and catalina.base both
 * point at its temporary home, srdmCustom.properties there carries the HTTP port actually bound,
 * and /processPrioritySetter is among the started contexts. Help documents under /Manual/ are
 * served without a session.
 */
package srdm.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

class SrdmLauncherTest {

	@Test
	void startsAndAnswersHttpWithItsSettingsWritten() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		// Without a cookie the root path answers 404, which still proves the HTTP port answers
		// requests.
		assertEquals(404, srv.get(null, "/").statusCode());
		assertEquals(srv.home().toAbsolutePath().toString(), System.getProperty("catalina.home"));
		assertEquals(System.getProperty("catalina.home"), System.getProperty("catalina.base"));
		String custom = Files.readString(srv.home().resolve("srdmConf/srdmCustom.properties"));
		assertTrue(custom.contains("webserver.http.privatePort=" + srv.port()), custom);
		assertTrue(srv.contexts().contains("/processPrioritySetter"), srv.contexts().toString());
	}

	@Test
	void helpDocumentsAreServedForEveryLanguageFolder() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		HttpResponse<String> guide = srv.get(null, "/Manual/EnglishA/OperationGuide.pdf?SRDMversion=1");
		assertEquals(200, guide.statusCode());
		assertEquals("application/pdf", guide.headers().firstValue("Content-Type").orElse(""));
		// The body is read as text, so the PDF header and the placeholder word are enough to
		// identify the served file.
		assertTrue(guide.body().startsWith("%PDF-") && guide.body().contains("placeholder"), guide.body());
		HttpResponse<String> readme = srv.get(null, "/Manual/Japanese/Readme.html");
		assertEquals(200, readme.statusCode());
		assertTrue(readme.body().contains("placeholder"), readme.body());
	}
}
