package srdm.cloud.agentManager.server.iot.client;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.agentManager.server.iot.client.getter.GetMqttClient;

/**
 * MQTT client factory class<br>
 */
public class MqttClientFactory {
    /**
     * Wraps GetMqttClient. Construction fails with its exceptions if the getter cannot be built.
     */
    private static final Logger log = LogManager.getLogger(MqttClientFactory.class);
    private GetMqttClient getClient;

    /**
     * Constructor.
     */
    public MqttClientFactory() throws MqttException, IOException{
		getClient = new GetMqttClient();
    }

	/**
	 * Get Mqtt client instance.
	 *
	 * @param protocol ProtocolVersion of mqtt (mqtt only) 
	 * @param pahoExecutorService callback thread pool
	 * @return Mqtt client instance
     */
    public IMqttAsyncClient getClient(String protocol, ScheduledExecutorService pahoExecutorService) throws MqttException, IOException,InvalidParameterException, DifferentProtocolException{
		// getClient is set only in the constructor, so this null branch is reached only if that
		// assignment produced null.
		if (getClient == null) {
			log.error("getClint: getSubscribe is null.");
			return null;
		}
		
		return getClient.getSharpMqttClient(protocol, pahoExecutorService);
    }

}
