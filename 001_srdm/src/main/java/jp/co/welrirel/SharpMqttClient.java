/*
 * Extends Paho's MqttAsyncClient so the application can use short topic names. Every overridden
 * subscribe, unsubscribe and publish puts the prefix chosen at construction in front of the topics
 * before handing them to the superclass. connect fills in the TLS socket factory prepared by
 * SharpIotMqttClientBuilder when the caller left it unset. The prefix is fixed for the client's
 * life, and an empty prefix leaves topics as given.
 */
package jp.co.welrirel;

import java.util.concurrent.ScheduledExecutorService;

import javax.net.SocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.ScheduledExecutorPingSender;
import org.eclipse.paho.client.mqttv3.TimerPingSender;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Paho asynchronous MQTT client (made by SharpIotMqttClientBuilder) whose topics are given as suffixes: with custom
 * topics on, the token's topic policy prefix is put in front of every topic published, subscribed or unsubscribed.
 * Received topics keep the prefix. For ssl:// brokers the server authentication chosen in the builder is applied
 * to the connect options unless the caller set its own socket factory.
 */
public class SharpMqttClient extends MqttAsyncClient {

	/**
	 * Empty when custom topics are off or the token has no prefix, never null, so the
	 * concatenation in publish never yields a "null" prefix.
	 */
	private final String topicPrefix;
	private final SocketFactory socketFactory;
	private final boolean disableCertValidation;
	private final CustomAuthToken customAuthToken;

	SharpMqttClient(String serverURI, String clientId, ScheduledExecutorService executorService,
			CustomAuthToken customAuthToken, boolean customTopic, SocketFactory socketFactory,
			boolean disableCertValidation) throws MqttException {
		// Messages in flight are kept only in memory. Without an executor, pings run on a timer;
		// with one, the same executor schedules pings and Paho's work.
		super(serverURI, clientId, new MemoryPersistence(),
				executorService == null ? new TimerPingSender() : new ScheduledExecutorPingSender(executorService),
				executorService);
		this.customAuthToken = customAuthToken;
		String prefix = customAuthToken == null ? null : customAuthToken.getTopicPolicyPrefix();
		// For example, customTopic true with prefix "@gdvm/R1/R2/R3/" turns publish("state") into
		// topic "@gdvm/R1/R2/R3/state"; customTopic false gives "".
		this.topicPrefix = customTopic && prefix != null ? prefix : "";
		this.socketFactory = socketFactory;
		this.disableCertValidation = disableCertValidation;
	}

	public CustomAuthToken getCustomAuthToken() {
		return customAuthToken;
	}

	/**
	 * Returns a new array, so the caller's array is left as given; a null array is passed on
	 * unchanged to the superclass.
	 */
	private String[] addPrefix(String[] topics) {
		if (topics == null || topicPrefix.isEmpty()) {
			return topics;
		}
		String[] result = new String[topics.length];
		for (int i = 0; i < topics.length; i++) {
			result[i] = topicPrefix + topics[i];
		}
		return result;
	}

	@Override
	public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback)
			throws MqttException {
		// A null options object is replaced so the socket factory can still be attached.
		if (options == null) {
			options = new MqttConnectOptions();
		}
		// A socket factory the caller already set on the options takes precedence over the
		// builder's.
		if (socketFactory != null && options.getSocketFactory() == null) {
			options.setSocketFactory(socketFactory);
		}
		if (disableCertValidation) {
			options.setHttpsHostnameVerificationEnabled(false);
		}
		return super.connect(options, userContext, callback);
	}

	@Override
	public IMqttToken subscribe(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback)
			throws MqttException {
		// Filters are prefixed before Paho sees them, so messages arrive on the full topic, prefix
		// included.
		return super.subscribe(addPrefix(topicFilters), qos, userContext, callback);
	}

	@Override
	public IMqttToken subscribe(String[] topicFilters, int[] qos, Object userContext, IMqttActionListener callback,
			IMqttMessageListener[] messageListeners) throws MqttException {
		return super.subscribe(addPrefix(topicFilters), qos, userContext, callback, messageListeners);
	}

	@Override
	public IMqttToken unsubscribe(String[] topicFilters, Object userContext, IMqttActionListener callback)
			throws MqttException {
		// Must use the same prefix as subscribe, or the broker would not match the subscription
		// being removed.
		return super.unsubscribe(addPrefix(topicFilters), userContext, callback);
	}

	@Override
	public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext,
			IMqttActionListener callback) throws MqttException {
		// QoS and retained flags travel in the message unchanged; only the topic string gains the
		// prefix.
		return super.publish(topicPrefix + topic, message, userContext, callback);
	}
}
