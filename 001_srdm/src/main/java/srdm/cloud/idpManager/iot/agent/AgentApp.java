/*
 * Manages the life cycle of one virtual agent. The launcher device id and access secret are read
 * from TargetVirtualAgent at construction. execute runs startVirtualAgent once on a single daemon
 * worker thread. That method creates the application thread pool and a ServiceManager, registers
 * four callbacks on it and starts it with the custom command topics. restart does a stop and a
 * start on the caller's thread, and termination stops the worker and then the agent. A non-null
 * serviceManager means the agent is running, and the volatile contextDestroyed flag blocks any
 * later start.
 */
package srdm.cloud.idpManager.iot.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.welrirel.DifferentProtocolException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.MqttException;

import srdm.cloud.idpManager.iot.ServiceManager;
import srdm.cloud.idpManager.iot.callback.AgentRequestCallback;
import srdm.cloud.idpManager.iot.callback.JobScheduleExecCallback;
import srdm.cloud.idpManager.iot.custom.CustomConstants;
import srdm.cloud.idpManager.iot.custom.callback.AppCustomCallback;
import srdm.cloud.idpManager.iot.custom.callback.UniAgentStartEndCallback;
import srdm.cloud.idpManager.properties.AppConfig;
import srdm.cloud.idpManager.properties.TargetVirtualAgent;

/**
 * Uni-Agent
 */
public class AgentApp{

	private static final Logger log = LogManager.getLogger(AgentApp.class);

	private final String globalDeviceId;
	private String iotAccessSecret;
	private String launcherGlobalDeviceId;

	/** コマンド実行ワーカ（処理実行用Executorの処理終了を待つため1つ） */
	private ExecutorService executor = Executors.newSingleThreadExecutor(new AgentAppComandThreadFactory());

	/**
	 * Created in startVirtualAgent and reset to null in stopVirtualAgent, so the getter returns
	 * null whenever no agent is running.
	 */
	private ExecutorService appExecutorService = null;

	/**
	 * Volatile so that a flag set by another thread through setContextDestroyed is seen by the
	 * worker when it checks before starting.
	 */
	private volatile boolean contextDestroyed = false;

	/**
	 * Volatile because it is written on the worker thread and read from other threads through
	 * getServiceManager and setContextDestroyed.
	 */
	private volatile ServiceManager serviceManager = null;

	public AgentApp(String globalDeviceId) {
		this.globalDeviceId = globalDeviceId;

		// agent起動プロパティ
		Optional<String> launcherGlobalDeviceId = TargetVirtualAgent.getInstance().getPropString("launcherGlobalDeviceId");
		// Optional.get throws NoSuchElementException when the property is missing, so construction
		// fails unless launcherGlobalDeviceId and iotAccessSecret are both configured.
		this.launcherGlobalDeviceId = launcherGlobalDeviceId.get();

		Optional<String> oIotAccessSecret = TargetVirtualAgent.getInstance().getPropString("iotAccessSecret");
		this.iotAccessSecret = oIotAccessSecret.get();
	}

	public Optional<ServiceManager> getServiceManager() {
		return Optional.ofNullable(serviceManager);
	}

	public void setContextDestroyed() {
		// Setting the flag first means that any startVirtualAgent call after this point returns
		// early, even if no manager exists yet.
		contextDestroyed = true;
		// A manager still creating its client (startup retrying) has no ServiceDto to flag yet.
		ServiceManager manager = serviceManager;
		if (manager != null && manager.getServiceDto() != null) {
			manager.setShutdown();
		}
	}

	public String getGlobalDeviceId() {
		return this.globalDeviceId;
	}

	public ExecutorService getAppExecutorService() {
		return appExecutorService;
	}

	public void execute() {
		// The start task catches MqttException and InterruptedException and only logs them; when
		// the cause is DifferentProtocolException, it logs without a stack trace.
		executor.execute(new Runnable() {
			/** AGENT開始処理 */
			@Override
			public void run() {
				try {
					startVirtualAgent();
				} catch (MqttException e) {
					Throwable cause = e.getCause();
					if (cause != null && cause instanceof DifferentProtocolException) {
						log.warn("startVirtualAgent failed by different protocol.");
					} else {
						log.warn("startVirtualAgent failed.", e);
					}
				} catch (InterruptedException e) {
					log.warn("startVirtualAgent failed.", e);
				}
			}
		});

		// shutdown right after submitting lets the single task finish but rejects any further
		// task, so a second execute call throws RejectedExecutionException; termination relies on
		// isTerminated becoming true once this task ends.
		executor.shutdown();
	}

	public void restart() {
		// stopVirtualAgent dereferences serviceManager and appExecutorService directly, so restart
		// may only be called while the agent is running.
		stopVirtualAgent();
		try {
			startVirtualAgent();
		} catch (MqttException e) {
			Throwable cause = e.getCause();
			if (cause != null && cause instanceof DifferentProtocolException) {
				log.warn("startVirtualAgent failed by different protocol.");
			} else {
				log.warn("startVirtualAgent failed.", e);
			}
		} catch (InterruptedException e) {
			log.warn("startVirtualAgent failed.", e);
		}
	}

