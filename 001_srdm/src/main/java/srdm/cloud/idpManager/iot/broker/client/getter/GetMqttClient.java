/*
 * Supplies the MQTT client id used when the base class builds a client: a fresh random UUID on
 * each call when clientUUID is true, otherwise the global device id given to the constructor,
 * logging both values.
 */
package srdm.cloud.idpManager.iot.broker.client.getter;

import java.util.UUID;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Implementation class of GetMqttClientAbstract
 */
public class GetMqttClient extends GetMqttClientAbstract {

	private static final Logger log = LogManager.getLogger(GetMqttClient.class);
	/** globalDeviceId */
	private String globalDeviceId;
	/** Whether to use a random UUID as the MqttClientId */
	private boolean clientUUID;

	public GetMqttClient(final String globalDeviceId, final boolean clientUUID) {
		this.globalDeviceId = globalDeviceId;
		this.clientUUID = clientUUID;
	}

	@Override
	String getClientId() {
		String clientId;
		// The UUID is generated per call, so every client built through getPahoWrapClient on this
		// instance gets a different id, while the device-id branch gives each build the same id.
		if (clientUUID) {
			clientId = UUID.randomUUID().toString();
		} else {
			clientId = globalDeviceId;
		}
		log.info("ClientID setting. globalDeviceId[" + globalDeviceId + "], clientID[" + clientId + "]");
		return clientId;
	}

}
