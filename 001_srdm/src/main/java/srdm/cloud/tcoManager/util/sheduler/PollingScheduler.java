/*
 * Registers, removes and looks up one Quartz cron job per request, each in a group built from the
 * group id and request id. addJob puts the request id, group id and method code in the job data,
 * where RequestJob reads them when the trigger fires. The cron expression is evaluated in UTC.
 * deleteJob and containsJob rebuild the same key, so callers must pass the pair they gave to
 * addJob.
 */
package srdm.cloud.tcoManager.util.sheduler;

import java.text.ParseException;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Job Scheduler
 *
 */
@Component
public class PollingScheduler {

	/** Fixed value(Group Prefix) */
	private static final String GROUP_PREFIX = "Request_Job_";
	/** Fixed value(Trigger Group Prefix) */
	private static final String TRIGGER_GROUP_PREFIX = "Request_Job_";
	/** Fixed value(Job Name) */
	private static final String JOB_NAME = "RequestJob";
	/** Fixed value(Trigger Name) */
	private static final String TRIGGER_NAME = "CronTrigger";
	/** Logger */
	private static final Logger log = Logger.getLogger(PollingScheduler.class);
	/** Schedule */
	@Autowired
	Scheduler scheduler;

	/**
	 * Add Job
	 * 
	 * @param requestId
	 * @param groupId
	 * @param methodCode
	 * @param cron
	 * @throws SchedulerException
	 * @throws ParseException
	 */
	public void addJob(final Long requestId, final Long groupId,
			final String methodCode, final String cron)
			throws SchedulerException, ParseException {

		// Each request gets its own group, which keeps the constant job and trigger names unique:
		// groupId 5 and requestId 42 give "Request_Job_5_42". Scheduling the same pair again fails
		// in scheduleJob because that job key already exists.
		final String groupName = GROUP_PREFIX + groupId + "_" + requestId;

		final JobDetail job = JobBuilder.newJob(RequestJob.class).withIdentity(
				JOB_NAME, groupName).usingJobData("requestId", requestId)
				.usingJobData("groupId", groupId)
				.usingJobData("methodCode", methodCode)
				.build();

		// Etc/GMT+0 is UTC with no daylight saving, so "0 30 9 * * ?" fires at 09:30 UTC whatever
		// the server's zone is.
		final TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT+0");
		final CronTrigger trigger = TriggerBuilder
				.newTrigger()
				.withIdentity(TRIGGER_NAME, groupName)
				.withSchedule(
						CronScheduleBuilder.cronSchedule(cron).inTimeZone(
								timeZone)).forJob(job).build();

		// Job and trigger are stored in one call, and the log lines below run only once it
		// succeeds.
		scheduler.scheduleJob(job, trigger);
		log.info("add job. groupName:" + job.getKey().getGroup());
		log.debug("************ Start " + JOB_NAME + "! ************");
		log.debug(JOB_NAME + " name:" + job.getKey().getName());
		log.debug(JOB_NAME + " group:" + job.getKey().getGroup());
		log.debug(JOB_NAME + " requestId = " + job.getJobDataMap().getLong("requestId"));
		log.debug(JOB_NAME + " groupId = " + job.getJobDataMap().getLong("groupId"));
		log.debug(JOB_NAME + " sessionId = " + job.getJobDataMap().getString("sessionId"));
		log.debug(JOB_NAME + " methodCode = " + job.getJobDataMap().getString("methodCode"));
		log.debug(JOB_NAME + " cron:" + trigger.getCronExpression());
		log.debug(JOB_NAME + " NextFireTime:" + trigger.getNextFireTime());
		log.debug(JOB_NAME + " groupNames:" + scheduler.getJobGroupNames());
	}

	/**
	 * Delete Job
	 * 
	 * @param requestId
	 * @param groupId
	 * @throws SchedulerException
	 */
	public void deleteJob(final Long requestId, final Long groupId) throws SchedulerException {
		final String groupName = GROUP_PREFIX + groupId + "_" + requestId;
		// TRIGGER_GROUP_PREFIX holds the same text as GROUP_PREFIX, so this key matches the one
		// addJob created. Changing either prefix alone breaks both deletion and lookup.
		final JobKey key = new JobKey(JOB_NAME, TRIGGER_GROUP_PREFIX + groupId
				+ "_" + requestId);

		// Quartz removes the job's trigger with it, and a job that is already gone is not an
		// error.
		scheduler.deleteJob(key);
		scheduler.deleteCalendar(groupName);
		log.info("delete job. groupName:" + groupName);
		log.debug("job groupNames:" + scheduler.getJobGroupNames());
	}

	/**
	 * Check whether the job is registered
	 * 
	 * @param requestId
	 * @param groupId
	 * @return true:registered,false:not registered
	 * @throws SchedulerException
	 */
	public boolean containsJob(final Long requestId, final Long groupId) throws SchedulerException {
		final JobKey key = new JobKey(JOB_NAME, TRIGGER_GROUP_PREFIX + groupId
				+ "_" + requestId);
		// A job exists from addJob until deleteJob, or until RequestJob removes itself when it
		// fires.
		if (scheduler.getJobDetail(key) == null) {
			return false;
		}
		return true;
	}
}
