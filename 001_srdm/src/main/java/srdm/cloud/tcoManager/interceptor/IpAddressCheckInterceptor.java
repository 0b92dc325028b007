package srdm.cloud.tcoManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.common.exception.SrdmGeneralException;

/**
 * IPアドレスチェックインターセプタ (ローカルホストからの呼び出しのみ許可)
 */
public class IpAddressCheckInterceptor implements HandlerInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(IpAddressCheckInterceptor.class);

	private static final String LOCAL_HOST_ADDRESS = "127.0.0.1";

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
		throw new SrdmGeneralException("E0057", "RemoteAddr", addr, "Invalid Caller");
	}
}
