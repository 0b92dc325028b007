/*
 * Manages the scheduler service's job entries for device groups by sending JSON requests over HTTP
 * to a scheduler on the loopback address. Read requests pick schedule nodes under
 * /ipau/scheduleList: an F member names the node path, W filters it and R shapes the result.
 * Update requests use R to replace a node, and create requests insert one. getScheduleList and
 * getDeleteLogSchedule turn stored schedules into the screen's fields. setScheduleSetting and
 * setDeleteLogSchedule turn screen fields back into stored form. Each reply's common.errorList is
 * checked, and its first entry becomes an IPauServiceErrorException; the only exception is an
 * empty reply from shutdownSchedule.
 */
package srdm.cloud.agentManager.server.service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;

/**
 * An instance holds fixed connection settings read once in the constructor, plus the caller's
 * session id. Each public call then makes one or more HTTP round trips using those settings, and
 * no other state carries over between calls.
 */
public class ScheduleService {
    /**
     * This session id is pasted into the sessionId member of most request bodies as is, with no
     * JSON escaping.
     */
    private String sessionId;
    private String                URL;
    private String                port;
    /**
     * Both timeouts stay as text and are parsed with Integer.parseInt on each request. A
     * non-numeric setting therefore fails at request time with NumberFormatException, not in the
     * constructor.
     */
    private String                sConnectTimeout;
    private String                sReadTimeout;
	/**
	 * This zone is set only by the two-argument constructor, so it stays null with the
	 * one-argument form. It is written as the timeZone of schedules built by createScheduleInfo
	 * and newReferenceScheduleSetting.
	 */
	private String                timeZoneId;
    
    /**
     * These three runDate.select codes are the stored forms that parseScheduleJSON maps to
     * EVERYDAY, EVERYWEEK and EVERYMONTH. setScheduleSetting writes the same codes as literals.
     */
    private static final String RUN_DATE_SELECT_EVEN_DAY = "EVEN_DAY";
    private static final String RUN_DATE_SELECT_EVEN_WEEK = "EVEN_WEEK";
    private static final String RUN_DATE_SELECT_EVEN_MONTH = "EVEN_MONTH_FIXED";
    
    /**
     * The settings file is opened by each constructor call and read only there, for the two
     * scheduler timeouts.
     */
    XMLUtil           settingFile   = new XMLUtil();
    
    private static final Logger log = Logger.getLogger(ScheduleService.class);

    public ScheduleService(String sSessionId) {

        this.sessionId      = sSessionId;
        settingFile.open();
        sConnectTimeout  = settingFile.read("scheduleServer/connectTimeout");
        sReadTimeout  = settingFile.read("scheduleServer/readTimeout");
        URL    = "127.0.0.1";
        // If the srdm.port.http property is absent, the port becomes "0", and every URL is built
        // with that port.
        port   = System.getProperty( "srdm.port.http", "0" );
    }
    
    /**
     * Chains to the one-argument constructor first so the connection settings are in place, then
     * records the zone used when new schedules are created.
     */
    public ScheduleService(String sSessionId, String timeZoneId) {
    	
    	this(sSessionId);
    	this.timeZoneId = timeZoneId;
    }

