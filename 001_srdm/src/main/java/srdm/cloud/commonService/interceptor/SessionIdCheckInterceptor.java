/*
 * Gates each request on the state that SessionMap reports for the request's session id, passing
 * only a valid session. Every other result ends the request with an exception rather than a false
 * return, so the handler never runs.
 */
package srdm.cloud.commonService.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.commonService.util.SessionUtil;
import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmGeneralException;

/**
 * Lets a call through only with a logged-in session cookie: none or unknown -> E0021, timed out -> E0026.
 */
public class SessionIdCheckInterceptor implements HandlerInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(SessionIdCheckInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		String sessionId = SessionUtil.getSessionId(request);
		SessionCheckResult result = SessionMap.getInstance().getSessionCheckResult(sessionId);
		if (result == SessionCheckResult.VALID) {
			return true;
		}
		// The servlet path is logged so the refused API can be identified.
		logger.warn("session check {}: API={}", result, request.getServletPath());
		if (result == SessionCheckResult.INVALID_TIMEOUT) {
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0026, "Session timeout error");
		}
		// Every result other than VALID and INVALID_TIMEOUT falls through to E0021.
		throw new SrdmGeneralException(SrdmConstants.ERROR_E0021, "Login indispensable error");
	}
}
