/*
 * Supplies MQTT clients through one lazily created factory instance, by default
 * DefaultMqttClientFactory. That factory builds the client through GetMqttClient. It folds
 * MqttException, InvalidParameterException and DifferentProtocolException into a single
 * MqttException, with the original as the cause. Callers therefore catch one type and can still
 * detect a protocol mismatch through getCause, as AgentApp does.
 */
package srdm.cloud.idpManager.iot.broker.client;

import java.util.concurrent.ScheduledExecutorService;

import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpMqttClient;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.iot.broker.client.getter.GetMqttClient;

/**
 * Mqttクライアントの作成
 *
 */
public abstract class MqttClientFactory {

	private static final Logger log = LogManager.getLogger(MqttClientFactory.class);

	// ファクトリーインスタンス
	private static MqttClientFactory factory;

	public static MqttClientFactory getFactory() {
		// Locking on the class ensures that threads calling at the same time all get one shared
		// instance.
		synchronized(MqttClientFactory.class) {
			if (factory == null) {
				factory = new DefaultMqttClientFactory();
			}

			return factory;
		}
	}

	public abstract IMqttAsyncClient createClient(String globalDeviceId, String iotAccessSecret,
			String launcherGlobalDeviceId, boolean clientUUID, String protocol, ScheduledExecutorService pahoExecutorService) throws MqttException;


	static class DefaultMqttClientFactory extends MqttClientFactory {

		@Override
		public IMqttAsyncClient createClient(String globalDeviceId, String iotAccessSecret, String launcherGlobalDeviceId, boolean clientUUID, String protocol, ScheduledExecutorService pahoExecutorService) throws MqttException {
			log.info("MqttClient create. globalDeviceId[" + globalDeviceId
					+ "], launcherGlobalDeviceId[" + launcherGlobalDeviceId + "]");

			// クライアント
			SharpMqttClient client = null;

			// ブローカーへ接続するクライアント取得
			GetMqttClient getMqttClient = new GetMqttClient(globalDeviceId, clientUUID);
			try {
				client = getMqttClient.getPahoWrapClient(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, protocol, pahoExecutorService);
			} catch (MqttException | InvalidParameterException | DifferentProtocolException e) {
				// Even an MqttException is wrapped again, so the library's exception is always the
				// direct cause of the thrown one.
				throw new MqttException(e);
			}

			// Returned through the IMqttAsyncClient interface, while StartupAgents later casts the
			// stored client back to its concrete type.
			return client;
		}

	}
}
