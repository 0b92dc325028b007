/*
 * Lets a request reach its handler only when the remote address string is a loopback form. Any
 * other address is logged with the servlet path and rejected with SrdmGeneralException E0024.
 */
package srdm.cloud.ddManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.common.exception.SrdmGeneralException;

/**
 * IPアドレスチェックインターセプタ (ローカルホストからの呼び出しのみ許可)。
 */
public class IpAddressCheckInterceptor implements HandlerInterceptor {

	private final static Logger logger = LoggerFactory.getLogger(IpAddressCheckInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String remote = request.getRemoteAddr();
		if ("127.0.0.1".equals(remote) || "0:0:0:0:0:0:0:1".equals(remote) || "::1".equals(remote)) {
			return true;
		}
		logger.warn("IP address check: NG. remoteAddr[{}] API[{}]", remote, request.getServletPath());
		// The method never returns false; a refusal shows up only as this exception.
		throw new SrdmGeneralException("E0024", "You do not have sufficient privileges.");
	}
}
