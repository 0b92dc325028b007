package srdm.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import srdm.testsupport.SrdmTestServer;

class SrdmLauncherTest {

	@Test
	void startsAndAnswersHttpWithItsSettingsWritten() throws Exception {
		SrdmTestServer srv = SrdmTestServer.get();
		assertEquals(404, srv.get(null, "/").statusCode());
		assertEquals(srv.home().toAbsolutePath().toString(), System.getProperty("catalina.home"));
		assertEquals(System.getProperty("catalina.home"), System.getProperty("catalina.base"));
		String custom = Files.readString(srv.home().resolve("srdmConf/srdmCustom.properties"));
		assertTrue(custom.contains("webserver.http.privatePort=" + srv.port()), custom);
		assertTrue(srv.contexts().contains("/processPrioritySetter"), srv.contexts().toString());
	}
}
