/*
 * Stops every request, by throwing SrdmGeneralException before the handler runs, while the server
 * disk check reports a non-zero result. Login requests get a different error code from all other
 * requests.
 */
package srdm.cloud.ddManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.ServerCheckService;
import srdm.common.exception.SrdmGeneralException;

/**
 * ディスクフルチェックインターセプタ。
 *
 */
public class DiskFullCheckInterceptor implements HandlerInterceptor {

	/** ロガー */
	private final static Logger logger = LoggerFactory.getLogger(DiskFullCheckInterceptor.class);

	private final static String loginPath = "/account/login";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

		ServerCheckService scs = new ServerCheckService();

		// Any non-zero result counts as disk full whatever its value, and the value itself is only
		// written to the log.
		int iRet = scs.checkDiskFull();

		if(0 != iRet) {
			logger.error("[DiskFull] result=[{}], API={}", iRet, request.getServletPath());

			String errorCode;
			String errorMessage;

			// The check uses contains, not equals, so any path that includes /account/login, such
			// as /account/login/, gets E0046, and every other path gets E0026.
			if(request.getServletPath().contains(loginPath)) {
				errorCode = "E0046";
				errorMessage = "System Stop";
			} else {
				errorCode = "E0026";
				errorMessage = "System Stop";
			}

			throw new SrdmGeneralException(errorCode, errorMessage);
		}

		return true;
	}
}
