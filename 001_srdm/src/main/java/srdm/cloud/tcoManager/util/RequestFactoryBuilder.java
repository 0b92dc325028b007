/*
 * Builds a Spring SimpleClientHttpRequestFactory whose connect and read timeouts are both one
 * minute.
 */
package srdm.cloud.tcoManager.util;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class RequestFactoryBuilder {
    /**
     * SimpleClientHttpRequestFactoryをビルドします。
     * 
     * @return すべて初期化済みのSimpleClientHttpRequestFactoryを返します
     */
    public SimpleClientHttpRequestFactory build() {
        // The timeouts are in milliseconds, so 60000 is 60 seconds, and each call to build returns
        // a new factory.
        int connectTimeout = 60000;
        int readTimeout = 60000;
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(connectTimeout);
        requestFactory.setReadTimeout(readTimeout);
        return requestFactory;
    }
}
