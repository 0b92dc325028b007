package srdm.cloud.fssManager.interceptor;

import srdm.cloud.shared.web.SharedMaintenanceStatusCheckInterceptor;

/**
 * メンテナンス状態チェックインターセプタ (body in SharedMaintenanceStatusCheckInterceptor).
 */
public class MaintenanceStatusCheckInterceptor extends SharedMaintenanceStatusCheckInterceptor {
}
