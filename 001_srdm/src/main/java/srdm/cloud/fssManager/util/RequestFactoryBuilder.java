/*
 * Creates a new Spring SimpleClientHttpRequestFactory on each build call, with connect and read
 * timeouts both set to 60 seconds.
 */
package srdm.cloud.fssManager.util;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class RequestFactoryBuilder {

    public SimpleClientHttpRequestFactory build() {
        // The timeouts are given in milliseconds: 60 * 1000 = 60000 ms.
        int connectTimeout = 60 * 1000;
        int readTimeout = 60 * 1000;
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(connectTimeout);
        requestFactory.setReadTimeout(readTimeout);
        return requestFactory;
    }
}
