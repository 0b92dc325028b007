package srdm.cloud.shared.web;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.common.exception.SrdmGeneralException;

/**
 * メンテナンス状態チェックインターセプタ: the body of the MaintenanceStatusCheckInterceptor of agentManager,
 * tcoManager and fssManager (each logs under its own class name; ddManager's differs).
 */
public abstract class SharedMaintenanceStatusCheckInterceptor implements HandlerInterceptor {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * 前処理
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		// The status file's timestamp is checked on every request. Any status other than NORMAL
		// blocks every API.
		if (MaintenanceStatus.isInMaintenance()) {
			logger.error("[MAINTENANCE] status=[{}], API={}", MaintenanceStatus.getStatusName(),
					request.getServletPath());
			// Uses the same code E0026 as a session timeout.
			throw new SrdmGeneralException("E0026", "System stop");
		}
		return true;
	}
}
