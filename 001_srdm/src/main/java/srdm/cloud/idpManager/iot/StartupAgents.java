/*
 * Starts the broker connection for one device, unless the service is already shutting down or the
 * client is already connected. It builds a subscribe callback and a Subscriber, hands both to a
 * connect callback, and then issues an asynchronous connect through MqttClientConnect. All
 * collaborators share the same ServiceDto and client, so the shutdown flag and connection state
 * seen here are the ones the callbacks see later. The run method returns as soon as the connect
 * request is issued or a retry is queued; it does not wait for the connection.
 */
package srdm.cloud.idpManager.iot;

import jp.co.welrirel.SharpMqttClient;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.broker.client.MqttClientConnect;
import srdm.cloud.idpManager.iot.broker.subscribe.Subscriber;
import srdm.cloud.idpManager.iot.callback.StartupConnectCallback;
import srdm.cloud.idpManager.iot.callback.StartupSubscribeCallback;
import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.util.BrokerUtil;

/**
 * agent起動
 */
public class StartupAgents implements Runnable {
	private static final Logger log = LogManager.getLogger(StartupAgents.class);
	private SharpMqttClient client;

	private String globalDeviceId;

	private AppCallset appCallset;
	private ServiceDto serviceDto;

	public StartupAgents(String globalDeviceId, AppCallset appCallset, ServiceDto serviceDto) {
		this.globalDeviceId = globalDeviceId;
		this.serviceDto = serviceDto;
		// The client is read from the ServiceDto once, at construction, so run uses this instance
		// even if the DTO's client is replaced later; the cast throws ClassCastException if the
		// stored client is of another type.
		this.client = (SharpMqttClient)serviceDto.getClient();
		this.appCallset = appCallset;
	}


	@Override
	public void run() {
		log.info("deviceId [" + globalDeviceId + "]"
				+ Thread.currentThread() + " : " + Thread.currentThread().getId());

		int subQos = BrokerUtil.QOS_SUBSCRIBE;
		log.info("QOS_SUBSCRIBE [" + subQos + "]");

		log.info("serviceDto.isShutdown() :" + serviceDto.isShutdown());

		// Returning here avoids a second connect on a live client and avoids connecting after
		// shutdown has been requested.
		if (serviceDto.isShutdown() || client.isConnected()) {
			log.warn("Agent client already connected. or received shutdown..");
			return;
		}

		// Subまわり
		StartupSubscribeCallback startupSubscribeCallback = new StartupSubscribeCallback(subQos, serviceDto, appCallset, 0);
		// The same Subscriber goes to the connect callback and to MqttClientConnect, which gives
		// it to its ConnectRunnable, so a retried connect uses the same subscription setup.
		Subscriber subscriber = new Subscriber(subQos, startupSubscribeCallback, serviceDto, appCallset, 0);

		// Connect
		StartupConnectCallback startupConnectCallback = new StartupConnectCallback(client, subscriber, serviceDto, 0);
		// connect does not block; success and failure are reported later to
		// startupConnectCallback, and only a synchronous MqttException is handled inside connect.
		new MqttClientConnect(client, startupConnectCallback, serviceDto, subscriber, 0).connect();
	}
}
