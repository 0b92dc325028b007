/*
 * Loads the broker connection settings once into an eager singleton, reading a properties file
 * whose path comes from Config.getBrokerConfigPath(). The private constructor copies each key
 * named in BrokerConfigKeys into a field, applying defaults for a few of them. File-valued keys
 * are turned into paths through FileUtil.getFilePath. Lombok's @Data generates the accessors that
 * callers use through getInstance().
 */
package srdm.cloud.agentManager.server.iot.common;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

import lombok.Data;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.Config;

/**
 * Holds broker configuration.
 *
 */
@Data
public class BrokerConfig {

	private static final Logger log = LogManager.getLogger(BrokerConfig.class);

	/**
	 * Built during class initialization, so the file is read only once, and every getInstance call
	 * returns this same object.
	 */
	private static BrokerConfig brokerConfig = new BrokerConfig();

	public static BrokerConfig getInstance() {
		return brokerConfig;
	}

	private String service;

	private String url;

	private String sslCertFile;

	private String sslKeyFile;

	private String sslCaCertFile;

	private String enableProxy;

	private String disableCertValidation;

	private String proxyHost;

	private String proxyPort;

	private String proxyUser;

	private String proxyPass;

	private String brokerUserName;

	private String brokerUserPass;

	/**
	 * Never read from the file here, so it stays 0 unless it is set through the generated setter.
	 */
	private int brokerQos;

	/**
	 * The full loaded set, reachable through the generated getter; it stays null if loading
	 * failed.
	 */
	private Properties properties;

	private String IAMLoginUrl;

	private String IAMLoginUsername;

	private String IAMLoginPassword;

	private String sslCaCrtType;

	private String sslKeyStoreFile;

	private String awsAuthType;

	private String authLoginUrl;

	private String authLoginDeviceId;

	private String authLoginAccessSecret;

	private BrokerConfig() {

		// Read additional keys for IoT connectivity from BrokerConfig.properties
		String brokerConfPath = Config.getBrokerConfigPath();
		// The path returned by Config.getBrokerConfigPath() is passed to
		// GetProperties.getProperties to load the key/value set.
		try {
			properties = GetProperties.getProperties(brokerConfPath);
		} catch (IOException | URISyntaxException e) {
			// The early return also skips every default below, so after a load failure url,
			// service and enableProxy are null rather than their fallback values.
			log.error("/BrokerConfig.properties properties load error.", e);
			return;
		}

		this.service = properties.getProperty(BrokerConfigKeys.BROKER_SERVICE, "general");
		this.url = properties.getProperty(BrokerConfigKeys.BROKER_URL, "tcp://127.0.0.1:51883");
		log.info("BrokerConfig(): url=[" + this.url + "]");
		this.sslCaCrtType = properties.getProperty(BrokerConfigKeys.BROKER_SSL_CA_CERT_TYPE, "keyStore");
		// Each file key is resolved only when present, so an absent key leaves its field null. A
		// present key can still give null if FileUtil finds the file in neither location.
		if (properties.getProperty(BrokerConfigKeys.BROKER_SSL_CERTFILE) != null) {
			this.sslCertFile = FileUtil
					.getFilePath(properties.getProperty(BrokerConfigKeys.BROKER_SSL_CERTFILE));
		}
		if (properties.getProperty(BrokerConfigKeys.BROKER_SSL_KEYFILE) != null) {
			this.sslKeyFile = FileUtil.getFilePath(properties.getProperty(BrokerConfigKeys.BROKER_SSL_KEYFILE));
		}
		if (properties.getProperty(BrokerConfigKeys.BROKER_SSL_CA_CERTFILE) != null) {
			this.sslCaCertFile = FileUtil
					.getFilePath(properties.getProperty(BrokerConfigKeys.BROKER_SSL_CA_CERTFILE));
		}
		if (properties.getProperty(BrokerConfigKeys.BROKER_SSL_KEYSTORE_FILE) != null) {
			this.sslKeyStoreFile = FileUtil
					.getFilePath(properties.getProperty(BrokerConfigKeys.BROKER_SSL_KEYSTORE_FILE));
		}
		// enableProxy defaults to the string "0". Every key from here on has no default and is
		// null when absent.
		this.enableProxy = properties.getProperty(BrokerConfigKeys.BROKER_ENABLE_PROXY, "0");
		this.disableCertValidation = properties.getProperty(BrokerConfigKeys.BROKER_DISABLE_CERT_VALIDATION);
		this.proxyHost = properties.getProperty(BrokerConfigKeys.BROKER_PROXY_HOST);
		this.proxyPort = properties.getProperty(BrokerConfigKeys.BROKER_PROXY_PORT);
		this.proxyUser = properties.getProperty(BrokerConfigKeys.BROKER_PROXY_USER);
		this.proxyPass = properties.getProperty(BrokerConfigKeys.BROKER_PROXY_PASS);
		this.brokerUserName = properties.getProperty(BrokerConfigKeys.BROKER_USERNAME);
		this.brokerUserPass = properties.getProperty(BrokerConfigKeys.BROKER_USERPASS);
		this.awsAuthType = properties.getProperty(BrokerConfigKeys.BROKER_AWS_AUTH_TYPE);
		this.IAMLoginUrl = properties.getProperty(BrokerConfigKeys.BROKER_IAM_LOGIN_URL);
		this.IAMLoginUsername = properties.getProperty(BrokerConfigKeys.BROKER_IAM_LOGIN_USER);
		this.IAMLoginPassword = properties.getProperty(BrokerConfigKeys.BROKER_IAM_LOGIN_PASS);
		// auth-verification related request params
		this.authLoginUrl = properties.getProperty(BrokerConfigKeys.BROKER_AUTH_LOGIN_URL);
		this.authLoginDeviceId = properties.getProperty(BrokerConfigKeys.BROKER_AUTH_LOGIN_DEVICEID);
		this.authLoginAccessSecret = properties.getProperty(BrokerConfigKeys.BROKER_AUTH_LOGIN_ACC_SECRET);
	}
}
