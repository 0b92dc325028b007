/*
 * Holds one schedule: its ID, name, owner group, time zone, system ID, status, external batch and
 * API targets, start date, day rules, time-of-day rules and login info. parseJSON fills the fields
 * from the inherited jsonObject, which must hold the schedule before the call, while parse does
 * nothing. Setters let callers build the object directly instead. toJson writes the fields under a
 * "schedule" root with nested runDate, runTime and loginInfo objects, one level deeper than the
 * top-level keys parseJSON reads. The loginInfo fields are never read from JSON, and
 * scheduleStatus is neither read nor written.
 */
package srdm.cloud.tcoManager.util.service;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import srdm.cloud.common.service.util.StringUtil;
import srdm.cloud.tcoManager.app.bean.schedule.DesignatedTime;
import srdm.cloud.tcoManager.util.JsonUtil;

/**
 * スケジュール情報を保持するクラス。
 */
public class IPAUScheduleDB extends AbstractDatabase {

  /** スケジューラID */
  private String scheduleId = "";

  /** スケジューラ名 */
  private String scheduleName = "";

  /** スケジューラ登録グループ */
  private Long groupId = 0L;

  private String timeZone = "";

  private String systemId = "";

  private String status = "";

  /**
   * Starts null, unlike the other Boolean fields, and only its getter and setter touch it.
   */
  private Boolean scheduleStatus;

  /**
   * Defaults to false, and parseJSON always stores a non-null value, so toJson writes "" for it
   * only after a caller sets it to null.
   */
  private Boolean noWait = false;

  private String externalBatchFilePath = "";

  private String externalApiPath = "";

  private String externalApiJsonParam = "";

  /** 起動期間 - 開始日 */
  private String runStartDate = "";

  /** 起動期間.起動日 - 起動日 */
  private String runDateSelect = "";

  /** 起動期間.起動日.周期 - 起動日 */
  private String runDatePeriod = "";

  /** 起動期間.起動日.周期.日曜日 - 起動日 */
  private Boolean runDateSunday = false;

  /** 起動期間.起動日.周期.月曜日 - 起動日 */
  private Boolean runDateMonday = false;

  /** 起動期間.起動日.周期.火曜日 - 起動日 */
  private Boolean runDateTuesday = false;

  /** 起動期間.起動日.周期.水曜日 - 起動日 */
  private Boolean runDateWednesday = false;

  /** 起動期間.起動日.周期.木曜日 - 起動日 */
  private Boolean runDateThursday = false;

  /** 起動期間.起動日.周期.金曜日 - 起動日 */
  private Boolean runDateFriday = false;

  /** 起動期間.起動日.周期.土曜日 - 起動日 */
  private Boolean runDateSaturday = false;

  /** 起動期間.起動日.日 - 起動日 */
  private List<String> runDateDay = new ArrayList<String>();

  /** 起動期間.起動時間.選択 - 起動時間 */
  private String runTimeSelect = "";

  /** 起動期間.起動時間.周期.時間 - 起動時間 */
  private String runTimePeriodHour = "";

  /** 起動期間.起動時間.周期.分 - 起動時間 */
  private String runTimePeriodMinute = "";

    /** 起動期間.起動時間.時刻 - 起動時間 */
  private List<DesignatedTime> timeList = new ArrayList<DesignatedTime>();

  /**
   * These two fields are set only through setLoginInfoDomainId and setLoginInfoAccountId, and
   * toJson writes both under loginInfo.
   */
  private String loginInfoDomainId = "";

  private String loginInfoAccountId = "";

  /**
   * Does nothing, so a Document given through setDocument is never turned into fields by this
   * class.
   */
  @Override
  public void parse() throws Exception {
  }

