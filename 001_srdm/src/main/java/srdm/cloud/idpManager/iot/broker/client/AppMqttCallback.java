/*
 * Receives broker events for one device. connectComplete sets a flag, and connectionLost triggers
 * a single reconnect through the application's custom callback, but only after a completed
 * connection and only while the client reports it is disconnected. Delivery results are only
 * logged. Each incoming message is decoded as UTF-8 text and passed, with its topic, to a new
 * AppCustomCallback on a separate daemon thread. Paho's callback thread therefore returns without
 * waiting for the message to be processed.
 */
package srdm.cloud.idpManager.iot.broker.client;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import srdm.cloud.idpManager.iot.custom.callback.AppCustomCallback;
import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;

/**
 * メッセージの受信を行うクラス
 *
 */
public class AppMqttCallback implements MqttCallbackExtended{
	private static final Logger log = LogManager.getLogger(AppMqttCallback.class);

	private String globalDeviceId;
	/**
	 * Stays false until the first connectComplete and goes back to false when a reconnect is
	 * started, so repeated connectionLost events start at most one reconnect per completed
	 * connection.
	 */
	private boolean connectComp = false;

	private AppCallset appCallset;

	private ServiceDto serviceDto;

	public AppMqttCallback(String globalDeviceId, AppCallset appCallset, ServiceDto serviceDto ) {
		this.globalDeviceId = globalDeviceId;
		this.appCallset = appCallset;
		this.serviceDto = serviceDto;
	}

	public String toString() {
		return "[callback] globalDeviceId : " + this.globalDeviceId;
	}

	/**
	 * ブローカーとの切断
	 */
	@Override
	public void connectionLost(Throwable cause) {
		log.warn(this.globalDeviceId + " Connection Lost "
				+ "\"Message : " + cause.getMessage()
				+ " - Cause : " + cause.getCause() + "\"");

		// All three conditions are needed: no reconnect before the first successful connect, none
		// without a client, and none if the client already reports a connection again.
		if (connectComp
				&& serviceDto.getClient() != null
				&& serviceDto.getClient().isConnected() == false) {
			log.info("reconnect start.");
			connectComp = false;
			appCallset.getAgentsCustomCallback().reconnect();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		// A non-null exception on the token means the publish failed; getMessage can itself throw
		// MqttException, which is caught and logged.
		if (token.getException() != null) {
			try {
				log.warn("Publish error : "
						+ token.getException()
						+ " - Message : "
						+ token.getMessage());
			} catch (MqttException e) {
				log.warn("getMessage error.", e);
			}
		} else {
			log.info(" \"[token] Client : " + token.getClient().getClientId()
					+ " - Response : " + token.getResponse() + "\"");
		}
	}

	/**
	 * ブローカーへの接続完了
	 */
	@Override
	public void connectComplete(boolean reconnect, String serverURI) {
		log.info("Connection Complete. globalDeviceId : " + this.globalDeviceId + " URI : " +  serverURI);
		connectComp = true;
	}

	/**
	 * メッセージ受信した場合
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) throws MqttException, URISyntaxException, MalformedURLException {
		log.debug("globalDeviceId : " + this.globalDeviceId);
		log.info("topic : " + topic);

		// The payload bytes are taken as UTF-8; invalid sequences become replacement characters
		// instead of failing.
		final String strMessage = new String(message.getPayload(), StandardCharsets.UTF_8);
		log.info("Message : " + strMessage);

		// The limit of 8 keeps at most eight parts, with the last one holding the rest of the
		// topic; "a/b/c" gives three parts. The parts are only logged.
		String[] strTopics = topic.split("/", 8);
		for (int i = 0 ; strTopics.length > i ; i++) {
			log.debug("Topics[" + i + "]" + strTopics[i]);
		}

		final String topicStr = topic;
		// Each message gets its own cached pool. shutdown right after execute lets that one task
		// run to the end and then lets the pool end, and the daemon threads do not keep the JVM
		// alive.
		ExecutorService executor = Executors.newCachedThreadPool(new ProcessArrivedMessageThreadFactory());
		executor.execute(new Runnable() {
			public void run() {
				AppCustomCallback custom = new AppCustomCallback(null);
				custom.messageArrived(topicStr, strMessage);
			}
		});

		executor.shutdown();
	}

	/**
	 * A static counter numbers the message threads across all callbacks.
	 */
	static class ProcessArrivedMessageThreadFactory implements ThreadFactory {
		private static final AtomicInteger counter = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable r) {
			int n = 0;
			try {
				n = counter.incrementAndGet();
			} catch (Exception ignore) {
			}
			Thread thread = new Thread(r, "ProcessArrivedMessage-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}
}
