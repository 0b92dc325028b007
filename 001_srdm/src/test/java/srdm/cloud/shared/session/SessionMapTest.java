/*
 * Drives the singleton SessionMap and a SessionService over one session's lifetime: an added
 * session reads as VALID and exposes its domain, group and permissions, and after removal it reads
 * as INVALID with no account. Empty and null ids read as NONE, while an unknown id reads as
 * INVALID.
 */
package srdm.cloud.shared.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;

class SessionMapTest {

	/**
	 * getInstance hands back the map the whole test run shares, so sessions from other tests can
	 * sit alongside this one.
	 */
	private final SessionMap map = SessionMap.getInstance();
	private final SessionService service = new SessionService();

	@Test
	void sessionIsReadUntilRemoved() {
		// Group 987654 must belong to no other session in the shared map; otherwise
		// containsGroupId would still be true after this session is removed.
		String sid = map.addSession("A-t1", "D-t1", 987654L, "R-t1", Set.of("group"), 30, false);
		assertEquals(SessionCheckResult.VALID, map.getSessionCheckResult(sid));
		assertEquals(Long.valueOf(987654L), service.getLoginGroupId(sid));
		assertEquals("D-t1", service.getLoginDomainId(sid));
		assertTrue(service.hasPermission(sid, "group"));
		assertFalse(service.hasPermission(sid, "system"));
		assertTrue(service.containsGroupId(987654L));
		assertTrue(map.removeSession(sid));
		assertEquals(SessionCheckResult.INVALID, map.getSessionCheckResult(sid));
		assertNull(service.getLoginAccountId(sid));
		assertFalse(service.containsGroupId(987654L));
	}

	@Test
	void missingAndUnknownSessionIds() {
		// A missing id (empty or null) is NONE, which is kept apart from an id that is simply not
		// in the map (INVALID).
		assertEquals(SessionCheckResult.NONE, map.getSessionCheckResult(""));
		assertEquals(SessionCheckResult.NONE, map.getSessionCheckResult(null));
		assertEquals(SessionCheckResult.INVALID, map.getSessionCheckResult("no-such-session"));
		assertFalse(service.checkSession("no-such-session"));
	}
}
