/*
 * Builds a Spring SimpleClientHttpRequestFactory whose connect and read timeouts are both 60
 * seconds (60 * 1000 ms); each build call returns a new factory.
 */
package srdm.cloud.ddManager.util;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class RequestFactoryBuilder {

  public SimpleClientHttpRequestFactory build() {
    // in milliseconds
    final int connectTimeout = 60 * 1000;
    final int readTimeout = 60 * 1000;

    SimpleClientHttpRequestFactory requestFactory = 
        new SimpleClientHttpRequestFactory();
    requestFactory.setConnectTimeout(connectTimeout);
    requestFactory.setReadTimeout(readTimeout);

    return requestFactory;  
  }

}
