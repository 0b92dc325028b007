/*
 * Checks the rules the idpManager jobs rely on. A freshly built remove-device result reports zero
 * counts. Validation accepts and refuses certain passwords and filter names. Posts to the server
 * without a session come back with an error code. startDeleteLog sent by the local test client is
 * accepted. The two server tests call IdpTestBroker.start before SrdmTestServer.get so that a
 * broker is listening when the server comes up.
 */
package srdm.cloud.idpManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import srdm.cloud.idpManager.domain.model.GetRemoveDeviceResultRes;
import srdm.cloud.idpManager.validation.Validation;
import srdm.testsupport.SrdmTestServer;

/**
 * Rules and error paths the idpManager jobs rest on.
 */
class IdpManagerRulesTest {

	@Test
	void removeResultReportsEvenWhenTheRunFailedEarly() {
		// AsyncRemoveDeviceImpl logs and completes with a fresh result when it fails before setting counts
		GetRemoveDeviceResultRes res = new GetRemoveDeviceResultRes();
		// Success and failure are asserted as 0 through intValue, so both counts must already be
		// non-null on a new object, not only set later by the job.
		assertEquals(0, res.getCount().getSuccess().intValue());
		assertEquals(0, res.getCount().getFailed().intValue());
		assertTrue(res.getRemoveErrorDeviceList().isEmpty());
	}

	@Test
	void passwordAndFilterNameRules() {
		Validation v = new Validation();
		// An empty password passes, and so do letters, digits, underscores and hyphens; a space
		// inside the value or a null is refused.
		assertTrue(v.password(""));
		assertTrue(v.password("Abc_1-2"));
		assertFalse(v.password("a b"));
		assertFalse(v.password(null));
		// A space between words is allowed in a filter name, but a slash is refused and so is a
		// name made of a single space.
		assertTrue(v.filterName("night shift"));
		assertFalse(v.filterName("a/b"));
		assertFalse(v.filterName(" "));
	}

	@Test
	void requestsWithoutSessionAreRefused() throws Exception {
		// start only does work on its first call and returns at once after that, so every test
		// that needs the broker can call it.
		IdpTestBroker.start();
		SrdmTestServer srv = SrdmTestServer.get();
		// A null first argument to postJson is how these calls go out without a session; both the
		// theme read and the device list must be answered with an error code.
		assertNotNull(SrdmTestServer.errorCode(srv.postJson(null, "/idpManager/domain/getThemeSetting/", "{}")));
		assertNotNull(SrdmTestServer.errorCode(srv.postJson(null, "/idpManager/device/getDeviceList/",
				"{\"groupId\":\"1\",\"attribute\":\"managed\"}")));
	}

	@Test
	void startDeleteLogOnlyFromTheLocalHost() throws Exception {
		// the test client calls from 127.0.0.1: accepted
		IdpTestBroker.start();
		SrdmTestServer srv = SrdmTestServer.get();
		assertEquals(null, SrdmTestServer.errorCode(srv.postJson("/idpManager/log/startDeleteLog/", "{\"period\":12}")));
	}
}
