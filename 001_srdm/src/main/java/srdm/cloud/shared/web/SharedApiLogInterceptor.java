package srdm.cloud.shared.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * API呼び出しログインターセプタ: the body of the ApiLogInterceptor of agentManager, tcoManager, fssManager and
 * ddManager (each logs under its own class name).
 */
public abstract class SharedApiLogInterceptor implements HandlerInterceptor {

	/**
	 * The logger is named from getClass(), so it carries the subclass's name.
	 */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 前処理
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		logger.info("[API] start {} {} from {}", request.getMethod(), request.getServletPath(),
				request.getRemoteAddr());
		// This only logs. It never blocks a request.
		return true;
	}

	/**
	 * 後処理
	 */
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
			Exception ex) throws Exception {
		// Runs after every handled request, including one whose handler threw. The exception
		// itself is not logged here.
		logger.info("[API] end {} status={}", request.getServletPath(), response.getStatus());
	}
}
