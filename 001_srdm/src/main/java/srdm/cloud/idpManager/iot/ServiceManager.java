/*
 * Starts and stops the MQTT side of an agent service. start retries client creation with a growing
 * delay, builds a ServiceDto around the client, fills any unset callback with a default and
 * submits StartupAgents to the DTO's service executor. stop hands the shared appCallset and
 * serviceDto to ShutdownAgents, so start must have finished first. The callback setters write into
 * the same appCallset that start reads.
 */
package srdm.cloud.idpManager.iot;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.DifferentProtocolException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.iot.broker.client.AppMqttCallback;
import srdm.cloud.idpManager.iot.broker.client.MqttClientFactory;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentCustomCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IUniAgentStartEndCallback;
import srdm.cloud.idpManager.iot.callbackInterface.ScheduleExecutorUtil;
import srdm.cloud.idpManager.iot.data.AppCallset;
import srdm.cloud.idpManager.iot.data.ServiceDto;
import srdm.cloud.idpManager.iot.defaultCallback.DefAgentRequestCallback;
import srdm.cloud.idpManager.iot.defaultCallback.DefAgentsCustomCallback;
import srdm.cloud.idpManager.iot.defaultCallback.DefJobScheduleExecCallback;
import srdm.cloud.idpManager.iot.defaultCallback.DefUniAgentStartEndCallback;

public class ServiceManager {
	private static final Logger log = LogManager.getLogger(ServiceManager.class);

	private static final int COREPOOLSIZE = 5;

