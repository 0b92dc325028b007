package srdm.cloud.tcoManager.interceptor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.HandlerInterceptor;

import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.common.exception.SrdmGeneralException;

/**
 * メンテナンス状態チェックインターセプタ
 */
public class MaintenanceStatusCheckInterceptor implements HandlerInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(MaintenanceStatusCheckInterceptor.class);

	/**
	 * 前処理
	 */
	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		if (MaintenanceStatus.isInMaintenance()) {
			logger.error("[MAINTENANCE] status=[{}], API={}", MaintenanceStatus.getStatusName(),
					request.getServletPath());
			throw new SrdmGeneralException("E0026", "System stop");
		}
		return true;
	}
}
