/*
 * Tears down a running agent service in a fixed order. It tells the custom callback to shut down,
 * disconnects the MQTT client, stops the service, publish and paho executors in turn, closes the
 * client, and finally calls end on the start/end callback. Each executor gets shutdownNow followed
 * by a wait of up to 3000 ms; a timeout is only logged and the teardown continues. An interrupted
 * wait is remembered, and the thread's interrupt flag is restored only after every step has run.
 */
package srdm.cloud.idpManager.iot;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.broker.client.MqttClientClose;
import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class ShutdownAgents {

	private static final Logger log = LogManager.getLogger(ShutdownAgents.class);

	private AppCallset appCallset;
	ServiceDto serviceDto;

	public ShutdownAgents(AppCallset appCallset, ServiceDto serviceDto) {
		this.appCallset = appCallset;
		this.serviceDto = serviceDto;
	}

	/**
	 * サービスの停止を行う
	 */
	public void shutdown() {
		log.info("uniAgentService Shutdown start.");

		// Wait per executor in milliseconds, so the three waits together can take about 9 seconds.
		int timeout = 3000;
		// Catching InterruptedException clears the thread's interrupt flag. Recording it here lets
		// the later waits run in full and lets the flag be restored at the end.
		boolean isInterruptTime = false;

		appCallset.getAgentsCustomCallback().shutdown();

		// クライアントを切断する。
		MqttClientClose.disconnectClient(serviceDto.getClient());

		// サービスのExecutorServiceを停止し、終了を待つ
		ExecutorService executorService = serviceDto.getServiceExecutorService();
		// shutdownNow interrupts running tasks and drops queued ones, so tasks that were submitted
		// but not yet started never run.
		executorService.shutdownNow();
		if (!executorService.isTerminated()) {
			try {
				log.debug("Service ExecuterService await termination. timeout = " + timeout + " /MILLISECONDS");
				if (!executorService.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
					log.error("Service ExecuterService did not terminate.");
				}
			} catch (InterruptedException e) {
				log.debug("Service ExecuterService.awaitTermination error : ", e);
				// Interrupts the tasks again after the wait was cut short.
				executorService.shutdownNow();
				isInterruptTime = true;
			}
		}

		// 発行スレッドを停止し、終了を待つ
		ScheduledExecutorService publishExecutorService = serviceDto.getPublishExecutorService();
		publishExecutorService.shutdownNow();
		if (!publishExecutorService.isTerminated()) {
			try {
				log.debug("Publish ScheduleExecuterService await termination. timeout = " + timeout + " /MILLISECONDS");
				if (!publishExecutorService.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
					log.error("Publish ScheduleExecuterService did not terminate.");
				}
			} catch (InterruptedException e) {
				log.debug("Publish ScheduleExecutorService.awaitTermination error : ", e);
				publishExecutorService.shutdownNow();
				isInterruptTime = true;
			}
		}

		// paho clientのスレッドを停止し、終了を待つ
		ScheduledExecutorService pahoExecutorService = serviceDto.getPahoExecutorService();
		pahoExecutorService.shutdownNow();
		if (!pahoExecutorService.isTerminated()) {
			try {
				log.debug("Paho ScheduleExecuterService await termination. timeout = " + timeout + " /MILLISECONDS");
				if (!pahoExecutorService.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
					log.error("Paho ScheduleExecuterService did not terminate.");
				}
			} catch (InterruptedException e) {
				log.debug("Paho ScheduleExecutorService.awaitTermination error : ", e);
				pahoExecutorService.shutdownNow();
				isInterruptTime = true;
			}
		}

		// 接続を閉じてリソースを解放する。
		MqttClientClose.closeClient(serviceDto.getClient());

		// Runs only after the client is closed and all three executors have stopped or timed out.
		appCallset.getUniAgentStartEndCallback().end();

		// Restores the interrupt that was swallowed above, so the caller can still see it.
		if (isInterruptTime) {
			log.warn("This thread is interrupt.");
			Thread.currentThread().interrupt();
		}
	}
}
