/*
 * Loads and saves the log-deletion schedule setting for a session through one shared
 * DeleteLogSchedule. Reads go straight through. Before a save, the setting is stamped with the
 * domain and account that the session repository reports, and the save is refused when the domain
 * comes back empty.
 */
package srdm.cloud.ddManager.domain.service.setting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.DeleteLogSetting;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.util.RequestFactoryBuilder;
import srdm.cloud.shared.setting.DeleteLogSchedule;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * 操作ログの定期削除設定。スケジュールサービスのスケジュール (/ddManager/log/startDeleteLog/ を呼ぶ) に置き、
 * execFlag が true の間は毎日 startHour:startMinute (UTC) に period か月より古いログを削除する (DeleteLogSchedule)。
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    /**
     * Built once per service instance with a fixed callback path and the "DD" tag, so every read
     * and save in this class uses those two values.
     */
    private final DeleteLogSchedule deleteLogSchedule = new DeleteLogSchedule(new RequestFactoryBuilder().build(),
            "/ddManager/log/startDeleteLog/", "DD");

    @Override
    public DeleteLogSetting getDeleteLogSetting(String sessionId) throws SrdmDataAccessException {
        return deleteLogSchedule.read(sessionId, DeleteLogSetting.class);
    }

    @Override
    public void setDeleteLogSetting(String sessionId, DeleteLogSetting deleteLogSetting)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        // An empty domain ID throws before the setting is modified or saved, so nothing reaches
        // the schedule.
        if (domainId.isEmpty()) {
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        // Both owner fields are overwritten from the session, so any domain or account ID sent by
        // the caller is discarded.
        deleteLogSetting.setDomainId(domainId);
        deleteLogSetting.setAccountId(srdmSessionRepository.getAccountId(sessionId));
        deleteLogSchedule.save(sessionId, deleteLogSetting);
    }
}
