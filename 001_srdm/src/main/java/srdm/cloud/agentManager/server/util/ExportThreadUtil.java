/*
 * Registers export jobs under increasing request IDs in a static map and runs each job on its own
 * background thread, which records its outcome in that map entry. Report exports (downloadReport,
 * downloadLatestReport) read settings and rows from MongoDB, build a nested JSON tree, render it
 * with ReportGenerator, and store the file path and name, or empty strings on failure, before
 * marking the entry complete. The other exports build a parameter object from the instance setters
 * and either pass it to ExportThread through execute or mark it complete at once. Callers poll
 * check with the returned ID, read filePath, DBError or fileName, and getOutFileName removes the
 * entry. getCounterRawData separately builds an aggregation pipeline over counterHistory.
 */
package srdm.cloud.agentManager.server.util;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.domain.service.groupReport.ReportUtils;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.report.impl.ReportGenerator;
import srdm.cloud.common.report.service.Renderer;
import srdm.cloud.shared.system.MaintenanceStatus;

/**
 * 機器リスト/レポート/機器詳細/機器ログ出力用ユーティリティ
 *
 *
 */
public class ExportThreadUtil {
  private static final Logger log = Logger.getLogger(ExportThreadUtil.class);

  /**
   * Shared job table keyed by request ID. Each value is a JSONObject holding at least reqId,
   * complete and sessionId, with filePath, fileName or DBError added later. Single get and put
   * calls are synchronized, but the get, modify, put sequences below are not atomic as a whole;
   * they mutate the stored object in place. The only removal in this class is in getOutFileName.
   */
  static Map<Long, JSONObject> requestIdList = Collections.synchronizedMap(new HashMap<Long, JSONObject>());
  /**
   * Guards only the request ID counter; requestIdList is synchronized on its own.
   */
  private static Object mLock = new Object();
  /**
   * Next ID to hand out, starting at 1. It is read and advanced only inside getRequestId under
   * mLock, and it is static, so IDs are unique across all instances of this class.
   */
  static long requestIdFromUi = 1;

  /**
   * 機器カウンター情報から初期取得レコードを取得する場合
   */
  public static final String READ_INITIAL_COUNTERDATA = "baseRecord";

  /**
   * Filter values captured per instance. getBaseThreadParameter copies all four into every
   * parameter object, so they must be set before the exec* call they should affect.
   */
  private Long exportGroupCounterGroupId = null;
  private Long exportDeviceDataGroupId = null;
  private String exportDeviceDataFilterId = null;
  private Boolean exportDeviceDataIncludeLogFlag = null;

  /*****************************************
   * SMS
   ****************************************/

  /**
   * 出力形式 ("json" の場合は JSON, それ以外は XML)
   */
  private String fromDeviceInformation = null;

  /**
   * Must be called before any instance exec* method, because getBaseThreadParameter calls
   * equalsIgnoreCase on this value and a null throws NullPointerException.
   */
  public void setFromDeviceInformation(String fromDeviceInformation) {
    this.fromDeviceInformation = fromDeviceInformation;
  }

  public void setExportGroupCounterGroupId(Long exportGroupCounterGroupId) {
    this.exportGroupCounterGroupId = exportGroupCounterGroupId;
  }

  public void setExportDeviceDataGroupId(Long exportDeviceDataGroupId) {
    this.exportDeviceDataGroupId = exportDeviceDataGroupId;
  }

  public void setExportDeviceDataFilterId(String exportDeviceDataFilterId) {
    this.exportDeviceDataFilterId = exportDeviceDataFilterId;
  }

  public void setExportDeviceDataIncludeLogFlag(Boolean exportDeviceDataIncludeLogFlag) {
    this.exportDeviceDataIncludeLogFlag = exportDeviceDataIncludeLogFlag;
  }

