/*
 * Runs one agent's broker session on executors it owns. start() creates them and hands startup to
 * the single service thread, which connects with retries and then either idles or drives the
 * wake-up loop on the wake-up thread. Messages the client receives are decoded on its callback
 * thread and queued on that same service thread, so dispatch, setup and exec run one at a time in
 * arrival order. Outgoing reports go out one by one on the publish thread. The volatile flags
 * stopping, stopped and initialSetDone are shared by all these threads and end their loops;
 * schedules live in the shared Quartz scheduler and are tagged with this instance.
 */
package jp.co.welrirel.uniAgent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.welrirel.CustomAuthToken;
import jp.co.welrirel.DifferentProtocolException;
import jp.co.welrirel.InvalidParameterException;
import jp.co.welrirel.SharpIotMqttClientBuilder;
import jp.co.welrirel.SharpMqttClient;
import jp.co.welrirel.uniAgent.callbackInterface.IAgentCustomCallback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.GroupMatcher;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import srdm.cloud.idpManager.iot.callbackInterface.IAgentRequestCallback;
import srdm.cloud.idpManager.iot.callbackInterface.IJobScheduleExecCallback;

/**
 * The MQTT session of one virtual agent.
 *
 * <p>start: connect to the broker (retrying with a growing wait), subscribe {@code <rq>/<command>//<gdid>}, then
 * {@link ServiceManagerActionListener#doStartupComplete()}, {@code create()/startup()} of the custom callback, and
 * publish the wake-up report {@code <rp>/wup//<gdid>} (at a growing interval) until a "set" of one of the initial
 * types has been taken; then {@code idle()}. A "set" goes to {@code IAgentCustomCallback.setup}, every other command
 * to {@code IAgentRequestCallback.exec}. stop: {@code shutdown()}, the agent's schedules removed, disconnect, then
 * {@link ServiceManagerActionListener#doServiceStopped()}.</p>
 *
 * <p>Schedules are Quartz jobs in the group {@code <gdid>/<group>} (group null: the gdid), so they are kept apart
 * per agent and per device.</p>
 */
public class ServiceManager {

	private static final Logger log = LogManager.getLogger(ServiceManager.class);

	/** wake-up report command. */
	private static final String CMD_WAKEUP = "wup";

	/** set command. */
	private static final String CMD_SET = "set";

	/**
	 * Version written into the wake-up report when the configuration has no "version" key.
	 */
	private static final String SDK_VERSION = "1.0.0";

	/**
	 * Shared by every instance, so each one-time registration gets a distinct job name and never
	 * replaces an earlier one-shot of the same schedule name.
	 */
	private static final AtomicLong onetimeSeq = new AtomicLong();

	/** how late (ms) a run may still fire. */
	private static final long MISFIRE_THRESHOLD = 60_000L;

	/**
	 * Used in every topic, in each Quartz group name, and as the MQTT client id when no UUID is
	 * asked for.
	 */
	private final String globalDeviceId;
	private final String iotAccessSecret;
	/**
	 * Only written to the log after subscribing.
	 */
	private final String launcherGlobalDeviceId;
	/**
	 * Leading part of each subscribed topic; dispatch looks for the command at level index 5.
	 */
	private final String requestProtocol;
	/**
	 * Leading part of every published topic.
	 */
	private final String reportProtocol;
	private final String appProtocol;
	private final ServiceManagerActionListener listener;

	/**
	 * Any callback may be left null; each use checks for null and skips the call.
	 */
	private IAgentRequestCallback agentRequestCallback;
	private IAgentCustomCallback agentCustomCallback;
	private IJobScheduleExecCallback jobScheduleExecCallback;

	private final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Replaced on each start, so settings changed between a stop and the next start take effect.
	 */
	private ServiceConfig config;
	private ScheduledExecutorService pahoExecutorService;
	private ExecutorService serviceExecutorService;
	private ExecutorService publishExecutorService;
	private ScheduledExecutorService wakeupExecutorService;
	/**
	 * The wake-up round waiting to run; replaced each round so the initial set cancels the pending
	 * one.
	 */
	private ScheduledFuture<?> wakeupFuture;

