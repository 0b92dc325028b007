/*
 * Builds the JSON text for one page of a stored group report, looked up by report id. A first
 * query reads the report header from iPAUReportCollection, and its reportType picks one of three
 * paths. Device reports page through iPAUDeviceReportCollection. Periodic and date-range usage
 * reports page through rows read via ReportUtils, and those rows are regenerated and saved first
 * when none exist yet. Each path fills the paging fields of the response bean, encodes it, and
 * splices the list object built by ReportUtils into the bean's JSON text by string editing.
 */
package srdm.cloud.agentManager.domain.service.groupReport;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.groupreport.GetDetailReportReqBean;
import srdm.cloud.agentManager.app.bean.groupreport.GetDetailReportResBean;
import srdm.cloud.agentManager.server.util.CountUtil;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring service holding no instance state; each call creates its own ReportUtils and
 * DBOperationsImpl, so nothing is shared between requests.
 */
@Service
public class GetDetailReportServiceImpl extends BaseService {
    private static final Logger log = Logger.getLogger(GetDetailReportServiceImpl.class);

    /**
     * Values of report.reportType in the stored header; any other value takes no branch and the
     * method returns an empty string.
     */
    private static final int DEVICE_REPORT          = 1;
    private static final int USAGE_REPORT           = 2;
    private static final int DATE_RANGE_USAGE_REPORT = 3;

