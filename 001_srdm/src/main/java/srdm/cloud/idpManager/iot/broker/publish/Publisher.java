/*
 * Performs one MQTT publish attempt as a Callable, scheduled by PublishExecuter's retry loop,
 * which stops as soon as the result is true. The client is taken from ServiceDto at construction.
 * call chooses the path by BrokerUtil.QOS_PUBLISH: 0 uses asyncPublishStart, which does not wait,
 * a positive value uses the blocking syncPublishStart, and a negative value publishes nothing and
 * returns false.
 */
package srdm.cloud.idpManager.iot.broker.publish;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.util.BrokerUtil;

public class Publisher implements Callable<Boolean> {


	private static final Logger log = LogManager.getLogger(Publisher.class);

	private String globalDeviceId = null;
	private String command = null;
	private byte[] bytMessage;
	private IMqttAsyncClient mqttClient = null;

	/**
	 * Constructor
	 *
	 * @param globalDeviceId
	 * @param command
	 * @param message
	 * @param serviceDto
	 */
	public Publisher(final String globalDeviceId, final String command, final byte[] message, ServiceDto serviceDto) {
		this.globalDeviceId = globalDeviceId;
		this.command = command;
		this.bytMessage = message;
		this.mqttClient = serviceDto.getClient();
	}

	@Override
	public Boolean call() {
		// Starts false so that a negative QoS, which matches neither branch, reports failure and
		// is retried by the caller.
		Boolean result = false;
		if(BrokerUtil.QOS_PUBLISH == 0) {
			result = asyncPublishStart();
			log.info("asyncPublish result -> " + result + ", deviceId -> " + globalDeviceId + ", topic type -> " + command);
		} else if(BrokerUtil.QOS_PUBLISH > 0) {
			result = syncPublishStart();
			log.info("syncPublish result -> " + result + ", deviceId -> " + globalDeviceId +", topic type -> " + command);
		}

		return result;
	}

	/**
	 * Handles Mqtt Message publishing.
	 */
	public Boolean syncPublishStart() {

		Boolean result = false;
		// A null or zero-length payload is never sent and yields false, so the retry loop keeps
		// rescheduling while the client stays connected.
		if(null != bytMessage && bytMessage.length > 0) {
			if(null != mqttClient && mqttClient.isConnected()){
				MqttMessage mqttMessage = new MqttMessage(bytMessage);
				mqttMessage.setQos(BrokerUtil.QOS_PUBLISH);
				try{
					// The command and device id are joined with an empty middle level; command
					// "status" and device "D1" give "rq.idp/status//D1".
					String pubTopic = "rq.idp/"+ command + "//" + globalDeviceId;
					//To send synchronously, wait until its sending is completed.
					IMqttDeliveryToken token = mqttClient.publish(pubTopic, mqttMessage);
					// Blocks this task's thread until the broker acknowledges at the configured
					// QoS; Paho reports a failed delivery here by throwing MqttException, handled
					// by the catch below.
					token.waitForCompletion();
					log.debug("Publish broker : " + mqttClient.getServerURI());
					log.debug("Publish clientId : " + mqttClient.getClientId());
					log.debug("Publish command : " + command);
					log.debug("Publish message : " + new String(bytMessage, StandardCharsets.UTF_8));

					// true is returned only when the token carries no exception; every other path
					// leaves result false.
					if(token.getException()==null){
						result = true;
						log.info("Publish success.  globalDeviceId -> " + globalDeviceId + ", command -> " + command);
					}else{
						log.error("Publish error. message -> " + new String(bytMessage, StandardCharsets.UTF_8));
					}
				}catch (MqttException e) {
					log.warn("Publisher error.  deviceId -> " + globalDeviceId + ", command -> " + command, e);
					log.debug("Publishing message -> "+new String(bytMessage, StandardCharsets.UTF_8));
				}

			} else {
				// A missing or disconnected client also gives false; PublishExecuter's loop then
				// ends on its own connection check.
				log.warn("Agent [" + this.globalDeviceId + "] Client is null or disconnect.");
			}
		} else {
			log.warn("Mqtt Message is null.");
		}

		return result;
	}

	/**
	 * Handles Mqtt Message publishing.
	 */
	public Boolean asyncPublishStart() {

		// Publishes to the same topic as the sync path, but performs no null, empty or connection
		// checks.
		MqttMessage mqttMessage = new MqttMessage(bytMessage);
		mqttMessage.setQos(BrokerUtil.QOS_PUBLISH);
		try {
			// Publish is only handed to Paho here; delivery is not awaited, so a later failure is
			// not seen by this method.
			mqttClient.publish("rq.idp/"+ command + "//" + globalDeviceId, mqttMessage);
			log.debug("Publish broker   : " + mqttClient.getServerURI());
			log.debug("Publish clientId : " + mqttClient.getClientId());
			log.debug("Publish command    : " + command);
			log.debug("Publish message  : " + new String(bytMessage, StandardCharsets.UTF_8));
		} catch (MqttException e) {
			log.error("Publisher error.  globalDeviceId -> " + globalDeviceId + ", command -> " + command, e);
			log.debug("Publishing message  -> "+new String(bytMessage, StandardCharsets.UTF_8));
		}

		// Returns true even after an MqttException, so at QoS 0 PublishExecuter finishes after a
		// single attempt.
		return true;
	}


}