	/**
	 * Set on the service thread, read by the publish thread and by stop, hence volatile; null
	 * while not connected.
	 */
	private volatile SharpMqttClient client;
	/**
	 * Set first by stop and destroy and checked by the connect loop, the wake-up rounds, the
	 * publish retry loop and execSchedule.
	 */
	private volatile boolean stopping = false;
	/**
	 * Lets a second stop() only report doServiceStopped again.
	 */
	private volatile boolean stopped = false;
	private volatile boolean initialSetDone = false;
	/**
	 * The list from Arrays.asList is fixed-size; it is only read, through contains.
	 */
	private List<String> initialSetTypes = new ArrayList<>();
	/**
	 * One level for both subscriptions and publishes, read from broker.qos on each start.
	 */
	private int qos = 1;

	/** Quartz groups this instance registered. */
	private final Set<String> scheduleGroups = new HashSet<>();

	/**
	 * Only stores the parameters; nothing connects until start.
	 */
	public ServiceManager(String globalDeviceId, String iotAccessSecret, String launcherGlobalDeviceId,
			String requestProtocol, String reportProtocol, String appProtocol, ServiceManagerActionListener listener) {
		this.globalDeviceId = globalDeviceId;
		this.iotAccessSecret = iotAccessSecret;
		this.launcherGlobalDeviceId = launcherGlobalDeviceId;
		this.requestProtocol = requestProtocol;
		this.reportProtocol = reportProtocol;
		this.appProtocol = appProtocol;
		this.listener = listener;
	}

	public void setAgentRequestCallback(IAgentRequestCallback agentRequestCallback) {
		this.agentRequestCallback = agentRequestCallback;
	}

	public void setAgentCustomCallback(IAgentCustomCallback agentCustomCallback) {
		this.agentCustomCallback = agentCustomCallback;
	}

	public void setJobScheduleExecCallback(IJobScheduleExecCallback jobScheduleExecCallback) {
		this.jobScheduleExecCallback = jobScheduleExecCallback;
	}

