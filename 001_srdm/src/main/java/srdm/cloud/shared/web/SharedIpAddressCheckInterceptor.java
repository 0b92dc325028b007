package srdm.cloud.shared.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.common.exception.SrdmGeneralException;

/**
 * IPアドレスチェックインターセプタ (ローカルホストからの呼び出しのみ許可): the body of the IpAddressCheckInterceptor
 * of agentManager, tcoManager and fssManager (each logs under its own class name; ddManager's differs).
 */
public abstract class SharedIpAddressCheckInterceptor implements HandlerInterceptor {

	private static final String LOCAL_HOST_ADDRESS = "127.0.0.1";

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 前処理
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		String addr = request.getRemoteAddr();
		if (LOCAL_HOST_ADDRESS.equals(addr)) {
			return true;
		}
		logger.error("IP address check: NG. remoteAddr[{}] API[{}]", addr, request.getServletPath());
		// Throws instead of returning false, so the caller gets error E0057 rather than an empty
		// reply.
		throw new SrdmGeneralException("E0057", "RemoteAddr", addr, "Invalid Caller");
	}
}
