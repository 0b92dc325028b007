/*
 * Serves POST /log/startDeleteLog/. The caller's domain, account and group are resolved from the
 * session, a worker thread is started, and an empty response is returned without waiting for the
 * deletion. The worker removes the matching fssOpeLog entries and then records the outcome in the
 * operation log with status Succeeded or Failed.
 */
package srdm.cloud.fssManager.app.api.log;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.log.StartDeleteLogReqDto;
import srdm.cloud.fssManager.app.bean.log.StartDeleteLogResDto;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.shared.session.SessionService;

/**
 * The schedule's callback (registered by ScheduleService as externalApiPath, localhost only by
 * the IpAddressCheckInterceptor): deletes the FSS operation log entries older than the period
 * (days) in a thread and logs it as ScheduledDeleteLog.
 */
@RestController
@RequestMapping("/log")
public class StartDeleteLogController {

	private static final Logger log = Logger.getLogger(StartDeleteLogController.class);

	/**
	 * One day in milliseconds, 86,400,000, used to turn the period in days into an offset.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@RequestMapping(value = "/startDeleteLog/", method = RequestMethod.POST)
	public StartDeleteLogResDto startDeleteLog(@Validated @RequestBody StartDeleteLogReqDto reqDto,
			CommonRequestData commonRequestData) {
		SessionService sessionService = new SessionService();
		// Session values are read on the request thread and captured as finals, because the worker
		// only receives them as arguments.
		final String loginDomainId = sessionService.getLoginDomainId(commonRequestData.getSessionId());
		final String loginAccountId = sessionService.getLoginAccountId(commonRequestData.getSessionId());
		final Long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
		final long period = reqDto.getPeriod();
		// A null group ID reaches the worker as the string "null", since String.valueOf takes the
		// Object overload.
		new Thread(() -> deleteLog(loginDomainId, loginAccountId, String.valueOf(loginGroupId), period)).start();
		return new StartDeleteLogResDto();
	}

	void deleteLog(String loginDomainId, String loginAccountId, String groupId, long period) {
		log.info("deleteLog(): start. period=" + period);
		// Worked example: a period of 30 gives a cutoff of now minus 2,592,000,000 ms in epoch
		// milliseconds.
		long limit = System.currentTimeMillis() - period * DAY;
		try {
			DBOperations dbRequest = new DBOperationsImpl();
			// $lt removes entries strictly older than the cutoff; an entry stamped exactly at the
			// cutoff is kept.
			dbRequest.deleteLogData("fssOpeLog",
					new DBDocument("fssOpeLogList", new DBDocument("log.timestamp", new DBDocument("$lt", limit))));
			// The period is recorded as the detail text, e.g. "30".
			OpeLogDB.insert("information", loginDomainId, loginAccountId, groupId,
					DBAccess.LogOperation.ScheduledDeleteLog, String.valueOf(period), "Succeeded", "-", "-");
		} catch (MongoDBException e) {
			log.warn("DB ERROR: " + e);
			OpeLogDB.insert("error", loginDomainId, loginAccountId, groupId,
					DBAccess.LogOperation.ScheduledDeleteLog, String.valueOf(period), "Failed", "-", "-");
		}
		log.info("deleteLog(): end");
	}
}
