package srdm.cloud.fssManager.interceptor;

import srdm.cloud.shared.web.SharedIpAddressCheckInterceptor;

/**
 * IPアドレスチェックインターセプタ (ローカルホストからの呼び出しのみ許可) (body in SharedIpAddressCheckInterceptor).
 */
public class IpAddressCheckInterceptor extends SharedIpAddressCheckInterceptor {
}
