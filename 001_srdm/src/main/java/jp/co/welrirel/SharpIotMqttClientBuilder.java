package jp.co.welrirel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Builds a SharpMqttClient for a broker ("general" service: any MQTT broker reached by tcp://, ssl://, ws:// or
 * wss:// url).
 *
 * Server authentication for TLS urls: caCrtType "keyStore" takes the trusted certificates from keyStoreFile,
 * any other type reads caCrtFile as an X.509 CA certificate; with neither the JVM's trust store is used.
 * disableCertValidation trusts any server certificate. enableProxy is kept but the broker is always reached
 * directly (Paho 1.2.5 has no proxy support).
 */
public class SharpIotMqttClientBuilder {

	/**
	 * Compared ignoring case, so "keystore" or "KEYSTORE" also select the key-store branch in
	 * makeSocketFactory.
	 */
	private static final String CA_CRT_TYPE_KEYSTORE = "keyStore";

	/**
	 * Null is accepted like "general"; any other value makes build() fail.
	 */
	private String service;
	/**
	 * Used only in the error message for an unsupported service.
	 */
	private String awsAuthType;
	private String requestUrl;
	private String mqttClientId;
	private boolean enableProxy;
	private String caCrtType;
	private String caCrtFile;
	private String keyStoreFile;
	private boolean disableCertValidation;
	private String appProtocol;
	/**
	 * Handed to the client; its topicPolicyPrefix becomes the topic prefix only when customTopic
	 * is also true.
	 */
	private CustomAuthToken customAuthToken;
	private boolean customTopic;
	/**
	 * With null, the client pings on a timer thread; otherwise this executor is given to
	 * MqttAsyncClient both for its work and through a ScheduledExecutorPingSender.
	 */
	private ScheduledExecutorService executorService;

	public static SharpIotMqttClientBuilder newBuilder() {
		return new SharpIotMqttClientBuilder();
	}

	public SharpIotMqttClientBuilder service(String service) {
		this.service = service;
		return this;
	}

	public SharpIotMqttClientBuilder awsAuthType(String awsAuthType) {
		this.awsAuthType = awsAuthType;
		return this;
	}

	public SharpIotMqttClientBuilder requestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
		return this;
	}

	public SharpIotMqttClientBuilder mqttClientId(String mqttClientId) {
		this.mqttClientId = mqttClientId;
		return this;
	}

	public SharpIotMqttClientBuilder enableProxy(boolean enableProxy) {
		this.enableProxy = enableProxy;
		return this;
	}

	/**
	 * All three are kept together, and caCrtType decides at build time which file is read; the
	 * other path is then ignored.
	 */
	public SharpIotMqttClientBuilder serverAuth(String caCrtType, String caCrtFile, String keyStoreFile) {
		this.caCrtType = caCrtType;
		this.caCrtFile = caCrtFile;
		this.keyStoreFile = keyStoreFile;
		return this;
	}

	public SharpIotMqttClientBuilder disableCertValidation(boolean disableCertValidation) {
		this.disableCertValidation = disableCertValidation;
		return this;
	}

	public SharpIotMqttClientBuilder appProtocol(String appProtocol) {
		this.appProtocol = appProtocol;
		return this;
	}

	public SharpIotMqttClientBuilder customAuthToken(CustomAuthToken customAuthToken) {
		this.customAuthToken = customAuthToken;
		return this;
	}

	public SharpIotMqttClientBuilder customTopic(boolean customTopic) {
		this.customTopic = customTopic;
		return this;
	}

	public SharpIotMqttClientBuilder executorServiceForPaho(ScheduledExecutorService executorService) {
		this.executorService = executorService;
		return this;
	}

	public SharpMqttClient build() throws MqttException, InvalidParameterException, DifferentProtocolException {
		// A null service counts as "general", so callers that never set it still pass.
		if (service != null && !"general".equals(service)) {
			throw new InvalidParameterException("unsupported service: " + service + " (awsAuthType=" + awsAuthType + ")");
		}
		// Whitespace-only urls are rejected because the url is trimmed below before use.
		if (requestUrl == null || requestUrl.trim().isEmpty()) {
			throw new InvalidParameterException("requestUrl is not set");
		}
		if (mqttClientId == null || mqttClientId.isEmpty()) {
			throw new InvalidParameterException("mqttClientId is not set");
		}
		// Skipped unless the token, appProtocol and the token's protocol are all non-null. For
		// example, appProtocol "a" with token protocol "b" throws, while a token with no protocol
		// passes.
		if (customAuthToken != null && appProtocol != null && customAuthToken.getProtocol() != null
				&& !appProtocol.equals(customAuthToken.getProtocol())) {
			throw new DifferentProtocolException("protocol of the token [" + customAuthToken.getProtocol()
					+ "] differs from the application protocol [" + appProtocol + "]");
		}
		String url = requestUrl.trim();
		SocketFactory socketFactory = null;
		if (url.startsWith("ssl://") || url.startsWith("wss://")) {
			socketFactory = makeSocketFactory();
		}
		return new SharpMqttClient(url, mqttClientId, executorService, customAuthToken, customTopic, socketFactory,
				disableCertValidation);
	}

	/**
	 * Builds a TLS socket factory from the trust settings. trustManagers stays null when neither a
	 * key store nor a CA file applies, and SSLContext.init then falls back to the platform's
	 * default trust managers.
	 */
	private SocketFactory makeSocketFactory() throws InvalidParameterException {
		try {
			TrustManager[] trustManagers = null;
			if (disableCertValidation) {
				trustManagers = new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
			} else {
				KeyStore trustStore = null;
				// With the key-store type but no keyStoreFile, trustStore stays null and the
				// defaults apply; caCrtFile is not read in that case.
				if (CA_CRT_TYPE_KEYSTORE.equalsIgnoreCase(caCrtType)) {
					if (keyStoreFile != null && !keyStoreFile.isEmpty()) {
						trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
						try (InputStream in = new FileInputStream(keyStoreFile)) {
							// Opened with no password; the file must be in the JVM's default key
							// store type.
							trustStore.load(in, null);
						}
					}
				} else if (caCrtFile != null && !caCrtFile.isEmpty()) {
					trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
					// load(null, null) creates an empty store, which is required before entries
					// can be set.
					trustStore.load(null, null);
					try (InputStream in = new FileInputStream(caCrtFile)) {
						// Each certificate in the file gets its own alias ca0, ca1, and so on, so
						// a bundle of three CA certificates yields three trusted entries.
						int i = 0;
						for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
							trustStore.setCertificateEntry("ca" + (i++), cert);
						}
					}
				}
				if (trustStore != null) {
					// Trust managers of the default algorithm check server chains against the
					// entries loaded above.
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(trustStore);
					trustManagers = tmf.getTrustManagers();
				}
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagers, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new InvalidParameterException("server authentication settings cannot be used: " + e.getMessage(), e);
		}
	}
}
