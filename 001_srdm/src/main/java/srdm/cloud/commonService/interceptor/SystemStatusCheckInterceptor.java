/*
 * Checks maintenance mode first and disk state second on every request, throwing before the
 * handler runs when either blocks; passing both returns true.
 */
package srdm.cloud.commonService.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.shared.system.ServerCheckService;
import srdm.common.constant.SrdmConstants;
import srdm.common.exception.SrdmGeneralException;

/**
 * Refuses API calls while the system is in maintenance (E0058) or the disk is full (E0046 for the login APIs,
 * else E0026), as the other managers' interceptors do.
 */
public class SystemStatusCheckInterceptor implements HandlerInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(SystemStatusCheckInterceptor.class);

	/**
	 * Matched with contains, so any servlet path holding this text, such as /account/login/ or a
	 * longer path beginning with it, counts as a login API.
	 */
	private static final String loginPath = "/account/login";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// Maintenance wins: during maintenance E0058 is thrown even when the disk is also full.
		if (MaintenanceStatus.isInMaintenance()) {
			logger.error("[MAINTENANCE] status={}, API={}", MaintenanceStatus.getStatusName(), request.getServletPath());
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0058, "Service in Maintenance Mode");
		}
		// A new checker runs on each request; any nonzero result is treated as disk full and its
		// value is logged.
		int iRet = new ServerCheckService().checkDiskFull();
		if (iRet != 0) {
			logger.error("[DiskFull] result=[{}], API={}", iRet, request.getServletPath());
			if (request.getServletPath().contains(loginPath)) {
				throw new SrdmGeneralException(SrdmConstants.ERROR_E0046, "System Stop");
			}
			throw new SrdmGeneralException(SrdmConstants.ERROR_E0026, "System Stop");
		}
		return true;
	}
}