    //==========================================================
    /**
     * getScheduleList
     * <P>
     * 操作対象のグループのスケジュール一覧を取得する。
     * </P><P>
     *
     * @param groupId
     * @return スケジュール一覧(JSON文字列)
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public String getScheduleList(Long groupId) throws IPauServiceErrorException {
    	// This is an XQuery sequence literal. Its "=" comparison in the W clause is true when
    	// scheduleName matches any of the three names.
    	String schdeuleName = "('summaryInfo','deviceUsageReport','deviceReport')";
    	
    	log.info("[ScheduleService]getScheduleList");

        // The getSchedule endpoint takes the F/W/R query in the body below and answers with
        // resultData, which holds one entry per matching schedule.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/getSchedule/";

       // The W clause keeps only this group's schedules whose systemId is 'MIB' and whose name is
       // one of the three above. The R template then writes each match out with the screen's field
       // names. XQuery substring is 1-based, so (runStartDate,5,2) takes characters 5 and 6 of a
       // YYYYMMDD string, which is the month.
       String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId=" + Long.toString(groupId) + " and $input/systemId='MIB'"+" and $input/scheduleName="+schdeuleName+"\","+
                "\"R\" : \"<schedule>"+
                  "  <scheduleId>{$input/scheduleId/text()}</scheduleId>"+
                  "  <scheduleName>{$input/scheduleName/text()}</scheduleName>"+
                  "  <execflag>{if($input/status/text() = 'RUNNING') then 'true' else 'false'}</execflag>"+
                  "  {if(empty($input/execInStartingTimeFlag/text())) then '' else "+
                    "    <execInStartingTimeFlag>{$input/execInStartingTimeFlag/text()}</execInStartingTimeFlag>}"+
                  "  <startDateYear>{substring($input/runStartDate/text(),1,4)}</startDateYear>"+
                  "  <startDateMonth>{substring($input/runStartDate/text(),5,2)}</startDateMonth>"+
                  "  <startDateDay>{substring($input/runStartDate/text(),7,2)}</startDateDay>"+
                  "  <execDateType>{"+
                    "    if($input/runDate/select/text() = 'EVEN_DAY') then 'EVERYDAY' "+
                    "    else if($input/runDate/select/text() = 'EVEN_WEEK') then 'EVERYWEEK'"+
                    "    else if($input/runDate/select/text() = 'EVEN_MONTH_FIXED') then 'EVERYMONTH'"+
                    "    else ''}</execDateType>"+
                  "  {if($input/runDate/select/text() = 'EVEN_DAY') then"+
                    "    <execDateInterval>{$input/runDate/period/text()}</execDateInterval> else''}"+
                  "  {if($input/runDate/select/text() = 'EVEN_WEEK') then "+
                    "    <startDay>"+
                     "      {if($input/runDate/sunday/text() = 'true') then <e>SUNDAY</e> else ''}"+
                     "      {if($input/runDate/monday/text() = 'true') then <e>MONDAY</e> else ''}"+
                     "      {if($input/runDate/tuesday/text() = 'true') then <e>TUESDAY</e> else ''}"+
                     "      {if($input/runDate/wednesday/text() = 'true') then <e>WEDNESDAY</e> else ''}"+
                     "      {if($input/runDate/thursday/text() = 'true') then <e>THURSDAY</e> else ''}"+
                     "      {if($input/runDate/friday/text() = 'true') then <e>FRIDAY</e> else ''}"+
                     "      {if($input/runDate/saturday/text() = 'true') then <e>SATURDAY</e> else ''}"+
                    "    </startDay> else ''}"+
                  "  {if($input/runDate/select/text() = 'EVEN_MONTH_FIXED') then"+
                    "    <startDate>{$input/runDate/day/e}</startDate> else''}"+
                  "  <execTimeType>{"+
                  "    if($input/runTime/select/text() = 'EVEN_TIME_FIXED') then 'TIMED' "+
                   "    else if($input/runTime/select/text() = 'EVEN_TIME_APPOINT') then 'TIMERANGE' else ''"+
                  "  }</execTimeType>"+
                  "  {if($input/runTime/select/text() = 'EVEN_TIME_APPOINT') then"+
                    "    (<startTimeRangeHour>{$input/runTime/timeList/e[1]/time/hour/text()}</startTimeRangeHour>,"+
                    "    <startTimeRangeMinute>{$input/runTime/timeList/e[1]/time/minute/text()}</startTimeRangeMinute>,"+
                    "    <endTimeRangeHour>{$input/runTime/timeList/e[2]/time/hour/text()}</endTimeRangeHour>,"+
                    "    <endTimeRangeMinute>{$input/runTime/timeList/e[2]/time/minute/text()}</endTimeRangeMinute>,"+
                    "    <execTimeIntervalHour>{$input/runTime/periodHour/text()}</execTimeIntervalHour>,"+
                    "    <execTimeIntervalMinute>{$input/runTime/periodMinute/text()}</execTimeIntervalMinute>) else ''}"+
                  "  {if($input/runTime/select/text() = 'EVEN_TIME_FIXED') then"+
                    "    $input/runTime/timeList else''}"+
                  "  <timeZoneId>{$input/timeZone/text()}</timeZoneId>"+
                  "  <externalApiJsonParam>{$input/externalApiJsonParam/text()}</externalApiJsonParam>"+
                "</schedule>\"}";

        // The reply is expected to be a JSON object with a common.errorList array. If it is
        // missing, the json-lib lookups below throw before any result is read.
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        log.debug("[RESP]" + responseData);
        // Any quoted "true" or "false" token becomes a bare JSON boolean before parsing. For
        // example, {"execflag":"true"} becomes {"execflag":true}. This also hits any other string
        // value that is exactly true or false.
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        // Only the first error is reported. Its four fields must all be present, or getString
        // throws JSONException in place of the service error.
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
        
        // Each resultData entry is rebuilt into a new array. The original array is replaced in the
        // reply at the end, so the caller receives the same envelope with converted schedules.
        JSONArray jResultData =jsonObject.getJSONArray("resultData");
        JSONArray jNewResultData = new JSONArray();
        long lCount = jResultData.size();
        // Each entry is passed through parseScheduleJSON first. A JSONException there is rethrown,
        // which ends the whole list call rather than skipping the one schedule.
        for( int i = 0; i<lCount; i++) {
	        JSONObject json = jResultData.getJSONObject(i);
	        JSONObject jScheduleJSONObject = json.getJSONObject("schedule");
	        JSONObject jSchedule = parseScheduleJSON(jScheduleJSONObject);
            
	        //起動日の情報取得
	        int y = 0;
	        int m = 0;
	        int d = 0;
            
	        // Each part is checked against a plain range, and a value outside it becomes 0. If
	        // parsing fails part way, the parts read before the failure keep their values and the
	        // rest stay 0. For example, a month of "13" gives m = 0.
	        try {
	            y = jSchedule.getInt("startDateYear");
	            if( y<1 || y>9999 ) { y = 0; }
	            m = jSchedule.getInt("startDateMonth");
	            if( m<1 || m>12 ) { m = 0; }
	            d = jSchedule.getInt("startDateDay");
	            if( d<1 || d>31 ) { d = 0; }
	        }
	        catch (JSONException e) {	// 数値ではない文字列を数値として解析しようとした
	            log.error("getScheduleList(): groupId=" + groupId + ": " + e);
	        }
	        // If any part is 0, all three fall back to 2000-01-01, so a single bad part discards
	        // the other two as well.
	        if( (y==0) || (m==0) || (d==0) ) {
	            y = 2000; m = 1; d = 1;
	        }
	        
	        //getScheduleしたデータをDTOに変換
	        jSchedule.put("startDateYear", y);
	        jSchedule.put("startDateMonth", m);
	        jSchedule.put("startDateDay", d );
            
	        //起動日時のtimestamp
	        Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
	        startDateCalendar.setTimeInMillis(0);
	        startDateCalendar.set(Calendar.YEAR, y);
	        // Calendar months are zero-based, hence m-1. The calendar is lenient by default, so a
	        // day past the month's end, such as 31 for February, rolls into the next month.
	        startDateCalendar.set(Calendar.MONTH, m-1);
	        startDateCalendar.set(Calendar.DATE, d);
            
	        long lTimeStamp = startDateCalendar.getTimeInMillis();
	        jSchedule.put("startDateTimestamp", lTimeStamp);

	        //数値型にする
	        if( jSchedule.has("execDateInterval") ) { jSchedule.put("execDateInterval", jSchedule.getInt("execDateInterval")); }
	        if( jSchedule.has("startTimeRangeHour") ) { jSchedule.put("startTimeRangeHour", jSchedule.getInt("startTimeRangeHour")); }
	        if( jSchedule.has("startTimeRangeMinute") ) { jSchedule.put("startTimeRangeMinute", jSchedule.getInt("startTimeRangeMinute")); }
	        if( jSchedule.has("endTimeRangeHour") ) { jSchedule.put("endTimeRangeHour", jSchedule.getInt("endTimeRangeHour")); }
	        if( jSchedule.has("endTimeRangeMinute") ) { jSchedule.put("endTimeRangeMinute", jSchedule.getInt("endTimeRangeMinute")); }
	        if( jSchedule.has("execTimeIntervalHour") ) { jSchedule.put("execTimeIntervalHour", jSchedule.getInt("execTimeIntervalHour")); }
	        if( jSchedule.has("execTimeIntervalMinute") ) { jSchedule.put("execTimeIntervalMinute", jSchedule.getInt("execTimeIntervalMinute")); }
            
	        // Stripping every double quote from the array's text turns quoted numbers into bare
	        // ones. For example, ["1","15"] becomes [1,15]. A day value that contains a quote
	        // inside it would change meaning.
	        if( jSchedule.has("startDate") ) {
	            JSONArray jStartDate = jSchedule.getJSONArray("startDate");
	            //JSONArray → String
	            String sArray = jStartDate.toString();
	            //remove double quotation
	            sArray = sArray.replace("\"", "");
	            //String → JSONArray
	            JSONArray jSetStartDate = JSONArray.fromObject(sArray);
	            jSchedule.put("startDate", jSetStartDate);
	        }
            
	        // timeList elements of the form {"time":{"hour":"1","minute":"0"}} are flattened to
	        // {"hour":1,"minute":0} under designatedTimeList, and the old key is removed. This is
	        // the shape setScheduleSetting reads back when the time type is TIMED.
	        if( jSchedule.has("timeList")){
	            JSONArray jTimeList = jSchedule.getJSONArray("timeList");
	            JSONArray jDesignatedTimeList = new JSONArray();
	            for(int index=0; index < jTimeList.size();index++){
	                JSONObject jElement = JSONObject.fromObject(jTimeList.get(index));
	                JSONObject jTime = jElement.getJSONObject("time");
	                if (jTime.has("hour")) { jTime.put("hour", jTime.getInt("hour")) ; }
	                if (jTime.has("minute")) { jTime.put("minute", jTime.getInt("minute")); }
	                jDesignatedTimeList.add(jTime);
	            }
	            jSchedule.put("designatedTimeList", jDesignatedTimeList);
	            jSchedule.remove("timeList");
	        }
            
	        // The escaped external API parameter is dropped, so callers of this list never see or
	        // echo it back.
	        if( jSchedule.has("externalApiJsonParam") ) { jSchedule.remove("externalApiJsonParam"); }

	        json.put("schedule", jSchedule);
	        jNewResultData.add(json);
        }
        // put replaces the original resultData, so the returned text keeps the reply's common
        // block next to the converted schedules.
        jsonObject.put("resultData",jNewResultData);
        return jsonObject.toString();
    }

    //==========================================================
    /**
     * parseScheduleJSON
     * <P>
     * getScheduleListでスケジューラから取得したJSONを変換。
     * </P><P>
     *
     * @param jsonObject スケジューラから取得したスケジュール
     * @return JSONデータ(変換済)
     */
    //----------------------------------------------------------
    private JSONObject parseScheduleJSON(JSONObject jsonObject){
        // The result holds only the fields written below. Anything else in the stored schedule is
        // left out, including loginInfo and groupId.
        JSONObject scheduleJSONObj= new JSONObject();
        // Any JSONException stops the conversion; it is logged and passed on to the caller, so a
        // schedule with a missing field is never returned with only part of its settings.
        try{
            
          //スケジュールID
          String scheduleId = jsonObject.getString("scheduleId");
          scheduleJSONObj.put("scheduleId", scheduleId);
            
          //スケジュール名
          String scheduleName = jsonObject.getString("scheduleName");
          scheduleJSONObj.put("scheduleName", scheduleName);
    
          //タイムゾーンID
          String timeZoneId = jsonObject.getString("timeZone");
          scheduleJSONObj.put("timeZoneId", timeZoneId);
    
            
          //継続的実行フラグ
          String status = jsonObject.getString("status");
            
          boolean execFlag = false;
          // Only the exact status RUNNING sets the flag. Every other value, including a paused or
          // waiting status, gives false.
          if(status.equals("RUNNING")){
              execFlag = true;
          }
          scheduleJSONObj.put("execflag", execFlag);
            
          //帳尻合わせ回避設定
        if (jsonObject.has("execInStartingTimeFlag")) {
            // This flag is optional: when absent, the key is left out of the result, not set to
            // false.
            boolean execInStartingTimeFlag = jsonObject.getBoolean("execInStartingTimeFlag");
            scheduleJSONObj.put("execInStartingTimeFlag", execInStartingTimeFlag);
        }
          //起動日の年
          String runStartDate = jsonObject.getString("runStartDate");
          // runStartDate must be YYYYMMDD. For example, "20000101" gives 2000, 1 and 1. A shorter
          // string or non-digits throw StringIndexOutOfBoundsException or NumberFormatException,
          // which are not JSONExceptions and so skip the catch below.
          int startDateYear = Integer.valueOf(runStartDate.substring(0, 4));
          scheduleJSONObj.put("startDateYear", startDateYear);
    
          //起動日の月
          int startDateMonth = Integer.valueOf(runStartDate.substring(4, 6));
          scheduleJSONObj.put("startDateMonth", startDateMonth);
            
            
          //起動日の日
          int startDateDay = Integer.valueOf(runStartDate.substring(6, 8));
          scheduleJSONObj.put("startDateDay", startDateDay);
    
          //起動日の毎の指定
          String runDateSelect = jsonObject.getJSONObject("runDate").getString("select");
            
          //起動日の指定毎
          String execDateType;
            
            // Any other select code gives an empty execDateType and none of the three date-detail
            // fields below.
            switch (runDateSelect) {
                case RUN_DATE_SELECT_EVEN_DAY:    //毎N日
                    execDateType="EVERYDAY";
                    break;
                case RUN_DATE_SELECT_EVEN_WEEK:    //毎週
                    execDateType="EVERYWEEK";
                    break;
                case RUN_DATE_SELECT_EVEN_MONTH:    //毎月
                    execDateType="EVERYMONTH";
                    break;
                default:
                    execDateType= "";
            }
    
            scheduleJSONObj.put("execDateType", execDateType);
            
            JSONObject runDateObject = jsonObject.getJSONObject("runDate");
            
          //毎N日のN
            if(runDateSelect.equals(RUN_DATE_SELECT_EVEN_DAY)){
              // The N of "every N days" is taken from runDate.period and must be numeric.
              int execDateInterval = runDateObject.getInt("period");
              scheduleJSONObj.put("execDateInterval", execDateInterval);
          }
            
          //曜日を指定する配列
            if(runDateSelect.equals(RUN_DATE_SELECT_EVEN_WEEK)){
              // All seven weekday keys must be present, because getBoolean throws on a missing
              // key. Selected days are added in order from Sunday to Saturday, whatever order the
              // stored flags have.
              JSONArray startDayArray = new JSONArray();
              
              boolean runDateSundayFlag = runDateObject.getBoolean("sunday");
              if(runDateSundayFlag){
                  startDayArray.add("SUNDAY");
              }
                
              boolean runDateMondayFlag = runDateObject.getBoolean("monday");
              if(runDateMondayFlag){
                  startDayArray.add("MONDAY");
              }
                
              boolean runDateTuesDayFlag = runDateObject.getBoolean("tuesday");
              if(runDateTuesDayFlag){
                  startDayArray.add("TUESDAY");
              }
    
              boolean runDateWednesdayFlag = runDateObject.getBoolean("wednesday");
              if(runDateWednesdayFlag){
                  startDayArray.add("WEDNESDAY");
              }
    
              boolean runDateThursdayFlag = runDateObject.getBoolean("thursday");
              if(runDateThursdayFlag){
                  startDayArray.add("THURSDAY");
              }
                
              boolean runDateFridayFlag = runDateObject.getBoolean("friday");
              if(runDateFridayFlag){
                  startDayArray.add("FRIDAY");
              }
                
              boolean runDateSaturdayFlag = runDateObject.getBoolean("saturday");
              if(runDateSaturdayFlag){
                  startDayArray.add("SATURDAY");
              }
              scheduleJSONObj.put("startDay", startDayArray);
          }
          
        //毎月の日付配列
          if(runDateSelect.equals(RUN_DATE_SELECT_EVEN_MONTH)){
            // The month days are passed through as stored, so their element types are whatever the
            // scheduler returned. getScheduleList later strips their quotes.
            JSONArray startDateArr = runDateObject.getJSONArray("day");
            scheduleJSONObj.put("startDate", startDateArr);
        }
          
          //起動時刻
          JSONObject runTimeJSONObj  = jsonObject.getJSONObject("runTime");
          // The same select value drives three things below: the execTimeType label, the
          // time-range fields and the timeList copy. The codes are compared case-sensitively.
          String runTimeSelect = runTimeJSONObj.getString("select");
          //起動時刻のラジオボタン
          String execTimeType = "";
          if(runTimeSelect.equals("EVEN_TIME_FIXED")){
              execTimeType = "TIMED";
          } else if(runTimeSelect.equals("EVEN_TIME_APPOINT")){
              execTimeType = "TIMERANGE";
          }
          
          scheduleJSONObj.put("execTimeType", execTimeType);
          //時刻範囲
          if(runTimeSelect.equals("EVEN_TIME_APPOINT")){
              
              // For a time range, element 0 of timeList is the window start and element 1 is the
              // window end. A list with fewer than two elements makes the get call fail.
              JSONArray timeListJSONArr = runTimeJSONObj.getJSONArray("timeList");
              
              JSONObject startTimeJSONObj = JSONObject.fromObject(timeListJSONArr.get(0));
              //開始時
              int startTimeRangeHour = startTimeJSONObj.getJSONObject("time").getInt("hour");
              scheduleJSONObj.put("startTimeRangeHour", startTimeRangeHour);
              //開始分
              int startTimeRangeMinute = startTimeJSONObj.getJSONObject("time").getInt("minute");
              scheduleJSONObj.put("startTimeRangeMinute", startTimeRangeMinute);
              //終了時
              JSONObject endTimeJSONObj = JSONObject.fromObject(timeListJSONArr.get(1));
              int endTimeRangeHour = endTimeJSONObj.getJSONObject("time").getInt("hour");
              scheduleJSONObj.put("endTimeRangeHour", endTimeRangeHour);
              //終了分
              int endTimeRangeMinute = endTimeJSONObj.getJSONObject("time").getInt("minute");
              scheduleJSONObj.put("endTimeRangeMinute", endTimeRangeMinute);
              
              //指定間隔時
              int execTimeIntervalHour = runTimeJSONObj.getInt("periodHour");
              scheduleJSONObj.put("execTimeIntervalHour", execTimeIntervalHour);
              //指定間隔分
              int execTimeIntervalMinute = runTimeJSONObj.getInt("periodMinute");
              scheduleJSONObj.put("execTimeIntervalMinute", execTimeIntervalMinute);
          }
        
          //時刻固定
          JSONArray timeListJSONArr = new JSONArray();
          if(runTimeSelect.equals("EVEN_TIME_FIXED")){
              timeListJSONArr = runTimeJSONObj.getJSONArray("timeList");
              scheduleJSONObj.put("timeList", timeListJSONArr);
          }else{
              scheduleJSONObj.put("timeList", timeListJSONArr);
          }
              
          // externalApiJsonParam is required here even though getScheduleList removes it
          // afterwards; a schedule without it fails the whole parse.
          scheduleJSONObj.put("externalApiJsonParam", jsonObject.getString("externalApiJsonParam"));

            } catch (JSONException e) {

                // Only the message is logged. The same exception is rethrown unchanged so the
                // caller's list request fails.
                log.error("Exception in Parsing: " + e.getMessage());
                throw e;

            }

            return scheduleJSONObj;
          
    }

    
    //==========================================================
    /**
     * setScheduleList
     * <P>
     * 操作対象のスケジュールリストを操作する。
     * </P><P>
     *
     * @param groupId
     * @param scheduleList
     *            操作対象リスト
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void setScheduleList(Long groupId, Map<String, Boolean> scheduleList)
            throws IPauServiceErrorException {
    	
    	log.info("[ScheduleService]setScheduleList");
    	
        
        // Each entry is sent as its own request. A failure stops the loop, and the entries already
        // sent stay started or stopped.
        Iterator<Map.Entry<String, Boolean>> it = scheduleList.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, Boolean> entry = it.next();
            String scheduleId = entry.getKey();
            // This looks the value up again by key, so it is the same value as entry.getValue(). A
            // null value fails when unboxed in the if below.
            Boolean execflag = scheduleList.get(scheduleId);
            
            String urlString;
            // true picks the startSchedule endpoint and false picks stopSchedule. Both take the
            // same body, a scheduleIds array with one element.
            if(execflag) {
                urlString = "http://" + URL + ":"
                        + port + "/SrdmCloudScheduleService/startSchedule/";
            }else{
                urlString = "http://" + URL + ":"
                        + port + "/SrdmCloudScheduleService/stopSchedule/";
            }
            // The schedule id is JSON-escaped because it is placed inside a quoted string.
            String sendData = "{\"scheduleIds\":[{\"scheduleId\""+" : \"" + escapeJson(scheduleId) + "\"}],"
                    +  "\"sessionId\":\"" + sessionId + "\"}";

            RestComUtil restCom = new RestComUtil();
            String responseData = restCom.sendHttp(urlString, sendData,
                                                   Integer.parseInt(sConnectTimeout),
                                                   Integer.parseInt(sReadTimeout));

            JSONObject jsonObject = JSONObject.fromObject(responseData);
            JSONObject jComm = jsonObject.getJSONObject("common");
            JSONArray jErrList =jComm.getJSONArray("errorList");
            log.info("[RESP-Err]" + jErrList);
                
            // Unlike the group-wide calls, this reply is parsed without first unquoting true and
            // false.
            if (!jErrList.isEmpty()){
                JSONObject jErrorDto = jErrList.getJSONObject(0);
                throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                    jErrorDto.getString("errorField"),
                                                    jErrorDto.getString("errorValue"),
                                                    jErrorDto.getString("errorMessage"));
            }
        }
    }

    //==========================================================
    /**
     * setScheduleSetting
     * <P>
     * 操作対象のスケジュール設定を更新する。
     * </P><P>
     *
     * @param jSchedule
     *            操作対象のスケジュール情報
     * @exception IPauServiceErrorException /IPauDBErrorException
     */
    //----------------------------------------------------------
    public void setScheduleSetting(JSONObject jSchedule) throws IPauServiceErrorException, IPauDBErrorException {
        
    	log.info("[ScheduleService]setScheduleSetting");
        
    	// This object is built up as the full replacement node. Any stored field not set here,
    	// such as status, is not carried over by the replaceNode request below.
    	JSONObject jSetSchedule = new JSONObject();
        
        String externalApiPath ="";
        JSONObject jReqDto = new JSONObject();
        String sReqDto = "";
        
    	//プロパティの組み立て
        jSetSchedule.put("scheduleId", jSchedule.getString("scheduleId"));
        // groupId must be present and numeric. It is used for the parent-group lookup and for the
        // external API parameters.
        Long groupId = jSchedule.getLong("groupId");
        jSetSchedule.put("groupId", groupId);


	    // An explicit timeZoneId wins. Otherwise the zone comes from the parent of the schedule's
	    // group.
	    if(jSchedule.has("timeZoneId")){
            jSetSchedule.put("timeZone", jSchedule.getString("timeZoneId"));
        }else{
            // Two database lookups: the group's record gives parentGroupId, which must parse as a
            // long, and the parent's record gives timeZone.
            GroupDBService gdb = new GroupDBService();
            JSONObject groupObj = gdb.getGroup(groupId, "groupName");
            String parentGroupId = groupObj.getString("parentGroupId");
	    	
	    	JSONObject groupParentObj = gdb.getGroup(Long.parseLong(parentGroupId), "groupName");
	    	String timeZone = groupParentObj.getString("timeZone");
	    	
	    	// An empty zone on the parent group is rejected before any request is sent to the
	    	// scheduler.
	    	if(timeZone.isEmpty()){
	    		throw new IPauDBErrorException("TimeZone Empty");
	    	}
	    	jSetSchedule.put("timeZone", timeZone);
        }
        // systemId MIB is what getScheduleList filters on, so a schedule saved here stays visible
        // to it.
        jSetSchedule.put("systemId", "MIB");

        jSetSchedule.put("noWait", false);
                
        jSetSchedule.put("scheduleName", jSchedule.getString("scheduleName"));
        // The three checks are independent. A name matching none of them leaves externalApiPath
        // empty and the parameter as an empty object, which the escaping below turns into
        // &#x7b;&#x7d;.
        if("summaryInfo".equals(jSchedule.getString("scheduleName"))){
            externalApiPath = "/agentManager/group/updateSummaryInfo/"; 
            jReqDto = new JSONObject();
            List<Long> lGroupList = new ArrayList<>();
            lGroupList.add(jSchedule.getLong("groupId"));
            jReqDto.put("groupIdList", lGroupList);
        }
        
        if("deviceReport".equals(jSchedule.getString("scheduleName"))) {
            externalApiPath = "/agentManager/groupReport/createDeviceReport/";
            jReqDto = new JSONObject();
            jReqDto.put("groupId", jSchedule.getLong("groupId"));
        }

        if("deviceUsageReport".equals(jSchedule.getString("scheduleName"))) {
            externalApiPath = "/agentManager/groupReport/createUsageStatusReport/";
            jReqDto = new JSONObject();
            jReqDto.put("groupId", jSchedule.getLong("groupId"));
            jReqDto.put("schedule", true);
    	}
                
        // For example, summaryInfo with groupId 5 gives {"groupIdList":[5]}, and deviceUsageReport
        // gives {"groupId":5,"schedule":true}.
        sReqDto = jReqDto.toString();
        // The JSON parameter is kept as text inside the scheduler's XML store, so braces and
        // double quotes become character references. For example, {"groupId":5} becomes
        // &#x7b;&quot;groupId&quot;:5&#x7d;. getDeleteLogSchedule depends on this form when it
        // cuts the period out at '&'.
        sReqDto = sReqDto.replace("{", "&#x7b;");
        sReqDto = sReqDto.replace("}", "&#x7d;");
        sReqDto = sReqDto.replace("\"", "&quot;");
                
        jSetSchedule.put("externalApiPath", externalApiPath);
        jSetSchedule.put("externalApiJsonParam", sReqDto);
                
        //起動日
        String startDate;
        // The timestamp is read in GMT, the zone getScheduleList used to build it, so the date
        // goes back to the same digits. For example, 946684800000 gives "20000101".
        if(jSchedule.has("startDateTimestamp")){
            Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
            startDateCalendar.setTimeInMillis(jSchedule.getLong("startDateTimestamp"));
            int y = startDateCalendar.get(Calendar.YEAR);
            int m = startDateCalendar.get(Calendar.MONTH) + 1;
            int d = startDateCalendar.get(Calendar.DATE);

            startDate = String.format("%04d%02d%02d", y, m, d);
            jSetSchedule.put("runStartDate", startDate);    
        }else{
            // Without a timestamp, only the year is clamped, to 1..9999. Month and day are
            // formatted as given, so a month of 13 is written as "13".
            int y = jSchedule.getInt("startDateYear");
            if( y < 1) { 
                y = 1;
            }else if( y > 9999 ) {
                y = 9999;
            }
            int m = jSchedule.getInt("startDateMonth");
            int d = jSchedule.getInt("startDateDay");
            startDate = String.format("%04d%02d%02d", y, m, d);
            jSetSchedule.put("runStartDate", startDate);    
        }
        
        //起動日の指定
        JSONObject jRunDate = new JSONObject();
        // An execDateType matching none of the three branches leaves runDate as an empty object
        // with no select.
        if("EVERYDAY".equals(jSchedule.getString("execDateType"))) {
            jRunDate.put("select", "EVEN_DAY");
          if(jSchedule.has("execDateInterval")) {
                jRunDate.put("period", jSchedule.getInt("execDateInterval"));
            }
        }
        
        // All seven weekday flags are written, each true only if its name is in startDay. The
        // names must be upper case, as getScheduleList produces them.
        if("EVERYWEEK".equals(jSchedule.getString("execDateType"))) {
            jRunDate.put("select", "EVEN_WEEK");
            JSONArray jstartDay = jSchedule.getJSONArray("startDay");
            if( jstartDay.contains("MONDAY")) {
                jRunDate.put("monday", true);
            }else{
                jRunDate.put("monday", false);
            }
            if( jstartDay.contains("TUESDAY")) {
                jRunDate.put("tuesday", true);
            }else{
                jRunDate.put("tuesday", false);
            }
            if( jstartDay.contains("WEDNESDAY")) {
                jRunDate.put("wednesday", true);        
            }else{
                jRunDate.put("wednesday", false);
            }
            if( jstartDay.contains("THURSDAY")) {
                jRunDate.put("thursday", true);
            }else{
                jRunDate.put("thursday", false);
            }
            if( jstartDay.contains("FRIDAY")) {
                jRunDate.put("friday", true);
            }else{
                jRunDate.put("friday", false);
            }
            if( jstartDay.contains("SATURDAY")) {
                jRunDate.put("saturday", true);
            }else{
                jRunDate.put("saturday", false);
            }
            if( jstartDay.contains("SUNDAY")) {
                jRunDate.put("sunday", true);
            }else{
                jRunDate.put("sunday", false);
            }
        }

        // The month-day array is stored unchanged under runDate.day.
        if("EVERYMONTH".equals(jSchedule.getString("execDateType"))) {
            jRunDate.put("select", "EVEN_MONTH_FIXED");
            JSONArray jStartDate= jSchedule.getJSONArray("startDate");
            jRunDate.put("day", jStartDate);
        }
        jSetSchedule.put("runDate", jRunDate);
        
        //起動時刻の指定
        JSONObject jRunTime = new JSONObject();
        // Each designated time {"hour":h,"minute":m} is wrapped back into a {"time":{...}}
        // element, which reverses the flattening done in getScheduleList.
        if("TIMED".equals(jSchedule.getString("execTimeType"))) {
            jRunTime.put("select", "EVEN_TIME_FIXED");
            JSONArray jDesignatedTime = jSchedule.getJSONArray("designatedTimeList");
            JSONArray jTimeList = new JSONArray();
            JSONObject jTime=null;
            JSONObject jElement = new JSONObject();
            for(int i=0;i<jDesignatedTime.size();i++){
                jTime = jDesignatedTime.getJSONObject(i);
                jElement.put("time", jTime);
                jTimeList.add(jElement);
            }
            jRunTime.put("timeList", jTimeList);
        }
        
        // For a time range, the start goes in as timeList element 0 and the end as element 1, the
        // order parseScheduleJSON reads them. The interval hour and minute go into periodHour and
        // periodMinute.
        if("TIMERANGE".equals(jSchedule.getString("execTimeType"))) {
            jRunTime.put("select", "EVEN_TIME_APPOINT");
            JSONArray jTimeList = new JSONArray();
            JSONObject jTime = new JSONObject();
            JSONObject jElement = new JSONObject();
            jTime.put("hour", jSchedule.getInt("startTimeRangeHour"));
            jTime.put("minute", jSchedule.getInt("startTimeRangeMinute"));
            jElement.put("time", jTime);
            jTimeList.add(jElement);
            jElement.clear();
            jTime.clear();
            jTime.put("hour", jSchedule.getInt("endTimeRangeHour"));
            jTime.put("minute", jSchedule.getInt("endTimeRangeMinute"));
            jElement.put("time",jTime);
            jTimeList.add(jElement);
            jRunTime.put("timeList", jTimeList);
            jRunTime.put("periodHour", jSchedule.getInt("execTimeIntervalHour"));
            jRunTime.put("periodMinute", jSchedule.getInt("execTimeIntervalMinute"));
        }
        jSetSchedule.put("runTime", jRunTime);
        
        //ログイン情報を組み立て
        JSONObject jLoginInfo = new JSONObject();
        // loginInfo is always written. It may be an empty object when neither login field is
        // supplied.
        if(jSchedule.has("loginDomainId")){
        	jLoginInfo.put("domainId", jSchedule.getString("loginDomainId"));
        }
        if(jSchedule.has("loginAccountId")){
        	jLoginInfo.put("accountId", jSchedule.getString("loginAccountId"));
        }
        jSetSchedule.put("loginInfo", jLoginInfo);

        // The flag is written in its string form, so a boolean true is stored as "true".
        // getScheduleList's reply unquoting turns it back into a boolean when it is read.
        if(jSchedule.has("execInStartingTimeFlag")){
            jSetSchedule.put("execInStartingTimeFlag", jSchedule.getString("execInStartingTimeFlag"));
            log.info("setSchedule<-flag:"+jSchedule.getBoolean("execInStartingTimeFlag"));
        }
        
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/setSchedule/";

        // The W clause is XQuery text inside a JSON string. toXQueryString quotes the id for
        // XQuery, and escapeJson then protects it for JSON. For example, id ab'c becomes
        // $input/scheduleId = 'ab''c'.
        String sendData = "{\"sessionId\":\"" + sessionId + "\","
                          +"\"scheduleId\":\""+ escapeJson(jSchedule.getString("scheduleId"))+"\","
                          +"\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"
                          +"\"W\" : \"" + escapeJson("$input/scheduleId = " + toXQueryString(jSchedule.getString("scheduleId"))) + "\","
                          +"\"R\" : {\"replaceNode\":\"$input\",\"with\":{\"schedule\":" + jSetSchedule +"}}}";

        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }
    
