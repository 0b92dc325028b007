package srdm.cloud.idpManager.domain.service.setting;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.idpManager.domain.model.DeleteLogSetting;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.cloud.idpManager.domain.service.log.LogService;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * IDP 定期実行ログ削除サービス。設定は idpSetting コレクションの deleteLogSetting に保存し、
 * execFlag が true の間は毎日 startHour:startMinute (サーバ時刻) に LogService.startDeleteLog(period) を実行する
 * (period か月より古いログを削除、0 は全削除)。tractorId は設定するユーザのセッションID。
 */
@Service
public class ScheduleSettingServiceImpl implements ScheduleSettingService {

	private static final Logger logger = LoggerFactory.getLogger(ScheduleSettingServiceImpl.class);

	private static final String COLLECTION = "idpSetting";
	private static final String ROOT = "deleteLogSetting";

	@Autowired
	LogService logService;

	@Autowired
	SrdmSessionRepository srdmSessionRepository;

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "idpManager-deleteLog");
		t.setDaemon(true);
		return t;
	});

	private ScheduledFuture<?> scheduled;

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
		executor.shutdownNow();
	}

	@Override
	public DeleteLogSetting getDeleteLogSetting(String tractorId) throws SrdmDataAccessException {
		try {
			List<String> result = new DBOperationsImpl().readFromDB(COLLECTION, 0, 1,
					new DBDocument(ROOT, new DBDocument("$exists", true)),
					new DBDocument("_id", 0).append(ROOT, 1), new DBDocument());
			if (result.isEmpty()) {
				// 未設定: 定期削除しない
				return new DeleteLogSetting();
			}
			String json = JSONObject.fromObject(result.get(0)).getJSONObject(ROOT).toString();
			return new ObjectMapper().readValue(json, DeleteLogSetting.class);
		} catch (MongoDBException | IOException e) {
			logger.error("getDeleteLogSetting: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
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
		try {
			DBDocument setting = DBDocument.parse(new ObjectMapper().writeValueAsString(deleteLogSetting));
			new DBOperationsImpl().updateDB(new DBDocument(ROOT, new DBDocument("$exists", true)),
					Collections.singletonMap(COLLECTION, new DBDocument("$set", new DBDocument(ROOT, setting))),
					true, false);
		} catch (MongoDBException | IOException e) {
			logger.error("setDeleteLogSetting: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
		schedule(deleteLogSetting);
	}

	private synchronized void schedule(DeleteLogSetting setting) {
		if (scheduled != null) {
			scheduled.cancel(false);
			scheduled = null;
		}
		if (!setting.isExecFlag()) {
			return;
		}
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime next = now.withHour((int) setting.getStartHour()).withMinute((int) setting.getStartMinute())
				.withSecond(0).withNano(0);
		if (!next.isAfter(now)) {
			next = next.plusDays(1);
		}
		int period = (int) setting.getPeriod();
		scheduled = executor.scheduleAtFixedRate(() -> {
			try {
				logService.startDeleteLog(null, period);
			} catch (Exception e) {
				logger.error("scheduled startDeleteLog failed.", e);
			}
		}, Duration.between(now, next).toMillis(), TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
		logger.info("schedule: delete idp logs older than {} month(s) daily from {}", period, next);
	}
}
