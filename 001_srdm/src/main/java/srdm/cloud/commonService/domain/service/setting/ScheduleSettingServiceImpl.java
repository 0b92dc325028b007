package srdm.cloud.commonService.domain.service.setting;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;

import srdm.cloud.commonService.domain.model.DeleteLogSetting;
import srdm.cloud.shared.setting.DeleteLogSchedule;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Log deletion schedules of commonService, kept by the schedule service (DeleteLogSchedule): while execFlag, daily
 * at startHour:startMinute (UTC) they call /log/startDeleteLog/ (operation log) or /log/startDeleteSystemLog/
 * (system log), which delete the entries older than period months.
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

	/**
	 * One schedule per log type, both under "CMN", each calling its own deletion path.
	 */
	private final DeleteLogSchedule operation = new DeleteLogSchedule(new SimpleClientHttpRequestFactory(),
			"/commonService/log/startDeleteLog/", "CMN");

	private final DeleteLogSchedule system = new DeleteLogSchedule(new SimpleClientHttpRequestFactory(),
			"/commonService/log/startDeleteSystemLog/", "CMN");

	@Override
	public DeleteLogSetting getDeleteLogSetting(String sourceSystem, SrdmLogConstants.LogType logType)
			throws SrdmDataAccessException {
		return schedule(logType).read(null, DeleteLogSetting.class);
	}

	@Override
	public void setDeleteLogSetting(String tenantId, DeleteLogSetting deleteLogSetting, SrdmLogConstants.LogType logType)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		schedule(logType).save(null, deleteLogSetting);
	}

	private DeleteLogSchedule schedule(SrdmLogConstants.LogType logType) {
		// Any other logType, including null, selects the system log schedule.
		return logType == SrdmLogConstants.LogType.OPERATION ? operation : system;
	}
}
