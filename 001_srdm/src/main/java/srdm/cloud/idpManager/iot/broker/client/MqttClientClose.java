/*
 * Static helpers that disconnect and close a Paho asynchronous client without letting
 * MqttException escape. Every failure is logged and then dropped. When an exception's cause is an
 * InterruptedException, the thread's interrupt status is restored only after all attempts have
 * finished. A null client is only logged.
 */
package srdm.cloud.idpManager.iot.broker.client;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * ブローカーへのインスタンスを閉じる
 *
 */
public class MqttClientClose {
	private static final Logger log = LogManager.getLogger(MqttClientClose.class);

	/**
	 * ブローカーとの接続を切断
	 *
	 * @param client
	 */
	public static void disconnectClient(IMqttAsyncClient client) {
		boolean interrupted = false;

		if(client != null) {
			try {
				log.info("Client disconnect. clientID: " + client.getClientId());
				// 切断
				client.disconnect().waitForCompletion();
			} catch (MqttException e) {
				log.warn("Client disconnect error. clientID: " + client.getClientId() + " . " , e); // 例外は握りつぶす

				// interruptedチェック
				if (e.getCause() != null
						&& e.getCause() instanceof InterruptedException) {
					interrupted = true;
				}

				try {
					// disconnectForcibly is tried only if the normal disconnect left the client
					// still connected.
					if (client.isConnected()) {
						log.warn("Client disconnectForcibly. clientID: " + client.getClientId());
						client.disconnectForcibly();
					}
				} catch (MqttException e1) {
					log.error("Client disconnectForcibly error. clientID: " + client.getClientId(), e1); // 例外は握りつぶす

					// interruptedチェック
					if (e1.getCause() != null
							&& e1.getCause() instanceof InterruptedException) {
						interrupted = true;
					}
				}
			}

			if (interrupted) {
				log.warn("This thread is interrupt.");
				// The interrupt is restored after the forced disconnect attempt, so that attempt
				// runs with a clear interrupt status.
				Thread.currentThread().interrupt();
			}
		}else {
			log.warn("client is null.");
		}

	}

	/**
	 * ブローカー接続のインスタンス削除
	 *
	 * @param client
	 */
	public static void closeClient(IMqttAsyncClient client) {
		boolean interrupted = false;

		if (client != null) {
			try {
				log.info("Client close. clientID: " + client.getClientId());
				// Errors from close are logged and dropped, the same way as disconnect errors.
				client.close();
			} catch (MqttException e) {
				log.error("Client close error. clientID: " + client.getClientId(), e);	// 例外は握りつぶす

				// interruptedチェック
				if (e.getCause() != null
						&& e.getCause() instanceof InterruptedException) {
					interrupted = true;
				}
			}

			if (interrupted) {
				log.warn("This thread is interrupt.");
				Thread.currentThread().interrupt();
			}
		} else {
			log.warn("client is null.");
		}
	}
}