    /**
     * Returns the response as JSON text. startIndex is 1-based and defaults to 1; count defaults
     * to 10.
     */
    public String getDetailReport(GetDetailReportReqBean reqBean) throws SrdmGeneralException, SrdmDataNotFoundException {
        GetDetailReportResBean resBean = new GetDetailReportResBean();
        ReportUtils reportUtils = new ReportUtils();
        String retData = "";
        String   reportId       = reqBean.getReportId();
        reportUtils.setGroupId(Long.toString(reqBean.getGroupId()));
        long totalCount = 0;
        Long sStartIndex = (long) 1;
        if (reqBean.getStartIndex() != null){
            sStartIndex = reqBean.getStartIndex();
        }
        Long sCount = (long) 10;
        if (reqBean.getCount() != null) {
            sCount = reqBean.getCount();
        }
        // Converts the 1-based start index to a skip count, e.g. startIndex 11 with count 10 gives
        // skip 10 and limit 10, i.e. rows 11 to 20 of the sorted result.
        int skip =sStartIndex.intValue()-1;
        int limit =sCount.intValue();

        try{
            DBOperations idbRequest = new DBOperationsImpl();
            // *** round 1
            // fetch report type
            DBDocument projectionFields = new DBDocument("_id",0).append("report",1);
            DBDocument reportCondition = new DBDocument("report.reportId", reportId);
            // Only the report sub-document is projected; skip and limit are both zero here, and
            // only the first returned document is used.
            List<String> resultList = idbRequest.readFromDB("iPAUReportCollection", 0, 0, reportCondition, projectionFields, new DBDocument());
            if (resultList.size() <= 0) {
                log.warn("The number of DB results is zero.");
                // A report id with no stored header is reported as not found rather than as an
                // empty page.
                throw new SrdmDataNotFoundException("", "", "The number of DB results is zero.");
            }

            JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
            // error check
            if (resultJso.isNullObject() || !resultJso.has("report")) {
                // A header without a report object yields an empty string, not an error.
                return retData;
            }

            JSONObject reportJso = resultJso.getJSONObject("report");
            // These json-lib getters throw a runtime JSONException when a key is absent, which the
            // catch at the end turns into E0001.
            long createdtimeStamp = reportJso.getLong("reportCreatedTime");
            int reportType = reportJso.getInt("reportType");
            String groupName = reportJso.getString("groupName");

            if (reportType == DEVICE_REPORT){
                // *** round 2
                DBDocument statusCondition = new DBDocument("device.reportId", reportId);

                // get sort field
                String sortField = reportJso.getString("sortField");
                // The stored sort field name is lower-cased and mapped through deviceLogFields to
                // the document path actually used for sorting.
                sortField = DeviceConstants.deviceLogFields.get(sortField.toLowerCase(Locale.ENGLISH));
                // sortBy is used directly as the sort direction value.
                int sortOrder = reportJso.getInt("sortBy");
                DBDocument sortCondition = new DBDocument(sortField, sortOrder);

                DBDocument projectionFileds = new DBDocument("device",1).append("_id", 0);

                // totalCount counts every device row of this report regardless of paging, while
                // resultCount below is the size of the current page only.
                totalCount = new CountUtil().performCount("iPAUDeviceReportCollection", statusCondition);
                resBean.setTotalCount(totalCount);
                resBean.setCount(sCount);
                resBean.setStartIndex(sStartIndex);

                List<String> statusFilterResList = idbRequest.readFromDB("iPAUDeviceReportCollection", skip, limit, statusCondition, projectionFileds, sortCondition);
                // An empty page still returns the paging fields, with resultCount 0 and no
                // groupName or deviceList.
                if (statusFilterResList.size() <= 0) {
                    log.error("DeviceReport: The number of DB results is zero.");
                    resBean.setResultCount(0);
                    retData = RestUtil.encodeJson(resBean);

                } else {
                    resBean.setResultCount(statusFilterResList.size());
                    resBean.setGroupName(groupName);
                    retData = RestUtil.encodeJson(resBean);
                    // remove last } from resBean.json
                    int index = StringUtils.lastIndexOf(retData, "}");
                    if (index != -1) {
                        retData = retData.substring(0, index - 1);
                    }
                    retData = retData + ",\n\t";
                    String result = reportUtils.getDeviceListfromDeviceReportCollection(statusFilterResList).toString();

                    // trim "{" & "}"
                    // ex: {"deviceList": [...]} -> "deviceList": [...]
                    if (result.startsWith("{")) {
                        result = result.substring(1);
                    }
                    if (result.endsWith("}")) {
                        int len = result.length();
                        if (len > 0){
                            result = result.substring(0, len - 1);
                        }
                    }
                    retData = retData + result;
                    retData = retData + "\n}";
                }
            } else if (reportType == USAGE_REPORT) {
                // get sort order
                String sortkey = null;
                // Only the last sort entry decides the direction; an empty sort list leaves
                // sortkey null, and any order other than ascending counts as descending.
                for(int iCnt = 0; iCnt < reqBean.getSortList().size(); iCnt++){
                    if("ascending".equalsIgnoreCase(reqBean.getSortOrder(iCnt))) {
                        sortkey = "ascending";
                    }else {
                        sortkey = "descending";
                    }
                }

                // get time zone
                String timeZone = reportJso.getString("timeZone");

                // get time format
                String timeFormat = reportJso.getString("timeFormat");

                // get period
                String period = reportJso.get("period").toString();

                // weekly or monthly ?
                // original "14W"  ->  "14","W" || original "14M" -> "14","M"
                String[] periodSplit = period.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");

                // "14W" -> "14"  ||  "2M" -> "2"
                String perioddiff = periodSplit[0];

                // "14W" -> "W" (weekly)  ||  "2M" -> "M" (monthly)
                String weeklyorMonthly = periodSplit[1];
                    weeklyorMonthly=  String.valueOf(weeklyorMonthly);

                // *** round 2
                totalCount = reportUtils.getUsageReportTotalCount(reportId);
                if (totalCount == 0) {
                    // *** old Version, create it first
                    log.warn("UsageReport: old report. reportId=" + reportId);
                    JSONObject reportObject = null;
                    if ("W".equals(weeklyorMonthly)) {
                        int closeDay = reportJso.getInt("closeDay");
                        // The weekly path needs closeDay and the monthly path closeDate; any unit
                        // other than W or M leaves reportObject null and fails below with DB
                        // Error.
                        reportObject=reportUtils.getIndividualReportInfoforWeeklyObject(Integer.parseInt(perioddiff), timeZone, timeFormat, createdtimeStamp, sortkey, closeDay, "SaveReportToDB");
                    } else if ("M".equals(weeklyorMonthly)) {
                        int closeDate = reportJso.getInt("closeDate");
                        reportObject=reportUtils.getIndividualReportInfoforMonthlyObject(Integer.parseInt(perioddiff), timeZone, timeFormat, createdtimeStamp, sortkey, closeDate, "SaveReportToDB");
                    }
                    // Fails with E0001 when nothing was built or saving failed; the count is only
                    // re-read after a successful save.
                    if ((null == reportObject) || !reportUtils.createUsageReportCollection(reportObject, reportId)) {
                        log.error("UsageReport: old report not saved to DB: reportId=" + reportId + " WorM=[" + weeklyorMonthly + "]");
                        throw new SrdmGeneralException("E0001", "", "", "DB Error.");
                    }
                    totalCount = reportUtils.getUsageReportTotalCount(reportId);
                }

                resBean.setTotalCount(totalCount);
                resBean.setCount(sCount);
                resBean.setStartIndex(sStartIndex);
                // Usage paths take the group name from the request's group id rather than from the
                // header, and set it even when the page is empty.
                resBean.setGroupName(reportUtils.getGroupName(reqBean.getGroupId()));

                // Rows are fetched with the same skip and limit as the count, ordered by sortkey.
                List<DBDocument> listResult = reportUtils.getUsageReportFromDB(reportId, sortkey, skip, limit);
                if (listResult.size() <= 0) {
                    log.error("UsageReport: The number of DB results is zero.");
                    resBean.setResultCount(0);

                    retData = RestUtil.encodeJson(resBean);

                } else {
                    // Converts the stored rows into a reportList object for viewing, and
                    // cleanupUsageReportObjet post-processes it before resultCount is taken from
                    // the list size.
                    JSONObject viewSampleResult=  reportUtils.getReportListFromUsageReportCollection(listResult, weeklyorMonthly, Integer.parseInt(perioddiff), timeZone, timeFormat, createdtimeStamp, "ViewReport");
                    viewSampleResult = reportUtils.cleanupUsageReportObjet(viewSampleResult);
                    JSONArray reportList = (JSONArray) viewSampleResult.get("reportList");
                    resBean.setResultCount(reportList.size());

                    String result = viewSampleResult.toString();

                    retData = RestUtil.encodeJson(resBean);
                    // remove last } from resBean.json
                    int index = StringUtils.lastIndexOf(retData, "}");
                    if (index != -1) {
                        retData = retData.substring(0, index - 1);
                    }
                    retData = retData + ",\n\t";

                    // trim "{" & "}"
                    // ex: {"reportList": [...]} -> "reportList": [...]
                    if (result.startsWith("{")) {
                        result = result.substring(1);
                    }
                    if (result.endsWith("}")) {
                        int len = result.length();
                        if (len > 0){
                            result = result.substring(0, len - 1);
                        }
                    }
                    retData = retData + result;
                    retData = retData + "\n}";
                }

            } else if (reportType == DATE_RANGE_USAGE_REPORT) {
                // get start/end date
                String startDate = reportJso.getString("startDate");
                String endDate = reportJso.getString("endDate");

                // get time zone
                String timeZone = reportJso.getString("timeZone");

                // get time format
                String timeFormat = reportJso.getString("timeFormat");

                // *** round 2
                totalCount = reportUtils.getDateRangeUsageReportTotalCount(reportId);
                if (totalCount == 0) {
                    // *** old Version, create it first
                    log.warn("DateRangeUsageReport: old report. reportId=" + reportId);
                    JSONObject reportObject = null;
                    reportObject = reportUtils.getIndividualReportInfoforDateRangeObject(startDate, endDate, timeZone, timeFormat, createdtimeStamp, "SaveReportToDB");
                    if ((null == reportObject) || !reportUtils.createDateRangeUsageReportCollection(reportObject, reportId)) {
                        log.error("DateRangeUsageReport: old report not saved to DB: reportId=" + reportId);
                        throw new SrdmGeneralException("E0001", "", "", "DB Error.");
                    }
                    totalCount = reportUtils.getDateRangeUsageReportTotalCount(reportId);
                }

                resBean.setTotalCount(totalCount);
                resBean.setCount(sCount);
                resBean.setStartIndex(sStartIndex);
                resBean.setGroupName(reportUtils.getGroupName(reqBean.getGroupId()));

                // No sort key is passed here; row order is whatever getDateRangeUsageReportFromDB
                // returns.
                List<DBDocument> listResult = reportUtils.getDateRangeUsageReportFromDB(reportId, skip, limit);
                if (listResult.size() <= 0) {
                    log.error("DateRangeUsageReport: The number of DB results is zero.");
                    resBean.setResultCount(0);

                    retData = RestUtil.encodeJson(resBean);

                } else {
                    // Unlike the periodic path, no period or creation time is needed to build the
                    // view, only the time zone and format.
                    JSONObject viewSampleResult=  reportUtils.getReportListFromDateRangeUsageReportCollection(listResult, timeZone, timeFormat, "ViewReport");
                    viewSampleResult = reportUtils.cleanupDateRangeUsageReportObjet(viewSampleResult);
                    JSONArray reportList = (JSONArray) viewSampleResult.get("reportList");
                    resBean.setResultCount(reportList.size());

                    String result = viewSampleResult.toString();

                    retData = RestUtil.encodeJson(resBean);
                    // remove last } from resBean.json
                    int index = StringUtils.lastIndexOf(retData, "}");
                    if (index != -1) {
                        retData = retData.substring(0, index - 1);
                    }
                    retData = retData + ",\n\t";

                    // trim "{" & "}"
                    // ex: {"reportList": [...]} -> "reportList": [...]
                    if (result.startsWith("{")) {
                        result = result.substring(1);
                    }
                    if (result.endsWith("}")) {
                        int len = result.length();
                        if (len > 0){
                            result = result.substring(0, len - 1);
                        }
                    }
                    retData = retData + result;
                    retData = retData + "\n}";
                }

            }

        } catch (SrdmGeneralException e) {
            throw e;
        } catch (RuntimeException e) {
            log.error("GetDetailReport Exception: "+e.getMessage());
            throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
        }

        // Still the empty string when the report type matched no branch.
        return retData;
    }
}
