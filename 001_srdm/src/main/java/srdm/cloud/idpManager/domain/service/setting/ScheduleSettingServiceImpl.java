/*
 * Reads and saves the periodic log deletion setting through one DeleteLogSchedule bound to the log
 * deletion path and the tag IDP. Reading maps the first returned schedule onto a DeleteLogSetting:
 * its period, start hour and minute, and whether it is running. Saving stamps the session's domain
 * and account ids onto the setting before handing it on with the session id.
 */
package srdm.cloud.idpManager.domain.service.setting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.model.DeleteLogSetting;
import srdm.cloud.idpManager.domain.model.comm.scheduleService.GetResponse;
import srdm.cloud.idpManager.domain.model.comm.scheduleService.Schedule;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.util.RequestFactoryBuilder;
import srdm.cloud.shared.setting.DeleteLogSchedule;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * IDP 定期実行ログ削除サービス。スケジュールサービスのスケジュール (/idpManager/log/startDeleteLog/ を呼ぶ) に置き、
 * execFlag が true の間は毎日 startHour:startMinute (UTC) に LogService.startDeleteLog(period) が動く
 * (period か月より古いログを削除、0 は全削除。DeleteLogSchedule)。sessionId は設定するユーザのセッションID。
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	/**
	 * Built once for the service instance with a request factory, the API path the schedule calls
	 * and the tag IDP. Both methods share it.
	 */
	private final DeleteLogSchedule deleteLogSchedule = new DeleteLogSchedule(new RequestFactoryBuilder().build(),
			"/idpManager/log/startDeleteLog/", "IDP");

	@Override
	public DeleteLogSetting getDeleteLogSetting(String sessionId) throws SrdmDataAccessException {
		// The schedule is fetched with the caller's session id and parsed as GetResponse.
		GetResponse res = deleteLogSchedule.getSchedule(sessionId, GetResponse.class);
		DeleteLogSetting setting = new DeleteLogSetting();
		// 未設定: 定期削除しない
		if (res.getResultData() != null && !res.getResultData().isEmpty()) {
			// Only the first entry is read. A null or empty result list skips this block and
			// returns the default setting.
			Schedule schedule = res.getResultData().get(0).getSchedule();
			// The period is parsed from the schedule's stored JSON parameter string by the static
			// helper DeleteLogSchedule.period.
			setting.setPeriod(DeleteLogSchedule.period(schedule.getExternalApiJsonParam()));
			// Jackson's at() follows the JSON pointer into the first time entry, and asLong gives
			// 0 when the path is missing. For example, timeList [{time:{hour:3,minute:30}}] yields
			// hour 3 and minute 30.
			setting.setStartHour(schedule.getRunTime().at("/timeList/0/time/hour").asLong());
			setting.setStartMinute(schedule.getRunTime().at("/timeList/0/time/minute").asLong());
			// Only an exact "RUNNING" status sets the flag. A null or any other status gives
			// false.
			setting.setExecFlag("RUNNING".equals(schedule.getStatus()));
		}
		// The result is never null; an unset schedule comes back as a fresh DeleteLogSetting.
		return setting;
	}

	@Override
	public void setDeleteLogSetting(String sessionId, DeleteLogSetting deleteLogSetting)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		// An empty domain id is rejected with SrdmDataNotFoundException before anything is saved.
		String domainId = srdmSessionRepository.getDomainId(sessionId);
		if (domainId.isEmpty()) {
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
		}
		// The caller's setting object is changed in place, so it keeps these ids after the call.
		deleteLogSetting.setDomainId(domainId);
		deleteLogSetting.setAccountId(srdmSessionRepository.getAccountId(sessionId));
		// The save goes through the shared DeleteLogSchedule together with the session id.
		deleteLogSchedule.save(sessionId, deleteLogSetting);
	}
}
