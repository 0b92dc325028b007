/*
 * Stores and reads back the domain theme and status conditions, checks a remaining-amount read
 * with nothing stored, and checks that an unknown theme is refused.
 */
package srdm.cloud.agentManager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Display settings of the login domain (theme, status conditions). */
class DomainSettingsTest {

	@Test
	void themeAndStatusConditionAreStored() throws Exception {
		AmTestSupport.ok("/domain/setThemeSetting/", "{\"theme\":\"Tahoe\"}");
		assertEquals("Tahoe", AmTestSupport.ok("/domain/getThemeSetting/", "{}").get("theme").asText());
		AmTestSupport.setStatusCondition();
		// Written as displayErrorLevel but read back as dispErrorLevel; setStatusCondition set
		// tonerLow to warning.
		assertEquals("warning", AmTestSupport.ok("/domain/getStatusCondition/", "{}").get("tonerLow")
				.get("dispErrorLevel").asText());
	}

	@Test
	void remainingAmountIsAnsweredBeforeAnyIsStored() throws Exception {
		assertEquals("paper", AmTestSupport.ok("/domain/getRemainingAmount/", "{\"type\":\"paper\"}").get("type").asText());
	}

	@Test
	void unknownThemeIsRefused() throws Exception {
		// Pink is not an accepted theme and gives E0004.
		assertEquals("E0004", AmTestSupport.error("/domain/setThemeSetting/", "{\"theme\":\"Pink\"}"));
	}
}
