package jp.co.welrirel.uniAgent;

import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * The Quartz scheduler of the virtual agents (RAMJobStore). The three uniAgent webapps run in one JVM and share it:
 * each start() counts, the last stop() shuts it down.
 */
public final class SchedulerUtil {

	private static final Logger log = LogManager.getLogger(SchedulerUtil.class);

	private static Scheduler scheduler;

	private static int users;

	private SchedulerUtil() {
	}

	public static synchronized void start() {
		// Counted even when the scheduler already runs, so each start() needs its own stop()
		// before the shutdown happens.
		users++;
		if (scheduler != null) {
			return;
		}
		Properties props = new Properties();
		props.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "UniAgentScheduler");
		props.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		props.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		props.setProperty("org.quartz.threadPool.threadCount", "10");
		// Daemon threads never keep the JVM alive on their own.
		props.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
		props.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		// Keep equal to ServiceManager.MISFIRE_THRESHOLD, which setSchedule uses to pick the first
		// run.
		props.setProperty("org.quartz.jobStore.misfireThreshold", "60000");
		try {
			scheduler = new StdSchedulerFactory(props).getScheduler();
			scheduler.start();
			log.info("Scheduler started.");
		} catch (SchedulerException e) {
			log.error("Scheduler start error.", e);
			// Left null so that the next start() or getScheduler() tries again; the count stays
			// raised.
			scheduler = null;
		}
	}

	public static synchronized void stop() {
		if (users > 0) {
			users--;
		}
		if (users > 0 || scheduler == null) {
			return;
		}
		try {
			// false: running jobs are not waited for.
			scheduler.shutdown(false);
			log.info("Scheduler stopped.");
		} catch (SchedulerException e) {
			log.error("Scheduler stop error.", e);
		}
		scheduler = null;
	}

	/** the running scheduler, started on first use if no webapp started it. */
	static synchronized Scheduler getScheduler() {
		if (scheduler == null) {
			start();
		}
		return scheduler;
	}
}