  @Override
  public void parseJSON() throws Exception {

    // Most keys go through the JsonUtil helpers. noWait, externalApiPath, externalApiJsonParam and
    // runStartDate go straight through the library's getString, so they follow its handling of an
    // absent key rather than JsonUtil's.
    scheduleId = JsonUtil.getStringValue(jsonObject, "scheduleId");

    scheduleName = JsonUtil.getStringValue(jsonObject, "scheduleName");

    groupId = JsonUtil.getLongValue(jsonObject, "groupId");

    timeZone = JsonUtil.getStringValue(jsonObject, "timeZone");

    systemId = JsonUtil.getStringValue(jsonObject, "systemId");

    status = JsonUtil.getStringValue(jsonObject, "status");

    // Boolean.valueOf gives true only for "true" in any letter case. "TRUE" becomes true, while
    // "1", "yes" or null become false, and the weekday flags below follow the same rule.
    noWait = Boolean.valueOf(jsonObject.getString("noWait"));

    externalBatchFilePath = JsonUtil.getStringValue(jsonObject, "externalBatchFilePath");

    externalApiPath = jsonObject.getString("externalApiPath");

    externalApiJsonParam = jsonObject.getString("externalApiJsonParam");

    runStartDate = jsonObject.getString("runStartDate");

    JSONObject jrunDate = null;

    // runDate is optional. Without it the day fields keep their defaults of "", false and an empty
    // list.
    if (jsonObject.has("runDate")) {

      jrunDate = jsonObject.getJSONObject("runDate");

      runDateSelect = JsonUtil.getStringValue(jrunDate, "select");

      runDatePeriod = JsonUtil.getStringValue(jrunDate, "period");

      runDateSunday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "sunday"));

