/*
 * Builds a configured MQTT client for an agent device. getPahoWrapClient first asks the subclass
 * for the client id, then reloads the instance fields from the BrokerConfig singleton. It then
 * assembles a four-level topic policy prefix from TargetVirtualAgent properties and hands
 * protocol, prefix, device id, server-auth settings and the caller's executor to the client
 * builder. Fields are overwritten on every call, so an instance holds the settings of its latest
 * build.
 */
package srdm.cloud.idpManager.iot.broker.client.getter;

import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.CustomAuthToken;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpIotMqttClientBuilder;
import jp.co.welrirel.SharpMqttClient;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.properties.BrokerConfig;
import srdm.cloud.idpManager.properties.TargetVirtualAgent;

/**
 * Mqtt Client Structure
 */

public abstract class GetMqttClientAbstract {

	private static final Logger log = LogManager.getLogger(GetMqttClientAbstract.class);

	/** Cloud Service */
	String service = "general";
	/** Broker url */
	String url = null;
	/** AWS auth type */
	String awsAuthType = null;
	/** ClientId */
	String clientId = null;
	/** Proxy availability(True:1 False:0) */
	int enableProxy = 1;
	/** ProxyHost */
	String proxyHost = null;
	/** ProxyPort */
	int proxyPort = 0;
	/** ProxyUsername */
	String proxyUser = null;
	/** ProxyPassword */
	String proxyPass = null;
	/** AuthLogin URL */
	String authLoginUrl = null;
	/** IAMLoginUrl */
	String IAMLoginUrl = null;
	/** IAMLoginUsername */
	String IAMLoginUsername = null;
	/** IAMLoginPassword */
	String IAMLoginPassword = null;
	/** crtFile */
	String crtFile = null;
	/** keyFile */
	String keyFile = null;
	/** caCrtType */
	String caCrtType = null;
	/** caCrtFile */
	String caCrtFile = null;
	/** keyStoreFile */
	String keyStoreFile = null;
	/** whether to disable certificate verification */
	boolean disableCertValidation = false;

	/**
	 * Called before the config fields are loaded; its result is stored in clientId and becomes the
	 * client's MQTT client id.
	 */
	abstract String getClientId();

	/**
	 * Obtains a client instance of Paho WrapClient.
	 * @param globalDeviceId AgentGlobalDeviceId
	 * @param AccessSecret Authentication information(AccessKey)
	 * @param launcherGlobalDeviceId LauncherGlobalDeviceId
	 * @param protocol application protocol
	 * @param pahoExecutorService executor service used by Paho
	 * @return instance of Paho WrapClient
	 * @throws MqttException Error in control of Paho
	 * @throws InvalidParameterException Invalid parameter
	 * @throws DifferentProtocolException Different protocol
	 */
	public SharpMqttClient getPahoWrapClient(final String globalDeviceId, final String AccessSecret, final String launcherGlobalDeviceId,
			final String protocol, final ScheduledExecutorService pahoExecutorService) throws MqttException, InvalidParameterException, DifferentProtocolException{


		/* ClientId */
		clientId = getClientId();
		/* Broker Config properties init */
		setBrokerConfigProperties();

		boolean customTopic = true;

		// The prefix has the form @L1/L2/L3/L4/ with a trailing slash; with none of the four
		// properties set it is "@gdvm/R1/R2/R3/", and a level1 of "abc" gives "@abc/R1/R2/R3/".
		StringBuffer topic = new StringBuffer();
		topic.append("@");
		String topicLv = "gdvm";
		final String key = "topic.level1";

		// A level's literal default is used only when the property is absent; any present value
		// replaces it unchanged.
		Optional<String> optTopicLv = TargetVirtualAgent.getInstance().getPropString(key);
		if(optTopicLv.isPresent()) {
			topicLv = optTopicLv.get();
		}
		topic.append(topicLv);
		topic.append("/");

		// topicLv is reset to the next default before each lookup, since an absent property leaves
		// the variable untouched and would otherwise repeat the previous level's value.
		topicLv = "R1";
		final String key2 = "topic.level2";
		optTopicLv= TargetVirtualAgent.getInstance().getPropString(key2);
		if(optTopicLv.isPresent()) {
			topicLv = optTopicLv.get();
		}
		topic.append(topicLv);
		topic.append("/");

		topicLv = "R2";
		final String key3 = "topic.level3";
		optTopicLv= TargetVirtualAgent.getInstance().getPropString(key3);
		if(optTopicLv.isPresent()) {
			topicLv = optTopicLv.get();
		}
		topic.append(topicLv);
		topic.append("/");

		topicLv = "R3";
		final String key4 = "topic.level4";
		optTopicLv= TargetVirtualAgent.getInstance().getPropString(key4);
		if(optTopicLv.isPresent()) {
			topicLv = optTopicLv.get();
		}
		topic.append(topicLv);
		topic.append("/");

		// The token ties the application protocol and topic prefix to the agent's globalDeviceId,
		// which may differ from the MQTT clientId.
		CustomAuthToken customAuthToken = CustomAuthToken.CustomAuthTokenBuilder
				.builder()
				.protocol(protocol)
				.topicPolicyPrefix(topic.toString())
				.globalDeviceId(globalDeviceId)
				.build();

		// serverAuth takes the CA type, CA file and keystore file loaded above; any MqttException,
		// InvalidParameterException or DifferentProtocolException raised by build propagates to
		// the caller before the logging below.
		SharpIotMqttClientBuilder builder = SharpIotMqttClientBuilder.newBuilder();
		SharpMqttClient client = builder.service(service)
				.requestUrl(url)
				.mqttClientId(clientId)
				.appProtocol(protocol)
				.customAuthToken(customAuthToken)
				.customTopic(customTopic)
				.serverAuth(caCrtType, caCrtFile, keyStoreFile)
				.executorServiceForPaho(pahoExecutorService)
				.build();


		log.info("launcherGlobalDeviceId : " + launcherGlobalDeviceId);
		log.info("clientId : " + clientId);
		log.info("service : " + service);
		log.info("url : " + url);

		return client;
	}

