package srdm.cloud.commonService.util;

import com.github.markusbernhardt.proxy.ProxySearch;

import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility holder for proxy lookup; the private constructor keeps it from being instantiated.
 */
public class ProxyUtil {
	/**
	 * logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(ProxyUtil.class);

	
	// not instance
	private ProxyUtil() {}
	
	
	/**
	 * Get the system proxy information.
	 * 
	 * @param urlString the value of url. 
	 * @return the instance of the Proxy
	 */
	public static Proxy getSystemProxy(final String urlString) {
		Proxy proxy = null;
		URI uri = URI.create(urlString);
		proxy = selectProxy(uri);

		return proxy;
	}

	/**
	 * Get the system proxy information.
	 * 
	 * @param uri the value of uri.
	 * @return the instance of the Proxy
	 */
	public static Proxy selectProxy(final URI uri) {
		// Sets a JVM-wide property on every call, so the change is seen by all later proxy lookups
		// in the process, not just this one.
		System.setProperty("java.net.useSystemProxies", "true");
		
		// the found proxy is stored.
		Proxy proxy = null;
		
		// Search a proxy setting.
		ProxySearch proxySearch = new ProxySearch();
		// Strategies are tried in the order added, so browser settings win over the OS default
		// when both exist.
		proxySearch.addStrategy(ProxySearch.Strategy.BROWSER);
		proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);

		// get proxy selector and find proxies.
		ProxySelector proxySelector = proxySearch.getProxySelector();
		// No strategy produced a selector; callers must handle a null proxy as well as a direct
		// connection.
		if (proxySelector == null) {
			logger.warn("proxySelector is null.");
			return null;
		}

		// Find the proxy in HTTP.
		for (Proxy temp: proxySelector.select(uri)) {
			// Only the first HTTP-type proxy is taken; SOCKS and DIRECT entries are skipped, so
			// the result is null when none is HTTP.
			if (Proxy.Type.HTTP == temp.type()) {
				proxy = temp;
				break;
			}
		}

		return proxy;
	}

};
