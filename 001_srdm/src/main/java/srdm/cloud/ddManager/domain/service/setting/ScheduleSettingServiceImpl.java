package srdm.cloud.ddManager.domain.service.setting;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.ddManager.domain.model.DeleteLogSetting;
import srdm.cloud.ddManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.ddManager.domain.service.log.LogService;
import srdm.cloud.shared.setting.DeleteLogSchedule;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * 操作ログの定期削除設定。設定は ddSetting コレクションの deleteLogSetting に保存し、
 * execFlag が true の間は毎日 startHour:startMinute (サーバ時刻) に period か月より古いログを削除する
 * (保存と実行は DeleteLogSchedule)。
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

    private static final Logger logger = LoggerFactory.getLogger(ScheduleSettingServiceImpl.class);

    @Autowired
    LogService logService;

    @Autowired
    SrdmSessionRepository srdmSessionRepository;

    private final DeleteLogSchedule deleteLogSchedule = new DeleteLogSchedule("ddSetting", "ddManager-deleteLog");

    @PostConstruct
    void start() {
        try {
            schedule(getDeleteLogSetting(null));
        } catch (SrdmDataAccessException | RuntimeException e) {
            logger.warn("start: delete log schedule not loaded.", e);
        }
    }

    @PreDestroy
    void stop() {
        deleteLogSchedule.stop();
    }

    @Override
    public DeleteLogSetting getDeleteLogSetting(String sessionId) throws SrdmDataAccessException {
        DeleteLogSetting setting = deleteLogSchedule.read(DeleteLogSetting.class);
        // 未設定: 定期削除しない
        return setting == null ? new DeleteLogSetting() : setting;
    }

    @Override
    public void setDeleteLogSetting(String sessionId, DeleteLogSetting deleteLogSetting)
            throws SrdmDataAccessException, SrdmDataNotFoundException {
        String domainId = srdmSessionRepository.getDomainId(sessionId);
        if (domainId.isEmpty()) {
            throw new SrdmDataNotFoundException("sessionId", "", "Unable to get the domain permission.");
        }
        deleteLogSetting.setDomainId(domainId);
        deleteLogSetting.setAccountId(srdmSessionRepository.getAccountId(sessionId));
        deleteLogSchedule.save(deleteLogSetting);
        schedule(deleteLogSetting);
    }

    private void schedule(DeleteLogSetting setting) {
        long period = setting.getPeriod();
        deleteLogSchedule.schedule(setting.isExecFlag(), setting.getStartHour(), setting.getStartMinute(),
                () -> logService.deleteOperationLogSchedule(null, period),
                "delete operation logs older than " + period + " month(s)");
    }
}
