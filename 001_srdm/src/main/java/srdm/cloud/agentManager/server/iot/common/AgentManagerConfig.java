/*
 * Holds broker connection settings read once from XML properties under "iot/brokerInfo/" into a
 * single, eagerly created instance. The private constructor trims each value to test for blankness
 * and stores null for whitespace-only text. The key store and CA certificate entries are also
 * passed through FileUtil.getFilePath. Callers reach the settings through getInstance and the
 * Lombok getters, and the setters can replace a value after loading.
 */
package srdm.cloud.agentManager.server.iot.common;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Get and set the broker settings held in the configuration
 *
 */
@EqualsAndHashCode
@ToString
public class AgentManagerConfig {

	/** LOGGER */
	private static final Logger log = LogManager.getLogger(AgentManagerConfig.class);

	/**
	 * The instance is created when the class is initialized, so the XML is read once and every
	 * getInstance call returns this object.
	 */
	private static AgentManagerConfig agentManagerConfig = new AgentManagerConfig();

	@Getter
	@Setter
	private String topicPolicyPrefix;
	@Getter
	@Setter
	private String sslKeyStoreFile;
	/**
	 * Kept as text; GetMqttClientAbstract parses it as an integer and treats values above zero as
	 * true.
	 */
	@Getter
	@Setter
	private String disableCertValidation;
	@Getter
	@Setter
	private String sslCaCertFile;
	@Getter
	@Setter
	private String sslCaCertType;
	@Getter
	@Setter
	private String globalDeviceId;
	@Getter
	@Setter
	private String mqttUserName;
	/**
	 * Null when blank, which GetMqttOption passes to Paho as a null password.
	 */
	@Getter
	@Setter
	private String mqttPassword;

	private static final String BROKER_INFO = "iot/brokerInfo/";

	private static final String XML_SSL_KEY_STORE_FILE = BROKER_INFO + "sslKeyStoreFile";
	private static final String XML_DISABLE_CERT_VALIDATION = BROKER_INFO + "disableCertValidation";
	private static final String XML_SSL_CA_CERT_FILE = BROKER_INFO + "sslCaCertFile";
	private static final String XML_SSL_CA_CERT_TYPE = BROKER_INFO + "sslCaCertType";
	private static final String XML_TOPIC_POLICY_PREFIX = BROKER_INFO + "topicPolicyPrefix";
	private static final String XML_GLOBAL_DEVICE_ID = BROKER_INFO + "globalDeviceId";
	private static final String XML_USERNAME = BROKER_INFO + "username";
	private static final String XML_PASS = BROKER_INFO + "pass";

	/**
	 * Get instance.
	 *
	 * @return instance
	 */
	public static AgentManagerConfig getInstance() {

		return agentManagerConfig;
	}


	/**
	 * Get information from the XML properties
	 *
	 */
	private AgentManagerConfig() {

		// Get sslKeyStoreFile information
		String tmpSslKeyStoreFile = GetProperties.getXMLProperties(XML_SSL_KEY_STORE_FILE);
		// Only a non-blank value is resolved to a path, so a blank entry is never handed to
		// FileUtil.
		if (tmpSslKeyStoreFile.trim().length() == 0) {
			sslKeyStoreFile = null;
		} else {
			sslKeyStoreFile = FileUtil.getFilePath(tmpSslKeyStoreFile);
		}

		// Get disableCertValidation information
		disableCertValidation = GetProperties.getXMLProperties(XML_DISABLE_CERT_VALIDATION);
		// Unlike the file entries, a non-blank value is stored exactly as read, neither trimmed
		// nor converted.
		if (disableCertValidation.trim().length() == 0) {
			disableCertValidation = null;
		}

		// Get sslCaCertFile information
		String tmpSslCaCertFile = GetProperties.getXMLProperties(XML_SSL_CA_CERT_FILE);
		if (tmpSslCaCertFile.trim().length() == 0) {
			sslCaCertFile = null;
		} else {
			sslCaCertFile = FileUtil.getFilePath(tmpSslCaCertFile);
		}

		// Get sslCaCertType information
		sslCaCertType = GetProperties.getXMLProperties(XML_SSL_CA_CERT_TYPE);
		if (sslCaCertType.trim().length() == 0) {
			sslCaCertType = null;
		}

		// Get topicPolicyPrefix information
		topicPolicyPrefix = GetProperties.getXMLProperties(XML_TOPIC_POLICY_PREFIX);
		if (topicPolicyPrefix.trim().length() == 0) {
			topicPolicyPrefix = null;
		}

		// Get globalDeviceId information
		globalDeviceId = GetProperties.getXMLProperties(XML_GLOBAL_DEVICE_ID);
		if (globalDeviceId.trim().length() == 0) {
			globalDeviceId = null;
		}

		// Get mqtt user name information
		mqttUserName = GetProperties.getXMLProperties(XML_USERNAME);
		if (mqttUserName.trim().length() == 0) {
			mqttUserName = null;
		}

		// Get mqtt password information
		mqttPassword = GetProperties.getXMLProperties(XML_PASS);
		if (mqttPassword.trim().length() == 0) {
			mqttPassword = null;
		}

		// Only these two identifiers are logged here; credentials and file paths are not written.
		log.info("AgentManagerConfig():     topicPolicyPrefix=[" + topicPolicyPrefix + "]");
		log.info("AgentManagerConfig():        globalDeviceId=[" + globalDeviceId + "]");
	}

}
