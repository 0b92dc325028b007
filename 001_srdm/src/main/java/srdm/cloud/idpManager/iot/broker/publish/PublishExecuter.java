package srdm.cloud.idpManager.iot.broker.publish;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

import srdm.cloud.idpManager.iot.callbackInterface.ScheduleExecutorUtil;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class PublishExecuter {


	private static final Logger log = LogManager.getLogger(PublishExecuter.class);

	private String globalDeviceId = null;
	private IMqttAsyncClient mqttClient = null;

	private ServiceDto serviceDto;

	public PublishExecuter(String globalDeviceId, ServiceDto serviceDto) {
		this.globalDeviceId = globalDeviceId;
		this.mqttClient = serviceDto.getClient();
		this.serviceDto = serviceDto;
	}

	/**
	 * Repeat the publishing until the publish is completed.
	 * @param command command
	 * @param message Mqtt Message
	 */

	public void retrySendSuccessful(String command, String message) {
		retrySendSuccessful(command, message.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Blocks the calling thread until one publish attempt returns true, the client disconnects, or
	 * the thread is interrupted. Without a connection nothing is sent and it returns at once.
	 */
	public void retrySendSuccessful(String command, byte[] message) {

		log.info("Retry Send Successful start.");
		// TaskCallable assignment
		Publisher publisher = new Publisher(globalDeviceId, command, message, serviceDto);
		ScheduledExecutorService pubService = serviceDto.getPublishExecutorService();

		// First attempt runs without delay
		long interval = 0;
		long intervalMax = ScheduleExecutorUtil.Interval.MAX_PUBLISH;

		ScheduledFuture<Boolean> future = null;
		int count = 1;
		// There is no attempt limit: as long as the client stays connected, failed publishes are
		// retried forever.
		while (null != mqttClient && mqttClient.isConnected()) {
			log.debug("---Agent publisher schedule( interval : " + interval + " count : " + count + " )---");
			// Run the Publisher
			future = pubService.schedule(publisher, interval, TimeUnit.SECONDS);
			try {
				// wait until getting result (wait until publish complete)
				Boolean result = future.get();
				if(result) {
					log.info("Publish complete.");
					break;
				} else {
					log.info("Retry publish.");
					log.debug("Retry publish message : " + new String(message, StandardCharsets.UTF_8));
				}

				// if interval is 0, interval = 1 adding
				if (0 == interval) {
					interval += 1;
				} else if (interval + interval <= intervalMax) {
					// interval times 2.
					interval += interval;
				} else {
					// interval max time.
					interval = intervalMax;
				}
				log.debug("---Agent publisher count : " +count+ " end)---");
			} catch (ExecutionException e1) {
				// An exception was thrown during the task execution.
				log.error("---Agent publisher future.get() error : ", e1);
			} catch (InterruptedException e2) {
				// Interrupted while waiting: cancel the task and stop retrying.
				log.error("---Agent publisher error : ", e2);
				// Interrupt stops the retrying; the interrupt flag is not restored here.
				if(future != null) {
					future.cancel(true);
				}
				break;
			}
			count++;
		}
	}



}