    /**
     * Creates two schedules for the group, deviceReport and deviceUsageReport, each running on day
     * 1 of every month at 01:00 in the constructor's zone. If the first creation fails, the second
     * is never sent.
     */
    public void newScheduleSetting(Long groupId,String loginDomainId, String loginAccountId) throws Exception {
        
        log.info("[ScheduleService]newScheduleSetting");
        String externalApiJsonParam = "";
        //ログイン情報を組み立て
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("domainId",loginDomainId);
        loginInfo.put("accountId",loginAccountId);
        
        //開始日
        // 今日
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        // Today is formatted with the JVM's default time zone, which is not necessarily the
        // schedule's timeZoneId.
        Date date = new Date();
        String startDate = sdf1.format(date);
        
        // 実行時刻
        JSONArray timeList;
        JSONObject runTime;
        JSONObject element; 
        
        // 外部API実行フォーマット
        JSONObject paramJsonObj = new JSONObject();
        // The parameter is escaped into the character-reference form used in the stored schedules,
        // so {"groupId":5} becomes &#x7b;&quot;groupId&quot;:5&#x7d;.
        paramJsonObj.put("groupId", groupId);
        externalApiJsonParam = paramJsonObj.toString();
        externalApiJsonParam = externalApiJsonParam.replace("{", "&#x7b;");
        externalApiJsonParam = externalApiJsonParam.replace("}", "&#x7d;");
        externalApiJsonParam = externalApiJsonParam.replace("\"", "&quot;");
        
    	//毎月1日、1時
        timeList = new JSONArray();
    	runTime = new JSONObject();
        runTime.put("hour", 1);
        runTime.put("minute", 0);
        element = new JSONObject();
        element.put("time", runTime);
        timeList.add(element);
     	// An empty weekday array leaves every weekday false, and the days array {1L} selects day 1
     	// of each month. The period values 0 and 0 are stored but only matter for time ranges.
     	String schedule = this.createScheduleInfo(groupId, loginInfo, startDate, "deviceReport", "/agentManager/groupReport/createDeviceReport/",
    	                             externalApiJsonParam, "EVEN_MONTH_FIXED", new String[0], new Long[]{1L}, "EVEN_TIME_FIXED", 0, 0, timeList);
    	
        createSchedule(schedule);
    	

    	// The usage report adds "schedule":true to its parameter, matching what setScheduleSetting
    	// builds for deviceUsageReport.
    	paramJsonObj = new JSONObject();
        paramJsonObj.put("groupId", groupId);
        paramJsonObj.put("schedule", true);
        externalApiJsonParam = paramJsonObj.toString();
        externalApiJsonParam = externalApiJsonParam.replace("{", "&#x7b;");
        externalApiJsonParam = externalApiJsonParam.replace("}", "&#x7d;");
        externalApiJsonParam = externalApiJsonParam.replace("\"", "&quot;");
    	schedule = this.createScheduleInfo(groupId, loginInfo, startDate, "deviceUsageReport", "/agentManager/groupReport/createUsageStatusReport/",
                externalApiJsonParam, "EVEN_MONTH_FIXED", new String[0], new Long[]{1L}, "EVEN_TIME_FIXED", 0, 0, timeList);
    
    	createSchedule(schedule);
    	
    }
    
