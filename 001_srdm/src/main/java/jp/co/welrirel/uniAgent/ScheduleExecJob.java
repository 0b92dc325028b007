package jp.co.welrirel.uniAgent;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;

/**
 * The Quartz job of a schedule set through ServiceManager.setSchedule/setOnetimeSchedule: hands scheduleName and
 * paramObj to the agent's IJobScheduleExecCallback.
 */
@DisallowConcurrentExecution
public class ScheduleExecJob implements Job {

	static final String KEY_SERVICE_MANAGER = "serviceManager";

	static final String KEY_SCHEDULE_NAME = "scheduleName";

	static final String KEY_PARAM = "paramObj";

	@Override
	public void execute(JobExecutionContext context) {
		// The merged map is the job's data overlaid by the trigger's; register() puts all three
		// keys into the job data only.
		JobDataMap data = context.getMergedJobDataMap();
		ServiceManager serviceManager = (ServiceManager) data.get(KEY_SERVICE_MANAGER);
		serviceManager.execSchedule(data.getString(KEY_SCHEDULE_NAME), data.get(KEY_PARAM));
	}
}