	/**
	 * CloudAgent開始処理
	 */
	private void startVirtualAgent() throws MqttException, InterruptedException {
		log.info("startup agent. globalDeviceId[" + this.globalDeviceId + "]");

		// 削除中の場合
		if (contextDestroyed) {
			log.info("uniAgent context is already destroyed.");
			serviceManager = null;
			return;	// 処理終了
		}

		if (serviceManager == null) {
			// SRDM_IDP_THREADMAX sets the pool size and defaults to 10 when it is unset.
			Optional<Integer> optInt = AppConfig.getIntValue("SRDM_IDP_THREADMAX");
			appExecutorService = Executors.newFixedThreadPool(optInt.orElse(10), new AgentAppThreadFactory());
			serviceManager = new ServiceManager(globalDeviceId, iotAccessSecret, launcherGlobalDeviceId, "rp.idp", "rq.idp", "AGENT_LOG");
			serviceManager.setUniAgentStartEndCallback(new UniAgentStartEndCallback(this));
			serviceManager.setAgentRequestCallback(new AgentRequestCallback(this));
			serviceManager.setAgentCustomCallback(new AppCustomCallback(this));
			serviceManager.setJobScheduleExecCallback(new JobScheduleExecCallback(this));

			List<String> subscribeList = new ArrayList<String>();
			subscribeList.addAll(CustomConstants.customCommandList);

			// clientIdUUID
			Optional<Boolean> optBoolean = AppConfig.getBooleanValue("SRDM_IDP_CLIENTIDUUID");
			// The only topics passed to start are the custom command list; SRDM_IDP_CLIENTIDUUID
			// defaults to false.
			serviceManager.start(subscribeList.toArray(new String[subscribeList.size()]), optBoolean.orElse(false));
		} else {
			log.info("agent is already started. globalDeviceId[" + this.globalDeviceId + "]");
		}
	}

	/**
	 * CloudAgent停止処理
	 */
	private void stopVirtualAgent() {
		// Grace period in seconds for the application pool before its tasks are interrupted.
		long Timeout = 120;
		boolean interrupted = false;

		log.info("request stop agent. globalDeviceId[" + this.globalDeviceId + "]");
		// The shutdown flag is raised before the pool drains, so code that checks the ServiceDto
		// shutdown flag, such as the connect retry in MqttClientConnect, stops scheduling new
		// work.
		serviceManager.setShutdown();

		appExecutorService.shutdown();
		/** 最大待ち時間待っても停止しない場合は強制停止 */
		try {
			// Orderly shutdown first; if tasks are still running after 120 seconds, shutdownNow
			// interrupts them.
			if (!appExecutorService.awaitTermination(Timeout, TimeUnit.SECONDS)){
				appExecutorService.shutdownNow();
			}
		} catch (InterruptedException e) {
			log.error("appExecutorService.awaitTermination error.", e);
			appExecutorService.shutdownNow();
			// The interrupt is only recorded here and restored at the end, so that the manager is
			// still stopped and cleared before the interrupt status takes effect.
			interrupted = true;
		}
		appExecutorService = null;

		// The manager is stopped only after the pool has finished or been forced down, so running
		// tasks do not lose their ServiceManager mid-work.
		serviceManager.stop();
		serviceManager = null;

		if (interrupted) {
			log.warn("This thread is interrupt.");
			Thread.currentThread().interrupt();
		}

		log.info("agent stoped. globalDeviceId[" + this.globalDeviceId + "]");
	}

	/**
	 * 終了処理
	 */
	public void termination() {
		// Executor終了
		if (!executor.isTerminated()) {
			// shutdownNow interrupts the worker if it is still inside startVirtualAgent, then
			// waits with no practical time limit for it to exit.
			executor.shutdownNow();

			try {
				// 処理が正常終了するまで待つ（ずっと待つ）
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			} catch(InterruptedException e) {
				log.warn("AgentAppCommandExecutor is interrupt.");
				Thread.currentThread().interrupt();
			}
		}

		// Stops the agent only if a start had completed; otherwise there is no manager or pool to
		// release.
		if (serviceManager != null) {
			stopVirtualAgent();
		}
	}

	/**
	 * Names the application pool threads; the counter is static, so numbering continues across all
	 * AgentApp instances, and the daemon threads do not keep the JVM alive.
	 */
	static class AgentAppThreadFactory implements ThreadFactory {
		private static final AtomicInteger counter = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable r) {
			int n = 0;
			try {
				n = counter.incrementAndGet();
			} catch (Exception ignore) {
			}
			Thread thread = new Thread(r, "AgentAppExecutor-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}

	/**
	 * Same scheme for the single command worker, with its own static counter shared by all
	 * instances.
	 */
	static class AgentAppComandThreadFactory implements ThreadFactory {
		private static final AtomicInteger counter = new AtomicInteger(0);

		@Override
		public Thread newThread(Runnable r) {
			int n = 0;
			try {
				n = counter.incrementAndGet();
			} catch (Exception ignore) {
			}
			Thread thread = new Thread(r, "AgentAppCommandWorker-" + n);
			thread.setDaemon(true);
			return thread;
		}
	}
}
