package srdm.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.junit.jupiter.api.io.TempDir;

class SrdmLauncherTest {

	@TempDir
	Path home;

	@Test
	void startsAndAnswersHttpWithItsSettingsWritten() throws Exception {
		MongoServer mongo = new MongoServer(new MemoryBackend());
		System.setProperty("mongodb.uri", mongo.bindAndGetConnectionString());
		SrdmLauncher launcher = new SrdmLauncher();
		int port = launcher.start(0, home);
		try {
			HttpResponse<String> res = HttpClient.newHttpClient().send(
					HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/")).build(),
					HttpResponse.BodyHandlers.ofString());
			assertEquals(404, res.statusCode());
			assertEquals(home.toAbsolutePath().toString(), System.getProperty("catalina.home"));
			String custom = Files.readString(home.resolve("srdmConf/srdmCustom.properties"));
			assertTrue(custom.contains("webserver.http.privatePort=" + port), custom);
			assertTrue(launcher.getContexts().contains("/processPrioritySetter"), launcher.getContexts().toString());
		} finally {
			launcher.stop();
			mongo.shutdownNow();
		}
	}
}