	/**
	 * Starts the session in the background; the outcome comes through the listener.
	 *
	 * @param commandSet       request commands to subscribe
	 * @param isClientIdUUID   MQTT client id: a random UUID (true) or the globalDeviceId
	 * @param noNeedWakeup     true: no wake-up report, idle at once
	 * @param initialSetTypes  "set" types that end the wake-up
	 */
	public synchronized void start(String[] commandSet, boolean isClientIdUUID, boolean noNeedWakeup,
			String[] initialSetTypes) {
		log.info("ServiceManager start. globalDeviceId[" + globalDeviceId + "], protocol[" + appProtocol + "]");
		this.config = new ServiceConfig();
		// A non-numeric broker.qos falls back to 1 through getLong.
		this.qos = (int) config.getLong("broker.qos", 1);
		// With no types, no set ever ends the wake-up, so reports continue until stop unless
		// noNeedWakeup is true.
		this.initialSetTypes = initialSetTypes == null ? new ArrayList<>() : Arrays.asList(initialSetTypes);
		// Reset so that a start after stop begins with fresh flags and new executors.
		this.stopping = false;
		this.stopped = false;
		// With noNeedWakeup the initial set counts as done: scheduleWakeup returns at once and
		// dispatch never calls idle() a second time.
		this.initialSetDone = noNeedWakeup;
		// Paho runs its sender, receiver and callback as long tasks on this pool, plus the pings
		pahoExecutorService = Executors.newScheduledThreadPool(5, new NamedThreadFactory("UniAgentPaho"));
		// One thread, so startup and every later dispatch run strictly one after another.
		serviceExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("UniAgentService"));
		// One thread, so reports leave in submission order and a retrying report holds back the
		// ones queued behind it.
		publishExecutorService = Executors.newSingleThreadExecutor(new NamedThreadFactory("UniAgentPublish"));
		wakeupExecutorService = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("UniAgentWakeup"));
		// Copied, so the caller changing its array after start has no effect on the subscriptions.
		final String[] commands = commandSet == null ? new String[0] : commandSet.clone();
		// start returns at once; success, failure or loss reaches the caller only through the
		// listener.
		serviceExecutorService.execute(() -> startup(commands, isClientIdUUID, noNeedWakeup));
	}

	private void startup(String[] commands, boolean isClientIdUUID, boolean noNeedWakeup) {
		if (agentCustomCallback != null) {
			// create() runs before the first connect attempt, even if every attempt then fails.
			agentCustomCallback.create();
		}
		long wait = config.getLong("interval.initialValue", 5);
		long maxWait = config.getLong("interval.max", 2048);
		// Ends on success, or when stop sets stopping; stop's shutdownNow also interrupts the
		// sleep below.
		while (!stopping) {
			try {
				connect(commands, isClientIdUUID);
				break;
			} catch (InvalidParameterException | DifferentProtocolException e) {
				log.error("MqttClient create error. globalDeviceId[" + globalDeviceId + "] " + e.getMessage());
				closeClient();
				listener.doStartupFailed();
				return;
			} catch (MqttException | RuntimeException e) {
				log.warn("MqttClient connect error. globalDeviceId[" + globalDeviceId + "] " + e
						+ " try again after " + wait + "s.");
				closeClient();
				try {
					TimeUnit.SECONDS.sleep(wait);
				} catch (InterruptedException ie) {
					// The interrupt comes from stop's shutdownNow; startup ends without a listener
					// event because stop reports doServiceStopped itself.
					return;
				}
				// Doubles the wait up to the cap, with max(…, 1) lifting a zero wait: 5, 10, 20,
				// …, 1280, then 2048 each time; a configured 0 gives 0, 1, 2, 4, ….
				wait = Math.min(Math.max(wait * 2, 1), maxWait);
			}
		}
		// Reached when stop came during the last attempt: no startup events are sent.
		if (stopping) {
			return;
		}
		log.info("ServiceManager connected. globalDeviceId[" + globalDeviceId + "]");
		// Order: listener first, then startup(), then either idle() or the first wake-up report.
		listener.doStartupComplete();
		if (agentCustomCallback != null) {
			agentCustomCallback.startup();
		}
		if (noNeedWakeup) {
			if (agentCustomCallback != null) {
				agentCustomCallback.idle();
			}
		} else {
			// The first report is due at once (delay 0); the following delays are 10, 20, 40, then
			// 60 seconds each with the default settings.
			scheduleWakeup(config.getLong("wup.interval.initialValue", 10), 0);
		}
	}

	private void connect(String[] commands, boolean isClientIdUUID)
			throws MqttException, InvalidParameterException, DifferentProtocolException {
		CustomAuthToken token = CustomAuthToken.CustomAuthTokenBuilder.builder().protocol(appProtocol)
				.topicPolicyPrefix(config.getTopicPolicyPrefix()).globalDeviceId(globalDeviceId).build();
		// A UUID is new on every attempt; otherwise each attempt reuses the device id.
		String clientId = isClientIdUUID ? UUID.randomUUID().toString() : globalDeviceId;
		SharpMqttClient newClient = SharpIotMqttClientBuilder.newBuilder().service(config.get("service", "general"))
				.requestUrl(config.get("url", "tcp://127.0.0.1:1883")).mqttClientId(clientId)
				.appProtocol(appProtocol).customAuthToken(token).customTopic(true)
				.serverAuth(config.get("sslCaCertType", "keyStore"), config.get("sslCaCertFile", null),
						config.get("sslKeyStoreFile", null))
				.disableCertValidation(config.getLong("disableCertValidation", 0) > 0)
				.executorServiceForPaho(pahoExecutorService).build();
		// Stored before connecting, so closeClient in startup's error handling can close a client
		// that failed partway.
		client = newClient;
		newClient.setCallback(new MqttCallback() {
			@Override
			public void connectionLost(Throwable cause) {
				log.warn("Connection lost. globalDeviceId[" + globalDeviceId + "] " + cause);
				// Losses seen while stopping are only logged.
				if (!stopping) {
					listener.doConnectionLost();
				}
			}

			@Override
			public void messageArrived(String topic, MqttMessage message) {
				String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
				ExecutorService executor = serviceExecutorService;
				// Once stop has shut the service executor down, arriving messages are dropped.
				if (executor != null && !executor.isShutdown()) {
					executor.execute(() -> dispatch(topic, payload));
				}
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token) {
				// nothing
			}
		});
		MqttConnectOptions options = new MqttConnectOptions();
		// Clean session with no automatic reconnect: subscriptions end with the connection, and
		// after a loss the listener's doConnectionLost is the only signal.
		options.setCleanSession(true);
		options.setAutomaticReconnect(false);
		options.setMaxInflight((int) config.getLong("client.option.maxInflight", 10));
		options.setConnectionTimeout((int) config.getLong("connectTimeout", 30));
		options.setKeepAliveInterval((int) config.getLong("keepAlive", 60));
		// Credentials are sent only when a username is configured; the password defaults to
		// iotAccessSecret, and if both are null an empty password is sent.
		String userName = config.get("username", null);
		if (userName != null) {
			options.setUserName(userName);
			String pass = config.get("pass", iotAccessSecret);
			options.setPassword(pass == null ? new char[0] : pass.toCharArray());
		}
		// Waits for the connect timeout plus 5 s; the default 30 gives 35000 ms.
		newClient.connect(options).waitForCompletion(options.getConnectionTimeout() * 1000L + 5000L);
		if (commands.length > 0) {
			String[] topics = new String[commands.length];
			int[] qoss = new int[commands.length];
			for (int i = 0; i < commands.length; i++) {
				// Gives <requestProtocol>/<command>//<gdid>, with an empty level between the
				// command and the device id.
				topics[i] = requestProtocol + "/" + commands[i] + "//" + globalDeviceId;
				qoss[i] = qos;
			}
			// All commands are subscribed in one call at the same QoS, waiting up to 30 s.
			newClient.subscribe(topics, qoss).waitForCompletion(30000);
			log.info("Subscribed " + Arrays.toString(topics) + " launcherGlobalDeviceId[" + launcherGlobalDeviceId
					+ "]");
		}
	}

	/** publishes the wake-up report, again at a growing interval until the initial set. */
	private void scheduleWakeup(long nextWait, long delay) {
		// Read once into a local because stop may shut the executor down at any moment.
		ScheduledExecutorService executor = wakeupExecutorService;
		if (executor == null || executor.isShutdown() || initialSetDone || stopping) {
			return;
		}
		// A round that is already running when cancel is called still runs; it, or its reschedule,
		// sees initialSetDone and stops there.
		wakeupFuture = executor.schedule(() -> {
			// Checked again at run time, because the set or stop may have come during the delay.
			if (initialSetDone || stopping) {
				return;
			}
			ObjectNode wakeup = mapper.createObjectNode();
			wakeup.put("type", "wakeup");
			wakeup.put("timestamp", System.currentTimeMillis());
			wakeup.put("version", config.get("version", SDK_VERSION));
			String message = wakeup.toString();
			if (agentCustomCallback != null) {
				// The custom callback may rewrite the JSON before it is published.
				message = agentCustomCallback.wakeup(message);
			}
			// A failed report is not retried; the next round is the retry, and logError false
			// keeps repeated not-connected failures out of the log.
			publish(CMD_WAKEUP, message, false);
			// This round's wait becomes the next delay, and the wait after it doubles up to
			// wup.interval.max.
			scheduleWakeup(Math.min(nextWait * 2, config.getLong("wup.interval.max", 60)), nextWait);
		}, delay, TimeUnit.SECONDS);
	}

	private void dispatch(String topic, String payload) {
		// The -1 limit keeps empty levels, including the empty level before the device id.
		String[] topicLevels = topic.split("/", -1);
		// For "a/b/c/d/e/set//G1" the levels are [a, b, c, d, e, set, "", G1], so the command is
		// "set"; topics with fewer than six levels give "".
		String command = topicLevels.length > 5 ? topicLevels[5] : "";
		log.info("Message arrived. topic[" + topic + "]");
		try {
			if (CMD_SET.equals(command)) {
				if (agentCustomCallback == null) {
					return;
				}
				boolean result = agentCustomCallback.setup(payload);
				// Only the first set that setup accepts, and whose JSON "type" is among
				// initialSetTypes, ends the wake-up and calls idle(); other sets leave the reports
				// running.
				if (!initialSetDone && result && initialSetTypes.contains(typeOf(payload))) {
					initialSetDone = true;
					ScheduledFuture<?> future = wakeupFuture;
					if (future != null) {
						future.cancel(false);
					}
					agentCustomCallback.idle();
				}
			} else if (agentRequestCallback != null) {
				// Every other command gets the whole split topic, so the callback can read the
				// command and device id itself.
				agentRequestCallback.exec(topicLevels, payload);
			}
		} catch (RuntimeException e) {
			log.error("Request handling error. topic[" + topic + "]", e);
		}
	}

	private String typeOf(String payload) {
		try {
			// Yields null when the payload does not parse or has no "type" field.
			JsonNode type = mapper.readTree(payload).get("type");
			return type == null ? null : type.asText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Publishes {@code <rp>/<command>//<gdid>} in the background; with retry, a failed publish is tried again while
	 * the agent runs.
	 */
	public void asyncPublish(String command, String message, boolean retry) {
		ExecutorService executor = publishExecutorService;
		if (executor == null || executor.isShutdown()) {
			log.warn("Publish skipped, service not running. command[" + command + "]");
			return;
		}
		try {
			executor.execute(() -> {
				// Retry waits grow 5, 10, 20, … seconds up to interval.max, while the agent is not
				// stopping.
				long wait = config.getLong("interval.initialValue", 5);
				// Ends on the first successful publish, at once when retry is false, or when stop
				// sets stopping.
				while (!publish(command, message, true) && retry && !stopping) {
					try {
						TimeUnit.SECONDS.sleep(wait);
					} catch (InterruptedException e) {
						// stop's shutdownNow interrupts this sleep and ends the retries.
						return;
					}
					wait = Math.min(wait * 2, config.getLong("interval.max", 2048));
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			log.warn("Publish skipped, service stopped. command[" + command + "]");
		}
	}

	private boolean publish(String command, String message, boolean logError) {
		String topic = reportProtocol + "/" + command + "//" + globalDeviceId;
		SharpMqttClient c = client;
		// Not connected is an ordinary false result, so asyncPublish can retry it.
		if (c == null || !c.isConnected()) {
			if (logError) {
				log.warn("Publish error, not connected. topic[" + topic + "]");
			}
			return false;
		}
		try {
			// A null message is sent as an empty payload.
			MqttMessage mqttMessage = new MqttMessage(message == null ? new byte[0]
					: message.getBytes(StandardCharsets.UTF_8));
			mqttMessage.setQos(qos);
			// Each publish waits up to 30 s; a timeout arrives as MqttException and gives false.
			c.publish(topic, mqttMessage).waitForCompletion(30000);
			log.info("Published. topic[" + topic + "]");
			return true;
		} catch (MqttException e) {
			log.warn("Publish error. topic[" + topic + "] " + e);
			return false;
		}
	}

	/** Stops the session; ends with doServiceStopped(). */
	public void stop() {
		log.info("ServiceManager stop. globalDeviceId[" + globalDeviceId + "]");
		// Set before anything is shut down, so the loops and execSchedule see it before their
		// threads are interrupted.
		stopping = true;
		if (stopped) {
			listener.doServiceStopped();
			return;
		}
		if (agentCustomCallback != null) {
			try {
				// An error in the shutdown callback is logged and teardown goes on.
				agentCustomCallback.shutdown();
			} catch (RuntimeException e) {
				log.error("shutdown callback error.", e);
			}
		}
		// Removes only the jobs this instance registered, before the executors go down.
		stopAllSchedules();
		// shutdownNow interrupts the waiting wake-up round and a startup still sleeping between
		// connect attempts.
		shutdownExecutor(wakeupExecutorService);
		shutdownExecutor(serviceExecutorService);
		// Queued reports get up to 5 s to go out while the client is still connected; the
		// shutdownExecutor after it then interrupts any retry still sleeping.
		if (publishExecutorService != null) {
			// lets the reports already queued go out
			publishExecutorService.shutdown();
			try {
				publishExecutorService.awaitTermination(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shutdownExecutor(publishExecutorService);
		SharpMqttClient c = client;
		if (c != null) {
			try {
				if (c.isConnected()) {
					// A clean disconnect waits up to 10 s; if it fails, the client is forced off.
					c.disconnect().waitForCompletion(10000);
				}
			} catch (MqttException e) {
				log.warn("disconnect error. " + e);
				try {
					c.disconnectForcibly(0, 1000);
				} catch (MqttException e1) {
					log.warn("disconnectForcibly error. " + e1);
				}
			}
		}
		// The Paho pool is shut down last because the client runs its tasks on it until it is
		// closed.
		closeClient();
		shutdownExecutor(pahoExecutorService);
		// Set only after full teardown, so a later stop() merely repeats doServiceStopped.
		stopped = true;
		log.info("ServiceManager stopped. globalDeviceId[" + globalDeviceId + "]");
		listener.doServiceStopped();
	}

	/** Ends the service: destroy() of the custom callback. */
	public void destroy() {
		// Unlike stop, this neither shuts the executors down nor disconnects; it removes this
		// instance's jobs, closes the client, then calls destroy().
		stopping = true;
		stopAllSchedules();
		closeClient();
		if (agentCustomCallback != null) {
			agentCustomCallback.destroy();
		}
	}

	private void closeClient() {
		SharpMqttClient c = client;
		// Cleared before closing, so publish and stop no longer reach the client being closed.
		client = null;
		if (c != null) {
			try {
				c.close(true);
			} catch (MqttException e) {
				log.debug("close error. " + e);
			}
		}
	}

	private static void shutdownExecutor(ExecutorService executor) {
		if (executor == null) {
			return;
		}
		// Interrupts running tasks and waits up to 5 s; an interrupt of the waiting thread is
		// restored, not swallowed.
		executor.shutdownNow();
		try {
			executor.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- schedules

	private String quartzGroup(String group) {
		// Device id "G1" with group null gives "G1/G1"; group "D9" gives "G1/D9".
		return globalDeviceId + "/" + (group == null ? globalDeviceId : group);
	}

	/**
	 * Registers a repeating schedule: each entry fires every {@code interval} minutes from startTimestamp until
	 * endTimestamp (0: no end). Replaces a schedule of the same name and group.
	 */
	public void setSchedule(SettingScheduleDto dto) {
		long now = System.currentTimeMillis();
		List<Trigger> triggers = new ArrayList<>();
		for (SettingScheduleDto.SetSchedule s : dto.getScheduleList()) {
			// Entries with interval 0 or less are skipped, so setSchedule never registers a
			// run-once entry.
			if (s.getInterval() <= 0) {
				continue;
			}
			// Minutes to milliseconds as a long, so large intervals do not overflow int.
			long intervalMs = s.getInterval() * 60_000L;
			long next = s.getStartTimestamp();
			// With a 10 min interval and a start 20.5 min ago, next becomes now − 30 s, which is
			// under the threshold and fires at once; with a start 25 min ago, next becomes now − 5
			// min and moves on to now + 5 min.
			if (next < now) {
				// the latest due run still fires when it is less than a minute late (Quartz's misfire threshold)
				next += ((now - next) / intervalMs) * intervalMs;
				if (now - next > MISFIRE_THRESHOLD) {
					next += intervalMs;
				}
			}
			// An entry whose first run would fall after its end is dropped.
			if (s.getEndTimestamp() > 0 && next > s.getEndTimestamp()) {
				continue;
			}
			TriggerBuilder<Trigger> tb = TriggerBuilder.newTrigger().startAt(new java.util.Date(next));
			if (s.getEndTimestamp() > 0) {
				tb.endAt(new java.util.Date(s.getEndTimestamp()));
			}
			// Repeats until endAt; runs missed past the threshold are skipped, not made up.
			triggers.add(tb.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(intervalMs)
					.repeatForever().withMisfireHandlingInstructionNextWithRemainingCount()).build());
		}
		// Uses the plain schedule name, so registering it again replaces the earlier job in the
		// same group.
		register(dto, dto.getScheduleName(), triggers);
	}

	/**
	 * Registers one-shot runs at each entry's startTimestamp (at once when it is past).
	 */
	public void setOnetimeSchedule(SettingScheduleDto dto) {
		// No checks here: each entry yields one trigger, whatever its interval or end.
		List<Trigger> triggers = new ArrayList<>();
		for (SettingScheduleDto.SetSchedule s : dto.getScheduleList()) {
			// FireNow makes a start time already past fire as soon as it is scheduled.
			triggers.add(TriggerBuilder.newTrigger().startAt(new java.util.Date(s.getStartTimestamp()))
					.withSchedule(SimpleScheduleBuilder.simpleSchedule().withMisfireHandlingInstructionFireNow())
					.build());
		}
		// Suffixed with the shared counter, so one-shot jobs of the same name live side by side.
		register(dto, dto.getScheduleName() + "#once" + onetimeSeq.incrementAndGet(), triggers);
	}

	private void register(SettingScheduleDto dto, String jobName, List<Trigger> triggers) {
		// With no triggers nothing is scheduled, and a job already registered under that name
		// stays in place.
		if (triggers.isEmpty()) {
			log.info("No schedule to register. scheduleName[" + dto.getScheduleName() + "]");
			return;
		}
		String group = quartzGroup(dto.getGroup());
		JobDataMap data = new JobDataMap();
		// The job data holds this instance itself: ScheduleExecJob calls back through it, and
		// stopAllSchedules compares it to find its own jobs.
		data.put(ScheduleExecJob.KEY_SERVICE_MANAGER, this);
		data.put(ScheduleExecJob.KEY_SCHEDULE_NAME, dto.getScheduleName());
		data.put(ScheduleExecJob.KEY_PARAM, dto.getParamObj());
		JobDetail job = JobBuilder.newJob(ScheduleExecJob.class).withIdentity(jobName, group).usingJobData(data)
				.build();
		try {
			Scheduler scheduler = SchedulerUtil.getScheduler();
			// replace=true swaps out an existing job with the same name and group, along with its
			// triggers.
			scheduler.scheduleJob(job, new HashSet<>(triggers), true);
			// A group is recorded only after it was scheduled without error.
			synchronized (scheduleGroups) {
				scheduleGroups.add(group);
			}
			log.info("Schedule registered. job[" + group + "." + jobName + "] triggers[" + triggers.size() + "]");
		} catch (SchedulerException e) {
			log.error("Schedule register error. job[" + group + "." + jobName + "]", e);
		}
	}

	/** Removes the agent's own schedules (group = globalDeviceId). */
	public void stopSchedule() {
		stopSchedule(null);
	}

	/** Removes the schedules of a group (a deviceId, or null: the agent's own). */
	public void stopSchedule(String group) {
		String quartzGroup = quartzGroup(group);
		try {
			Scheduler scheduler = SchedulerUtil.getScheduler();
			// Deletes every job in the group, whichever instance registered it, and leaves
			// scheduleGroups as it is.
			Set<JobKey> keys = scheduler.getJobKeys(GroupMatcher.jobGroupEquals(quartzGroup));
			scheduler.deleteJobs(new ArrayList<>(keys));
			log.info("Schedule stopped. group[" + quartzGroup + "] jobs[" + keys.size() + "]");
		} catch (SchedulerException e) {
			log.error("Schedule stop error. group[" + quartzGroup + "]", e);
		}
	}

	private void stopAllSchedules() {
		List<String> groups;
		// Snapshot and clear under the lock, so a concurrent register sees a consistent set.
		synchronized (scheduleGroups) {
			groups = new ArrayList<>(scheduleGroups);
			scheduleGroups.clear();
		}
		try {
			Scheduler scheduler = SchedulerUtil.getScheduler();
			for (String group : groups) {
				for (JobKey key : scheduler.getJobKeys(GroupMatcher.jobGroupEquals(group))) {
					// only this instance's jobs: a newer ServiceManager of the agent may own the group now
					JobDetail job = scheduler.getJobDetail(key);
					// Compared by identity: jobs of the same group registered by another instance
					// of the agent are left in place.
					if (job != null && job.getJobDataMap().get(ScheduleExecJob.KEY_SERVICE_MANAGER) == this) {
						scheduler.deleteJob(key);
					}
				}
			}
		} catch (SchedulerException e) {
			log.error("Schedule stop error.", e);
		}
	}

	/** runs a due schedule (called by ScheduleExecJob). */
	void execSchedule(String scheduleName, Object paramObj) {
		// Jobs that fire during or after stop, or before a callback is set, only log.
		if (stopping || jobScheduleExecCallback == null) {
			log.info("Schedule skipped, service stopped. scheduleName[" + scheduleName + "]");
			return;
		}
		// Runs on a Quartz worker thread, not on the service thread; ScheduleExecJob disallows
		// concurrent runs of the same job.
		jobScheduleExecCallback.exec(scheduleName, paramObj);
	}

	/**
	 * Its threads are daemons, so pools left running do not keep the JVM alive.
	 */
	private static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Shared by all factories, so thread numbers are unique across every pool.
		 */
		private static final AtomicInteger counter = new AtomicInteger();
		private final String name;

		NamedThreadFactory(String name) {
			this.name = name;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, name + "-" + counter.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	}
}
