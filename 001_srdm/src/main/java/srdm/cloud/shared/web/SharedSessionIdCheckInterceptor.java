/*
 * Lets a request through only when the session id in its cookie is VALID in the shared SessionMap.
 * Otherwise it refuses the request by throwing, and picks the error code by the reason the check
 * failed.
 */
package srdm.cloud.shared.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.constants.SrdmSharedConstants.SessionCheckResult;
import srdm.cloud.shared.session.SessionMap;
import srdm.common.exception.SrdmGeneralException;
import srdm.common.util.CookeUtil;

/**
 * セッションIDチェックインターセプタ: the body of the SessionIdCheckInterceptor of agentManager, tcoManager,
 * fssManager and ddManager (each logs under its own class name).
 */
public abstract class SharedSessionIdCheckInterceptor implements HandlerInterceptor {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 前処理
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		SessionMap sessionMap = SessionMap.getInstance();
		// The cookie name comes from SessionMap, so every manager reads the same cookie.
		String sessionId = CookeUtil.getSessionId(request.getCookies(), sessionMap.getSessionIdName());
		SessionCheckResult result = sessionMap.getSessionCheckResult(sessionId);
		if (result == SessionCheckResult.VALID) {
			return true;
		}
		logger.warn("SessionId Check: NG. result[{}] API[{}]", result, request.getServletPath());
		// A timeout gives E0026. Every other result that is not VALID gives E0021.
		if (result == SessionCheckResult.INVALID_TIMEOUT) {
			throw new SrdmGeneralException("E0026", "Session timeout error");
		}
		throw new SrdmGeneralException("E0021", "Login indispensable error");
	}
}
