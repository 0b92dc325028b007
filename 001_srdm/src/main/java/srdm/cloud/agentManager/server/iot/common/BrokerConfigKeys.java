/*
 * Fixed key names that BrokerConfig passes to Properties.getProperty. Lookups are case-sensitive,
 * so each constant must match the file's spelling exactly.
 */
package srdm.cloud.agentManager.server.iot.common;

/**
 * Defines keys read from BrokerConfig.properties.
 *
 */
public class BrokerConfigKeys {

	public static final String BROKER_SERVICE = "service";

	public static final String BROKER_URL = "url";

	public static final String BROKER_SSL_CERTFILE = "sslCertFile";

	public static final String BROKER_SSL_KEYFILE = "sslKeyFile";

	public static final String BROKER_SSL_CA_CERTFILE = "sslCaCertFile";

	public static final String BROKER_ENABLE_PROXY = "enableProxy";

	public static final String BROKER_DISABLE_CERT_VALIDATION = "disableCertValidation";

	/**
	 * The four proxy keys start with a capital "Proxy", unlike most other keys, and the file must
	 * use that casing.
	 */
	public static final String BROKER_PROXY_HOST = "ProxyHost";

	public static final String BROKER_PROXY_PORT = "ProxyPort";

	public static final String BROKER_PROXY_USER = "ProxyUser";

	public static final String BROKER_PROXY_PASS = "ProxyPass";

	public static final String BROKER_USERNAME = "username";

	/**
	 * The broker password is read from the bare key "pass".
	 */
	public static final String BROKER_USERPASS = "pass";

	public static final String BROKER_IAM_LOGIN_URL = "IAMLoginUrl";

	public static final String BROKER_IAM_LOGIN_USER = "IAMLoginUsername";

	public static final String BROKER_IAM_LOGIN_PASS = "IAMLoginPassword";

	public static final String BROKER_SSL_CA_CERT_TYPE = "sslCaCertType";

	public static final String BROKER_SSL_KEYSTORE_FILE = "sslKeyStoreFile";

	/**
	 * Read into awsAuthType with no default.
	 */
	public static final String BROKER_AWS_AUTH_TYPE = "awsAuthType";

	// auth-verification related request constants
	public static final String BROKER_AUTH_LOGIN_URL = "authLoginUrl";

	/**
	 * Device id and access secret sit beside authLoginUrl in BrokerConfig; each is null when
	 * absent.
	 */
	public static final String BROKER_AUTH_LOGIN_DEVICEID = "authLoginDeviceId";

	public static final String BROKER_AUTH_LOGIN_ACC_SECRET = "authLoginAccessSecret";
}
