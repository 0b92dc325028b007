/*
 * Carries the per-service runtime state: the MQTT async client, the command set, a publish-stop
 * flag, a shutdown flag and three executors. The constructor takes the client, command set and
 * Paho executor from the caller, and builds two pools of ten daemon threads, one for service work
 * and one scheduled pool for publishing. The retry runnables read the shutdown flag and stop
 * retrying once it is true.
 */
package srdm.cloud.idpManager.iot.data;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;

public class ServiceDto {

	private boolean shutdown = false;

	private IMqttAsyncClient appClient = null;
	private boolean publishStopFlg = false;
	private String[] commandSet = null;
	private ExecutorService serviceExecutorService;
	private ScheduledExecutorService pahoExecutorService;
	private ScheduledExecutorService publishExecutorService;

	/**
	 * The counter is static, so it is shared by every ServiceDto; thread names keep rising across
	 * instances instead of restarting at 1 for each one.
	 */
	static class ServiceExecutorThreadFactory implements ThreadFactory {
		private static final AtomicInteger threadCount = new AtomicInteger(0);

		public Thread newThread(Runnable r) {
			int n = 0;
			try {
				// incrementAndGet starts from 0, so the first thread made is named
				// ServiceExecutor-1, the next ServiceExecutor-2, and so on.
				n = threadCount.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			final Thread thread = new Thread(r, "ServiceExecutor-" + n);
			// Daemon threads do not keep the JVM alive, so these pools never block process exit.
			thread.setDaemon(true);
			return thread;
		}
	}

	/**
	 * Same numbering scheme as the service factory, with its own static counter, so publish
	 * threads are named PublishExecutor-1, PublishExecutor-2 and so on.
	 */
	static class PublishExecutorThreadFactory implements ThreadFactory {
		private static final AtomicInteger threadCount = new AtomicInteger(0);

		public Thread newThread(Runnable r) {
			int n = 0;
			try {
				n = threadCount.incrementAndGet();
			} catch (Exception e) {
				n = 0;
			}
			final Thread thread = new Thread(r, "PublishExecutor-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}

	public ServiceDto(IMqttAsyncClient appClient, String[] commandSet,
			ScheduledExecutorService pahoExecutorService) {
		this.appClient = appClient;
		this.commandSet = commandSet;
		// Each ServiceDto builds its own pool here, so every instance adds up to ten service
		// threads and ten publish threads.
		this.serviceExecutorService = Executors
				.newFixedThreadPool(10,
						new ServiceExecutorThreadFactory());
		this.pahoExecutorService = pahoExecutorService;
		this.publishExecutorService = Executors.newScheduledThreadPool(
				10,
				new PublishExecutorThreadFactory());

	}

	/**
	 * @return the serviceExecutorService
	 */
	public ExecutorService getServiceExecutorService() {
		return serviceExecutorService;
	}

	/**
	 * @return the pahoExecutorService
	 */
	public ScheduledExecutorService getPahoExecutorService() {
		return pahoExecutorService;
	}

	/**
	 * @return the publishExecutorService
	 */
	public ScheduledExecutorService getPublishExecutorService() {
		return publishExecutorService;
	}

	/**
	 * @return the appClient
	 */
	public IMqttAsyncClient getClient() {
		return appClient;
	}

	/**
	 * @return the publishStopFlg
	 */
	public Boolean isPublishStopFlg() {
		return publishStopFlg;
	}

	/**
	 * @param publishStopFlg the publishStopFlg to set
	 */
	public void setPublishStopFlg(boolean publishStopFlg) {
		this.publishStopFlg = publishStopFlg;
	}

	/**
	 * @return the commandSet
	 */
	public String[] getCommandSet() {
		return commandSet;
	}

	/**
	 * @param commandSet the commandSet to set
	 */
	public void setCommandSet(String[] commandSet) {
		this.commandSet = commandSet;
	}

	/**
	 * @return the shutdown
	 */
	public boolean isShutdown() {
		return shutdown;
	}

	/**
	 * @param shutdown the shutdown to set
	 */
	public void setShutdown(boolean shutdown) {
		this.shutdown = shutdown;
	}

}
