/*
 * Renders a stored report as a file and emails it. The report record is read by id from
 * iPAUReportCollection, and the rows are rebuilt according to the report type in the request:
 * device log rows sorted by the stored sort settings, weekly or monthly usage rows, or date-range
 * usage rows. Older usage reports with no saved rows have them regenerated and saved first. The
 * rows are wrapped with the group name and formatted timestamps into a JSON tree and rendered
 * through ReportGenerator. When exactly one file is produced, it is sent with ReportMailProcessor
 * and an operation log entry is written. The branch choice and the output format follow the
 * request, while the mail and operation log use the type, format and group id stored in the report
 * record.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.SendMailReportResBean;
import srdm.cloud.agentManager.server.mail.report.ReportMailProcessor;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.report.impl.ReportGenerator;
import srdm.cloud.common.report.service.Renderer;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class SendMailReportServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(SendMailReportServiceImpl.class);
    private static final int DEVICE_REPORT = 1;
    private static final int USAGE_REPORT = 2;
    private static final int DATE_RANGE_USAGE_REPORT = 3;
    /**
     * Maps a stored report type to the operation log name; a type outside 1 to 3 yields null.
     */
    static final Map<Integer, String> reportTypeMap = new HashMap<Integer, String>();

    static {
        reportTypeMap.put(DEVICE_REPORT, "deviceReportEmail");
        reportTypeMap.put(USAGE_REPORT, "usageReportEmail");
        reportTypeMap.put(DATE_RANGE_USAGE_REPORT, "dateRangeUsageReportEmail");
    }
    /**
     * The result is set on the response only when a mail is actually attempted; otherwise an empty
     * response is returned. A missing report or missing rows propagate as
     * SrdmDataNotFoundException, and save failures as SrdmGeneralException. Only the two database
     * exception types are caught here.
     */
    public SendMailReportResBean sendMailReport(SendMailReportReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
        SendMailReportResBean resBean =new SendMailReportResBean();
        log.info("SendMailReportAction  Start");

        // These stay at their error values unless sendMessage returns 1. Both the success log and
        // the DB error log read them.
        String resultStatus = "error";
        String operationInfo = "Error";
        String timeFormat = "";
        String timeZone = "";
        Long groupId = null;
        int reportType = DEVICE_REPORT;
        JSONArray resDtod = new JSONArray();
        String reportId =reqBean.getReportId();
        JSONObject reportTypeObj = new JSONObject();
        ReportUtils reportUtils = new ReportUtils();
        String groupName= ""; 
        JSONArray groupNameArray = new JSONArray();
        JSONObject groupNameObj = new JSONObject();

        try {
            // DB acquisition
            DBOperations idbRequest = new DBOperationsImpl();
            DBDocument projectionFields = new DBDocument("_id", 0).append("report", 1);
            DBDocument reportCondition = new DBDocument("report.reportId", reportId);
            // Every match is requested, but only the first document is used below.
            List<String> resultList = idbRequest.readFromDB("iPAUReportCollection", 0, 0, reportCondition, projectionFields, new DBDocument());

            if (resultList.size() <= 0) {
                log.warn("The number of DB results is zero.");
                throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
            }

            // report object
            JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
            // Receives "type" in the chosen branch and the grouped rows under "e" afterwards.
            JSONObject typeObj = new JSONObject();

            // Confirm if report object data exists.
            if (!resultJso.isNullObject() && resultJso.has("report")) {
                // Get report object
                JSONObject reportJso = resultJso.getJSONObject("report");

                // created timestamp
                long lcreatedtimeStamp = reportJso.getLong("reportCreatedTime");
                // time format
                timeFormat =reportJso.getString("timeFormat");
                // time zone
                timeZone =reportJso.getString("timeZone");
                // Group ID
                groupId =reportJso. getLong("groupId");
                // Report ID
                reportId =reportJso.getString("reportId");
                // Report Type
                reportType =reportJso.getInt("reportType");
                //Report Format
                int reportFormat = reportJso.getInt("reportFormat");
                //groupName
                groupName = reportJso.getString("groupName");

                // device report
                if (reqBean.getReportType() == DEVICE_REPORT) {
                    // Device rows are looked up by the report id stored in the record, not the one
                    // in the request.
                    DBDocument statusCondition = new DBDocument("device.reportId", reportId);
                    // The sort field defaults to "timestamp" and is lower-cased, then translated
                    // through DeviceConstants.deviceLogFields to a stored field name. The sort
                    // order defaults to 1.
                    String sortField =reportJso.getOrDefault("sortField", "timestamp").toString();
                    sortField =DeviceConstants.deviceLogFields.get(sortField.toLowerCase());
                    String sorObj =reportJso.getOrDefault("sortBy", 1).toString();
                    int sortOrder = Integer.parseInt(sorObj);
                    DBDocument sortCondition = new DBDocument(sortField, sortOrder);
                    List<DBDocument> result = reportUtils.getDeviceReportFromDB(statusCondition, sortCondition);
                    
                    if (result.size() <= 0) {
                        log.error("SendMailReportAction " + "The number of DB results is zero.");
                        throw new SrdmDataNotFoundException("", "",
                                                       "The number of DB results is zero.");
                    }

                    // Processing the output result
                    resDtod = reportUtils.processDevReportoutResult(result, timeZone, timeFormat);
                    typeObj.put("type", "DeviceReport");
                } else if (reqBean.getReportType() == USAGE_REPORT) {// Usage Report
                    // report object
                    String period =reportJso.get("period").toString();
                    // The period is split wherever a digit meets a non-digit. For example, "4W"
                    // gives ["4", "W"] and "12M" gives ["12", "M"]: the number is the period count
                    // and the letter picks weekly or monthly.
                    String[] periodSplit = period.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
                    String perioddiff = periodSplit[0];
                    String cweeklyorMonthly = periodSplit[1];
                    String weeklyorMonthly = String.valueOf(cweeklyorMonthly);
                    // set group ID
                    reportUtils.setGroupId(String.valueOf(reqBean.getGroupId()));
                    // Usage rows are first read from their own collection by report id.
                    List<DBDocument> listResult = reportUtils.getUsageReportFromDB(reportId, null, 0, 0);
                    if (listResult.size() <= 0) {

                        // With no saved rows, the rows are rebuilt from the creation timestamp and
                        // the stored closeDay or closeDate, saved under the report id, and read
                        // back. Later steps therefore always work from DB rows. A unit other than
                        // W or M leaves the rows as an empty array, and that empty list is what
                        // gets saved.
                        log.warn("UsageReport: old report. reportId=" + reportId);
                        if (weeklyorMonthly.equals("W")) {
                            int closeDay =reportJso.getInt("closeDay");
                            resDtod =reportUtils.getDownloadIndividualReportInfoforWeeklyObject(Integer.parseInt(perioddiff), timeZone,
                                    timeFormat, lcreatedtimeStamp, closeDay);
                        } else if (weeklyorMonthly.equals("M")) {
                            int closeDate =reportJso.getInt("closeDate");
                            resDtod =reportUtils.getDownloadIndividualReportInfoforMonthlyObject(Integer.parseInt(perioddiff), timeZone, timeFormat, lcreatedtimeStamp, closeDate);
                        }
                        JSONObject joReportList = new JSONObject();
                        joReportList.put("reportList", resDtod);
                        // If the rebuilt rows cannot be saved, the whole call fails with E0001
                        // rather than mailing unsaved data.
                        if(!reportUtils.createUsageReportCollection(joReportList, reportId)) {
                            log.error("UsageReport: old report not saved to DB: reportId=" + reportId);
                            throw new SrdmGeneralException("E0001", "", "", "DB Error.");
                        }
                        listResult = reportUtils.getUsageReportFromDB(reportId, null, 0, 0);
                    }
                    // Checked again after a rebuild, since the read-back can still return nothing.
                    if (listResult.size() <= 0) {
                        log.error("UsageReport: The number of DB results is zero.");
                        throw new SrdmDataNotFoundException("", "",
                                                       "The number of DB results is zero.");
                    }
                    // Processing the usage report output result
                    resDtod = reportUtils.processUsageReportOutResult(listResult, weeklyorMonthly, Integer.parseInt(perioddiff), timeZone, timeFormat, lcreatedtimeStamp, "DownloadSendMail");
                    typeObj.put("type", "UsageReport");
                } else {// dateRangeUsageReport
                    // Any request type other than 1 or 2 ends up in this date-range branch.
                    List<DBDocument> listResult = reportUtils.getDateRangeUsageReportFromDB(reportId, 0, 0);
                    if (listResult.size() <= 0) {
                        log.warn("dateRangeUsageReport: old report. reportId=" + reportId);
                        long periodStart =reportJso.getLong("periodStart");
                        long periodEnd =reportJso.getLong("periodEnd");
                        // Duration
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                        // The stored period bounds are epoch milliseconds. They are formatted as
                        // MM/dd/yyyy in the JVM default timezone, not the report's timezone; for
                        // example, 0 gives "01/01/1970" in UTC.
                        String startDate = simpleDateFormat.format(new Date(periodStart));
                        String endDate = simpleDateFormat.format(new Date(periodEnd));
                        resDtod =reportUtils.getDownloadIndividualReportInfoforDateRangeObject(startDate, endDate, timeZone, timeFormat, lcreatedtimeStamp);

                        JSONObject joReportList = new JSONObject();
                        joReportList.put("reportList", resDtod);
                        // This follows the same save-then-reread rule as the usage branch; a
                        // failed save aborts with E0001.
                        if (!reportUtils.createDateRangeUsageReportCollection(joReportList, reportId)) {
                            log.error("dateRangeUsageReport: old report not saved to DB: reportId=" + reportId);
                            throw new SrdmGeneralException("E0001", "", "", "DB Error.");
                        }
                        listResult = reportUtils.getDateRangeUsageReportFromDB(reportId, 0, 0);
                    }
                    if (listResult.size() <= 0) {
                        log.error("dateRangeUsageReport: The number of DB results is zero.");
                        throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
                    }

                    // Processing the date range usage report output result
                    resDtod = reportUtils.processDateRangeUsageReportOutResult(listResult, timeZone, timeFormat, "DownloadSendMail");
                    typeObj.put("type", "DateRangeUsageReport");
                }
                // The creation time is formatted in the report's timezone for display. It is also
                // formatted separately into the name used for the file header.
                String createdTimeStamp = reportUtils.convertFormat(timeZone, lcreatedtimeStamp);
                String fileHeaderName = reportUtils.convertFileHeaderNameFormat(lcreatedtimeStamp, timeFormat, timeZone);
                groupNameObj.put("groupName", groupName);
                groupNameObj.put("reportCreatedTime", createdTimeStamp);
                groupNameObj.put("fileHeaderName", fileHeaderName);
                // The tree handed to the renderer is {reportType: {type, e: [{groupName,
                // reportCreatedTime, fileHeaderName, e: rows}]}}, with one group entry.
                groupNameObj.put("e",resDtod);
                groupNameArray.add(groupNameObj);
                typeObj.put("e",groupNameArray);
                reportTypeObj.put("reportType", typeObj);
                log.info("JSON data generated Sucessfully");
                
                //Get the default system locale
                String locale = ReportUtils.getSystemLocale();
    
                Renderer reportDownload = new ReportGenerator();
                Map<String, File> resultMap = null;
                if (reqBean.getReportType() == DEVICE_REPORT) {
                    // Device reports use the device key and localization maps. The output format
                    // comes from the request's report format through ReportFormats.DEFAULTS.
                    resultMap =reportDownload.generateReport(reportTypeObj,  ReportUtils.JsonKeyMap.DEFAULTS, ReportUtils.JsonKeyLocalizationMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reqBean.getReportFormat()), locale);
                } else if (reqBean.getReportType() == USAGE_REPORT) {
                    resultMap =reportDownload.generateReport(reportTypeObj,  ReportUtils.JsonKeyUsageMap.DEFAULTS, ReportUtils.JsonKeyLocalizationUsageMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reqBean.getReportFormat()),locale);
                } else {
                    // Date-range reports share the usage key and localization maps with usage
                    // reports.
                    resultMap =reportDownload.generateReport(reportTypeObj,  ReportUtils.JsonKeyUsageMap.DEFAULTS, ReportUtils.JsonKeyLocalizationUsageMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reqBean.getReportFormat()),locale);
                }
    
                // Mail is only sent when the renderer returns exactly one entry whose key reads as
                // "true" (case-insensitive) and whose file exists. Any other outcome returns
                // without a result and without an operation log entry.
                if (resultMap != null && resultMap.size() > 0 && resultMap.size() == 1) {
                    Map.Entry<String, File> entry = resultMap.entrySet().iterator().next();
                    String reportFlag = entry.getKey();
                    if(Boolean.valueOf(reportFlag)) {
                        File report = entry.getValue();
                        if (report.exists()) {
                            String FILEloc = report.getAbsolutePath();
                            // The mail is built from the stored record's timestamp, id, group,
                            // type, zone, time format and format, plus the rendered file's name
                            // and absolute path.
                            ReportMailProcessor reportAlertProcessor = new ReportMailProcessor(lcreatedtimeStamp, reportId, groupId, reportType, timeZone, timeFormat,
                                    reportFormat, "1", "1", report.getName(),FILEloc);
                            int resultSendMail = reportAlertProcessor.sendMessage();
                            // The response carries sendMessage's integer result as a string; only
                            // 1 counts as success for the log below.
                            resBean.setResult(String.valueOf(resultSendMail));
                            // Output of operation log
                            if (resultSendMail == 1) {
                                resultStatus = "normal";
                                operationInfo = "Infomation";
                            }
                            // The log entry is written for both success and failure, named after
                            // the stored report type.
                            OpeLogDB.insert(1, operationInfo, reqBean.getSessionId(),
                                            reportTypeMap.get(reportType), String.valueOf(groupId), resultStatus, "",
                                            "", false, "");
                            log.info("SendMailReportAction: " + resultSendMail);
                        }
                     }
                }

            }

        } catch (IPauDBErrorException | MongoDBQueryException e) {
            // Database errors are logged and not rethrown, so the caller gets a response with no
            // result. An error log entry is written only if the group id was already read from the
            // record.
            log.error("SendMailReportAction: " + e.getMessage());
            try {
                // Output of operation log
                if (groupId != null) {
                    OpeLogDB.insert(1, "Error",
                                        reqBean.getSessionId(), reportTypeMap.get(reportType), String.valueOf(groupId),
                                        resultStatus, "", "", false, "");
                } else {
                    log.error("groupId is null.");
                }
            } catch (IPauDBErrorException e1) {
                log.error("SendMailReportAction:" + e1.getMessage());
            }
        }
        return resBean;
    }
}
