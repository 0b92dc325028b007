/*
 * Retries an MQTT connect after a growing delay. run doubles the previous wait and clamps it
 * between 1 and ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE. If shutdown has not been flagged and
 * the sleep succeeds, it builds a StartupConnectCallback and a MqttClientConnect carrying the new
 * wait, so a later failure can double it again.
 */
package srdm.cloud.idpManager.iot.runnable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

import srdm.cloud.idpManager.iot.broker.client.MqttClientConnect;
import srdm.cloud.idpManager.iot.broker.subscribe.Subscriber;
import srdm.cloud.idpManager.iot.callback.StartupConnectCallback;
import srdm.cloud.idpManager.iot.callbackInterface.ScheduleExecutorUtil;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.util.TimeUtil;

/**
 * Subscriber connect Runnable.<br>
 * MQTT接続でエラーが発生した際に一定待機後に接続を行うクラス<br>
 */
public class ConnectRunnable implements Runnable {

	private static final Logger log = LogManager.getLogger(ConnectRunnable.class);

	private ServiceDto serviceDto;
	private long time;
	private Subscriber subscriber;
	private IMqttAsyncClient client;

	/**
	 * Constructor.<br>
	 *
	 * @param serviceDto ServiceDto
	 * @param time エラー発生時の待機時間
	 * @param subscriber MQTT Subscribe Thread
	 * @param client MqttAsyncClient
	 */
	public ConnectRunnable(ServiceDto serviceDto, long time, Subscriber subscriber, IMqttAsyncClient client) {
		this.serviceDto = serviceDto;
		this.time = time;
		this.subscriber = subscriber;
		this.client = client;
	}

	/**
	 * 一定時間後にMQTT接続.<br>
	 *
	 */
	@Override
	public void run() {

		long waitTime = 0;

		// Worked values: time 3 gives 6, time 0 gives 1 because of the lower bound, and any
		// doubled value above MAX_SUBSCRIBE is capped at MAX_SUBSCRIBE.
		if (time * 2 > ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE) {
			waitTime = ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE;
		} else if (time * 2 < 1) {
			waitTime = 1;
		} else {
			waitTime = time * 2;
		}

		log.info("ConnectRunnable. ");

		// Shutdown is checked before the sleep, so a service already shutting down skips the wait
		// entirely; a false result from TimeUtil.timeSleep also skips the connect.
		if (!serviceDto.isShutdown() && TimeUtil.timeSleep(waitTime)) {
			// Connect
			StartupConnectCallback startupConnectCallback = new StartupConnectCallback(client, subscriber, serviceDto,
					waitTime);
			// waitTime is passed to both the callback and the connector so the next retry starts
			// its doubling from this wait, not from the original time.
			new MqttClientConnect(client, startupConnectCallback, serviceDto, subscriber, waitTime).connect();
		} else {
			log.warn("Agent received shutdown. or timeSleep is interrupted.");
		}

	}

}