    /**
     * Builds the text of a new schedule node with status WAIT. The weekday flags default to false,
     * and runDate.period is always 1. setWeek entries overwrite flags by key, so they must be
     * lower-case day names such as "monday"; any other string is added as an extra key. setWeek
     * may be null, but days must not be.
     */
    private String createScheduleInfo(Long groupId, JSONObject logInfo, String startDate, String scheduleName, 
    		                          String externalApiPath, String externalApiJsonParam, String runDateSelect,
    		                          String[] setWeek, Long[] days, String runTimeSelect,
    		                          Integer periodHour, Integer periodMinute, JSONArray timeList) {

    	  //schedule
        JSONObject jSchedule = new JSONObject();
           
        //ログイン情報を組み立て
        jSchedule.put("loginInfo", logInfo);
        
        // グループID
        jSchedule.put("groupId", groupId);
        
        // タイムゾーンID
		jSchedule.put("timeZone",timeZoneId);
        
        // システムID
        jSchedule.put("systemId", "MIB");
        
        // 起動待機
        jSchedule.put("noWait", false); 
           
        // STOPスケジュール作成
        jSchedule.put("status", "WAIT");

        // Unlike newReferenceScheduleSetting, this flag is stored as a boolean false.
        jSchedule.put("execInStartingTimeFlag", false );



		//開始日
        jSchedule.put("runStartDate", startDate);
        
        // スケジュール名
        jSchedule.put("scheduleName", scheduleName);

        // APIのパス
        jSchedule.put("externalApiPath", externalApiPath);

        // 外部API実行フォーマット
        jSchedule.put("externalApiJsonParam", externalApiJsonParam);
        
        JSONObject jRunDate = new JSONObject();
        jRunDate.put("select", runDateSelect);
        // period is always written as 1, whatever runDateSelect is. It only takes effect for
        // EVEN_DAY.
        jRunDate.put("period", 1);
        jRunDate.put("monday", false);
        jRunDate.put("tuesday", false);
        jRunDate.put("wednesday", false);
        jRunDate.put("thursday", false);
        jRunDate.put("friday", false);
        jRunDate.put("saturday", false);
        jRunDate.put("sunday", false);

        if(setWeek != null) {
			for(int i = 0 ; i < setWeek.length; i++) {
	        	jRunDate.put(setWeek[i], true);
			}
        }

        // Day numbers are copied in the given order, and an empty array gives an empty day list.
        JSONArray jDays = new JSONArray();
        if(0 < days.length) {
			for (Long day : days) {
	        	jDays.add(day);
			}
        }

		jRunDate.put("day", jDays);
        jSchedule.put("runDate", jRunDate);
        //起動時刻の指定
        JSONObject jRunTime = new JSONObject();
        // periodHour and periodMinute are written even for fixed-time schedules. timeList is
        // stored as the caller's array object.
        jRunTime.put("select", runTimeSelect);
        jRunTime.put("periodHour", periodHour);
        jRunTime.put("periodMinute", periodMinute);
        jRunTime.put("timeList", timeList);
        jSchedule.put("runTime", jRunTime);
        return jSchedule.toString();
    }
    