      runDateMonday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "monday"));

      runDateTuesday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "tuesday"));

      runDateWednesday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "wednesday"));

      runDateThursday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "thursday"));

      runDateFriday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "friday"));

      runDateSaturday = Boolean.valueOf(JsonUtil.getStringValue(jrunDate, "saturday"));

      // Days are added to the list already held rather than to a fresh one, so each call to
      // parseJSON adds them again.
      if (jrunDate.has("day")) {
        JSONArray jDayList = jrunDate.getJSONArray("day");
        for (int i = 0; i < jDayList.size(); i++) {
          String strResult = jDayList.getString(i);
          runDateDay.add(strResult);
        }
      }
    }

    JSONObject jrunTime = null;

    // Unlike runDate, runTime is read without a has check.
    jrunTime = jsonObject.getJSONObject("runTime");

    runTimeSelect = JsonUtil.getStringValue(jrunTime, "select");

    runTimePeriodHour = JsonUtil.getStringValue(jrunTime, "periodHour");

    runTimePeriodMinute = JsonUtil.getStringValue(jrunTime, "periodMinute");

    // An empty timeList leaves the held list as it is.
    JSONArray jTimeList = jrunTime.getJSONArray("timeList");

    if (!jTimeList.isEmpty()) {
      // Each element must be an object with a nested time object. For example,
      // {"time":{"hour":9,"minute":30}} becomes a DesignatedTime of 9:30.
      for (Object jTime : jTimeList) {
        int hour = JsonUtil.getIntValue(((JSONObject)jTime).getJSONObject("time"), "hour");
        int minute = JsonUtil.getIntValue(((JSONObject)jTime).getJSONObject("time"), "minute");
        DesignatedTime t = new DesignatedTime();
        t.setHour(hour);
        t.setMinute(minute);
        timeList.add(t);
      }
    }

  }

  /**
   * Builds the JSON by hand, with the text values escaped by escapeJson. Booleans are written as
   * quoted strings such as "true", and a null Boolean is written as "".
   */
  @Override
  public String toJson() {
    // The text is built by string concatenation, field by field, in a fixed key order that matches
    // parseJSON's key names.
    String toJson = "";

    toJson += "{";

    toJson += "\"schedule\":{";

    toJson += "\"scheduleId\":\"" + escapeJson(StringUtil.emptyString(scheduleId)) + "\",";

    toJson += "\"scheduleName\":\"" + escapeJson(StringUtil.emptyString(scheduleName)) + "\",";

    // groupId is written as a bare number, not a quoted string, through StringUtil.emptyLong.
    toJson += "\"groupId\":";
    toJson += StringUtil.emptyLong(groupId);
    toJson += ",";

    toJson += "\"timeZone\":\"" + escapeJson(StringUtil.emptyString(timeZone)) + "\",";

    toJson += "\"systemId\":\"" + escapeJson(StringUtil.emptyString(systemId)) + "\",";

    toJson += "\"status\":\"" + escapeJson(StringUtil.emptyString(status)) + "\",";

    if (noWait == null) {
      toJson += "\"noWait\":\"" + "" + "\",";
    } else {
      toJson += "\"noWait\":\"" + noWait + "\",";
    }

    toJson += "\"externalBatchFilePath\":\"" + escapeJson(StringUtil.emptyString(externalBatchFilePath)) + "\",";

    toJson += "\"externalApiPath\":\"" + escapeJson(StringUtil.emptyString(externalApiPath)) + "\",";

    // Double quotes and backslashes inside the stored param are escaped so that it can sit inside
    // a JSON string, as every other value here; the held param itself is left as it is.
    toJson += "\"externalApiJsonParam\":\"" + escapeJson(StringUtil.emptyString(externalApiJsonParam)) + "\",";

    toJson += "\"runStartDate\":\"" + escapeJson(StringUtil.emptyString(runStartDate)) + "\",";

    toJson += "\"runDate\":{";

    toJson += "\"select\":\"" + escapeJson(StringUtil.emptyString(runDateSelect)) + "\",";

    toJson += "\"period\":\"" + escapeJson(StringUtil.emptyString(runDatePeriod)) + "\",";

    if (runDateSunday == null) {
      toJson += "\"sunday\":\"" + "" + "\",";
    } else {
      toJson += "\"sunday\":\"" + runDateSunday + "\",";
    }

    if (runDateMonday == null) {
      toJson += "\"monday\":\"" + "" + "\",";
    } else {
      toJson += "\"monday\":\"" + runDateMonday + "\",";
    }

    if (runDateTuesday == null) {
      toJson += "\"tuesday\":\"" + "" + "\",";
    } else {
      toJson += "\"tuesday\":\"" + runDateTuesday + "\",";
    }

    if (runDateWednesday == null) {
      toJson += "\"wednesday\":\"" + "" + "\",";
    } else {
      toJson += "\"wednesday\":\"" + runDateWednesday + "\",";
    }

    if (runDateThursday == null) {
      toJson += "\"thursday\":\"" + "" + "\",";
    } else {
      toJson += "\"thursday\":\"" + runDateThursday + "\",";
    }

    if (runDateFriday == null) {
      toJson += "\"friday\":\"" + "" + "\",";
    } else {
      toJson += "\"friday\":\"" + runDateFriday + "\",";
    }

    if (runDateSaturday == null) {
      toJson += "\"saturday\":\"" + "" + "\",";
    } else {
      toJson += "\"saturday\":\"" + runDateSaturday + "\",";
    }
    // Each day is escaped, quoted and followed by a comma, and then the last comma is cut. For
    // example, days 1 and 15 give "1","15",, which is trimmed to "1","15". An empty list leaves
    // temp empty, so the array is written as [].
    toJson += "\"day\":[";
    // The items are collected apart from toJson so that the trailing comma can be trimmed before
    // they are appended.
    StringBuffer sb = new StringBuffer("");
    for (String data : runDateDay) {
      sb.append("\"").append(escapeJson(data)).append("\",");
    }
    String temp = sb.toString();
    if (StringUtil.isNotEmpty(temp)) {
      temp = temp.substring(0, temp.length() -1);
    }
    toJson += temp;
    toJson += "]";

    // Closes runDate; runTime follows as its sibling inside schedule.
    toJson += "},";

    toJson += "\"runTime\":{";

    toJson += "\"select\":\"" + escapeJson(StringUtil.emptyString(runTimeSelect)) + "\",";

    toJson += "\"periodHour\":\"" + escapeJson(StringUtil.emptyString(runTimePeriodHour)) + "\",";

    toJson += "\"periodMinute\":\"" + escapeJson(StringUtil.emptyString(runTimePeriodMinute)) + "\",";

    toJson += "\"timeList\":[";

    sb = new StringBuffer("");
    // Hour and minute are written as unquoted numbers in the same {"time":{...}} shape that
    // parseJSON reads.
    for (DesignatedTime t : timeList) {
      sb.append("{\"time\":{")
        .append("\"hour\":")
        .append(t.getHour())
        .append(",")
        .append("\"minute\":")
        .append(t.getMinute())
        .append("}},");
    }
    temp = sb.toString();
    // Uses the same trailing-comma trim as for day, so with no times the array is [].
    if (StringUtil.isNotEmpty(temp)) {
      temp = temp.substring(0, temp.length() -1);
    }
    toJson += temp;

    // Closes the timeList array and then the runTime object.
    toJson += "]},";

    toJson += "\"loginInfo\":{";

    // The spaces after these two values are only whitespace inside the JSON.
    toJson += "\"domainId\":\"" + escapeJson(StringUtil.emptyString(loginInfoDomainId)) + "\", ";

    toJson += "\"accountId\":\"" + escapeJson(StringUtil.emptyString(loginInfoAccountId)) + "\" ";

    // The three closing braces end loginInfo, schedule and the root object, in that order.
    toJson += "}";

    toJson += "}";

    toJson += "}";

    return toJson;

  }

  public String getScheduleId() {
    return scheduleId;
  }

  public void setScheduleId(String scheduleId) {
    this.scheduleId = scheduleId;
  }

  public String getScheduleName() {
    return scheduleName;
  }

  public void setScheduleName(String scheduleName) {
    this.scheduleName = scheduleName;
  }

  /**
   * Unboxes the Long field, so groupId must be non-null when this is called.
   */
  public long getGroupId() {
    return groupId;
  }

  public void setGroupId(Long groupId) {
    this.groupId = groupId;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public String getSystemId() {
    return systemId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Boolean getNoWait() {
    return noWait;
  }

  public void setNoWait(Boolean noWait) {
    this.noWait = noWait;
  }

  public String getExternalBatchFilePath() {
    return externalBatchFilePath;
  }

  public void setExternalBatchFilePath(String externalBatchFilePath) {
    this.externalBatchFilePath = externalBatchFilePath;
  }

  public String getExternalApiPath() {
    return externalApiPath;
  }

  public void setExternalApiPath(String externalApiPath) {
    this.externalApiPath = externalApiPath;
  }

  public String getExternalApiJsonParam() {
    return externalApiJsonParam;
  }

  public void setExternalApiJsonParam(String externalApiJsonParam) {
    this.externalApiJsonParam = externalApiJsonParam;
  }

  public String getRunStartDate() {
    return runStartDate;
  }

  public void setRunStartDate(String runStartDate) {
    this.runStartDate = runStartDate;
  }

  public String getRunDateSelect() {
    return runDateSelect;
  }

  public void setRunDateSelect(String runDateSelect) {
    this.runDateSelect = runDateSelect;
  }

  /**
   * A stored "[]" is read back as "". toJson reads the field itself, so it still writes "[]".
   */
  public String getRunDatePeriod() {

    return runDatePeriod.equals("[]")?"":runDatePeriod;
  }

  public void setRunDatePeriod(String runDatePeriod) {
    this.runDatePeriod = runDatePeriod;
  }

  public Boolean getRunDateSunday() {
    return runDateSunday;
  }

  public void setRunDateSunday(Boolean runDateSunday) {
    this.runDateSunday = runDateSunday;
  }

  public Boolean getRunDateMonday() {
    return runDateMonday;
  }

  public void setRunDateMonday(Boolean runDateMonday) {
    this.runDateMonday = runDateMonday;
  }

  public Boolean getRunDateTuesday() {
    return runDateTuesday;
  }

  public void setRunDateTuesday(Boolean runDateTuesday) {
    this.runDateTuesday = runDateTuesday;
  }

  public Boolean getRunDateWednesday() {
    return runDateWednesday;
  }

  public void setRunDateWednesday(Boolean runDateWednesday) {
    this.runDateWednesday = runDateWednesday;
  }

  public Boolean getRunDateThursday() {
    return runDateThursday;
  }

  public void setRunDateThursday(Boolean runDateThursday) {
    this.runDateThursday = runDateThursday;
  }

  public Boolean getRunDateFriday() {
    return runDateFriday;
  }

  public void setRunDateFriday(Boolean runDateFriday) {
    this.runDateFriday = runDateFriday;
  }

  public Boolean getRunDateSaturday() {
    return runDateSaturday;
  }

  public void setRunDateSaturday(Boolean runDateSaturday) {
    this.runDateSaturday = runDateSaturday;
  }

  /**
   * Returns the held list itself, so a caller's changes show up in toJson and toString.
   */
  public List<String> getRunDateDay() {
    return runDateDay;
  }

  /**
   * Replaces the held list with the caller's list, and later parseJSON calls add days to it.
   */
  public void setRunDateDay(List<String> runDateDay) {
    this.runDateDay = runDateDay;
  }

  public String getRunTimeSelect() {
    return runTimeSelect;
  }

  public void setRunTimeSelect(String runTimeSelect) {
    this.runTimeSelect = runTimeSelect;
  }

  public String getRunTimePeriodHour() {
    return runTimePeriodHour;
  }

  public void setRunTimePeriodHour(String runTimePeriodHour) {
    this.runTimePeriodHour = runTimePeriodHour;
  }

  public String getRunTimePeriodMinute() {
    return runTimePeriodMinute;
  }

  public void setRunTimePeriodMinute(String runTimePeriodMinute) {
    this.runTimePeriodMinute = runTimePeriodMinute;
  }

  /**
   * Returns the held list itself, as getRunDateDay does.
   */
  public List<DesignatedTime> getRunTimeTimeList() {
    return timeList;
  }

  /**
   * Replaces the held list, and parseJSON and addRunTimeTimeList then append to the list given
   * here.
   */
  public void setRunTimeTimeList(List<DesignatedTime> timeList) {
    this.timeList = timeList;
  }

  /**
   * Builds each DesignatedTime the same way parseJSON does for a timeList entry.
   */
  public void addRunTimeTimeList(int hour, int minute) {
    DesignatedTime t = new DesignatedTime();
    t.setHour(hour);
    t.setMinute(minute);
    this.timeList.add(t);
  }

  public String getLoginInfoDomainId() {
    return loginInfoDomainId;
  }

  public void setLoginInfoDomainId(String domainId) {
    this.loginInfoDomainId = domainId;
  }

  public String getLoginInfoAccountId() {
    return loginInfoAccountId;
  }

  public void setLoginInfoAccountId(String accountId) {
    this.loginInfoAccountId = accountId;
  }

  @Override
  public String toString(){

    // Writes plain key=value text with no escaping. The timeList items come from
    // DesignatedTime.toString and are joined with no separator.
    StringBuilder sb = new StringBuilder();
    sb.append("scheduleId=").append(scheduleId).append(",");
    sb.append("scheduleName=").append(scheduleName).append(",");
    sb.append("groupId=").append(groupId).append(",");
    sb.append("timeZone=").append(timeZone).append(",");
    sb.append("systemId=").append(systemId).append(",");
    sb.append("status=").append(status).append(",");
    sb.append("noWait=").append(noWait).append(",");
    sb.append("externalBatchFilePath=").append(externalBatchFilePath).append(",");
    sb.append("externalApiPath=").append(externalApiPath).append(",");
    sb.append("externalApiJsonParam=").append(externalApiJsonParam).append(",");
    sb.append("runStartDate=").append(runStartDate).append(",");
    sb.append("runDateSelect=").append(runDateSelect).append(",");
    sb.append("runDatePeriod=").append(runDatePeriod).append(",");
    sb.append("runDateSunday=").append(runDateSunday).append(",");
    sb.append("runDateMonday=").append(runDateMonday).append(",");
    sb.append("runDateTuesday=").append(runDateTuesday).append(",");
    sb.append("runDateWednesday=").append(runDateWednesday).append(",");
    sb.append("runDateThursday=").append(runDateThursday).append(",");
    sb.append("runDateFriday=").append(runDateFriday).append(",");
    sb.append("runDateSaturday=").append(runDateSaturday).append(",");
    sb.append("runDateDay=").append(runDateDay).append(",");
    sb.append("runTimeSelect=").append(runTimeSelect).append(",");
    sb.append("runTimePeriodHour=").append(runTimePeriodHour).append(",");
    sb.append("runTimePeriodMinute=").append(runTimePeriodMinute).append(",");
    sb.append("timeList:[");
    for (DesignatedTime t : timeList) {
      sb.append(t);
    }
    sb.append("],");
    sb.append("loginInfoDomainId=").append(loginInfoDomainId).append(",");
    sb.append("loginInfoAccountId=").append(loginInfoAccountId);

    return String.valueOf(sb);
  }

  /**
   * @return scheduleStatus
   */
  public Boolean getScheduleStatus() {
    return scheduleStatus;
  }

  /**
   * @param scheduleStatus セットする scheduleStatus
   */
  public void setScheduleStatus(Boolean scheduleStatus) {
    this.scheduleStatus = scheduleStatus;
  }
}
