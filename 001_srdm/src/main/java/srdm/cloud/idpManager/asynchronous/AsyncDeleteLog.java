/*
 * Wraps LogRepository deletions, one public method per log kind. There are full wipes of device
 * logs and device data history, and month-based deletes that compute a cutoff time first. The
 * class-level @Async makes each public method run on another thread when called through the Spring
 * proxy, so callers return at once and get no result. Every failure, checked
 * SrdmDataAccessException or runtime, is caught and logged here and is never rethrown to the
 * caller.
 */
package srdm.cloud.idpManager.asynchronous;

import java.time.ZonedDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

import srdm.cloud.idpManager.domain.repository.log.LogRepository;
import srdm.common.exception.SrdmDataAccessException;

/**
 * Deletes logs in the background (LogService.startDeleteLog). A period is a number of months:
 * entries older than now minus that many months are deleted.
 */
@Async
@Component
public class AsyncDeleteLog {

	private static final Logger logger = LoggerFactory.getLogger(AsyncDeleteLog.class);

	@Autowired
	LogRepository logRepository;

	public void deleteAllDeviceLog() {
		try {
			logRepository.deleteAllDeviceLog();
		} catch (SrdmDataAccessException | RuntimeException e) {
			logger.error("deleteAllDeviceLog failed.", e);
		}
	}

	public void deleteAllDeviceDataHistory() {
		try {
			logRepository.deleteAllDeviceDataHistory();
		} catch (SrdmDataAccessException | RuntimeException e) {
			logger.error("deleteAllDeviceDataHistory failed.", e);
		}
	}

	public void deleteDeviceLog(int period) {
		// Device logs are held under idpDeviceLog in a deviceLogList array; the three operation
		// logs below use opeLogList.
		deleteByTimestamp("idpDeviceLog", "deviceLogList", period);
	}

	public void deleteDeviceDataHistory(int period) {
		try {
			// Data history uses its own repository method instead of deleteByTimestamp, and logs
			// nothing when it succeeds.
			logRepository.deleteDeviceDataHistoryByTimestamp(before(period));
		} catch (SrdmDataAccessException | RuntimeException e) {
			logger.error("deleteDeviceDataHistory failed.", e);
		}
	}

	public void deleteDeviceOpeLog(int period) {
		deleteByTimestamp("idpDeviceOpeLog", "opeLogList", period);
	}

	public void deleteGroupOpeLog(int period) {
		deleteByTimestamp("idpGroupOpeLog", "opeLogList", period);
	}

	public void deleteDomainOpeLog(int period) {
		deleteByTimestamp("idpDomainOpeLog", "opeLogList", period);
	}

	/**
	 * Shared body of the four list-based deletes. A failure is logged with the collection name and
	 * returns normally.
	 */
	private void deleteByTimestamp(String collectionName, String listName, int period) {
		try {
			logRepository.deleteByTimestamp(collectionName, listName, before(period));
			logger.info("deleted {} older than {} month(s).", collectionName, period);
		} catch (SrdmDataAccessException | RuntimeException e) {
			logger.error("delete " + collectionName + " failed.", e);
		}
	}

	/** now minus period months, in epoch milliseconds */
	private static long before(int period) {
		// Uses the system default time zone and calendar months. When the target month is shorter,
		// minusMonths clamps to its last day, so the 31st minus one month lands on the 30th of a
		// 30-day month. Period 0 makes the cutoff now.
		return ZonedDateTime.now().minusMonths(period).toInstant().toEpochMilli();
	}
}