	/**
	 * Names pool threads PahoExecutor-1, PahoExecutor-2 and so on, using one static counter shared
	 * by every factory instance. Threads are daemon threads, so they do not keep the JVM alive on
	 * their own.
	 */
	static class PahoExecutorThreadFactory implements ThreadFactory {
		private static final AtomicInteger threadCounter = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable runnable) {
			int threadNumber = 0;
			try {
				threadNumber = threadCounter.incrementAndGet();
			} catch (Exception ex) {
				/* 採番に失敗した場合は 0 を使う */
			}

			Thread thread = new Thread(runnable, "PahoExecutor-" + threadNumber);
			thread.setDaemon(true);
			return thread;
		}
	}

	private final String globalDeviceId;
	private final String iotAccessSecret;
	private final String launcherGlobalDeviceId;
	private final String protocol;

	/**
	 * subProtocol comes from request_app and pubProtocol from report_app; this class only writes
	 * them to the log.
	 */
	private final String subProtocol;
	private final String pubProtocol;
	private AppCallset appCallset = new AppCallset();

	/**
	 * Stays null until start has created a client, so getServiceDto, stop and setShutdown depend
	 * on a completed start.
	 */
	private ServiceDto serviceDto = null;

	public ServiceManager(final String globalDeviceId,
			final String iotAccessSecret,
			final String launcherGlobalDeviceId,
			final String request_app,
			final String report_app,
			final String protocol) {
		this.globalDeviceId = globalDeviceId;
		this.iotAccessSecret = iotAccessSecret;
		this.launcherGlobalDeviceId = launcherGlobalDeviceId;
		this.protocol = protocol;
		this.subProtocol = request_app;
		this.pubProtocol = report_app;
	}

	public ServiceDto getServiceDto() {
		return this.serviceDto;
	}

	public void start(final String[] commandSet,
			final boolean isClientIdUUID)
			throws MqttException, InterruptedException {

		log.info("StartupAgent start.");

		// A new pool is created on each call to start and is passed both to the client factory and
		// into the ServiceDto.
		ScheduledExecutorService pahoExecutorService = Executors.newScheduledThreadPool(COREPOOLSIZE, new PahoExecutorThreadFactory());

		IMqttAsyncClient client;

		// Back-off delay in seconds. Each failure doubles it and then clamps it between 1 and
		// MAX_SUBSCRIBE, so the waits go 1, 2, 4, 8 and so on. The first doubling of 0 gives 0,
		// which the lower clamp raises to 1.
		long waitTime = 0;
		while (true) {
			try {
				client = MqttClientFactory.getFactory()
						.createClient(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, isClientIdUUID, protocol,
								pahoExecutorService);
				log.info("MqttClient is created.");
				break;
			} catch (MqttException e) {
				Throwable th = e.getCause();
				// A DifferentProtocolException cause ends the loop by rethrowing. Any other
				// creation failure is retried until creation succeeds or the sleep is interrupted.
				if (th != null && th instanceof DifferentProtocolException) {
					log.warn("MqttClient create error. " + th.getMessage());
					throw e;
				}
				log.warn("MqttClient create error. try again.", e);
				waitTime *= 2;
				if (waitTime > ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE) {
					waitTime = ScheduleExecutorUtil.Interval.MAX_SUBSCRIBE;
				} else if (waitTime < 1) {
					waitTime = 1;
				}
				log.info("waitTime[" + waitTime + "]");
				TimeUnit.SECONDS.sleep(waitTime);
			}
		}

		serviceDto = new ServiceDto(client, commandSet, pahoExecutorService);

		// Registered after the DTO exists because the callback takes serviceDto.
		client.setCallback(new AppMqttCallback(globalDeviceId, appCallset, serviceDto));
		log.info("subProtocol[" + subProtocol + "], pubProtocol[" + pubProtocol + "]");


		// Callbacks already set through the setters before start are kept; each slot that is still
		// null gets its default implementation.
		if (appCallset.getUniAgentStartEndCallback() == null)
		{
			appCallset.setUniAgentStartEndCallback(new DefUniAgentStartEndCallback());
		}
		if (appCallset.getAgentRequestCallback() == null)
		{
			appCallset.setAgentRequestCallback(new DefAgentRequestCallback());
		}
		if (appCallset.getAgentsCustomCallback() == null)
		{
			appCallset.setAgentsCustomCallback(new DefAgentsCustomCallback());
		}
		if (appCallset.getJobScheduleExecCallback() == null) {
			appCallset.setJobScheduleExecCallback(new DefJobScheduleExecCallback());
		}

		// The start/end callback's start runs on the calling thread. StartupAgents is then handed
		// to the DTO's service executor rather than run inline.
		appCallset.getUniAgentStartEndCallback().start();
		//スタートアップエージェントの起動
		serviceDto.getServiceExecutorService()
				.execute(new StartupAgents(
						globalDeviceId,
						appCallset,
						serviceDto));
	}

	/**
	 * ShutdownAgents reads the client and the executors from serviceDto, which is null until start
	 * completes.
	 */
	public void stop()
	{
		log.info("Shutdown uniAgentService.");

		new ShutdownAgents(appCallset, serviceDto).shutdown();

		log.info("uniagentService shutdown.");
	}

	/**
	 * シャットダウン要求を開始
	 */
	public void setShutdown() {
		// Only sets the flag on serviceDto. It needs a completed start, because serviceDto is null
		// before that.
		serviceDto.setShutdown(true);
	}

	/**
	 * エージェント起動/終了時のイベント処理
	 * @param uniAgentStartEndCallback (IUniAgentStartEndCallback)
	 */
	public void setUniAgentStartEndCallback(IUniAgentStartEndCallback uniAgentStartEndCallback) {
		appCallset.setUniAgentStartEndCallback(uniAgentStartEndCallback);
	}

	/**
	 * リクエスト実行イベント処理
	 * @param agentRequestCallback (IAgentRequestCallback)
	 */
	public void setAgentRequestCallback(IAgentRequestCallback agentRequestCallback)
	{
		appCallset.setAgentRequestCallback(agentRequestCallback);
	}

	/**
	 * カスタムイベント処理
	 * @param virtualAgentCustomCallback (IAgentCustomCallback)
	 */
	public void setAgentCustomCallback(IAgentCustomCallback virtualAgentCustomCallback)
	{
		appCallset.setAgentsCustomCallback(virtualAgentCustomCallback);
	}

	/**
	 * スケジュール実行イベント処理
	 * @param jobScheduleExecCallback (IJobScheduleExecCallback)
	 */
	public void setJobScheduleExecCallback(IJobScheduleExecCallback jobScheduleExecCallback) {
		appCallset.setJobScheduleExecCallback(jobScheduleExecCallback);
	}
}
