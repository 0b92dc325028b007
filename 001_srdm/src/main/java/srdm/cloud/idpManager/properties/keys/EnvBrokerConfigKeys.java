/*
 * Environment variable names for the same broker connection settings as BrokerConfigKeys, each
 * with the UA_ prefix and in upper case. It has every constant name that BrokerConfigKeys has,
 * plus three more: an auth login device ID, an auth login access secret and a system ID.
 */
package srdm.cloud.idpManager.properties.keys;

/**
 * (参考)IoTBrokerのコネクションパラメータ取得クラス(環境変数から取得)
 */
@SuppressWarnings("javadoc")
public class EnvBrokerConfigKeys {

	public static final String BROKER_SERVICE = "UA_SERVICE";
	public static final String BROKER_URL = "UA_URL";
	public static final String BROKER_SSL_CERTFILE = "UA_SSLCERTFILE";
	public static final String BROKER_SSL_KEYFILE = "UA_SSLKEYFILE";
	public static final String BROKER_SSL_CA_CERTFILE = "UA_SSLCACERTFILE";
	public static final String BROKER_ENABLE_PROXY = "UA_ENABLEPROXY";
	public static final String BROKER_DISABLE_CERT_VALIDATION = "UA_DISABLECERTVALIDATION";
	public static final String BROKER_PROXY_HOST = "UA_PROXYHOST";
	public static final String BROKER_PROXY_PORT = "UA_PROXYPORT";
	public static final String BROKER_PROXY_USER = "UA_PROXYUSER";
	public static final String BROKER_PROXY_PASS = "UA_PROXYPASS";
	public static final String BROKER_USERNAME = "UA_USERNAME";
	public static final String BROKER_USERPASS = "UA_PASS";

	public static final String BROKER_IAM_LOGIN_URL = "UA_IAMLOGINURL";
	public static final String BROKER_IAM_LOGIN_USER = "UA_IAMLOGINUSERNAME";
	public static final String BROKER_IAM_LOGIN_PASS = "UA_IAMLOGINPASSWORD";

	public static final String BROKER_SSL_CA_CERT_TYPE = "UA_SSLCACERTTYPE";
	public static final String BROKER_SSL_KEYSTORE_FILE = "UA_SSLKEYSTOREFILE";

	public static final String BROKER_AWS_AUTH_TYPE = "UA_AWSAUTHTYPE";
	public static final String BROKER_AUTH_LOGIN_URL = "UA_AUTHLOGINURL";
	/**
	 * This constant and the two after it have no counterpart in BrokerConfigKeys, so these values
	 * are available only under these names.
	 */
	public static final String BROKER_AUTH_LOGIN_DEVICEID = "UA_AUTHLOGINDEVICEID";
	public static final String BROKER_AUTH_LOGIN_ACC_SECRET = "UA_AUTHLOGINACCESSSECRET";

	public static final String BROKER_SYSTEMID = "UA_SYSTEMID";
}
