package srdm.cloud.tcoManager.interceptor;

import srdm.cloud.shared.web.SharedApiLogInterceptor;

/**
 * API呼び出しログインターセプタ (body in SharedApiLogInterceptor).
 */
public class ApiLogInterceptor extends SharedApiLogInterceptor {
}