	/**
	 * Mqttcient structure property settings.
	 */
	private void setBrokerConfigProperties(){

		// service
		service = BrokerConfig.getInstance().getService();

		// broker url
		url = BrokerConfig.getInstance().getUrl();

		// Proxy Availability
		if(BrokerConfig.getInstance().getEnableProxy() != null){
			// Parsed only when the property is non-null; null keeps the current value (1 on a
			// fresh instance), and unparsable text such as "yes" sets 0.
			try{
				enableProxy = Integer.parseInt(BrokerConfig.getInstance().getEnableProxy());
			}catch(NumberFormatException ne){
				log.debug("enableProxy : NumberFormatException");
				enableProxy = 0;
			}
		}

		// proxyHost
		proxyHost = BrokerConfig.getInstance().getProxyHost();

		// proxyPort
		if(BrokerConfig.getInstance().getProxyPort()!= null){
			// Same pattern as enableProxy: null keeps the current port (0 on a fresh instance),
			// and unparsable text sets 0.
			try{
				proxyPort = Integer.parseInt(BrokerConfig.getInstance().getProxyPort());
			}catch(NumberFormatException ne){
				log.debug("proxyPort : NumberFormatException");
				proxyPort =0;
			}
		}

		// Proxy Username
		proxyUser = BrokerConfig.getInstance().getProxyUser();

		// Proxy Password
		proxyPass = BrokerConfig.getInstance().getProxyPass();

		// awsAuthType
		awsAuthType = BrokerConfig.getInstance().getAwsAuthType();

		//IAM User
		IAMLoginUrl = BrokerConfig.getInstance().getIAMLoginUrl();
		IAMLoginUsername = BrokerConfig.getInstance().getIAMLoginUsername();
		IAMLoginPassword = BrokerConfig.getInstance().getIAMLoginPassword();

		// authLoginUrl
		authLoginUrl = BrokerConfig.getInstance().getAuthLoginUrl();

		// ClientID Certificate Info
		crtFile = BrokerConfig.getInstance().getSslCertFile();
		keyFile = BrokerConfig.getInstance().getSslKeyFile();
		caCrtType = BrokerConfig.getInstance().getSslCaCrtType();
		caCrtFile = BrokerConfig.getInstance().getSslCaCertFile();
		keyStoreFile = BrokerConfig.getInstance().getSslKeyStoreFile();

		// Disable Cert Validation
		try{
			// Any integer above 0, such as "1" or "5", sets the flag true; "0" or a negative value
			// leaves the field as it was, and unparsable text sets it false.
			if(BrokerConfig.getInstance().getDisableCertValidation() != null){
				if(Integer.parseInt(BrokerConfig.getInstance().getDisableCertValidation()) > 0){
					disableCertValidation = true;
				}
			}
		}catch(NumberFormatException e){
			log.debug("disableCertValidation : NumberFormatException");
			disableCertValidation = false;
		}

		log.debug("BrokerConfig ::: " + BrokerConfig.getInstance().toString());
	}


}
