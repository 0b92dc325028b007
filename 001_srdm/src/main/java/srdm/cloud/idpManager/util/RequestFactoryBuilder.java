/*
 * Builds a Spring HTTP request factory with fixed connect and read timeouts.
 */
package srdm.cloud.idpManager.util;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * ClientHttpRequestFactory 生成クラス
 */
public class RequestFactoryBuilder {

	/**
	 * ClientHttpRequestFactory 生成
	 *
	 * @return ClientHttpRequestFactory
	 */
	public SimpleClientHttpRequestFactory build() {
		// Both timeouts are in milliseconds, so 60000 means 60 seconds; each build call makes a
		// new factory.
		int connectTimeout = 60000; // 60sec
		int readTimeout = 60000; // 60sec

		SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
		requestFactory.setConnectTimeout(connectTimeout);
		requestFactory.setReadTimeout(readTimeout);

		return requestFactory;
	}
}
