/*
 * String constants naming each entry in the broker connection settings: broker URL, TLS
 * certificate and key files, proxy, login credentials, IAM and auth login URLs. Keys are matched
 * by exact spelling, so the leading capitals in the proxy keys are part of the key.
 */
package srdm.cloud.idpManager.properties.keys;

@SuppressWarnings("javadoc")
public class BrokerConfigKeys {
	public static final String BROKER_SERVICE = "service";
	public static final String BROKER_URL = "url";
	public static final String BROKER_SSL_CERTFILE = "sslCertFile";
	public static final String BROKER_SSL_KEYFILE = "sslKeyFile";
	public static final String BROKER_SSL_CA_CERTFILE = "sslCaCertFile";
	public static final String BROKER_ENABLE_PROXY = "enableProxy";
	public static final String BROKER_DISABLE_CERT_VALIDATION = "disableCertValidation";
	/**
	 * These four proxy keys start with a capital letter, unlike the others, and must be written
	 * that way in the settings.
	 */
	public static final String BROKER_PROXY_HOST = "ProxyHost";
	public static final String BROKER_PROXY_PORT = "ProxyPort";
	public static final String BROKER_PROXY_USER = "ProxyUser";
	public static final String BROKER_PROXY_PASS = "ProxyPass";
	public static final String BROKER_USERNAME = "username";
	public static final String BROKER_USERPASS = "pass";

	public static final String BROKER_IAM_LOGIN_URL = "IAMLoginUrl";
	public static final String BROKER_IAM_LOGIN_USER = "IAMLoginUsername";
	public static final String BROKER_IAM_LOGIN_PASS = "IAMLoginPassword";

	public static final String BROKER_SSL_CA_CERT_TYPE = "sslCaCertType";
	public static final String BROKER_SSL_KEYSTORE_FILE = "sslKeyStoreFile";

	public static final String BROKER_AWS_AUTH_TYPE = "awsAuthType";
	public static final String BROKER_AUTH_LOGIN_URL = "authLoginUrl";
}
