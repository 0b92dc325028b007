package srdm.cloud.idpManager.domain.service.setting;

import srdm.cloud.idpManager.domain.model.DeleteLogSetting;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * IDP 定期実行ログ削除サービス
 */
public interface ScheduleSettingService
{
	/**
	 * Returns the delete-log setting stored for the given sessionId; a failed read surfaces as
	 * SrdmDataAccessException.
	 */
	public DeleteLogSetting getDeleteLogSetting(String sessionId)
			throws SrdmDataAccessException;

	/**
	 * Stores the setting for sessionId; SrdmDataNotFoundException is declared separately from
	 * access failures for a missing target.
	 */
	public void setDeleteLogSetting(String sessionId, DeleteLogSetting deleteLogSetting)
			throws SrdmDataAccessException, SrdmDataNotFoundException;

}
