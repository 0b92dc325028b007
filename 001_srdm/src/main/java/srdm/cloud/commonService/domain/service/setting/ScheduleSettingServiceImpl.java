package srdm.cloud.commonService.domain.service.setting;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;

import srdm.cloud.commonService.domain.model.DeleteLogSetting;
import srdm.cloud.commonService.domain.repository.setting.SystemSettingRepository;
import srdm.cloud.commonService.domain.service.log.LogService;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Log deletion schedules of commonService (systemSettings.cmnDeleteLogSchedule.OPERATION / .SYSTEM): each minute,
 * a schedule with execFlag whose startHour:startMinute (GMT) is now deletes the entries older than period months.
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

	private static final Logger logger = LoggerFactory.getLogger(ScheduleSettingServiceImpl.class);

	private static final String SETTING = "cmnDeleteLogSchedule";

	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Autowired
	SystemSettingRepository systemSettingRepository;

	@Autowired
	LogService logService;

	@Override
	public DeleteLogSetting getDeleteLogSetting(String sourceSystem, SrdmLogConstants.LogType logType)
			throws SrdmDataAccessException {
		try {
			DBDocument all = DBDocument.parse(systemSettingRepository.getSetting(SETTING));
			Object one = all.get(logType.name());
			return one instanceof DBDocument ? mapper.readValue(((DBDocument) one).toJson(), DeleteLogSetting.class)
					: new DeleteLogSetting();
		} catch (SrdmDataAccessException e) {
			throw e;
		} catch (Exception e) {
			throw new SrdmDataAccessException("delete log schedule cannot be read", e);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setDeleteLogSetting(String tenantId, DeleteLogSetting deleteLogSetting, SrdmLogConstants.LogType logType)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		Map<String, Object> fields = new HashMap<>();
		fields.put(logType.name(), new DBDocument(mapper.convertValue(deleteLogSetting, Map.class)));
		systemSettingRepository.setSetting(SETTING, fields);
	}

	@Scheduled(cron = "0 * * * * *")
	public void runDeleteLogSchedules() {
		ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
		for (SrdmLogConstants.LogType type : SrdmLogConstants.LogType.values()) {
			try {
				DeleteLogSetting s = getDeleteLogSetting(null, type);
				if (s.isExecFlag() && s.getStartHour() == now.getHour() && s.getStartMinute() == now.getMinute()) {
					long olderThan = now.minusMonths(s.getPeriod()).toInstant().toEpochMilli();
					logger.info("scheduled deletion of the {} log older than {} month(s)", type, s.getPeriod());
					if (type == SrdmLogConstants.LogType.OPERATION) {
						logService.deleteOperationLogs(null, olderThan);
					} else {
						logService.deleteSystemLogs(olderThan);
					}
				}
			} catch (Exception e) {
				logger.error("scheduled log deletion " + type, e);
			}
		}
	}
}
