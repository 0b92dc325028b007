package srdm.cloud.commonService.util;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import srdm.cloud.shared.session.SessionMap;
import srdm.common.util.CookeUtil;

/**
 * Reads and sets the session cookie ("dsessionId_" + private port).
 */
public class SessionUtil {

	private SessionUtil() {
	}

	/** The session id of the request's cookie, "" when there is none. */
	public static String getSessionId(HttpServletRequest request) {
		return CookeUtil.getSessionId(request.getCookies(), SessionMap.getInstance().getSessionIdName());
	}

	/** Sets the session cookie for the whole host (every context reads it). */
	public static void setSessionCookie(HttpServletResponse response, String sessionId) {
		Cookie cookie = new Cookie(SessionMap.getInstance().getSessionIdName(), sessionId);
		// Path "/" sends the cookie to every context on the host. HttpOnly hides it from page
		// scripts.
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		response.addCookie(cookie);
	}

	/** Removes the session cookie. */
	public static void clearSessionCookie(HttpServletResponse response) {
		// The browser deletes it only when name and path match the set cookie; max age 0 triggers
		// the deletion.
		Cookie cookie = new Cookie(SessionMap.getInstance().getSessionIdName(), "");
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}
}