    /**
     * Creates the daily summaryInfo schedule for the group, running at 00:00 in the constructor's
     * zone. It sets no status, unlike createScheduleInfo, which sets WAIT.
     */
    public void newReferenceScheduleSetting(Long groupId,String loginDomainId, String loginAccountId) throws IPauServiceErrorException {
        JSONObject jSchedule = new JSONObject();
        
        log.info("[ScheduleService]newReferenceScheduleSetting");
        
            
        //ログイン情報を組み立て
        JSONObject jLoginInfo = new JSONObject();
        jLoginInfo.put("domainId",loginDomainId);
        jLoginInfo.put("accountId",loginAccountId);
        jSchedule.put("loginInfo", jLoginInfo);
            
        // グループID
        jSchedule.put("groupId", groupId);
            
        // タイムゾーンID
    	jSchedule.put("timeZone",timeZoneId);
            
        // システムID
        jSchedule.put("systemId", "MIB");
            
        // 起動待機
        jSchedule.put("noWait", false);
        //開始日
        // 今日
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
        // The start date is today in the JVM's default zone, formatted as YYYYMMDD.
        Date date = new Date();
        String startDate = sdf1.format(date);
           
        jSchedule.put("runStartDate", startDate);
            
        JSONObject jRunDate = new JSONObject();
            // EVEN_DAY with period 1 means every day. No weekday or day fields are written for it.
            jRunDate.put("select", "EVEN_DAY");
            jRunDate.put("period", 1);
            jSchedule.put("runDate", jRunDate);
            
        //毎日0時0分
        JSONObject jRunTime = new JSONObject();
        jRunTime.put("select", "EVEN_TIME_FIXED");
        JSONArray jTimeList = new JSONArray();
        JSONObject jElement = new JSONObject();
        JSONObject jTime = new JSONObject();
        jTime.put("hour", 0);
        jTime.put("minute", 0);
        jElement.put("time", jTime);
        jTimeList.add(jElement);
        jRunTime.put("timeList", jTimeList);
        jSchedule.put("runTime", jRunTime);
            
        jSchedule.put("scheduleName", "summaryInfo");
            
        String externalApiPath = "/agentManager/group/updateSummaryInfo/";
        jSchedule.put("externalApiPath", externalApiPath);
        //外部API実行フォーマット
        JSONObject jReqDto = new JSONObject();
        // The parameter lists a single group. For groupId 5 it becomes
        // &#x7b;&quot;groupIdList&quot;:[5]&#x7d; after the replacements below.
        List<Long> lGroupList = new ArrayList<>();
        lGroupList.add(groupId);
        jReqDto.put("groupIdList", lGroupList);
        //括弧と引用符を"&#x7b;" "&#x7d;" "&quot;"に置換
        String sReqDto = jReqDto.toString();
        sReqDto = sReqDto.replace("{", "&#x7b;");
        sReqDto = sReqDto.replace("}", "&#x7d;");
        sReqDto = sReqDto.replace("\"", "&quot;");
        jSchedule.put("externalApiJsonParam", sReqDto);
            
        // This flag is stored as the string "false", not the boolean that createScheduleInfo
        // writes.
        jSchedule.put("execInStartingTimeFlag", "false");
        createSchedule(jSchedule.toString());
    }
    
