/*
 * Builds a SharpMqttClient for the broker, with the client id supplied by a subclass.
 * getSharpMqttClient first asks the subclass for the id. It then copies the broker URL from
 * BrokerConfig, and the TLS, topic-policy and device settings from AgentManagerConfig, into this
 * object's fields. Only after that are those fields, plus fixed constants, fed into a
 * CustomAuthToken and the client builder. The fields are instance state rewritten on every call,
 * so the copy steps must run before the builders read them.
 */
package srdm.cloud.agentManager.server.iot.client.getter;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.CustomAuthToken;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpIotMqttClientBuilder;
import jp.co.welrirel.SharpMqttClient;

import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.agentManager.server.iot.common.AgentManagerConfig;
import srdm.cloud.agentManager.server.iot.common.BrokerConfig;

/**
 * GetMqttClientAbstract
 */
public abstract class GetMqttClientAbstract {

	/**
	 * These fixed values go to the client builder on every call and are not read from any
	 * configuration.
	 */
	private static final String service = "general";
	// Setting from BrokerConfig
	String url = null;
	private static final String awsAuthType = null;
	String clientId = null;
	private static final boolean enableProxy = false;
	// Setting from AgentManagerConfig
	String caCrtType = null;
	String caCrtFile = null;
	String keyStoreFile = null;
	boolean disableCertValidation = false;
	String topicPolicyPrefix = null;
	String globalDeviceId = null;
	private static final boolean customTopic = true;

	/**
	 * create clientId for this process
	 *
	 * @return  clientId
	 */
    abstract String getClientId();

    /**
     * get sharpMqttClient
     * 
     * @param protocol  protocol
     * @param pahoExecutorService executorService
     * 
     * @return SharpMqttClient
     * 
     * @throws MqttException
     * @throws IOException
     * @throws InvalidParameterException
     * @throws DifferentProtocolException
     */
    public SharpMqttClient getSharpMqttClient(String protocol, ScheduledExecutorService pahoExecutorService)
            throws MqttException, IOException, InvalidParameterException, DifferentProtocolException {

        // The subclass decides the id; GetMqttClient, for example, always returns "SRDM_MIB".
        clientId = getClientId();
        setBrokerConfigProperties();
        setAgentManagerConfigProperties();

        // The same protocol string goes into this token and into appProtocol below. The prefix and
        // device id are null when their configured value was blank.
        CustomAuthToken customAuthToken = CustomAuthToken.CustomAuthTokenBuilder
                .builder()
                .protocol(protocol)
                .topicPolicyPrefix(topicPolicyPrefix)
                .globalDeviceId(globalDeviceId)
                .build();

        SharpIotMqttClientBuilder builder = SharpIotMqttClientBuilder.newBuilder();
        // The client is built with the executor the caller supplies for Paho; nothing in this
        // method connects it.
        SharpMqttClient client = builder
                .service(service)
                .awsAuthType(awsAuthType)
                .requestUrl(url)
                .mqttClientId(clientId)
                .enableProxy(enableProxy)
                .serverAuth(
                        caCrtType,
                        caCrtFile,
                        keyStoreFile)
                .disableCertValidation(disableCertValidation)
                .appProtocol(protocol)
                .customAuthToken(customAuthToken)
                .customTopic(customTopic)
                .executorServiceForPaho(pahoExecutorService)
                .build();

        return client;
    }

    /**
     * set Broker Config Properties
     * 
     * @throws IOException
     */
    private void setBrokerConfigProperties() throws IOException {

        // Setting from BrokerConfig
        url = BrokerConfig.getInstance().getUrl();
    }

    /**
     * set AgentManager Config Properties
     * 
     */    
    private void setAgentManagerConfigProperties() {
    	
    	// Setting from AgentManagerConfig
        topicPolicyPrefix = AgentManagerConfig.getInstance().getTopicPolicyPrefix();
        globalDeviceId = AgentManagerConfig.getInstance().getGlobalDeviceId();

        caCrtType = AgentManagerConfig.getInstance().getSslCaCertType();
        caCrtFile = AgentManagerConfig.getInstance().getSslCaCertFile();
        keyStoreFile = AgentManagerConfig.getInstance().getSslKeyStoreFile();

        // When the setting is blank, the flag keeps its current value, which is false unless an
        // earlier call on this object set it.
        if (AgentManagerConfig.getInstance().getDisableCertValidation() == null) {
        	return;
        }
        // Any positive integer turns validation off: "1" gives true, while "0" or "-1" leave the
        // flag as it is. Non-numeric text throws NumberFormatException, which is unchecked and
        // ends getSharpMqttClient without a client.
        if (Integer.parseInt(AgentManagerConfig.getInstance().getDisableCertValidation()) > 0) {
            disableCertValidation = true;
        }
    }
}
