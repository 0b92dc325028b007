package srdm.cloud.idpManager.domain.service.setting;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.model.DeleteLogSetting;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.cloud.shared.setting.DeleteLogSchedule;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * IDP 定期実行ログ削除サービス。設定は idpSetting コレクションの deleteLogSetting に保存し、
 * execFlag が true の間は毎日 startHour:startMinute (サーバ時刻) に LogService.startDeleteLog(period) を実行する
 * (period か月より古いログを削除、0 は全削除。保存と実行は DeleteLogSchedule)。tractorId は設定するユーザのセッションID。
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

	private static final Logger logger = LoggerFactory.getLogger(ScheduleSettingServiceImpl.class);

	@Autowired
	LogService logService;

	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	private final DeleteLogSchedule deleteLogSchedule = new DeleteLogSchedule("idpSetting", "idpManager-deleteLog");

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
	public DeleteLogSetting getDeleteLogSetting(String tractorId) throws SrdmDataAccessException {
		DeleteLogSetting setting = deleteLogSchedule.read(DeleteLogSetting.class);
		// 未設定: 定期削除しない
		return setting == null ? new DeleteLogSetting() : setting;
	}

	@Override
	public void setDeleteLogSetting(String tractorId, DeleteLogSetting deleteLogSetting)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
		String domainId = srdmSessionRepository.getDomainId(tractorId);
		if (domainId.isEmpty()) {
			throw new SrdmDataNotFoundException("sessionId", "", "Unable to get domainId.");
		}
		deleteLogSetting.setDomainId(domainId);
		deleteLogSetting.setAccountId(srdmSessionRepository.getAccountId(tractorId));
		deleteLogSchedule.save(deleteLogSetting);
		schedule(deleteLogSetting);
	}

	private void schedule(DeleteLogSetting setting) {
		int period = (int) setting.getPeriod();
		deleteLogSchedule.schedule(setting.isExecFlag(), setting.getStartHour(), setting.getStartMinute(), () -> {
			try {
				logService.startDeleteLog(null, period);
			} catch (Exception e) {
				logger.error("scheduled startDeleteLog failed.", e);
			}
		}, "delete idp logs older than " + period + " month(s)");
	}
}