    private void createSchedule(String insertSchedule) throws IPauServiceErrorException {
        // The node text is embedded raw in the request, so insertSchedule must already be a JSON
        // object.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/createSchedule/";
        // asFirstInto puts the new schedule node at the start of /ipau/scheduleList. No W clause
        // is sent, since nothing is matched.
        String sendData = "{\"sessionId\":\"" + sessionId + "\","
                               +"\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList\"},"
                +"\"R\" : {\"asFirstInto\":\"$input\",\"insertNode\":{\"schedule\":"+ insertSchedule +"}}}";
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        
        // Failure leaves the caller with the exception. Any schedule that an earlier call created
        // in the same run stays in place.
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }

    //==========================================================
    /**
     * deleteSchedule
     * <P>
     * 指定したgroup以下のスケジュールを全て削除する
     * </P><P>
     *
     * @param groupId
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void deleteSchedule(Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]deleteSchedule");
    	// This check saves the delete request when the group has no schedules, at the cost of an
    	// extra existsGroupSchedule round trip.
    	if(existsSchedule(groupId) == false) {
    		return;
    	}
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/deleteGroupSchedule/";
        // The group is sent both as a numeric groupId member and inside the W clause. groupId must
        // be non-null, or toString throws before any request is made.
        String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"groupId\":"+ groupId.toString()+","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId = " + Long.toString(groupId) + "\","+
                "}" ;
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        log.debug("[RESP]"+responseData);
        
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }

    }
    
    //==========================================================
    /**
     * startSchedule
     * <P>
     * 指定したgroup以下のスケジュールを全て起動する
     * </P><P>
     *
     * @param groupId
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void startSchedule(Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]startSchedule");
    	
        // Like stop, pause and resume, this acts on every schedule of the group in one request.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/startGroupSchedule/";
        String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"groupId\":"+ groupId.toString()+","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId = " + Long.toString(groupId) + "\","+
                "}" ;
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        // The reply's quoted booleans are unquoted before parsing, as in getScheduleList, although
        // only the error list is read afterwards.
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }
    //==========================================================
    /**
     * stopSchedule
     * <P>
     * 指定したgroup以下のスケジュールを実行中の場合は全て停止する
     * </P><P>
     *
     * @param groupId
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void stopSchedule(Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]stopSchedule");
    	
        // Same body shape as startSchedule; only the endpoint differs.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/stopGroupSchedule/";
        String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"groupId\":"+ groupId.toString()+","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId = " + Long.toString(groupId) + "\","+
                "}" ;
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
    
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }
    //==========================================================
    /**
     * pauseSchedule
     * <P>
     * 指定したgroup以下のスケジュールを実行中の場合は全て一時停止する
     * </P><P>
     *
     * @param groupId
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void pauseSchedule(Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]pauseSchedule");
    	
        // Same body shape as startSchedule, sent to the pause endpoint.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/pauseGroupSchedule/";
        String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"groupId\":"+ groupId.toString()+","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId = " + Long.toString(groupId) + "\","+
                "}" ;
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }
    //==========================================================
    /**
     * resumeSchedule
     * <P>
     * 指定したgroup以下のスケジュールを一時停止中の場合は全て再開する
     * </P><P>
     *
     * @param groupId
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void resumeSchedule(Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]resumeSchedule");
    	
        // Same body shape as startSchedule, sent to the resume endpoint.
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/resumeGroupSchedule/";
        String sendData = "{\"sessionId\":\"" + sessionId + "\","+
                "\"groupId\":"+ groupId.toString()+","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
                "\"W\" : \"$input/groupId = " + Long.toString(groupId) + "\","+
                "}" ;
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }
    //==========================================================
    /**
     * existsSchedule
     * <P>
     * 指定したgroupのスケジュールが存在するかを調べる
     * </P><P>
     *
     * @param groupId
     * @return existsSchedule　true-存在する/false-存在しない
     * @exception IPauServiceErrorException
     */
    //---------------------------------------------------------- 
    public boolean existsSchedule (Long groupId) throws IPauServiceErrorException{
    	
    	log.info("[ScheduleService]existsSchedule");
    	
        boolean existsSchedule= false;

        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/existsGroupSchedule/";
        // This check sends only the session id and the numeric groupId, with no F/W/R query.
        String sendData = "{\"sessionId\": \"" + sessionId + "\","+
                "\"groupId\": "+ groupId.toString()+ "}";
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString( "errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
        
        // The reply must carry a top-level exists member that json-lib can read as a boolean, or
        // getBoolean throws JSONException.
        existsSchedule = jsonObject.getBoolean("exists");
        
        return existsSchedule;
    }
    //==========================================================
    /**
     * getDeleteLogSchedule
     * <P>
     * ログ削除設定を返す
     * </P><P>
     *
     * @exception IPauServiceErrorException
     */
    //---------------------------------------------------------- 
    public JSONObject getDeleteLogSchedule() throws IPauServiceErrorException {
    	
    	log.info("[ScheduleService]getDeleteLogSchedule");
    	
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/getSchedule/";
        // All schedules whose externalApiPath is the delete-log path are fetched whole, with R
        // returning each node unchanged.
        String sendData = "{\"sessionId\":\"" + sessionId
                + "\","+"\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"
                + "\"W\" : \"$input/externalApiPath = '/agentManager/log/startDeleteLog/'\","
                + "\"R\" : \"$input\"}";

        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                Integer.parseInt(sConnectTimeout),
                Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]" + responseData);
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList = jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);

        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }

        // Each match copies its values onto the top-level reply, so when several match, the last
        // one's values win. With no matches, only the common block is returned.
        JSONArray jResultData = jsonObject.getJSONArray("resultData");
        long lCount = jResultData.size();
        for (int i = 0; i<lCount; i++) {
            JSONObject json = jResultData.getJSONObject(i);
            JSONObject jSchedule = json.getJSONObject("schedule");
            JSONObject runTimeJSONObj  = jSchedule.getJSONObject("runTime");
            JSONArray timeListJSONArr = runTimeJSONObj.getJSONArray("timeList");

            // Only the first timeList entry is used as the run time, so the list must not be
            // empty.
            JSONObject startTimeJSONObj = JSONObject.fromObject(timeListJSONArr.get(0));

            //RestAPIのJSONデータを編集する
            int startHour =  startTimeJSONObj.getJSONObject("time").getInt("hour");
            int startMinute =  startTimeJSONObj.getJSONObject("time").getInt("minute");
            String timeZoneId = jSchedule.getString("timeZone");
            // The stored time is in the schedule's own zone and is shown in UTC. For example, 9:00
            // in Asia/Tokyo becomes hour 0, minute 0.
            JSONObject hourminuteObj = getConvertedTime(timeZoneId, "Etc/UTC", startHour , startMinute);
            jSchedule.put("startHour", hourminuteObj.get("hour"));
            jSchedule.put("startMinute", hourminuteObj.get("minute"));

            String status = jSchedule.getString("status");
            boolean execFlag = false;
            if (status.equals("RUNNING")) {
                execFlag = true;
            }
            jSchedule.put("execFlag", execFlag);
            
            // getString returns the text form of the converted numbers, so startHour and
            // startMinute reach the caller as strings such as "0".
            jsonObject.put("startHour", jSchedule.getString("startHour"));
            jsonObject.put("startMinute", jSchedule.getString("startMinute"));
            jsonObject.put("execFlag", jSchedule.getBoolean("execFlag"));
            String period = jSchedule.getString("externalApiJsonParam");
            // externalApiJsonParam is stored entity-escaped, for example
            // "&#x7b;&quot;period&quot;:30&#x7d;". This step cuts that to "period&quot;:30&#x7d;",
            // the next cuts at ':' to "30&#x7d;", and the third cuts at the first '&' to give
            // "30". If "period", ':' or '&' is missing, indexOf returns -1 and substring throws. A
            // non-numeric result makes Long.valueOf throw.
            period = period.substring(period.indexOf("period"));
            period = period.substring(period.indexOf(":") + ":".length());
            period = period.substring(0, period.indexOf("&"));
            jsonObject.put("period", Long.valueOf(period));
        }
        // resultData is removed, so the caller gets only common plus the flattened startHour,
        // startMinute, execFlag and period.
        jsonObject.remove("resultData");
        
        return jsonObject;
    }

    //==========================================================
    /**
     * setDeleteLogSchedule
     * <P>
     * ログ削除設定を反映する
     * </P><P>
     *
     * @param reqDto
     * @exception IPauServiceErrorException
     * @exception IPauDBErrorException 
     */
    //---------------------------------------------------------- 
    public void setDeleteLogSchedule(SetDeleteLogScheduleReqBean reqDto) throws IPauServiceErrorException, IPauDBErrorException{
    	
    	log.info("[ScheduleService]setDeleteLogSchedule");
    	
    	// 該当スケジュールの取得
        Map<String, String> where = new HashMap<>();
        where.put("externalApiPath", "/agentManager/log/startDeleteLog/");
        // The delete-log schedule must already exist. Only the first match is updated, and an
        // empty result makes the index-0 lookup fail.
        JSONArray jArray = getSchedule(where);
        JSONObject jScheduleTag = jArray.getJSONObject(0);
        JSONObject jSchedule = jScheduleTag.getJSONObject("schedule");
        String scheduleId = jSchedule.getString("scheduleId");
    	String timeZoneId = jSchedule.getString("timeZone");

    	//loginInfo 
        SessionService sessionService = new SessionService();
        // Login details come from the request's own session id, while the scheduler request below
        // uses this service's sessionId.
        String loginDomainId = sessionService.getLoginDomainId(reqDto.getSessionId());
        String loginAccountId = sessionService.getLoginAccountId(reqDto.getSessionId());
        JSONObject jLoginInfo = new JSONObject();
        jLoginInfo.put("domainId", loginDomainId);
        jLoginInfo.put("accountId", loginAccountId);
        jSchedule.put("loginInfo", jLoginInfo);
        
    	// 起動時刻の入力
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/setSchedule/";
        JSONObject jRunTime = jSchedule.getJSONObject("runTime");
		// The UTC time from the request is converted into the schedule's stored zone, the reverse
		// of getDeleteLogSchedule. For example, 0:00 UTC becomes 9:00 for Asia/Tokyo.
		JSONObject jTime = new JSONObject();
		
	  	//起動時刻をUTCから設定タイムゾーンに変更
		JSONObject hourminuteObj = getConvertedTime("Etc/UTC",timeZoneId,  Integer.parseInt(String.valueOf(reqDto.getStartHour()))
				, Integer.parseInt(String.valueOf(reqDto.getStartMinute())));
	
		jTime.put("hour", hourminuteObj.get("hour"));
		jTime.put("minute", hourminuteObj.get("minute"));
		JSONObject jElement = new JSONObject();
		
		jElement.put("time", jTime);
	
		JSONArray jTimeList = new JSONArray();
		jTimeList.add(jElement);
		// The whole timeList is replaced by this one element. The other runTime members stay as
		// stored.
		jRunTime.put("timeList", jTimeList);
		jSchedule.put("runTime", jRunTime);
		
		// The period is written in the same escaped form that getDeleteLogSchedule cuts apart. For
		// example, 30 gives &#x7b;&quot;period&quot;:30&#x7d;.
		jSchedule.put("externalApiJsonParam", "&#x7b;&quot;period&quot;:"+ Long.toString(reqDto.getPeriod()) +"&#x7d;");
		
        // The node is replaced by the fetched schedule with only loginInfo, runTime and
        // externalApiJsonParam changed, so its other stored fields are kept.
        String sendData = "{\"sessionId\":\"" + sessionId + "\","
        		+  "\"scheduleId\":\""+ escapeJson(scheduleId) +"\","
        		+ "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},"+
        		"\"W\" : \"" + escapeJson("$input/scheduleId = " + toXQueryString(scheduleId)) + "\","
                + "\"R\" : {\"replaceNode\":\"$input\",\"with\":{\"schedule\":" + jSchedule +"}}}";
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
        
        // 起動、停止
        Map<String, Boolean> scheduleList = new HashMap<>();
        scheduleList.put(scheduleId, reqDto.getExecFlag());
        // Starting or stopping is a separate request sent after the settings update. If it fails,
        // the new time and period are already saved.
        setScheduleList(null, scheduleList);
    }
    //==========================================================
    /**
     * getSchedule
     * <P>
     * スケジュールの情報を取得する。
     * </P><P>
     *
     * @param wheres
     * @return データ
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    private JSONArray getSchedule(Map<String, String> wheres) throws IPauServiceErrorException {
    	
    	log.info("[ScheduleService]getSchedule");
    	
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/getSchedule/";
        String sendData = "{\"sessionId\":\"" + sessionId
                + "\","+
                "\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"},";
        // With an empty map, no W member is sent, so every schedule is returned.
        if(wheres.size()>0){
            sendData = sendData + "\"W\" : \"";
            StringBuffer sb = new StringBuffer();
            // Each condition is added as " and $input/key = 'value' ". Keys go in unescaped, while
            // values are quoted for XQuery and escaped for JSON. HashMap order decides the order
            // of the conditions.
            for(Map.Entry<String, String> entry :wheres.entrySet()){
                String item = entry.getKey();
                String value = entry.getValue();
                sb = sb.append(" and $input/");
                sb = sb.append(item);
                sb = sb.append(" = ");
                sb = sb.append(escapeJson(toXQueryString(value)));
                sb = sb.append(" ");
            }

            String where = sb.toString();
            // Cutting the leading " and " leaves a plain conjunction. For example,
            // {externalApiPath:"/x/"} gives $input/externalApiPath = '/x/' .
            sendData =sendData +where.substring(" and ".length());

            sendData =sendData + "\",";
        }
        // R returns each matching node whole, wrapped by the service as {"schedule":...} entries
        // in resultData.
        sendData = sendData +"\"R\" : \"$input\"";
        sendData = sendData +"}";
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }

        // The array may be empty. Callers such as setDeleteLogSchedule index into it directly.
        return jsonObject.getJSONArray("resultData");
    }

    //==========================================================
    /**
     * ShutdownSchedule
     * <P>
     * スケジュールの停止を行う。
     * </P><P>
     *
     * @exception IPauServiceErrorException
     */
    //----------------------------------------------------------
    public void shutdownSchedule() throws IPauServiceErrorException {
        
    	log.info("[ScheduleService]shutdownSchedule");
    	
        String urlString = "http://" + URL + ":"
                + port + "/SrdmCloudScheduleService/shutdownScheduleService/";
        // The body carries the literal text "sessionId" as its session value, not the stored
        // sessionId.
        String sendData = "{\"sessionId\":\"sessionId\"";

        sendData = sendData +"}";
        
        RestComUtil restCom = new RestComUtil();
        String responseData = restCom.sendHttp(urlString, sendData,
                                               Integer.parseInt(sConnectTimeout),
                                               Integer.parseInt(sReadTimeout));
        
        log.debug("[RESP]"+responseData);
        // isEmpty is true for both null and "", so either reply counts as a successful shutdown.
        if(StringUtils.isEmpty(responseData)){
            // schedulerサービスが停止するとレスポンスが返ってこないので、存在しない場合は正常とする。
            return;
        }
        
        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList =jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (!jErrList.isEmpty()){
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new IPauServiceErrorException(jErrorDto.getString("errorCode"),
                                                jErrorDto.getString("errorField"),
                                                jErrorDto.getString("errorValue"),
                                                jErrorDto.getString("errorMessage"));
        }
    }

    
    /** 
     * getConvertedTime
     * 
     * 
     * 時刻をTimeZoneに合わせて変換する
    
     * @param FrmTimeZone 変換元タイムゾーン
     * @param toTimeZone 変換先タイムゾーン
     * @param hours to be converted
     * @param minute to be converted
     * @return JSONObject (hour, minute)
     */
    private static String toXQueryString(String value) {
        // Wraps the value in single quotes and doubles any inner quote, for example O'Neil becomes
        // 'O''Neil'. String.valueOf turns a null into the text null, which is then quoted.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    private static String escapeJson(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Converts an hour and minute from one zone to another by way of an absolute instant. The
     * instant is taken on today's date in the source zone, so for zones with daylight saving the
     * result depends on when it is called. For example, 15:30 from Etc/UTC to Asia/Tokyo gives
     * hour 0, minute 30.
     */
    public JSONObject getConvertedTime(String FrmTimeZone, String toTimeZone, int hours , int minute) {
    	
    	JSONObject timeJso = new JSONObject();
    	
    	
    	// The new calendar starts at the current instant. Only hour and minute are replaced, and
    	// the leftover seconds do not affect the minute returned.
    	Calendar InitialTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(FrmTimeZone));
    	InitialTimeZoneTime.set(Calendar.HOUR_OF_DAY, hours);
    	InitialTimeZoneTime.set(Calendar.MINUTE, minute);
    	Calendar convertedTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(toTimeZone));
    	// Copying the millisecond value moves the same instant into the target zone, whose
    	// HOUR_OF_DAY and MINUTE fields then give the converted time. A day change is not
    	// reported.
    	convertedTimeZoneTime.setTimeInMillis(InitialTimeZoneTime.getTimeInMillis());
    	timeJso.put("hour", convertedTimeZoneTime.get(Calendar.HOUR_OF_DAY));
    	timeJso.put("minute", convertedTimeZoneTime.get(Calendar.MINUTE));
    	return timeJso;
    }
    
}
