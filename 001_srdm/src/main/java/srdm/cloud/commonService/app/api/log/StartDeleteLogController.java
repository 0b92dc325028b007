package srdm.cloud.commonService.app.api.log;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import com.fasterxml.jackson.databind.JsonNode;

import srdm.cloud.commonService.app.api.ApiSupport;
import srdm.cloud.commonService.app.bean.MapResBean;
import srdm.cloud.commonService.domain.service.log.LogService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmGeneralException;

/**
 * The calls of the log deletion schedules (ScheduleSettingServiceImpl), from the schedule service on this host
 * only: delete the operation / system log entries older than {"period": months}.
 */
@RestController
@RequestMapping("/log")
public class StartDeleteLogController {

	private static final Logger logger = LoggerFactory.getLogger(StartDeleteLogController.class);

	@Autowired
	LogService logService;

	@RequestMapping(value = "/startDeleteLog/", method = RequestMethod.POST)
	public MapResBean startDeleteLog(@RequestBody JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		logService.deleteOperationLogs(null, olderThan(body, request));
		return new MapResBean();
	}

	@RequestMapping(value = "/startDeleteSystemLog/", method = RequestMethod.POST)
	public MapResBean startDeleteSystemLog(@RequestBody JsonNode body, HttpServletRequest request)
			throws SrdmBaseException {
		logService.deleteSystemLogs(olderThan(body, request));
		return new MapResBean();
	}

	/**
	 * The checks run in this order, so a remote caller is refused with E0057 before its session or
	 * body is read.
	 */
	private static long olderThan(JsonNode body, HttpServletRequest request) throws SrdmBaseException {
		// The match is on the literal IPv4 loopback text, so a call that arrives as ::1 is refused
		// too.
		if (!"127.0.0.1".equals(request.getRemoteAddr())) {
			logger.error("Can not be accessed from remote host! [{}]", request.getRemoteAddr());
			throw new SrdmGeneralException("E0057", "RemoteAddr", request.getRemoteAddr(), "Invalid Caller");
		}
		ApiSupport.requirePermission(ApiSupport.session(request), "system");
		// A period that is not a whole number makes Long.parseLong throw NumberFormatException,
		// not an SrdmGeneralException.
		long period = Long.parseLong(ApiSupport.required(body, "period"));
		logger.info("{}: entries older than {} month(s)", request.getServletPath(), period);
		// The cutoff is the current UTC time minus period calendar months. minusMonths moves an
		// end-of-month day that the earlier month lacks back to that month's last day.
		return ZonedDateTime.now(ZoneOffset.UTC).minusMonths(period).toInstant().toEpochMilli();
	}
}
