/*
 * Starts a usage status report in the background and reports its progress through the shared
 * ReportProgressStatus singleton. The caller first has its session's login group checked against
 * the requested group, then gets back a request id at once, while a new thread builds the report.
 * That thread takes either the weekly/monthly path or the date-range path. It reads the group's
 * report settings from iPAUGroupCollection, has ReportUtils compute the report list, and stores
 * the report, a status string and a completion flag. Each progress call uses the same session id,
 * the literal 2 and the request id, so later lookups must use those same three values.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;

import net.arnx.jsonic.JSONException;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.RequestUsageStatusReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.RequestUsageStatusReportResBean;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.util.ReportProgressStatus;
import srdm.cloud.common.mib.bean.ErrorBean;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

@Service
public class RequestUsageStatusReportServiceImpl extends BaseService {

    private static final Logger log = Logger.getLogger(RequestUsageStatusReportServiceImpl.class);
    // WEEKLY PATTERN
    private static final int WEEKLY_PATTERN = 1;

    /**
     * On success the response holds only the request id, and the report itself appears later in
     * ReportProgressStatus. If registration with the singleton fails, an E0001 entry goes into the
     * response's error list and no thread is started.
     */
    public RequestUsageStatusReportResBean requestUsageStatusReport(RequestUsageStatusReportReqBean reqBean)
        throws SrdmGeneralException {
        log.info("RequestUsageStatusReportAction  Start");
        GroupDBService gdb = new GroupDBService();
        SessionService sessionService = new SessionService();
        Long loginGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
        Long checkgroupId = reqBean.getGroupId();

        try {
            // The request is rejected with E0050 when GroupDBService returns true for this pair of
            // login and requested group ids. A database failure during the check is turned into
            // E0001 instead.
            if (gdb.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId.toString()))
                throw new SrdmGeneralException("E0050", "groupId", checkgroupId.toString(), "Bad LoginID");
        } catch (IPauDBErrorException e) {
            log.error("RequestUsageStatusReportAction: IPauDBErrorException.", e);
            throw new SrdmGeneralException("E0001", "", "", "DB Error.");
        }
        
        final RequestUsageStatusReportResBean resBean =new RequestUsageStatusReportResBean();
        ReportProgressStatus rps = ReportProgressStatus.getInstance();
        // The id is taken from the singleton before add. The worker thread only starts when add
        // accepts the entry, so every later setReportInfo, setResult and setComplete call refers
        // to a registered entry.
        final long requestId = rps.getRequestId();
        if (rps.add(reqBean.getSessionId(), 2, requestId, reqBean.getGroupId())) {
            resBean.setRequestId(requestId);

            // Exceptions from the worker methods are only logged here. Before rethrowing, those
            // methods have already stored an error status and the completion flag.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any usage report type other than 1 goes to the date-range path, not just one
                    // specific second value.
                    if (reqBean.getUsageReportType() == WEEKLY_PATTERN) {
                        try {
                            runRequestUsageStatusReport(requestId, reqBean);
                        } catch (SrdmGeneralException e) {
                            log.error("runRequestUsageStatusReport: ", e);
                        }
                    } else {
                        try {
                            runRequestDateRangeUsageStatusReport(requestId, reqBean);
                        } catch (SrdmGeneralException e) {
                            log.error("runRequestDateRangeUsageStatusReport: ", e);
                        }
                    }
                }
            }).start();
        } else {
            resBean.common.errorList.add(new ErrorBean("E0001", "", "", "System Error."));
        }

        return resBean;

    }

    /**
     * Reads one group document projected to its usage report settings and group name. It picks
     * weekly or monthly time settings by periodPattern and has ReportUtils build the report list
     * for that group. It then strips each entry's periodEndTimestamp, adds a resultCount and
     * stores the whole object as the report info for this request.
     */
    private void runRequestUsageStatusReport(long requestId,
                                             RequestUsageStatusReportReqBean reqBean) throws SrdmGeneralException {
        ReportUtils reportUtils = new ReportUtils();

        int periodPattern = 0;
        String groupName = "";

        long resultCount = 0l;
        Long groupId = reqBean.getGroupId();
        reportUtils.setGroupId(Long.toString(groupId));
        DBDocument data = null;
        DBDocument data1 = null;

        ReportProgressStatus rps = ReportProgressStatus.getInstance();
        try {
            // Defaults to descending and is only changed by the sort list loop below.
            String sortkey = "descending";
            DBDocument searchField_array = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
            data = new DBDocument("_id", 0).append("organizationInfo.reportSettings.usageReport", 1)
                                                               .append("group.groupName", 1);
            data1 = new DBDocument();
            DBOperations req = new DBOperationsImpl();
            // Only the first returned document is read; an empty result is handled as a DB error
            // status below.
            List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField_array, data, data1);
            if (resultList.size() > 0) {
                // get the group name and usage report settings from the first result
                groupName = JSONObject.fromObject(resultList.get(0)).getJSONObject("group").getString("groupName");
                reportUtils.setGroupName(groupName);
                JSONObject jsonObject = JSONObject.fromObject(resultList.get(0));
                JSONObject usageReportObj =jsonObject.getJSONObject("organizationInfo").getJSONObject("reportSettings").getJSONObject(
                "usageReport");
                // A periodPattern that is not stored as an integer makes this cast fail. That
                // lands in the generic catch and records E0001/DB Error.
                periodPattern = (int) usageReportObj.get("periodPattern");
                String timeZoneId = usageReportObj.get("timeZone").toString();
                String dayTimeFormat = usageReportObj.get("dayTimeFormat").toString();
                // Only the last sort entry decides the key, because each pass overwrites it. For
                // example, orders [ascending, descending] give "descending", and an empty list
                // keeps the default "descending".
                for (int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++) {
                    if ("ascending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
                        sortkey = "ascending";
                    } else {
                        sortkey = "descending";
                    }
                }
                JSONObject viewSampleResult = null;
                // Weekly settings supply closeDay and period. Any other periodPattern value is
                // treated as monthly and reads closeDate and period instead.
                if (periodPattern == WEEKLY_PATTERN) {
                    JSONObject weeklyobj = (JSONObject) usageReportObj.getJSONObject("timeSettings")
                                                                      .get("weekly");
                    int closeDay = weeklyobj.getInt("closeDay");
                    int period = weeklyobj.getInt("period");
                    viewSampleResult = reportUtils.getLatestUsageInfoforWeeklyObject(closeDay, period, timeZoneId, dayTimeFormat, sortkey);
                } else {
                    JSONObject monthlyobj = (JSONObject) usageReportObj.getJSONObject("timeSettings")
                                                                       .get("monthly");
                    int closeDate = monthlyobj.getInt("closeDate");
                    int period = monthlyobj.getInt("period");
                    viewSampleResult = reportUtils.getLatestUsageInfoforMonthlyObject(closeDate, period, timeZoneId, dayTimeFormat, sortkey);
                }
                JSONArray joReportList = (JSONArray) viewSampleResult.get("reportList");
                // The count is taken from the list before entries are edited and is stored next to
                // it. The loop below removes one field per entry and does not change the list
                // size.
                resultCount = joReportList.size();
                viewSampleResult.put("resultCount", resultCount);

                // Drop periodEndTimestamp from each report entry
                for (int i = 0; i < resultCount; i++) {
                    JSONObject reportObj = joReportList.getJSONObject(i);
                    JSONObject reportInfo = reportObj.getJSONObject("report");
                    reportInfo.remove("periodEndTimestamp");
                }
                // The report is stored before the status becomes "done". Completion is set in the
                // finally block, so the flag is raised on success, on an empty lookup and on any
                // error alike.
                rps.setReportInfo(reqBean.getSessionId(), 2, requestId, viewSampleResult);
                rps.setResult(reqBean.getSessionId(), 2, requestId, "done");
            } else {
                // A missing group document records an error status but throws nothing, so the
                // thread logs nothing for this case.
                rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            }
        } catch (JSONException e) {
            // Both catch blocks record the same status string before rethrowing. Only the message
            // of the thrown SrdmGeneralException differs, and it goes to the thread's log.
            log.error("RequestUsageStatusReportAction Exception " + e.getMessage());
            rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            throw new SrdmGeneralException("E0001", e.toString(), "", "DB Information ERROR");
        } catch (Exception e) {
            log.error("RequestUsageStatusReportAction Exception " + e.getMessage());
            rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        } finally {
            rps.setComplete(reqBean.getSessionId(), 2, requestId, true);
        }
    }

    /**
     * Follows the same flow as the weekly/monthly path but reads the dateRangeUsageReport
     * settings. It passes their startDate and endDate strings to ReportUtils and does no sorting
     * or period pattern selection.
     */
    private void runRequestDateRangeUsageStatusReport(long requestId,
                                                      RequestUsageStatusReportReqBean reqBean) throws SrdmGeneralException {
        ReportUtils reportUtils = new ReportUtils();

        String groupName = "";

        long resultCount = 0l;
        Long groupId = reqBean.getGroupId();
        reportUtils.setGroupId(Long.toString(groupId));
        DBDocument data = null;
        DBDocument data1 = null;

        ReportProgressStatus rps = ReportProgressStatus.getInstance();
        try {
            DBDocument searchField_array = new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()));
            data = new DBDocument("_id", 0).append("organizationInfo.reportSettings.dateRangeUsageReport", 
            1).append("group.groupName", 1);
            data1 = new DBDocument();
            DBOperations req = new DBOperationsImpl();
            List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField_array, data, data1);
            if (resultList.size() > 0) {
                // get the group name and date range report settings from the first result
                groupName = JSONObject.fromObject(resultList.get(0)).getJSONObject("group").getString("groupName");
                reportUtils.setGroupName(groupName);
                JSONObject dateRangeUsageReportObj = JSONObject.fromObject(resultList.get(0))
                                                               .getJSONObject("organizationInfo")
                                                               .getJSONObject("reportSettings")
                                                               .getJSONObject("dateRangeUsageReport");
                // The timezone and day/time format come from the stored settings, not from the
                // request.
                String timeZoneId = dateRangeUsageReportObj.get("timeZone").toString();
                String dayTimeFormat = dateRangeUsageReportObj.get("dayTimeFormat").toString();
                JSONObject dateRangeobj = dateRangeUsageReportObj.getJSONObject("dateRange");
                String startDate = dateRangeobj.getString("startDate");
                String endDate = dateRangeobj.getString("endDate");

                JSONObject viewSampleResult = reportUtils.getLatestUsageInfoforDateRangeObject(startDate, endDate, timeZoneId, dayTimeFormat);
                JSONArray joReportList = (JSONArray) viewSampleResult.get("reportList");
                resultCount = joReportList.size();
                viewSampleResult.put("resultCount", resultCount);

                // Drop periodEndTimestamp from each report entry
                for (int i = 0; i < resultCount; i++) {
                    JSONObject reportObj = joReportList.getJSONObject(i);
                    JSONObject reportInfo = reportObj.getJSONObject("report");
                    reportInfo.remove("periodEndTimestamp");
                }
                // As in the weekly path, the info is stored before "done", and the finally block
                // marks the entry complete on every outcome.
                rps.setReportInfo(reqBean.getSessionId(), 2, requestId, viewSampleResult);
                rps.setResult(reqBean.getSessionId(), 2, requestId, "done");
            } else {
                rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            }
        } catch (JSONException e) {
            log.error("RequestUsageStatusReportAction Exception " + e.getMessage());
            rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            throw new SrdmGeneralException("E0001", e.toString(), "",
                                           "DB Information ERROR");
        } catch (Exception e) {
            log.error("RequestUsageStatusReportAction Exception " + e.getMessage());
            rps.setResult(reqBean.getSessionId(), 2, requestId, "E0001/DB Error.");
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        } finally {
            rps.setComplete(reqBean.getSessionId(), 2, requestId, true);
        }
    }
}
