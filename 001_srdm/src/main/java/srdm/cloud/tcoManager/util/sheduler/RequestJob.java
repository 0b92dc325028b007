/*
 * Treats the firing of a request's cron trigger as a timeout for that request. It first removes
 * its own job, so the trigger acts once. It then picks an error code, using a timeout code when a
 * service report still has a stored record with no path. In that case it also writes the failure
 * to the operation log and drops the record. Pending per-device entries are then marked failed,
 * and for service reports every entry is marked complete.
 */
package srdm.cloud.tcoManager.util.sheduler;

import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

import srdm.cloud.tcoManager.domain.model.GetSimDataInfoDto;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.queue.GetSimDataInfo;

/**
 * Job
 *
 */
public class RequestJob implements Job {

	/** Logger */
	private static final Logger log = Logger.getLogger(RequestJob.class);

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	@Override
	public void execute(JobExecutionContext job)
			throws JobExecutionException {

		// Get parameter
		final JobDataMap dataMap = job.getJobDetail().getJobDataMap();
		// The id is kept as a string because the status and sim-data lookups are keyed by string.
		// It is turned back into a Long for the scheduler calls.
		final String requestId = String.valueOf(dataMap.getLong("requestId"));
		final Long groupId = dataMap.getLong("groupId");
		final String methodCode = dataMap.getString("methodCode");

		// Delete job
		try {
			// Scheduler errors here are only logged, so the timeout handling below still runs.
			if (SpringCtxBridge.getInstance().getPollingScheduler()
					.containsJob(Long.valueOf(requestId), groupId)) {
				SpringCtxBridge.getInstance().getPollingScheduler()
						.deleteJob(Long.valueOf(requestId), groupId);
			}
		} catch (final SchedulerException | NumberFormatException e) {
			// Error logs
			log.error(e);
		}

		/** Make response information */
		String errorCode = "MFP_E0001";
		String errorMessage = "An unexpected error.";
		String errorDetail = "";

		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		List<MfpRequestStatusData> mfpRequestStatusDataList = mfpRequestStatus.getMfpRequestStatusData(requestId);

		// methodCode must be present in the job data, because equals is called on it directly.
		if (methodCode.equals("getServiceReport")) {
			GetSimDataInfo getSimDataInfo = GetSimDataInfo.getGetSimDataInfo();
			GetSimDataInfoDto simDataInfoDto = getSimDataInfo.get(String.valueOf(requestId));

			// Only a stored record whose path is still null switches to the timeout code. When
			// there is no record, or the record has a path, the defaults stay.
			if (simDataInfoDto != null && simDataInfoDto.getPath() == null) {
				/** Make response information */
				MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(requestId, simDataInfoDto.getDeviceId());
				errorCode = "MFP_E0003";
				errorMessage = "Timeout.";
				errorDetail = "comment=Job error";
				if (data != null) {
					/** Write to OperationLog as abnormally terminated. */
					Long opeLogId = data.getTempValue();
					SpringCtxBridge.getInstance().getLogService()
					.addOperationLogDetail(opeLogId, data.getTempData(),
							data.getDeviceId(), 11L);

					SpringCtxBridge
							.getInstance()
							.getLogService()
							.updateOperationLog(opeLogId, "Error", null, null,
									"Fault", null);
				}
				// The record is removed even when no status entry was found for its device.
				getSimDataInfo.remove(String.valueOf(requestId));
				log.debug("RequestJob ServiceReport GetSimDataInfo Delete requestId:" + requestId);
			}
		}

		/** Set error status to all device Id. */
		for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
			// Entries that already responded keep their own result. Only pending ones get the
			// error and are then flagged as responded.
			if (!mfpRequestStatusData.isMfpRequestStatus()) {
				/** Set the response data */
				mfpRequestStatusData.setError(true);
				mfpRequestStatusData.setErrorCode(errorCode);
				mfpRequestStatusData.setErrorMessage(errorMessage);
				mfpRequestStatusData.setErrorDetail(errorDetail);
				mfpRequestStatusData.setMfpRequestStatus(true);
				log.debug("RequestJob Time Out!! Job name:" + job.getJobDetail().getKey().getName() + "group:" + job.getJobDetail().getKey().getGroup());
			}
		}

		// For service reports, every entry is completed, including those that responded before the
		// timeout.
		if (methodCode.equals("getServiceReport")) {
			for (MfpRequestStatusData mfpRequestStatusData : mfpRequestStatusDataList) {
				/** Complete Device status */
				if (mfpRequestStatusData != null) {
					mfpRequestStatusData.setComplete();
				}
			}
		}
	}
}
