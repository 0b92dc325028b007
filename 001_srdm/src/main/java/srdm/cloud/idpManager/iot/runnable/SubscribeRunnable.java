/*
 * Retries an MQTT subscribe after a growing delay, using the same doubling rule as the connect
 * retry. It clamps twice the previous wait to the range 1 to
 * ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE, sleeps, and then, unless shutdown is flagged,
 * builds a StartupSubscribeCallback and a new Subscriber with the same qos and callbacks and calls
 * subscribe.
 */
package srdm.cloud.idpManager.iot.runnable;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;

import srdm.cloud.idpManager.iot.broker.subscribe.Subscriber;
import srdm.cloud.idpManager.iot.callback.StartupSubscribeCallback;
import srdm.cloud.idpManager.iot.callbackInterface.ScheduleExecutorUtil;
import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.util.TimeUtil;

/**
 * Subscriber subscribe Runnable.<br>
 * MQTT Subscribeでエラーが発生した際に一定待機後に接続を行うクラス<br>
 */
public class SubscribeRunnable implements Runnable {

	private static final Logger log = LogManager.getLogger(SubscribeRunnable.class);

	private int qos;
	private ServiceDto serviceDto;
	private AppCallset appCallset;
	private long time;

	/**
	 * constructor.<br>
	 *
	 * @param qos QoS for Published topic
	 * @param serviceDto ServiceDto
	 * @param appCallset CallbackSet
	 * @param time エラー発生時の待機時間
	 */
	public SubscribeRunnable(int qos, ServiceDto serviceDto,
			AppCallset appCallset, long time) {
		this.qos = qos;
		this.serviceDto = serviceDto;
		this.appCallset = appCallset;
		this.time = time;
	}

	/**
	 * 一定時間後にMQTT Subscribe.<br>
	 * ただし, 連続で停止した場合は、徐々に時間を長くする.<br>
	 *
	 */
	@Override
	public void run() {

		long waitTime = 0;

		// Worked values: a previous wait of 5 becomes 10, 0 becomes 1, and anything whose double
		// exceeds MAX_SUBSCRIBE becomes MAX_SUBSCRIBE.
		if (time * 2 > ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE) {
			waitTime = ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE;
		} else if (time * 2 < 1) {
			waitTime = 1;
		} else {
			waitTime = time * 2;
		}

		log.info("SubscribeRunnable. ");

		// The shutdown flag is read once before sleeping; if shutdown is set during the sleep, the
		// subscribe still goes ahead.
		if (!serviceDto.isShutdown() && TimeUtil.timeSleep(waitTime)) {
			// Subscribe
			IMqttActionListener startupSubscribeCallback = new StartupSubscribeCallback(qos, serviceDto, appCallset,
					waitTime);
			// The computed waitTime travels into both the listener and the Subscriber, so
			// consecutive failures keep lengthening the delay up to the cap.
			new Subscriber(qos, startupSubscribeCallback, serviceDto, appCallset, waitTime).subscribe();
		} else {
			log.warn("Agent received shutdown. or timeSleep is interrupted.");
		}

	}

}
