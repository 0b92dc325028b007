package srdm.cloud.tcoManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.testsupport.SrdmTestServer;

class ThemeAndSecurityLevelTest {

	private final SrdmTestServer srv = SrdmTestServer.get();

	@Test
	void themeOfTheLoginDomain() throws Exception {
		System.out.println("CONTEXTS " + srv.contexts());
		System.out.println("RAW " + srv.post("/tcoManager/domain/getThemeSetting/", "{}").statusCode() + " " + srv.post("/tcoManager/domain/getThemeSetting/", "{}").body());
		JsonNode res = srv.postJson("/tcoManager/domain/getThemeSetting/", "{}");
		assertNull(SrdmTestServer.errorCode(res), res.toString());
		assertEquals("EnterpriseBlue", res.path("theme").asText(), res.toString());
	}
}
