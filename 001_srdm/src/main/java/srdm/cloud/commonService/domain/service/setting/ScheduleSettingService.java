/*
 * Declares reading and storing the log-deletion schedule for one log type.
 */
package srdm.cloud.commonService.domain.service.setting;

import srdm.cloud.commonService.domain.model.DeleteLogSetting;
import srdm.common.constant.SrdmLogConstants;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface ScheduleSettingService {
	DeleteLogSetting getDeleteLogSetting(String sourceSystem, SrdmLogConstants.LogType logType) throws SrdmDataAccessException;
	/**
	 * Unlike the getter, which takes a source system, this takes a tenant ID and may throw
	 * SrdmDataNotFoundException.
	 */
	void setDeleteLogSetting(String tenantId, DeleteLogSetting deleteLogSetting, SrdmLogConstants.LogType logType)
			throws SrdmDataAccessException, SrdmDataNotFoundException;
}
