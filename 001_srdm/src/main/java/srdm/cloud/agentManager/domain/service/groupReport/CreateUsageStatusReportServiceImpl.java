/*
 * Starts a usage-status report for a group and builds it on a background thread, tracking progress
 * in the shared ReportProgressStatus singleton. The request method checks access, opens a schedule
 * session when the request is scheduled, registers the request under session id, command and
 * request id, then hands off to runCreateUsageStatusReport. The worker reads the group's stored
 * report settings, builds a usage or date-range collection, saves a report record, and can trigger
 * a mail send through the sendMailReport endpoint. Each outcome ends as a result string and a
 * completion flag on that same tracker entry, and scheduled runs are logged out at the end.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.CreateUsageStatusReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.CreateUsageStatusReportResBean;
import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportReqBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.util.CookieUtil;
import srdm.cloud.agentManager.server.util.ReportProgressStatus;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionMap;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class CreateUsageStatusReportServiceImpl extends BaseService {

	/** Log object. */
	private static final Logger log = Logger.getLogger(CreateUsageStatusReportServiceImpl.class);

	/**
	 * These constants serve several roles: USAGE_REPORT and DATE_RANGE_USAGE_REPORT are worker
	 * report types, DATE_RANGE_USAGE_REPORT and WEEKLY_REPORT are also tracker commands, and
	 * WEEKLY_REPORT and MONTHLY_REPORT are compared with both the request's usage type and the
	 * stored periodPattern, so equal values (2) mean different things in different places.
	 */
	private static final int USAGE_REPORT = 2;
	private static final int DATE_RANGE_USAGE_REPORT = 3;
	private static final int WEEKLY_REPORT = 1;
	private static final int MONTHLY_REPORT = 2;

	/**
	 * Execute Main.
	 *
	 * @param reqBean Request Bean.
	 * @return Response Bean.
	 * @throws SrdmGeneralException Super Exception.
	 */
	public CreateUsageStatusReportResBean createUsageStatusReport(
			CreateUsageStatusReportReqBean reqBean)
					throws SrdmGeneralException {

		GroupDBService gdb = new GroupDBService();
		SessionService sessionService = new SessionService();

		// アクセス可否チェック
		Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
		Long checkgroupId = reqBean.getGroupId();
		
		try {
			// The request is rejected with E0050 when this group check returns true for the login
			// group and the requested group.
			if(gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString())){
				throw new SrdmGeneralException("E0050", "groupId", checkgroupId.toString(), "Bad LoginID");
			}
		} catch (IPauDBErrorException e1) {
			// A database failure during the access check is reported as a generic E0001 error
			// instead of the original exception.
			log.error("CreateUsageStatusReportAction: IPauDBErrorException.", e1);
			throw new SrdmGeneralException("E0001", "", "", "DB Error.");
		}
	CreateUsageStatusReportResBean resBean = new CreateUsageStatusReportResBean();
		ReportProgressStatus rps = ReportProgressStatus.getInstance();

		// The id is taken before registration so the same value can be returned to the caller and
		// used as the tracker key by the worker.
		long requestId = rps.getRequestId();
		
		// Scheduled requests are tracked under command 3; all others under command 1.
		int command = reqBean.isSchedule() ? DATE_RANGE_USAGE_REPORT : WEEKLY_REPORT;
		
		String sessionId;
		if(reqBean.isSchedule()) {
			XMLUtil settingFile = new XMLUtil();

			settingFile.open();
			RestComUtil restComUtil = new RestComUtil();
			// For a scheduled request, a separate session is opened for the requesting domain and
			// account through loginForSchedule on this same server, with timeouts read from the
			// settings file; that new session id, taken from the response cookies, becomes the
			// tracker key and is logged out in the worker's finally block.
			restComUtil.sendHttps(request.getScheme() + "://" + request.getServerName() + ":" +
							Integer.toString(request.getServerPort()) + "/commonService/account/loginForSchedule/",
					"{" +
					"\"domainId\":\"" + sessionService.getLoginDomainId(reqBean.getSessionId()) + "\", " +
					"\"accountId\":\"" + sessionService.getLoginAccountId(reqBean.getSessionId()) + "\"" +
							"}",
					Integer.parseInt(settingFile.read("referenceSRDM/connectTimeout")),
					Integer.parseInt(settingFile.read("referenceSRDM/readTimeout")));
			sessionId = CookieUtil.getSessionId(restComUtil.getCookies());
		} else {
			sessionId = reqBean.getSessionId();
		}
		// When the tracker accepts the entry, the request id is returned at once and the report is
		// built asynchronously; otherwise an operation-log error is written and the response
		// carries E0001 without a request id.
		if (rps.add(sessionId, command, requestId, reqBean.getGroupId())) {
			resBean.setRequestId(requestId);

			// Protocol, host and port are read here and passed to the worker as plain values,
			// which it uses to call sendMailReport and logoutForSchedule on this server.
			final String protocol = request.isSecure() ? "https://" : "http://";
			final String serverName = request.getServerName();
			final int portNumber = request.getServerPort();
			// Example: a scheduled request always gives report type 2; an unscheduled request with
			// usage type 1 gives 2, and any other usage type, such as 2, gives 3 (date range).
			final int usageReportType = reqBean.isSchedule() ? USAGE_REPORT :
				(reqBean.getUsageReportType() == WEEKLY_REPORT? USAGE_REPORT : DATE_RANGE_USAGE_REPORT );

			new Thread(new Runnable() {
				@Override
				public void run() {
					runCreateUsageStatusReport(reqBean.getGroupId(),
							usageReportType,
							command,
							protocol, serverName, portNumber,
							requestId, sessionId);
				}
			}).start();
		} else {
			
			try {

				String operation = "usageReportSave";
				// The logged operation name follows the same mapping as the report type: only an
				// unscheduled request with usage type 2 counts as a date-range save.
				if(!reqBean.isSchedule() &&reqBean.getUsageReportType() == MONTHLY_REPORT )
					operation = "dateRangeUsageReportSave";

				OpeLogDB.insertWithErrorCode(1, "Error", sessionService.getLoginDomainId(reqBean.getSessionId()),
						sessionService.getLoginAccountId(reqBean.getSessionId()), operation,
						Long.toString(sessionService.getLoginGroupId(reqBean.getSessionId())),
						"error", "", "", "", false, "");
			} catch (IPauDBErrorException e) {
				log.error("execMain OpeLogDB.insertWithErrorCode IPauDBErrorException.", e);
			}
			resBean.common.errorList.add(new ErrorBean("E0001",
					"",
					"",
					"System Error."));
		}
		return resBean;
	}

	/**
	 * runCreateUsageStatusReport.
	 *
	 * @param groupId
	 * @param reportType
	 * @param sessionId
	 * @param protocol
	 * @param serverName
	 * @param portNumber
	 */
	protected void runCreateUsageStatusReport(
			Long groupId, int reportType, int command, String protocol, String serverName,
			int portNumber, long requestId, String sessionId) {

		log.info("runCreateUsageStatusReport Start");

		// resultStatus stays "error" unless the report record is inserted, and the error operation
		// log below uses it.
		String resultStatus = "error";
		int result = -1;
		Long reportCreatedTime = System.currentTimeMillis();
		// The random report id links the saved report record to the usage or date-range collection
		// built under the same id.
		String reportId = UUID.randomUUID().toString();

		ReportUtils reportUtils = new ReportUtils();
		reportUtils.setGroupId(String.valueOf(groupId));
		String groupName = reportUtils.getGroupName(groupId);

		DBDocument reportFields = new DBDocument();
		ReportProgressStatus rps = ReportProgressStatus.getInstance();

		try {
			DBOperations dbRequest = new DBOperationsImpl();

			JSONObject reportSettingsobj = new JSONObject();
			// These base fields are always saved, even when no type-specific settings apply.
			reportSettingsobj.put("reportCreatedTime", reportCreatedTime);
			reportSettingsobj.put("reportId", reportId);
			reportSettingsobj.put("groupId", groupId);
			reportSettingsobj.put("groupName", groupName);
			reportSettingsobj.put("reportType", reportType);

			JSONObject jReportSettings = reportUtils.getGroupReportSettings(String.valueOf(groupId));
			jReportSettings = jReportSettings.getJSONObject("reportSettings");

			// When the stored settings are JSON null, or lack the section for this report type,
			// none of the type-specific fields are added and only the base record is inserted.
			if(!jReportSettings.isNullObject()) {
				if((reportType == USAGE_REPORT) && jReportSettings.has("usageReport")) {

					JSONObject usageReportObj = jReportSettings.getJSONObject("usageReport");

					// Missing timeZone, dayTimeFormat and saveAndSend fall back to defaults, but
					// reportFormat and periodPattern are read with getInt and so must be present.
					reportSettingsobj.put("saveAndSend", usageReportObj.getOrDefault("saveAndSend", "false").toString());

					String timeZone = usageReportObj.getOrDefault("timeZone", "Etc/GMT+0").toString();
					reportSettingsobj.put("timeZone", timeZone);

					String timeFormat = usageReportObj.getOrDefault("dayTimeFormat", "dd/MM/yyyy HH:mm:ss").toString();
					reportSettingsobj.put("timeFormat", timeFormat);
					reportSettingsobj.put("reportFormat",usageReportObj.getInt("reportFormat"));

					int periodPattern = usageReportObj.getInt("periodPattern");
					String duration = "";

					JSONObject usageReportObject = null;

					if(periodPattern == WEEKLY_REPORT) {

						JSONObject weeklyobj = (JSONObject)usageReportObj.getJSONObject("timeSettings").get("weekly");
						int period = weeklyobj.getInt("period");
						// The period is stored as a count plus unit, for example period 2 gives
						// "2W" here and period 3 gives "3M" in the monthly branch.
						duration = period + "W";
						int closeDay = weeklyobj.getInt("closeDay");

						reportSettingsobj.put("closeDay", closeDay);

						usageReportObject = reportUtils.
								getIndividualReportInfoforWeeklyObject(period, timeZone,
										timeFormat, reportCreatedTime, null,
										closeDay, "SaveReportToDB");

					} else if(periodPattern == MONTHLY_REPORT) {

						JSONObject monthlyobj = (JSONObject)usageReportObj.getJSONObject("timeSettings").get("monthly");
						int period = monthlyobj.getInt("period");
						duration = period + "M";
						int closeDate = monthlyobj.getInt("closeDate");

						reportSettingsobj.put("closeDate", closeDate);

						usageReportObject = reportUtils.
								getIndividualReportInfoforMonthlyObject(period, timeZone,
										timeFormat, reportCreatedTime, null,
										closeDate, "SaveReportToDB");



					} else {
						// An unknown periodPattern ends the run early; the finally block still
						// marks the entry complete.
						log.error("Invalid PeriodPattern: " + periodPattern);
						rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
						return;
					}
					//usage report
					boolean bRet = reportUtils.createUsageReportCollection(usageReportObject, reportId);

					if(!bRet) {
						rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
						return;
					}
					reportSettingsobj.put("period", duration);

				} else if((reportType == DATE_RANGE_USAGE_REPORT) && jReportSettings.has("dateRangeUsageReport")) {

					JSONObject dateRangeUsageReportObj = jReportSettings.getJSONObject("dateRangeUsageReport");
					//date range usage report
					reportSettingsobj.put("saveAndSend", dateRangeUsageReportObj.getOrDefault("saveAndSend", "false").toString());

					String timeZone = dateRangeUsageReportObj.getOrDefault("timeZone", "Etc/GMT+0").toString();
					reportSettingsobj.put("timeZone", timeZone);

					String timeFormat = dateRangeUsageReportObj.getOrDefault("dayTimeFormat", "dd/MM/yyyy HH:mm:ss").toString();
					reportSettingsobj.put("timeFormat", timeFormat);
					reportSettingsobj.put("reportFormat",dateRangeUsageReportObj.getInt("reportFormat"));

					JSONObject dateRange = dateRangeUsageReportObj.getJSONObject("dateRange");


					// The start and end dates are passed on as the stored strings and saved
					// unchanged on the report record.
					String startDate = dateRange.getString("startDate");
					String endDate = dateRange.getString("endDate");


					JSONObject dateRangeUsageReportObject = reportUtils.getIndividualReportInfoforDateRangeObject(
							startDate,
							endDate,
							timeZone,
							timeFormat,
							reportCreatedTime,
							"SaveReportToDB");
					boolean bRet = reportUtils.createDateRangeUsageReportCollection(dateRangeUsageReportObject, reportId);

					if(!bRet) {
						rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
						return;
					}
					reportSettingsobj.put("startDate", startDate);
					reportSettingsobj.put("endDate", endDate);

				}
			}
			// The settings are nested under "report" and inserted into iPAUReportCollection; a
			// return value of 0 is treated as success.
			reportFields.put("report", reportSettingsobj);


			Map<String, DBDocument> collectionsMap = new HashMap<>();

			collectionsMap.put("iPAUReportCollection", reportFields);

			result = dbRequest.insertIntoDB(collectionsMap);

			if (result == 0) {

				String operation = "usageReportSave";
				if(reportType == DATE_RANGE_USAGE_REPORT)
					operation = "dateRangeUsageReportSave";
				resultStatus = "normal";

				// This success log is keyed by the session id, unlike the request-side error log,
				// which uses domain, account and group.
				OpeLogDB.insert(1, "Infomation", sessionId, operation,
						String.valueOf(groupId), resultStatus, "", "", false, "");

				// send mailreport also if save and send is set
				boolean saveandSendFlag = reportSettingsobj.getBoolean("saveAndSend");
				int reportFormat = reportSettingsobj.getInt("reportFormat");

				if(saveandSendFlag) {

					XMLUtil settingFile = new XMLUtil();
					settingFile.open();
					String sConnectTimeout = settingFile.read("referenceSRDM/connectTimeout");
					String sReadTimeout = settingFile.read("referenceSRDM/readTimeout");

					SendMailReportReqBean reqDtoSendMail = new SendMailReportReqBean();

					reqDtoSendMail.setGroupId(groupId);
					reqDtoSendMail.setReportFormat(reportFormat);
					reqDtoSendMail.setReportType(reportType);
					reqDtoSendMail.setReportId(reportId);
					// The session id is left out of the body and sent as a cookie named by
					// SessionMap, so the sendMailReport call runs under the same session as this
					// worker.
					reqDtoSendMail.setSessionId(null);
					String cookies[] = new String[1];
					cookies[0] = SessionMap.getInstance().getSessionIdName() + "=" + sessionId ;
					String sendData = RestUtil.encodeJson(reqDtoSendMail);

					String urlString = protocol + serverName + ":" +  Long.toString(portNumber) + "/agentManager/groupReport/sendMailReport/" ;
					RestComUtil restCom = new RestComUtil();
					String res = restCom.send(urlString, sendData,
							Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout), cookies);

					JSONObject jsonObject = JSONObject.fromObject(res);
					String mailSendResult = jsonObject.get("result").toString();
					// Only a result of "1" records mailSend=true on the tracker entry; any other
					// result still ends with "done".
					if(!mailSendResult.isEmpty() && mailSendResult.equals("1")) {
						JSONObject info = new JSONObject();
						info.put("mailSend", true);
						rps.setReportInfo(sessionId, command, requestId, info);
					}
				}
				rps.setResult(sessionId, command, requestId, "done");

			} else {
				rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
			}

		} catch (IPauDBErrorException e) {
			// A database exception marks the entry with the DB error and also writes an error
			// operation log, whose own failure is only logged.
			rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
			log.error("runCreateUsageStatusReport IPauDBErrorException.", e);

			try {
				String operation = "usageReportSave";
				if(reportType == DATE_RANGE_USAGE_REPORT)
					operation = "dateRangeUsageReportSave";


				OpeLogDB.insert(1, "Error", sessionId, operation,
						String.valueOf(groupId), resultStatus, "", "", false, "");

			} catch (IPauDBErrorException e1) {
				log.error("runCreateUsageStatusReport OpeLogDB.insert IPauDBErrorException.", e1);
			}
		} catch (RuntimeException e) {
			// Any other runtime exception, such as a missing JSON key, is reported to the tracker
			// with the same DB error string.
			rps.setResult(sessionId, command, requestId, "E0001/DB Error.");
			log.error("runCreateUsageStatusReport Exception.", e);
		} finally {
			// Completion is set on every path, including early returns. Only scheduled runs
			// (command 3) also remove their tracker entry and log out the session opened for them;
			// unscheduled entries stay in the tracker.
			rps.setComplete(sessionId, command, requestId,true);
			if(command == DATE_RANGE_USAGE_REPORT) {
				rps.remove(sessionId, command, requestId);

				XMLUtil settingFile = new XMLUtil();
				settingFile.open();
				RestComUtil restComUtil = new RestComUtil();
				restComUtil.sendHttpsCookie(protocol + serverName + ":" +
						Integer.toString(portNumber) + "/commonService/account/logoutForSchedule/",
						"",
						Integer.parseInt(settingFile.read("referenceSRDM/connectTimeout")),
						Integer.parseInt(settingFile.read("referenceSRDM/readTimeout")),
						new String[]{SessionMap.getInstance().getSessionIdName() + "=" + sessionId});
				log.info("runCreateUsageStatusReport: schedule execution finished.");
			}
			log.debug("runCreateUsageStatusReport: finished.");
		}
	}
}
