/*
 * Throws SrdmGeneralException before any handler runs when the server disk check returns non-zero,
 * using a separate error code for login paths; otherwise lets the request continue.
 */
package srdm.cloud.fssManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.ServerCheckService;
import srdm.common.exception.SrdmGeneralException;

public class DiskFullCheckInterceptor implements HandlerInterceptor {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(DiskFullCheckInterceptor.class);

	private final static String loginPath = "/account/login";

	@Override public boolean preHandle(
		HttpServletRequest request, HttpServletResponse response, Object handler)
		throws Exception {

		// A new ServerCheckService is built per request, so the disk check runs on each call.
		ServerCheckService scs = new ServerCheckService();
		int iRet = scs.checkDiskFull();
		if (iRet != 0) {
			logger.error("[DiskFull] result=[{}], API={}", iRet, request.getServletPath());
			String errorCode;
			String errorMessage;
			// Uses contains, not equality, so a path such as /account/login/ also gets E0046; all
			// other paths get E0026.
			if(request.getServletPath().contains(loginPath)) {
				errorCode = "E0046";
				errorMessage = "System Stop";
			}
			else {
				errorCode = "E0026";
				errorMessage = "System Stop";
			}
			throw new SrdmGeneralException(errorCode, errorMessage);
		}
		return true;
	}
}
