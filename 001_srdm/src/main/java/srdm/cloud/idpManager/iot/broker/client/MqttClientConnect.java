/*
 * Issues an asynchronous broker connect, using the options from BrokerUtil and the startup connect
 * callback. The asynchronous result goes to that callback. Only an exception thrown at once by
 * connect is handled here. Failures not caused by an interrupt queue a ConnectRunnable on the
 * service's executor, unless shutdown has been requested. The runnable is built once, in the
 * constructor, from the same client, Subscriber and ServiceDto.
 */
package srdm.cloud.idpManager.iot.broker.client;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.iot.broker.subscribe.Subscriber;
import srdm.cloud.idpManager.iot.callback.StartupConnectCallback;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.iot.runnable.ConnectRunnable;
import srdm.cloud.idpManager.util.BrokerUtil;

/**
 * ブローカーへの接続クラス
 *
 */
public class MqttClientConnect {

	private static final Logger log = LogManager.getLogger(MqttClientConnect.class);

	//=============================================================== 変数定義

	/** クライアント */
	private IMqttAsyncClient client;
	/** 接続コールバック */
	private StartupConnectCallback startupConnectCallback;

	private ConnectRunnable connectRunnable;
	private ServiceDto serviceDto;

	//=============================================================== メソッド定義

	public MqttClientConnect(IMqttAsyncClient client, StartupConnectCallback startupConnectCallback, ServiceDto serviceDto, Subscriber subscriber, long time) {
		this.client = client;
		this.startupConnectCallback = startupConnectCallback;
		this.serviceDto = serviceDto;
		// The time value is used only by ConnectRunnable and is passed through unchanged.
		this.connectRunnable = new ConnectRunnable(serviceDto, time, subscriber, client);
	}

	/**
	 * MQTT接続 (失敗時は再接続処理を実行)
	 */
	public void connect() {
		if (client != null) {
			try {
				log.info("Connect start.");
				// The user context is null; the outcome of the connect is delivered to
				// startupConnectCallback.
				client.connect(BrokerUtil.getConnectOption(), null, startupConnectCallback);
			} catch (MqttException e) {
				Throwable cause = e.getCause();
				log.error("Connected error. [" + cause + "]", e);

				// An interrupted connect is logged only and not retried, so an interrupted thread
				// does not queue new work.
				if (cause != null && cause instanceof InterruptedException) {
					log.error("Connect: InterruptedException.");
				} else {
					// The shutdown check keeps a failure during stop from queueing a retry after
					// shutdown was requested.
					if (client != null && !serviceDto.isShutdown()) {
						log.info("Connect restart.", e);
						serviceDto.getServiceExecutorService().execute(connectRunnable);
					}
				}
			}
		} else {
			log.warn("Agent client is null.");
		}
	}
}