  /**
   * Returns the new request ID right away, before any report work is done. The caller then polls
   * check(requestId) until it returns false and reads the result with getReportFileName,
   * getReprtErrorData or getOutFileName.
   */
  public static Long execExportReport(String groupId, int reportFormat, String reportId, String sessionId, final String locale) {
    JSONObject parameter = new JSONObject();

    Long requestId = getRequestId();
    parameter.put("reqId", requestId);
    parameter.put("complete", false);
    parameter.put("sessionId", sessionId);

    // The entry must be stored before the thread starts, because downloadReport reads and mutates
    // it by ID. Without it, requestIdList.get returns null and the first put throws
    // NullPointerException.
    requestIdList.put(requestId,parameter);

    log.debug("new Thread...");

    Thread newThread;
    newThread = new Thread(new Runnable() {
      public void run() {
        // Maintenance is checked on the worker thread when the job actually runs. The early return
        // skips reportComplete, so the entry stays complete=false and check keeps returning true
        // for this ID.
        if (MaintenanceStatus.isInMaintenance()) {
          log.error(
            "ExportThreadUtil#execExportReport().run(): "
              + "[MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
          return;
        }

        log.debug("new Thread run() start. " + Thread.currentThread().getId());

        String ThreadName = "ExportThread-";
        String oldThreadName = Thread.currentThread().getName();
        // Appends the request ID to the pool-free thread's default name so log lines can be tied
        // to a request; for example "Thread-5" becomes "Thread-5_ExportThread-42" for request 42.
        String newThreadName = oldThreadName + "_" + ThreadName + requestId;
        Thread.currentThread().setName(newThreadName);
        log.debug("[StartReportExport] ThreadName changed from ["
            + oldThreadName + "] to [" + newThreadName + "]");

        downloadReport(requestId, reportFormat, groupId, reportId, locale);
        log.debug("new Thread run() end. " + Thread.currentThread().getId());
      }
    });
    newThread.start();

    log.debug("new Thread started.");
    return requestId;
  }

  /**
   * downloadReport
   * <pre>
   * IPAUReportCollectionを参照し、レポート出力指定IDから設定情報を取得し、
   * エクスポートJSONデータを作成しエクスポート処理を実施する.
   * </pre>
   *
   * @param requestId リクエストID
   * @param reportFormat 出力ファイル種別
   * @param groupId SMSグループID
   * @param reportId レポートID
   * @param locale ロケール
   */

  protected static void downloadReport(Long requestId, int reportFormat, String groupId, String reportId, String locale) {
    // Only MongoDBException is caught below. A net.sf.json JSONException from a missing key, or a
    // parse error, escapes run(), and then reportComplete is not reached.
    try {
        ReportUtils reportUtils = new ReportUtils();
        reportUtils.setGroupId(groupId);

        DBOperations iDbRequest = new DBOperationsImpl();
        // The projection returns only the "report" subdocument, without _id. Only the first
        // matching document is used (see resultJso).
        DBDocument projectionFields = new DBDocument("_id", 0).append("report", 1);
        DBDocument reportCondition = new DBDocument("report.reportId", reportId);
        List<String> resultList = iDbRequest.readFromDB("iPAUReportCollection", 0, 0, reportCondition, projectionFields, new DBDocument());
        // No saved report definition: DBError is set to E0019 and the job is marked complete with
        // no filePath, so callers should check getReprtErrorData before reading the file.
        if (resultList.size() <= 0)  {
          log.error("The number of DB results is zero.");
          /*
           * 事前条件: iPAUReportCollection に自体が存在しないことは考えづらい.
           * Export処理が失敗した旨の情報を保存.
           */
          JSONObject jData = requestIdList.get(requestId);
          jData.put("DBError", "E0019");
          // Re-puts the same object that was already changed in place, which leaves the map
          // contents the same.
          requestIdList.put(requestId, jData);
          reportComplete(requestId);
          return;
        }

        JSONObject resultJso = JSONObject.fromObject(resultList.get(0));
        String timeFormat = "";
        String timeZone = "";
        String groupName = "";
        int reportType = 0;

        // If the first document is JSON null or lacks "report", nothing is rendered and no
        // filePath is set; control falls through to reportComplete.
        if (!resultJso.isNullObject() && resultJso.has("report")) {
          JSONObject reportJso = resultJso.getJSONObject("report");
          // getLong/getString/getInt throw JSONException when the key is missing, so every report
          // definition must carry reportCreatedTime, timeFormat, timeZone, groupName and
          // reportType.
          Long createdtimeStamp = reportJso.getLong("reportCreatedTime");
          JSONArray deviceList = new JSONArray();
          JSONObject typeObj = new JSONObject();
          JSONArray groupNameArray = new JSONArray();
          JSONObject groupNameObj = new JSONObject();
          JSONObject reportTypeObj = new JSONObject();
          timeFormat = reportJso.getString("timeFormat");
          timeZone = reportJso.getString("timeZone");
          groupName = reportJso.getString("groupName");
          reportType = reportJso.getInt("reportType");
          // reportType 1 is the device report and 2 the usage report; any other value, not only 3,
          // takes the date range branch.
          if (reportType == 1) {
            DBDocument statusCondition = new DBDocument("device.reportId", reportId);
            String sortField = reportJso.getOrDefault("sortField", "timestamp").toString();
            // The stored sort key defaults to "timestamp", is lowercased and is mapped to a DB
            // field path through deviceLogFields. A key with no mapping yields null.
            sortField = DeviceConstants.deviceLogFields.get(sortField.toLowerCase());
            // sortBy defaults to 1; a non-numeric stored value makes parseInt throw
            // NumberFormatException.
            String sorObj = reportJso.getOrDefault("sortBy", 1).toString();
            int sortOrder = Integer.parseInt(sorObj);
            DBDocument sortCondition = new DBDocument(sortField, sortOrder);

            List<DBDocument> result = reportUtils.getDeviceReportFromDB(statusCondition, sortCondition);
            // The empty case records an error path but does not return, so processing and
            // rendering still run, and makeReport can overwrite the empty filePath.
            if (result.size() <= 0) {
              log.error("The number of DB results is zero.");
              setFilePathInfoByError(requestId);
            }
            deviceList = reportUtils.processDevReportoutResult(result, timeZone, timeFormat);

            typeObj.put("type","DeviceReport");
          } else if (reportType == 2) {
            String period = reportJso.get("period").toString();
            // Splits at every boundary between a digit and a non-digit. For example, "4W" becomes
            // ["4","W"] and "12M" becomes ["12","M"]. A period with no such boundary yields one
            // element, and periodSplit[1] then throws ArrayIndexOutOfBoundsException.
            String[] periodSplit = period.split("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)");
            String perioddiff = periodSplit[0];
            String cweeklyorMonthly = periodSplit[1];
            String weeklyorMonthly = String.valueOf(cweeklyorMonthly);
            reportUtils.setGroupId(String.valueOf(groupId));

            // Looks for usage rows already stored for this report. If there are none, the report
            // is treated as old: rows are rebuilt from the period settings, saved, and read again.
            List<DBDocument> listResult = reportUtils.getUsageReportFromDB(reportId, null, 0, 0);
            if (listResult.size() <= 0) {
              log.warn("UsageReport: old report. reportId=" + reportId);
              // Only "W" (needs closeDay) and "M" (needs closeDate) rebuild rows; any other unit
              // leaves deviceList as the empty array, and that empty list is what gets saved.
              if (weeklyorMonthly.equals("W")) {
                int closeDay = reportJso.getInt("closeDay");
                deviceList = reportUtils.getDownloadIndividualReportInfoforWeeklyObject(Integer.parseInt(perioddiff), timeZone, timeFormat, createdtimeStamp, closeDay);
              } else if (weeklyorMonthly.equals("M")) {
                int closeDate = reportJso.getInt("closeDate");
                deviceList = reportUtils.getDownloadIndividualReportInfoforMonthlyObject(Integer.parseInt(perioddiff), timeZone, timeFormat, createdtimeStamp, closeDate);
              }

              JSONObject joDeviceList = new JSONObject();
              joDeviceList.put("deviceList", deviceList);
              // A failed save is only logged. The re-read below then most likely returns nothing
              // and is handled by the empty check that follows.
              if (!reportUtils.createUsageReportCollection(joDeviceList, reportId)) {
                log.error("UsageReport: old report not saved to DB: reportId="
                    + reportId);
              }
              listResult = reportUtils.getUsageReportFromDB(reportId, null, 0, 0);
            }

            if (listResult.size() <= 0) {
              log.error("UsageReport: The number of DB results is zero.");
              setFilePathInfoByError(requestId);
            } else {
              // Converts the stored rows to output rows for the period unit and count parsed
              // above. For "4W" that means weeklyorMonthly "W" and a period count of 4.
              deviceList = reportUtils.processUsageReportOutResult(listResult,
                weeklyorMonthly, Integer.parseInt(perioddiff), timeZone, timeFormat,
                createdtimeStamp, "DownloadSendMail");
            }

            typeObj.put("type","UsageReport");
          } else {
            /*
             * reportType == 3
             */
            reportUtils.setGroupId(String.valueOf(groupId));

            List<DBDocument> listResult = reportUtils.getDateRangeUsageReportFromDB(reportId, 0, 0);
            // Same rebuild-save-reread pattern as the usage branch, but driven by the stored
            // startDate and endDate instead of a period string.
            if (listResult.size() <= 0) {
              log.warn("DateRangeUsageReport: old report. reportId=" + reportId);
              String startDate = reportJso.getString("startDate");
              String endDate = reportJso.getString("endDate");
              deviceList =
                  reportUtils.getDownloadIndividualReportInfoforDateRangeObject(
                    startDate,
                    endDate,
                    timeZone,
                    timeFormat,
                    createdtimeStamp);

              JSONObject joDeviceList = new JSONObject();
              joDeviceList.put("deviceList", deviceList);
              if (!reportUtils.createUsageReportCollection(joDeviceList, reportId)) {
                log.error("DateRangeUsageReport: old report not saved to DB" +
                          ": reportId=" + reportId);
              }
              listResult = reportUtils.getDateRangeUsageReportFromDB(reportId, 0, 0);
            }
            if (listResult.size() <= 0) {
              log.error("DateRangeUsageReport: The number of DB results is zero.");
              setFilePathInfoByError(requestId);
            } else {
              deviceList = reportUtils.processDateRangeUsageReportOutResult(
                listResult,
                timeZone,
                timeFormat,
                "DownloadSendMail");
            }

            typeObj.put("type","DateRangeUsageReport");
          }

          // Both the display timestamp and the file header name derive from reportCreatedTime,
          // rendered in the report's own time zone and format.
          String createdTimeStamp = reportUtils.convertFormat(timeZone, createdtimeStamp);
          String fileHeaderName = reportUtils.convertFileHeaderNameFormat(createdtimeStamp, timeFormat, timeZone);

          groupNameObj.put("groupName", groupName);
          groupNameObj.put("fileHeaderName", fileHeaderName);
          groupNameObj.put("reportCreatedTime", createdTimeStamp);
          // Final tree passed to the renderer: {reportType:{type, e:[{groupName, fileHeaderName,
          // reportCreatedTime, e:[rows]}]}}, always with exactly one group entry.
          groupNameObj.put("e", deviceList);

          groupNameArray.add(groupNameObj);

          typeObj.put("e",groupNameArray);
          reportTypeObj.put("reportType",typeObj);
          log.info("JSON data generated Sucessfully");

          makeReport(reportTypeObj, reportType, requestId, reportFormat, locale);
        }
    } catch (MongoDBException e) {
        log.error("DownloadReport Mongo Exception" + e.getMessage());
        setFilePathInfoByError(requestId);
    }

    // Reached after normal processing and after a MongoDBException, so check turns false even on
    // failure; the early returns call reportComplete themselves.
    reportComplete(requestId);
  }

  private static void makeReport(JSONObject reportType, int deviceOrUsage, Long requestId,
      int reportFormat, String locale) {
    // Chooses key and localization maps by report kind: 1 uses the device maps, and every other
    // value uses the usage maps. reportFormat is an index into ReportFormats.DEFAULTS.
    Renderer reportDownload = new ReportGenerator();
    Map<String, File> resultMap = null;

    if (deviceOrUsage == 1) {
      /*
       * Device Report
       */
      resultMap = reportDownload.generateReport(reportType,
        ReportUtils.JsonKeyMap.DEFAULTS,
        ReportUtils.JsonKeyLocalizationMap.DEFAULTS,
        ReportUtils.ReportFormats.DEFAULTS.get(reportFormat), locale);
    } else {
      /*
       * Usage Report, DateRangeUsageReport
       */
      resultMap = reportDownload.generateReport(reportType,
        ReportUtils.JsonKeyUsageMap.DEFAULTS,
        ReportUtils.JsonKeyLocalizationUsageMap.DEFAULTS,
        ReportUtils.ReportFormats.DEFAULTS.get(reportFormat), locale);
    }
    // The condition reduces to "exactly one entry". A null, empty or multi-entry result stores
    // nothing, so filePath keeps whatever it held before (absent, or empty from an earlier error).
    if (resultMap != null && resultMap.size() > 0 && resultMap.size() == 1) {
      Map.Entry<String, File> entry = resultMap.entrySet().iterator().next();
      String reportFlag = entry.getKey();
      // The entry key is a string flag. Boolean.valueOf is true only for "true", ignoring case, so
      // any other key is treated as a failed render.
      if (Boolean.valueOf(reportFlag)) {
        File report = entry.getValue();
        if (!report.exists()) {
          log.error("DownloadReport No File");
          setFilePathInfoByError(requestId);
        } else {
          log.debug("path = " + report.getAbsolutePath());
          log.debug("fina name = " + report.getName());
          // The absolute path is what getReportFileName later returns, and the bare name is what
          // getOutFileName returns.
          setFilePathInfo(requestId, report.getAbsolutePath(), report.getName());
        }
      } else {
        log.error("DownloadLatestReport No File");
        setFilePathInfoByError(requestId);
      }
    }
  }

/*****************************************
 * END SMS
 ****************************************/

/*****************************************
 * SMS LATEST
 ****************************************/

public static Long execExportLatestReport(String groupId, int reportType, String sessionId, final String locale) {
    JSONObject parameter = new JSONObject();

    Long requestId = getRequestId();
    parameter.put("reqId", requestId);
    parameter.put("complete", false);
    parameter.put("sessionId", sessionId);

    // Registered before the thread starts so the worker always finds its entry; see the same rule
    // in execExportReport.
    requestIdList.put(requestId,parameter);

    log.debug("new Thread...");

    Thread newThread;
    newThread = new Thread(new Runnable() {
      public void run() {
        // An early return on maintenance leaves complete=false, so check keeps reporting this ID
        // as in progress.
        if (MaintenanceStatus.isInMaintenance()) {
          log.error(
            "ExportThreadUtil#execExportReport().run(): "
              + "[MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
          return;
        }

        log.debug("new Thread run() start. " + Thread.currentThread().getId());

        String ThreadName = "ExportThread-";
        String oldThreadName = Thread.currentThread().getName();
        String newThreadName = oldThreadName + "_" + ThreadName + requestId;
        Thread.currentThread().setName(newThreadName);
        log.debug("[StartReportExport] ThreadName changed from ["
            + oldThreadName + "] to [" + newThreadName + "]");

        downloadLatestReport(requestId, groupId, reportType, locale);
        log.debug("new Thread run() end. " + Thread.currentThread().getId());
      }
    });
    newThread.start();

    log.debug("new Thread started.");
    return requestId;
  }

  /**
   * downloadLatestReport
   * <pre>
   * Device Report/Usage Report/DateRange Usage Reportでの最新情報出力レポートを取得し、
   * その処理完了時間、期間などの情報を取得し指定したFileタイプで出力するためのJSONデータ作成、エクスポート処理を実施する.
   * </pre>
   *
   * @param requestId リクエストID
   * @param groupId SMSグループID
   * @param reportType レポート種別
   * @param locale ロケール
   */

  protected static void downloadLatestReport(Long requestId, String groupId, int reportType, String locale) {
    try {
      JSONObject groupObject = new JSONObject();
      JSONArray groupNameArray = new JSONArray();
      JSONObject typeObj = new JSONObject();
      JSONObject reportTypeObj = new JSONObject();
      // Stays 0 if reportType is not 1 to 3, and is then used as the ReportFormats.DEFAULTS index.
      int reportFormat = 0;

      DBDocument searchField = new DBDocument("group.groupId",groupId);
      DBDocument projectionFields = new DBDocument("_id",0).append("organizationInfo.reportSettings.usageReport",1)
          .append("organizationInfo.reportSettings.deviceReport",1)
          .append("organizationInfo.reportSettings.dateRangeUsageReport",1)
          .append("group.groupName",1);
      DBDocument sortFields = new DBDocument();
      DBOperations req = new DBOperationsImpl();
      // Reads the group document with its three report settings blocks and the group name; only
      // the first result is used.
      List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchField, projectionFields, sortFields);
      // An empty result throws IndexOutOfBoundsException here, and it is not caught. As a result,
      // the resultList.size() > 0 checks further down are always true when reached.
      String groupName = JSONObject.fromObject(resultList.get(0)).getJSONObject("group").getString("groupName");

      ReportUtils reportUtils = new ReportUtils();
      reportUtils.setGroupId(groupId);
      reportUtils.setGroupName(groupName);

      JSONArray viewSampleResult = new JSONArray();

      if(reportType == 1) {
        JSONObject deviceReportObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("organizationInfo")
            .getJSONObject("reportSettings").getJSONObject("deviceReport");
        String timeZoneId = deviceReportObj.get("timeZone").toString();
        String dayTimeFormat = deviceReportObj.get("dayTimeFormat").toString();
        String updatedTimestamp = deviceReportObj.get("updatedTimestamp").toString();
        reportFormat = deviceReportObj.getInt("reportFormat");
        String sortField = deviceReportObj.getOrDefault("sortField", "timestamp").toString();
        // Device-list sorting maps through deviceFields, unlike downloadReport, which uses
        // deviceLogFields. The default "timestamp" and ascending order apply when settings omit
        // them.
        sortField = DeviceConstants.deviceFields.get(sortField.toLowerCase());
        String sorObj = deviceReportObj.getOrDefault("sortBy", 1).toString();
        int sortOrder = Integer.parseInt(sorObj);
        DBDocument sortCondition = new DBDocument(sortField, sortOrder);

        viewSampleResult = reportUtils.getDownloadLatestDeviceInfofromBaseCollection(timeZoneId, dayTimeFormat, sortCondition);
        // No device rows: DBError E0019 is stored, the job is completed and nothing is rendered.
        if (viewSampleResult.size() <= 0) {
          log.error("The number of DB results is zero.");
          /*
           * 事前条件: iPAUGroupCollection categoryがGroup且つgroupId一致がある場合は必ずコレクションは存在する.
           * 機器情報コレクションに０件の場合、何もファイル生成しない
           * Export処理が失敗した旨の情報を保存.
           */
          JSONObject jData = requestIdList.get(requestId);
          jData.put("DBError", "E0019");
          requestIdList.put(requestId, jData);
          reportComplete(requestId);
          return;
        }

        // updatedTimestamp is stored as a string and parsed to long; a non-numeric value throws
        // NumberFormatException, which is not caught here.
        String createdTimeStamp = reportUtils.convertFormat(timeZoneId, Long.parseLong(updatedTimestamp));
        String fileHeaderName = reportUtils.convertFileHeaderNameFormat(Long.valueOf(updatedTimestamp), dayTimeFormat, timeZoneId);
        groupObject.put("fileHeaderName",fileHeaderName);
        groupObject.put("reportCreatedTime", createdTimeStamp);
        typeObj.put("type","DeviceReport");
      } else if(reportType ==2) {
        if (resultList.size() > 0) {
          JSONObject usageReportObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("organizationInfo")
              .getJSONObject("reportSettings").getJSONObject("usageReport");
          // The cast requires the stored periodPattern to be an Integer; any other numeric type
          // throws ClassCastException.
          int periodPattern = (Integer) usageReportObj.get("periodPattern");
          String timeZoneId = usageReportObj.get("timeZone").toString();
          String dayTimeFormat = usageReportObj.get("dayTimeFormat").toString();
          String updatedTimestamp = usageReportObj.get("updatedTimestamp").toString();
          reportFormat = usageReportObj.getInt("reportFormat");

          // 1 selects weekly (closeDay, period) and 2 selects monthly (closeDate, period). Any
          // other pattern leaves viewSampleResult empty and takes the error path below.
          if (periodPattern == 1) {
            JSONObject weeklyobj = (JSONObject) usageReportObj.getJSONObject("timeSettings").get("weekly");
            int closeDay = weeklyobj.getInt("closeDay");
            int period = weeklyobj.getInt("period");

            viewSampleResult = reportUtils.getDownloadLatestUsageInfoforWeeklyObject(
              closeDay, period, timeZoneId, dayTimeFormat);
          } else if (periodPattern == 2) {
            JSONObject monthlyobj = (JSONObject) usageReportObj.getJSONObject("timeSettings").get("monthly");
            int closeDate = monthlyobj.getInt("closeDate");
            int period = monthlyobj.getInt("period");

            viewSampleResult = reportUtils.getDownloadLatestUsageInfoforMonthlyObject(
              closeDate, period, timeZoneId, dayTimeFormat);
          }

          // The empty case records an error path but still renders below, so makeReport-style
          // handling can overwrite it with a real file path.
          if (viewSampleResult.size() <= 0) {
            log.error("UsageReport: The number of DB results is zero.");
            setFilePathInfoByError(requestId);
          } else {
            viewSampleResult = reportUtils.processUsageReportSampleDownload(viewSampleResult);
          }

          String createdTimeStamp = reportUtils.convertFormat(timeZoneId, Long.parseLong(updatedTimestamp));
          String fileHeaderName = reportUtils.convertFileHeaderNameFormat(Long.valueOf(updatedTimestamp), dayTimeFormat, timeZoneId);
          groupObject.put("reportCreatedTime", createdTimeStamp);
          groupObject.put("fileHeaderName", fileHeaderName);
          typeObj.put("type","UsageReport");
        }
      } else if(reportType ==3) {
        if (resultList.size() > 0) {
          JSONObject dateRangeUsageReportObj = JSONObject.fromObject(resultList.get(0)).getJSONObject("organizationInfo")
              .getJSONObject("reportSettings").getJSONObject("dateRangeUsageReport");
          String timeZoneId = dateRangeUsageReportObj.get("timeZone").toString();
          String dayTimeFormat = dateRangeUsageReportObj.get("dayTimeFormat").toString();
          String updatedTimestamp = dateRangeUsageReportObj.get("updatedTimestamp").toString();
          reportFormat = dateRangeUsageReportObj.getInt("reportFormat");
          String startDate = dateRangeUsageReportObj.getJSONObject("dateRange").getString("startDate");
          String endDate = dateRangeUsageReportObj.getJSONObject("dateRange").getString("endDate");

          viewSampleResult = reportUtils.getDownloadLatestUsageInfoforDateRangeObject(startDate, endDate, timeZoneId, dayTimeFormat);
          // The date range branch has no empty-result check and always renders whatever rows come
          // back.
          viewSampleResult = reportUtils.processUsageReportSampleDownload(viewSampleResult);

          String createdTimeStamp = reportUtils.convertFormat(timeZoneId, Long.parseLong(updatedTimestamp));
          String fileHeaderName = reportUtils.convertFileHeaderNameFormat(Long.valueOf(updatedTimestamp), dayTimeFormat, timeZoneId);
          groupObject.put("reportCreatedTime", createdTimeStamp);
          groupObject.put("fileHeaderName", fileHeaderName);
          typeObj.put("type","DateRangeUsageReport");
        }
      }

      // When reportType matched no branch, groupObject lacks the timestamp fields and typeObj
      // lacks "type", but the tree is still built and rendered.
      groupObject.put("e",viewSampleResult);
      groupObject.put("groupName",groupName);
      groupNameArray.add(groupObject);
      log.info("JSON data generated Sucessfully");

      typeObj.put("e",groupNameArray);
      reportTypeObj.put("reportType",typeObj);
      Renderer reportDownload = new ReportGenerator();
      Map<String,File> resultMap = null;

      // The else branch serves reportType 3 and any other value, and uses the same usage maps as
      // type 2.
      if (reportType == 1) {
        /*
         * Device report
         */
        resultMap = reportDownload.generateReport(reportTypeObj, ReportUtils.JsonKeyMap.DEFAULTS, ReportUtils.JsonKeyLocalizationMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reportFormat), locale);
      } else if (reportType == 2) {
        /*
         * Usage Report
         */
        resultMap = reportDownload.generateReport(reportTypeObj, ReportUtils.JsonKeyUsageMap.DEFAULTS, ReportUtils.JsonKeyLocalizationUsageMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reportFormat), locale);
      } else {
        /*
         * DateRange Usage Report
         */
        resultMap = reportDownload.generateReport(reportTypeObj, ReportUtils.JsonKeyUsageMap.DEFAULTS, ReportUtils.JsonKeyLocalizationUsageMap.DEFAULTS, ReportUtils.ReportFormats.DEFAULTS.get(reportFormat), locale);
      }
      // Same single-entry result handling as makeReport: a "true" key with an existing file stores
      // its path and name; anything else stores empty strings, and a result that is not exactly
      // one entry stores nothing.
      if(resultMap != null && resultMap.size() > 0 && resultMap.size() == 1) {
        Map.Entry<String,File> entry =resultMap.entrySet().iterator().next();
        String reportFlag = entry.getKey();
        if(Boolean.valueOf(reportFlag)) {
          File report = entry.getValue();
          if(!report.exists()) {
            log.warn("DownloadLatestReport No File genarated");
            setFilePathInfoByError(requestId);
          } else {
            log.debug("path = "+report.getAbsolutePath());
            log.debug("fina name = "+report.getName());
            setFilePathInfo(requestId, report.getAbsolutePath(), report.getName());
          }
        } else {
          log.warn("DownloadLatestReport No File requestID failed");
          setFilePathInfoByError(requestId);
        }
      }
    } catch (MongoDBException e) {
        log.error("DownloadLatestReport Mongo Exception" + e.getMessage());
        setFilePathInfoByError(requestId);
    }
    // Marks the job complete after both success and MongoDBException; the empty device case
    // returned earlier after completing itself.
    reportComplete(requestId);
}
  /*****************************************
   * END SMS LATEST
   ****************************************/

  /**
   * 出力失敗
   */
  private static void setFilePathInfoByError(Long requestId) {
    // Empty strings are the failure marker; getReportFileName then returns an empty path.
    setFilePathInfo(requestId, "", "");
  }

  /**
   * ファイル出力情報保存
   */
  private static void setFilePathInfo(Long requestId, String filePath, String fileName) {
    // The entry must already exist; for an unknown ID jData is null and put throws
    // NullPointerException.
    JSONObject jData = requestIdList.get(requestId);
    jData.put("filePath",filePath);
    jData.put("fileName",fileName);
    requestIdList.put(requestId,jData);
  }

  /**
   * 出力処理完了
   *
   * @param reqId リクエストID
   */
  public static void complete(Long reqId) {
    // Has the same effect as reportComplete. It is used by the exports that start no thread, so
    // their entries read as finished right away.
    JSONObject jData = requestIdList.get(reqId);
    jData.put("complete", true);
    requestIdList.put(reqId,jData);
  }

  /**
   * 出力処理中か否かチェック
   *
   * @param reqId リクエストID
   * @return true:出力処理中, false:完了または未登録
   */
  public static boolean check(Long reqId) {
    // Returns true only while a registered entry has complete=false. An unknown ID, including one
    // already removed by getOutFileName, returns false, just like a finished job.
    boolean bRet = false;
    JSONObject jData = requestIdList.get(reqId);

    if (jData == null) {
      bRet = false;
    } else {
      bRet = !jData.getBoolean("complete");
    }

    return bRet;
  }

  /**
   * 出力ファイル格納フォルダのPATHを取得
   *
   * @return Path
   */
  public static Path getExportFolderPath() {
    // Resolves to <catalina.home>/webapps/agentManager/export. If the catalina.home property is
    // unset, Paths.get receives null and throws NullPointerException.
    return Paths.get(
        System.getProperties().getProperty("catalina.home"),
        "webapps", "agentManager", "export");
  }

  /**
   * 出力ファイルのPATHを取得
   *
   * @param reqId リクエストID
   * @return Path
   */
  public static Path getExportFilePath(Long reqId) {
    Path exportPath = getExportFolderPath();
    // Appends the decimal request ID as the last path element; for example, request 42 gives
    // <export folder>/42.
    return Paths.get(exportPath.toString(), String.valueOf(reqId.longValue()));
  }

  /**
   * 指定したリクエストIDのJSONDataを取得する
   *
   * @param reqId リクエストID
   * @return JSONObject
   */
  public static JSONObject getJSONObject(Long reqId) {
    // Returns the live map entry, so changes made by the caller alter the shared job state.
    return requestIdList.get(reqId);
  }

  /**
   * 指定したリクエストIDの出力ファイルパスを取得する
   *
   * @param reqId リクエストID
   * @return Filepath
   */
  public static String getReportFileName(Long reqId) {
    // Despite the method name, this reads the "filePath" key, which holds the absolute path stored
    // by setFilePathInfo or an empty string on failure.
    Object obj = requestIdList.get(reqId);
    JSONObject fileObj = JSONObject.fromObject(obj);
    return JsonUtil.getStringValue(fileObj, "filePath");
  }

  /**
   * 指定したリクエストID処理実施時DBエラーの格納コードを取得する
   *
   * @param reqId リクエストID
   * @return String
   */
  public static String getReprtErrorData(Long reqId) {
    Object obj = requestIdList.get(reqId);
    JSONObject fileObj = JSONObject.fromObject(obj);
    // DBError is set only on the empty-result paths of the report exports, to E0019.
    return JsonUtil.getStringValue(fileObj, "DBError");
  }

  /**
   * 指定したリクエストIDの出力ファイル名を取得する
   *
   * @param reqId リクエストID
   * @return String
   */
  public static String getOutFileName(Long reqId) {
    // Final call for an ID: it removes the entry, after which check returns false and other
    // lookups find nothing. An unknown ID makes jData null and throws NullPointerException, and a
    // missing fileName makes getString throw.
    JSONObject jData = requestIdList.get(reqId);
    requestIdList.remove(reqId);
    return jData.getString("fileName");
  }

  /**
   * レポート出力処理完了
   *
   * @param reqId リクエストID
   */
  public static void reportComplete(Long reqId) {
    JSONObject jData = requestIdList.get(reqId);
    // Setting complete=true is what makes check return false for this ID.
    jData.put("complete", true);
    requestIdList.put(reqId,jData);
  }

  /**
   * 機器カウンター情報出力のスレッド登録
   *
   * @param deviceIdList 機器IDリスト
   * @param intervals 除外期間リスト
   * @param sessionId セッションID
   *
   * @return reqId
   */
  public Long execExportCounterData(
    List<String> deviceIdList,
    List<Map<String, Long>> intervals,
    String sessionId,
    String intervalType,
    String timeZoneId) {

    // The ID is drawn first so the same value is stored as reqId in the parameter object and used
    // as the map key.
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportCounterGraph", sessionId, requestId);
    parameter.put("intervals", intervals);
    parameter.put("intervalType", intervalType);
    parameter.put("timeZoneId", timeZoneId);

    // A null or empty list is stored as an empty ArrayList, so the job always finds a deviceIdList
    // key.
    if (deviceIdList != null && !deviceIdList.isEmpty()) {
      parameter.put("deviceIdList", deviceIdList);
    } else {
      // 機器IDリストが未設定の場合は空のリストとする
      parameter.put("deviceIdList", new ArrayList<String>());
    }
    requestIdList.put(requestId,parameter);

    // Runs ExportThread on a new thread with the same parameter object that is in the map, so its
    // changes appear in the job table.
    execute(requestId, parameter);
    return requestId;
  }

  /**
   * 機器カウンターリスト情報出力のスレッド登録
   *
   * @param groupId グループID
   * @param deviceIdList 機器IDリスト
   * @param sessionId セッションID
   *
   * @return reqId
   */
  public Long execExportCounterListData(
    String groupId,
    List<String> deviceIdList,
    String sessionId) {

    // Registers a job that starts no thread: the parameter object is stored and marked complete at
    // once. The limit, notProgress, divided and exportListName values are there for whoever later
    // reads the entry through getJSONObject.
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportCounterList", sessionId, requestId);

    // A null groupId is stored as an empty string so the key is always present.
    if (groupId == null) {
      parameter.put("groupId", "");
    } else {
      parameter.put("groupId", groupId);
    }

    if (deviceIdList != null && !deviceIdList.isEmpty()) {
      parameter.put("deviceIdList", deviceIdList);
    } else {
      // 機器IDリストが未設定の場合は空のリストとする
      parameter.put("deviceIdList", new ArrayList<String>());
    }

    parameter.put("limit", 100);
    parameter.put("notProgress", true);
    parameter.put("divided", true);
    parameter.put("exportListName", "counterDataList");
    requestIdList.put(requestId,parameter);

    // Completing immediately makes check return false on the first poll.
    complete(requestId);
    return requestId;
  }

  /**
   * 機器リスト出力のスレッド登録
   *
   * @param sessionId セッションID
   * @return
   */
  public Long execExportDeviceData(final String sessionId) {
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportDevice", sessionId, requestId);
    requestIdList.put(requestId,parameter);

    // Runs with only the base parameters plus the filter fields copied from this instance's
    // setters.
    execute(requestId, parameter);

    return requestId;
  }

  /**
   * 機器ログ出力のスレッド登録
   *
   * @param deviceId
   * @param groupId
   * @param sessionId
   *
   * @return
   */
  public Long execExportDeviceLogData(
    final String deviceId, final String groupId,
    final String sessionId) {

    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportDeviceLog", sessionId, requestId);

    // Null IDs are normalized to empty strings so both keys are always present in the parameter
    // object.
    if (deviceId == null) {
      parameter.put("deviceId", "");
    } else {
      parameter.put("deviceId", deviceId);
    }

    if (groupId == null) {
      parameter.put("groupId", "");
    } else {
      parameter.put("groupId", groupId);
    }

    requestIdList.put(requestId,parameter);

    execute(requestId, parameter);

    return requestId;
  }

  /**
   * 機器操作ログ出力のスレッド登録
   *
   * @param targetDeviceId
   * @param sessionId
   *
   * @return
   */
  public Long execExportDeviceOperationLogData(final String targetDeviceId, final String sessionId) {
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportDeviceOperationLog", sessionId, requestId);

    // Stored as passed, with no null handling, unlike the other device and group IDs in this
    // class.
    parameter.put("targetDeviceId", targetDeviceId);
    requestIdList.put(requestId,parameter);

    execute(requestId, parameter);

    return requestId;
  }

  /**
   * グループカウンター情報出力の登録
   *
   * @param groupId グループID
   * @param sessionId セッションID
   * @return
   */
  public Long execExportGroupCounterData(final String groupId, final String sessionId) {
    // Like execExportCounterListData, this only stores parameters (limit 100, notProgress) and
    // completes immediately without starting a thread.
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportGroupCounter", sessionId, requestId);

    if (groupId == null) {
      parameter.put("groupId", "");
    } else {
      parameter.put("groupId", groupId);
    }
    parameter.put("limit", 100);
    parameter.put("notProgress", true);
    requestIdList.put(requestId,parameter);

    complete(requestId);
    return requestId;
  }

  /**
   * 機器管理操作ログ出力のスレッド登録
   *
   * @param targetGroupId グループID
   * @param sessionId セッションID
   * @return
   */
  public Long execExportGroupOperationLpgData(final String targetGroupId, final String sessionId) {
    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportGroupOperationLog", sessionId, requestId);

    // Stored as passed, with no null handling.
    parameter.put("targetGroupId", targetGroupId);
    requestIdList.put(requestId,parameter);

    execute(requestId, parameter);

    return requestId;
  }

  /**
   * 機器種別リスト出力のスレッド登録
   *
   * @param deviceTypeIdList
   * @param sessionId
   *
   * @return
   */
  public Long execExportDeviceType(final String sessionId, List<String> deviceTypeIdList) {

    Long requestId = getRequestId();
    JSONObject parameter = getBaseThreadParameter("ExportDeviceType", sessionId, requestId);
    // The list is stored as passed, including null.
    parameter.put("deviceTypeIdList", deviceTypeIdList);

    requestIdList.put(requestId, parameter);

    execute(requestId, parameter);

    return requestId;
  }

  /**
   * requestIdを取得する
   *
   * @return リクエストID
   */
  private static long getRequestId() {
    // The lock makes the read-and-increment atomic across threads. Post-increment returns the
    // current value and then advances it: the first call returns 1, the next 2.
    synchronized (mLock) {
      return requestIdFromUi++;
    }
  }

  /**
   * JSONオブジェクト生成
   *
   * @param operation
   * @param sessionId
   * @param requestId
   * @return
   */
  private JSONObject getBaseThreadParameter(
    String operation,
    String sessionId,
    Long requestId) {

    JSONObject para = new JSONObject();
    para.put("reqId", requestId);

    // 出力ファイル名
    Date date1 = new Date();
    // A new SimpleDateFormat is created per call, so no formatter is shared between threads. It
    // uses the JVM default time zone.
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
    String sFileName = null;
    // "json" in any case gives a .json name; every other value gives .xml. For operation
    // ExportDevice the name is "ExportDevice-" plus 14 timestamp digits plus the extension.
    if(fromDeviceInformation.equalsIgnoreCase("json")) {
      sFileName = operation + "-" + sdf1.format(date1) + ".json";
    } else {
      sFileName = operation + "-" + sdf1.format(date1) + ".xml";
    }

    para.put("operation", operation);
    para.put("fileName", sFileName);
    para.put("complete", false);
    para.put("sessionId", sessionId);
    // Copies this instance's current filter settings into the request, so later setter calls do
    // not affect jobs already registered.
    para.put("exportGroupCounterGroupId", this.exportGroupCounterGroupId);
    para.put("exportDeviceDataGroupId", this.exportDeviceDataGroupId);
    para.put("exportDeviceDataFilterId", this.exportDeviceDataFilterId);
    para.put("exportDeviceDataIncludeLogFlag", this.exportDeviceDataIncludeLogFlag);

    return para;
  }

  /**
   * 各出力処理をスレッド実行
   *
   * @param reqId
   * @param requestData
   */
  private static void execute(final long reqId, final JSONObject requestData) {
    log.debug("new Thread...");

    Thread exportThread;
    exportThread = new Thread(new Runnable() {
      public void run() {
        // An early return on maintenance leaves the entry at complete=false, so check keeps
        // returning true for this ID.
        if (MaintenanceStatus.isInMaintenance()) {
          log.error(
            "ExportThreadUtil#execute().run(): "
              + "[MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
          return;
        }

        log.debug("new Thread run() start. " + Thread.currentThread().getId());

        String ThreadName = "ExportThread-";
        String oldThreadName = Thread.currentThread().getName();
        String newThreadName = oldThreadName + "_" + ThreadName + reqId;
        Thread.currentThread().setName(newThreadName);
        log.debug("[StartXmlExport] ThreadName changed from ["
            + oldThreadName + "] to [" + newThreadName + "]");

        // Calls run() directly, so the export executes synchronously on this new thread. It
        // receives the same object stored in requestIdList.
        ExportThread rest = new ExportThread(requestData);
        rest.run();
        log.debug("new Thread run() end. " + Thread.currentThread().getId());
      }
    });

    exportThread.start();

    log.debug("new Thread started.");
  }

/**
 * 機器カウンター取得.機器パフォーマンスグラフCSV出力用の機器カウンター情報を取得
 * <pre>
 * 機器カウンター情報をDBから取得する.
 * 1.期間指定の場合は開始日時から終了日時までのレコードを取得する.
 * 2.開始日時前のレコードを取得したい場合は、開始日指定にリミット１件を指定しソートする.
 * </pre>
 * @param deviceId 機器ID
 * @param startDate 開始日時
 * @param iEndDate 終了日時
 * @param operationType 取得種別
 * @return cdresutls 機器カウンター情報データ
 */
public static List<DBDocument> getCounterRawData(String deviceId, long startDate, Long iEndDate, String operationType) {

  // Builds one of two pipelines. For "baseRecord" it builds [$sort by timestamp descending, $match
  // timestamp < startDate and deviceId, $limit 1, $project], which yields the newest record before
  // the start. Any other operationType builds [$match startDate <= timestamp <= iEndDate and
  // deviceId, $project].
  DBOperations cgreq  = new DBOperationsImpl();
  List<DBDocument> pipelineObj  = new ArrayList<>();
  DBDocument sortCondition  = new DBDocument();
  DBDocument limitCondition  = new DBDocument();
  DBDocument matchCondition  = new DBDocument();
  DBDocument projectfields  = new DBDocument();
  DBDocument projFields  = new DBDocument();
  DBDocument timestampCondition  = new DBDocument();
  DBDocument timerange  = new DBDocument();

  // For example, with operationType "baseRecord" and startDate 1000, the result is the single
  // counter record for the device with the largest timestamp below 1000, or an empty list if there
  // is none.
  if (READ_INITIAL_COUNTERDATA.equals(operationType)) {

    DBDocument sortField  = new DBDocument();
    sortField.append("device.timestamp" , -1);
    sortCondition.append("$sort", sortField);
    timerange.append("$lt", startDate);
    limitCondition.put("$limit",1);
    // The sort is added before $match, and $limit is added after it below. The limit then keeps
    // the newest matching record; placing $limit before the sort or match would return an
    // arbitrary record.
    pipelineObj.add(sortCondition);
  } else {

    timerange.append("$gte", startDate);
    timerange.append("$lte", iEndDate);
  }

  timestampCondition.append("device.timestamp", timerange);
  timestampCondition.append("device.deviceId", deviceId);
  matchCondition.put("$match", timestampCondition);
  // Flattens the six output counters into counterData.* fields next to counterData.timestamp. The
  // TYPE and JOBTYPE path segments are used literally as written.
  projFields.append("_id", 0)
            .append("counterData.timestamp", "$device.timestamp")
            .append("counterData.copies", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.copies.value")
            .append("counterData.prints", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.prints.value")
            .append("counterData.internetFax", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.internetFax.value")
            .append("counterData.fax", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.fax.value")
            .append("counterData.filingData", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.filingData.value")
            .append("counterData.others", "$device.smsProperty.device.counter.TYPE.detail.output.JOBTYPE.others.value");
  projectfields.put("$project", projFields);
  pipelineObj.add(matchCondition);

  if (READ_INITIAL_COUNTERDATA.equals(operationType)) {
    pipelineObj.add(limitCondition);
  }

  pipelineObj.add(projectfields);

  // Runs the aggregation on the counterHistory collection and returns the projected documents;
  // MongoDBException propagates to the caller.
  return cgreq.readDatawithAggregate("counterHistory", pipelineObj);
  }
}
