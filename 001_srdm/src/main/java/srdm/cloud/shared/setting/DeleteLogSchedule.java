package srdm.cloud.shared.setting;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.common.exception.SrdmDataAccessException;

/**
 * 定期ログ削除の設定と実行 (ddManager, idpManager の ScheduleSettingServiceImpl が使う)。設定は管理ごとの
 * コレクション (ddSetting, idpSetting) の deleteLogSetting に保存し、execFlag が true の間は毎日
 * startHour:startMinute (サーバ時刻) に削除処理を実行する。
 */
public class DeleteLogSchedule {

	private static final Logger logger = LoggerFactory.getLogger(DeleteLogSchedule.class);

	private static final String ROOT = "deleteLogSetting";

	private final String collection;

	private final ScheduledExecutorService executor;

	private ScheduledFuture<?> scheduled;

	/**
	 * @param collection 設定を保存するコレクション
	 * @param threadName 削除処理を実行するスレッドの名前
	 */
	public DeleteLogSchedule(String collection, String threadName) {
		this.collection = collection;
		this.executor = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, threadName);
			t.setDaemon(true);
			return t;
		});
	}

	/**
	 * The stored setting, null when none is stored.
	 */
	public <T> T read(Class<T> type) throws SrdmDataAccessException {
		try {
			List<String> result = new DBOperationsImpl().readFromDB(collection, 0, 1,
					new DBDocument(ROOT, new DBDocument("$exists", true)),
					new DBDocument("_id", 0).append(ROOT, 1), new DBDocument());
			if (result.isEmpty()) {
				return null;
			}
			String json = JSONObject.fromObject(result.get(0)).getJSONObject(ROOT).toString();
			return new ObjectMapper().readValue(json, type);
		} catch (MongoDBException | IOException e) {
			logger.error("getDeleteLogSetting: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * Stores the setting (replacing the one stored).
	 */
	public void save(Object setting) throws SrdmDataAccessException {
		try {
			DBDocument document = DBDocument.parse(new ObjectMapper().writeValueAsString(setting));
			new DBOperationsImpl().updateDB(new DBDocument(ROOT, new DBDocument("$exists", true)),
					Collections.singletonMap(collection, new DBDocument("$set", new DBDocument(ROOT, document))),
					true, false);
		} catch (MongoDBException | IOException e) {
			logger.error("setDeleteLogSetting: DB access error.", e);
			throw new SrdmDataAccessException("DB access error.", e);
		}
	}

	/**
	 * Cancels the job scheduled so far; when execFlag, runs job daily from the next startHour:startMinute on.
	 *
	 * @param what what the job does, for the log
	 */
	public synchronized void schedule(boolean execFlag, long startHour, long startMinute, Runnable job, String what) {
		if (scheduled != null) {
			scheduled.cancel(false);
			scheduled = null;
		}
		if (!execFlag) {
			return;
		}
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime next = now.withHour((int) startHour).withMinute((int) startMinute).withSecond(0).withNano(0);
		if (!next.isAfter(now)) {
			next = next.plusDays(1);
		}
		scheduled = executor.scheduleAtFixedRate(job, Duration.between(now, next).toMillis(),
				TimeUnit.DAYS.toMillis(1), TimeUnit.MILLISECONDS);
		logger.info("schedule: {} daily from {}", what, next);
	}

	public void stop() {
		executor.shutdownNow();
	}
}
