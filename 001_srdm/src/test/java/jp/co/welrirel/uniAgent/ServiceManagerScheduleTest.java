/*
 * Builds one ServiceManager for agent AGENT-S on the shared Quartz scheduler from SchedulerUtil,
 * with a no-op listener and an exec callback that records "name:param" in a queue. The test checks
 * that due schedules fire through the callback, that registering a name again replaces its job,
 * and that stopSchedule removes jobs one group at a time. Jobs sit in the Quartz group
 * "AGENT-S/<group>"; a schedule without a group goes to "AGENT-S/AGENT-S".
 */
package jp.co.welrirel.uniAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.impl.matchers.GroupMatcher;

/** The schedules of a ServiceManager: kept per agent and group, run through the callback, removed per group. */
class ServiceManagerScheduleTest {

	/**
	 * Written by scheduler threads and read by the test with timed polls, hence a blocking queue.
	 */
	private static final BlockingQueue<String> runs = new LinkedBlockingQueue<>();

	private static ServiceManager serviceManager;

	@BeforeAll
	static void start() {
		SchedulerUtil.start();
		serviceManager = new ServiceManager("AGENT-S", "", null, "rq.idp", "rp.idp", "AGENT_IDP",
				new ServiceManagerActionListener() {
					@Override
					public void doStartupComplete() {
					}

					@Override
					public void doStartupFailed() {
					}

					@Override
					public void doConnectionLost() {
					}

					@Override
					public void doServiceStopped() {
					}
				});
		serviceManager.setJobScheduleExecCallback((name, param) -> runs.add(name + ":" + param));
	}

	@AfterAll
	static void stop() {
		SchedulerUtil.stop();
	}

	/**
	 * One SetSchedule per dto; SetSchedule is an inner class, so it is created through dto.new.
	 */
	private static SettingScheduleDto dto(String name, String group, long start, int interval) {
		SettingScheduleDto dto = new SettingScheduleDto();
		dto.setScheduleName(name);
		dto.setGroup(group);
		dto.setParamObj("p-" + name);
		SettingScheduleDto.SetSchedule s = dto.new SetSchedule();
		s.setStartTimestamp(start);
		s.setInterval(interval);
		dto.setScheduleList(List.of(s));
		return dto;
	}

	private static int jobs(String group) throws Exception {
		return SchedulerUtil.getScheduler().getJobKeys(GroupMatcher.jobGroupEquals("AGENT-S/" + group)).size();
	}

	@Test
	void dueSchedulesRunAndGroupsAreRemovedOneByOne() throws Exception {
		long now = System.currentTimeMillis();
		// A one-time schedule whose start is a second past fires at once.
		serviceManager.setOnetimeSchedule(dto("once", null, now - 1000, 0));
		// a repeating schedule whose start has just passed runs at once
		serviceManager.setSchedule(dto("repeat", "DEV-1", now - 1000, 60));
		// The two runs may arrive in either order, so they are compared as a set.
		String first = runs.poll(10, TimeUnit.SECONDS);
		String second = runs.poll(10, TimeUnit.SECONDS);
		assertTrue(List.of("once:p-once", "repeat:p-repeat").containsAll(List.of(first, second)), first + second);

		// registering the same name again replaces it
		serviceManager.setSchedule(dto("repeat", "DEV-1", now + 3_600_000, 60));
		serviceManager.setSchedule(dto("later", null, now + 3_600_000, 60));
		assertEquals(1, jobs("DEV-1"));
		assertEquals(1, jobs("AGENT-S"));

		// Without an argument only the agent's own group is cleared; DEV-1 stays until it is
		// named.
		serviceManager.stopSchedule();
		assertEquals(0, jobs("AGENT-S"));
		assertEquals(1, jobs("DEV-1"));
		serviceManager.stopSchedule("DEV-1");
		assertEquals(0, jobs("DEV-1"));
	}
}
