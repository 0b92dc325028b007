package srdm.cloud.ddManager.interceptor;

import srdm.cloud.shared.web.SharedSessionIdCheckInterceptor;

/**
 * セッションIDチェックインターセプタ (body in SharedSessionIdCheckInterceptor).
 */
public class SessionIdCheckInterceptor extends SharedSessionIdCheckInterceptor {
}
