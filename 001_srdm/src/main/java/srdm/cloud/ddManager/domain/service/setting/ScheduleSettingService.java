/*
 * Reads and updates the scheduled deletion setting for operation logs, looked up by session ID.
 * The read declares only SrdmDataAccessException, while the update may also raise
 * SrdmDataNotFoundException.
 */
package srdm.cloud.ddManager.domain.service.setting;

import srdm.cloud.ddManager.domain.model.DeleteLogSetting;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

public interface ScheduleSettingService {

    /**
     * 操作ログの削除定期設定取得
     *
     * @param sessionId
     * @return 操作ログの削除定期設定
     */
    DeleteLogSetting getDeleteLogSetting(String sessionId) throws SrdmDataAccessException;


    /**
     * 操作ログの削除定期設定設定
     *
     * @param sessionId
     * @param deleteLogSetting 操作ログの削除定期設定
     */
    void setDeleteLogSetting(String sessionId, DeleteLogSetting deleteLogSetting)
            throws SrdmDataAccessException, SrdmDataNotFoundException;

}
