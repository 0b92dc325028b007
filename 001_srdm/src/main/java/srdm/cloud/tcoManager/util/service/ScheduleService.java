/*
 * Wraps the REST endpoints of a separate schedule service. Each public method builds a JSON
 * request body by string concatenation and posts it through a new HttpUtil set up from the
 * injected ScheduleServerInfo. It parses the reply with json-lib and throws SrdmGeneralException
 * when the reply's common.errorList is not empty. Read methods turn each resultData schedule into
 * an IPAUScheduleDB, while the delete-log methods edit raw JSON and move run times between the
 * schedule's zone and UTC through getConvertedTime. startSchedule checks isRunningSchedule first,
 * and setDeleteLogSchedule reads, rewrites and saves the schedule, then starts or stops it through
 * setScheduleList.
 */
package srdm.cloud.tcoManager.util.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import srdm.cloud.common.service.util.JsonUtil;
import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.settings.SetDeleteLogScheduleReqBean;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.HttpUtil;
import srdm.cloud.tcoManager.util.ScheduleServerInfo;
import srdm.common.exception.SrdmGeneralException;

/**
 * スケジュールサービスのREST APIを実行するクラス
 *
 */
@Component
public class ScheduleService {

	private static final Logger log = Logger.getLogger(ScheduleService.class.getClass());

	/**
	 * Supplies host, port and both timeouts. It is read again for every request, so each call uses
	 * the values it holds at that moment.
	 */
	@Autowired
	ScheduleServerInfo scheduleServerInfo;

	/**
	 * Pairs a schedule id with the status string the service reports for it. Only
	 * isRunningSchedule fills it, and startSchedule compares status against RUNNING.
	 */
	public static class IsRunning {
		public String	scheduleId;
		public String	status;
	}

    /**
     * Fetches one schedule by id, with F binding $input to /ipau/scheduleList/schedule nodes and W
     * holding a scheduleId equality. Returns null both when resultData is empty and when building
     * the IPAUScheduleDB fails, which is logged. A non-empty errorList throws E0020 instead.
     */
    public IPAUScheduleDB getSchedule(String sessionId, String scheduleId) throws SrdmGeneralException{
		//スケジュールの取得

        String sendBody = "{"
                + "\"sessionId\":"	   	+ "\""   		+ sessionId			+ "\""
                + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                + ",\"W\" : \"$input/scheduleId = '"			+ scheduleId		+ "'\""
                + ",\"R\" : \"$input\"}";

        // Every method builds its own HttpUtil from scheduleServerInfo; no connection object is
        // kept between calls.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

		String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/getSchedule/", sendBody );
		// The reply is JSON despite the variable name. The getJSONObject and getJSONArray calls
		// that follow expect a common object holding an errorList array.
		JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
		JSONObject	jComm		= jsonObject.getJSONObject( "common" );
		JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        // Only the first error entry is logged. The exception carries a fixed code and text, not
        // the server's own error fields.
        if (!jErrList.isEmpty()) {
			JSONObject jErrorDto = jErrList.getJSONObject(0);
			log.error("getSchedule :" + jErrorDto.toString());
			throw new SrdmGeneralException("E0020", "", "", "Acquisition failure");
		}
		JSONArray	jResultDataList	= jsonObject.getJSONArray( "resultData" );
		IPAUScheduleDB iPAUScheduleDB	= null;
        if (!jResultDataList.isEmpty()) {
			// Only the first result is read; any further matches are ignored.
			JSONObject	jResultData	= jResultDataList.getJSONObject( 0 );
			JSONObject	jSchedule	= jResultData.getJSONObject( "schedule" );
			try {
				// IPAUScheduleDBの作成
				iPAUScheduleDB	= new IPAUScheduleDB();
				iPAUScheduleDB.setJSONObject( jSchedule );
				iPAUScheduleDB.parseJSON();
			} catch (Exception e) {
				log.error("getSchedule", e);
				iPAUScheduleDB	= null;
			}
		}

		return iPAUScheduleDB;
    }

    /**
     * Lists the schedules of a group that carry this system's SYSTEM_ID and call the
     * security-check external API path. startIndex 0 with count Integer.MAX_VALUE asks for every
     * match in one page. groupId is written into the condition without quotes, unlike the quoted
     * string comparisons beside it.
     */
    public List<IPAUScheduleDB> getScheduleGroupList(String sessionId, String groupId) throws SrdmGeneralException{
		//スケジュールの取得

        String sendBody = "{"
                + "\"sessionId\":"	   	+ "\""   		+ sessionId			+ "\""
				+ ",\"startIndex\":0,\"count\":" + Integer.MAX_VALUE
                + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                + ",\"W\" : \" $input/groupId = "			+ groupId
		                + " and $input/systemId = '" + TcoManagerConstants.ScheduleServiceStatus.SYSTEM_ID + "'"
		                + " and $input/externalApiPath = '/tcoManager/schedule/startCheckSecuritySchedule/'"
		                + "\""
                + ",\"R\" : \"$input\"}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

		String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/getSchedule/", sendBody );
		JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
		JSONObject	jComm		= jsonObject.getJSONObject( "common" );
		JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
			JSONObject jErrorDto = jErrList.getJSONObject(0);
			log.error("getScheduleList :" + jErrorDto.toString());
			throw new SrdmGeneralException("E0020", "", "", "Acquisition failure");
		}
		JSONArray	jResultDataList	= jsonObject.getJSONArray( "resultData" );
		List<IPAUScheduleDB> iPAUScheduleDBList	= new ArrayList<IPAUScheduleDB>();
		// A result whose parsing fails is logged and skipped, so the list can be shorter than
		// resultData. The list itself is never null.
		for (int i = 0; i<jResultDataList.size(); i++) {
			JSONObject	jSchedule	= jResultDataList.getJSONObject( i );
			try {
				// IPAUScheduleDBの作成
				IPAUScheduleDB iPAUScheduleDB	= new IPAUScheduleDB();
				iPAUScheduleDB.setJSONObject( jSchedule.getJSONObject("schedule") );
				iPAUScheduleDB.parseJSON();
				iPAUScheduleDBList.add(iPAUScheduleDB);
			} catch (Exception e) {
				log.error("getScheduleGroupList", e);
			}
		}

		return iPAUScheduleDBList;
    }

    /**
     * Fetches several schedules by id in one request. Returns null, not an empty list, when
     * scheduleIdList is empty, and uses the same skip-on-failure rule as getScheduleGroupList for
     * each result.
     */
    public List<IPAUScheduleDB> getScheduleList(String sessionId, List<String>  scheduleIdList) throws SrdmGeneralException{

		// Builds a comma-joined id list. For ["a","b"] the buffer becomes "a,b,", the empty check
		// passes, and the substring drops the trailing comma to give "a,b". The condition then
		// reads $input/scheduleId = (a,b).
		StringBuffer sb = new StringBuffer("");
		for (String scheduleId: scheduleIdList) {
			sb.append(scheduleId).append(",");
		}
		String strScheduleIdList = sb.toString();
		// An empty input leaves the buffer empty. Returning here also stops the substring below
		// from being called with an end index of -1, which would throw.
		if (strScheduleIdList.isEmpty()) {
			return null;
		}
		strScheduleIdList = strScheduleIdList.substring(0, strScheduleIdList.length()-1);


		//スケジュールの取得

        String sendBody = "{"
                + "\"sessionId\":"	   	+ "\""   		+ sessionId			+ "\""
				+ ",\"startIndex\":0,\"count\":" + Integer.MAX_VALUE

                + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                + ",\"W\" : \"$input/scheduleId = ("			+ strScheduleIdList		+ ")\""
                + ",\"R\" : \"$input\"}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

		String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/getSchedule/", sendBody );
		JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
		JSONObject	jComm		= jsonObject.getJSONObject( "common" );
		JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
			JSONObject jErrorDto = jErrList.getJSONObject(0);
			log.error("getScheduleList :" + jErrorDto.toString());
			throw new SrdmGeneralException("E0020", "", "", "Acquisition failure");
		}
		JSONArray	jResultDataList	= jsonObject.getJSONArray( "resultData" );
		List<IPAUScheduleDB> iPAUScheduleDBList	= new ArrayList<IPAUScheduleDB>();
		for (int i = 0; i<jResultDataList.size(); i++) {
			JSONObject	jSchedule	= jResultDataList.getJSONObject( i );
			try {
				// IPAUScheduleDBの作成
				IPAUScheduleDB iPAUScheduleDB	= new IPAUScheduleDB();
				iPAUScheduleDB.setJSONObject( jSchedule.getJSONObject("schedule") );
				iPAUScheduleDB.parseJSON();
				iPAUScheduleDBList.add(iPAUScheduleDB);
			} catch (Exception e) {
				log.error("getScheduleList", e);
			}
		}

		return iPAUScheduleDBList;
    }

    /**
     * Overwrites the stored schedule whose id matches iPAUScheduleDB, with R replacing the matched
     * $input node by the object's toJson output. The id goes into the body both as a top-level
     * field and inside the condition. Success is only the absence of errors; nothing is returned.
     */
    public void setScheduleSetting(String sessionId, IPAUScheduleDB iPAUScheduleDB) throws SrdmGeneralException{
		//スケジュールの変更

		String sendBody = "{"
			+ "\"sessionId\":"	   	+ "\"" 		+ sessionId	+ "\""
			+ ",\"scheduleId\":"	+ "\"" 		+ iPAUScheduleDB.getScheduleId() + "\""
			+ ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
			+ ",\"W\" : \"$input/scheduleId = '" + iPAUScheduleDB.getScheduleId() + "'\""
			+ ",\"R\" : {\"replaceNode\":\"$input\",\"with\":" + iPAUScheduleDB.toJson()	+ "}"
			+ "}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

		String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/setSchedule/", sendBody );
		JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
		JSONObject	jComm		= jsonObject.getJSONObject( "common" );
		JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("setScheduleSetting :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Registration failure");
        }

	}

    /**
     * Creates a schedule by inserting the toJson output as the first child of /ipau/scheduleList.
     * Returns the id the service assigns.
     */
    public String newScheduleSetting(String sessionId, IPAUScheduleDB iPAUScheduleDB) throws SrdmGeneralException{
		//スケジュールの登録

        String sendBody = "{"
                + "\"sessionId\":"	   	+ "\""   		+ sessionId			+ "\""
                + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList\"}"
                + ",\"R\" : {\"asFirstInto\":\"$input\",\"insertNode\":" + iPAUScheduleDB.toJson()	+ "}"
            + "}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/createSchedule/", sendBody );

		JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
		JSONObject	jComm		= jsonObject.getJSONObject( "common" );
		JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("newScheduleSetting :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Registration failure");
        }
        // The new id is read from the top level of the reply, not from resultData.
        return jsonObject.getString("scheduleId");
    }

	/**
	 * Removes the schedule with the given id. The body carries the id both as a field and in the
	 * condition, and has no R entry.
	 */
	public void deleteSchedule(String sessionId, String scheduleId) throws SrdmGeneralException{
            //スケジュールの削除
            log.info("[ScheduleService]deleteSchedule");
            String sendBody = "{"
                    + "\"sessionId\":"	   	+ "\"" 		+ sessionId	+ "\""
                    + ",\"scheduleId\":"	+ "\"" 		+ scheduleId + "\""
                    + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                    + ",\"W\" : \"$input/scheduleId = '" + scheduleId + "'\""
                    + ",}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/deleteSchedule/", sendBody );
            JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
            JSONObject	jComm		= jsonObject.getJSONObject( "common" );
            JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
            if (!jErrList.isEmpty()) {
                JSONObject jErrorDto = jErrList.getJSONObject(0);
                log.error("deleteSchedule :" + jErrorDto.toString());
                throw new SrdmGeneralException("E0020", "", "", "Failed to remove");
            }
    }

    /**
     * Starts the listed schedules and skips those already running. The status check is a separate
     * request made first, so the ids sent reflect the statuses at that moment.
     */
    public void startSchedule(String sessionId, List<String> scheduleIdList) throws SrdmGeneralException{
            //スケジュールの開始

        JSONArray jScheduleIds = new JSONArray();
        // Only ids that the service returns in resultData reach runningList, so an id it does not
        // report is never started.
        List<IsRunning> runningList = isRunningSchedule(sessionId, scheduleIdList);
        for (IsRunning running: runningList) {
            // Any status other than exactly RUNNING (case-sensitive) counts as startable. For
            // example, statuses RUNNING for a and STOPPED for b send only b.
            if (!running.status.equals("RUNNING")) {	// RUNNING以外はstart可能
                JSONObject jScheduleId = new JSONObject();
                jScheduleId.put("scheduleId", running.scheduleId);
                jScheduleIds.add(jScheduleId);
            }
        }

        // When every schedule is running or the input list is empty, no start request is made and
        // the method returns without error.
        if (!jScheduleIds.isEmpty()) {

            log.info("[ScheduleService]startSchedule");
            String sendBody = "{"
                            + "\"sessionId\":"	   	+ "\"" 		+ sessionId	+ "\""
                            + ",\"scheduleIds\":"  +  jScheduleIds
                            + "}";

            HttpUtil httpUtil = new HttpUtil();
            httpUtil.setServerName(scheduleServerInfo.getServer());
            httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
            httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
            httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

            String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/startSchedule/", sendBody );
            JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
            JSONObject	jComm		= jsonObject.getJSONObject( "common" );
            JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
            if (!jErrList.isEmpty()) {
                JSONObject jErrorDto = jErrList.getJSONObject(0);
                log.error("startSchedule :" + jErrorDto.toString());
                throw new SrdmGeneralException("E0020", "", "", "Start failure");
            }
        }
    }

    /**
     * Asks the service whether a schedule id exists. After the usual errorList check, the answer
     * comes from the reply's top-level exists field.
     */
    public boolean existsSchedule(String sessionId, String scheduleId) throws SrdmGeneralException{
            //スケジュールの存在確認
            log.info("[ScheduleService]existsSchedule");
            boolean existsSchedule = false;
            String sendBody = "{\"sessionId\": \"" 	+ sessionId + "\""
                    + ",\"scheduleId\": \""		+ scheduleId + "\""
                    +"}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/existsSchedule/", sendBody );
        JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
        JSONObject	jComm		= jsonObject.getJSONObject( "common" );
        JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("existsSchedule :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Acquisition failure");
        }
        existsSchedule = jsonObject.getBoolean("exists");
        return existsSchedule;
    }

    /**
     * スケジュールの実行中を判定
     */
    private List<IsRunning> isRunningSchedule(String sessionId, List<String> scheduleIdList) throws SrdmGeneralException{

        log.info("[ScheduleService]isRunningSchedule");
        // Wraps each id as {"scheduleId": id} in an array, the same shape startSchedule and
        // setScheduleList send. The array's string form is concatenated straight into the body.
        JSONArray jScheduleIds = new JSONArray();
        for (String scheduleId: scheduleIdList) {
            JSONObject jScheduleId = new JSONObject();
            jScheduleId.put("scheduleId", scheduleId);
            jScheduleIds.add(jScheduleId);
        }
        String sendBody = "{"
                        + "\"sessionId\":"	   	+ "\"" 		+ sessionId	+ "\""
                        + ",\"scheduleIds\":"  +  jScheduleIds
                        + "}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/isRunningSchedule/", sendBody );
        JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
        JSONObject	jComm		= jsonObject.getJSONObject( "common" );
        JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("isRunningSchedule :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Acquisition failure");
        }
        // Each resultData entry holds a schedule object whose scheduleId and status are copied
        // into an IsRunning. Entries are kept in reply order.
        JSONArray	jResultDataList	= jsonObject.getJSONArray( "resultData" );
        List<IsRunning> isRunningList = new ArrayList<IsRunning>();
        for (int i = 0; i<jResultDataList.size(); i++) {
            JSONObject	jResultData	= jResultDataList.getJSONObject( i );
            JSONObject	jSchedule	= jResultData.getJSONObject( "schedule" );
            IsRunning isRunning = new IsRunning();
            isRunning.scheduleId = jSchedule.getString( "scheduleId" );
            isRunning.status = jSchedule.getString( "status" );
            isRunningList.add(isRunning);
        }
        return isRunningList;
    }

    /**
     * ログ削除API実行スケジュールを取得
     */
    public JSONObject getDeleteLogSchedule(String sessionId) throws SrdmGeneralException {

        // Finds schedules that call the log-deletion external API and flattens their settings into
        // the reply object itself. startHour and startMinute in UTC, execFlag and period are added
        // at top level, and resultData is removed before returning. Errors rethrow the server's
        // own code, field, value and message rather than E0020.
        log.info("[ScheduleService]getScheduleList");
        String sendBody = "{\"sessionId\":\"" + sessionId + "\""
                        + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                        + ",\"W\" : \""
                                + "$input/externalApiPath = '/tcoManager/log/startDeleteLog/'"
                                + "\""
                        + ",\"R\" : \"$input\""
                        + "}";
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String responseData = httpUtil.callServer("/SrdmCloudScheduleService/getSchedule/", sendBody );
        log.debug("[RESP]" + responseData);

        // Turns quoted "true" and "false" strings into JSON booleans before parsing. This changes
        // every such quoted value anywhere in the reply, not only known flags.
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");

        JSONObject jsonObject = JSONObject.fromObject( responseData );
        JSONObject jComm = jsonObject.getJSONObject("common");

        JSONArray jErrList = jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (jErrList.isEmpty() == false) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new SrdmGeneralException(
                            jErrorDto.getString("errorCode"),
                            jErrorDto.getString("errorField"),
                            jErrorDto.getString("errorValue"),
                            jErrorDto.getString("errorMessage"));
        }

        JSONArray jResultData = jsonObject.getJSONArray("resultData");
        // If several schedules match, each pass writes the same top-level keys, so the last
        // schedule's values are returned. With no match, none of these keys are added.
        long	lCount= jResultData.size();
        for (int i = 0; i < lCount; i++) {
            JSONObject json = jResultData.getJSONObject(i);
            JSONObject jSchedule = json.getJSONObject("schedule");
            // runTime.timeList holds stored times in the schedule's own zone, and each is
            // converted to UTC. With several times, the last one's hour and minute remain.
            JSONArray jTimeList = jSchedule.getJSONObject("runTime").getJSONArray("timeList");
            String timeZoneId = jSchedule.getString("timeZone");
            if (!jTimeList.isEmpty()) {
                for (Object jTime :jTimeList ) {
                    JSONObject timeObj = ((JSONObject)jTime).getJSONObject("time");
                    // Example: a schedule in Asia/Tokyo (UTC+9) stored at 9:15 gives startHour 0
                    // and startMinute 15.
                    JSONObject hourminuteObj = getConvertedTime(timeZoneId, "Etc/UTC", timeObj.getInt("hour"), timeObj.getInt("minute"));
                    jsonObject.put("startHour", hourminuteObj.get("hour"));
                    jsonObject.put("startMinute", hourminuteObj.get("minute"));
                }
            }
            // execFlag is the string "true" only when status equals RUNNING ignoring case. Any
            // other status gives "false".
            String status= (String )JsonUtil.getValue(jSchedule, "status");
            String execInStartingTimeFlag= "false";
            if (status.equalsIgnoreCase("RUNNING")){
                execInStartingTimeFlag= "true";
            }

            jsonObject.put("execFlag", execInStartingTimeFlag);

            // externalApiJsonParam holds the entity-encoded text that setDeleteLogSchedule writes.
            // The period number is cut out by position rather than parsed as JSON.
            String period= jSchedule.getString("externalApiJsonParam");

            // eg:&#x7b;&quot;period&quot;:38&#x7d;
            period= period.substring(period.indexOf(":") + ":".length());
            // Trace for the sample above: the text after the first ':' is "38&#x7d;", and cutting
            // at the first '&' leaves "38", which is stored as a string. If either character is
            // absent, indexOf returns -1 and substring throws.
            period= period.substring(0, period.indexOf("&"));
            jsonObject.put("period", period);
        }
        // Dropping resultData leaves the reply's other top-level fields plus the flattened keys.
        jsonObject.remove("resultData");

        return jsonObject;

    }

    /**
     * ログ削除API実行スケジュールを登録
     */
    public void setDeleteLogSchedule(String sessionId, SetDeleteLogScheduleReqBean reqBean) throws SrdmGeneralException {

        // Updates the log-deletion schedule in order: read it by externalApiPath, rewrite its run
        // time, period and loginInfo, replace it on the service, then start or stop it according
        // to execFlag. Server errors rethrow the server's own fields.
        log.info("[ScheduleService]setDeleteLogSchedule");

        Map<String, String> where = new HashMap<String, String>();
        where.put("externalApiPath", "/tcoManager/log/startDeleteLog/");

        // Uses the private map-based getSchedule. Only the first matching schedule is edited.
        JSONArray jArray = getSchedule(sessionId, where);
        JSONObject jScheduleTag = jArray.getJSONObject(0);
        JSONObject jSchedule = jScheduleTag.getJSONObject("schedule");
        String scheduleId = jSchedule.getString("scheduleId");
        String timeZoneId = jSchedule.getString("timeZone");
        JSONObject jRunTime = jSchedule.getJSONObject("runTime");
        JSONObject jTime = new JSONObject();
        // Reverses the conversion in getDeleteLogSchedule: the requested hour and minute are taken
        // as UTC and converted to the schedule's zone, so 0:15 UTC becomes 9:15 for Asia/Tokyo.
        // The String.valueOf and parseInt pair turns whatever the bean getters return into ints
        // through their string form.
        JSONObject hourminuteObj = getConvertedTime("Etc/UTC", timeZoneId, Integer.parseInt(String.valueOf(reqBean.getStartHour())), Integer.parseInt(String.valueOf(reqBean.getStartMinute())));
        jTime.put("hour", hourminuteObj.get("hour"));
        jTime.put("minute", hourminuteObj.get("minute"));
        JSONObject jElement = new JSONObject();
        jElement.put("time", jTime);
        JSONArray jTimeList = new JSONArray();
        jTimeList.add(jElement);
        // Earlier run times are discarded; after this the schedule holds exactly one time.
        jRunTime.put("timeList", jTimeList);
        jSchedule.put("runTime", jRunTime);
        // Writes the period in the same entity-encoded form that getDeleteLogSchedule cuts apart,
        // so the two methods must change together.
        jSchedule.put("externalApiJsonParam", "&#x7b;&quot;period&quot;:" + Long.toString(reqBean.getPeriod()) + "&#x7d;");

        /* loginInfo */
        String loginDomainId = DbUtil.getDomainIdFromSession(sessionId);
        // loginInfo is rebuilt from the current session's domain and account, so the saved
        // schedule carries those of the session making this change.
        String loginAccountId = DbUtil.getAccountIdFromSession(sessionId);
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("domainId", loginDomainId);
        loginInfo.put("accountId", loginAccountId);
        jSchedule.put("loginInfo", loginInfo);

        // Unlike setScheduleSetting, the edited object is wrapped as {"schedule": ...}, because
        // jSchedule is the inner object taken out of its schedule tag.
        String sendBody = "{\"sessionId\":\""	+ sessionId	+ "\""
                        + ",\"scheduleId\":\"" 	+ scheduleId + "\""
                        + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                        + ",\"W\" : \"$input/scheduleId = '" + scheduleId + "'\""
                        + ",\"R\" : {\"replaceNode\":\"$input\",\"with\":{\"schedule\":" + jSchedule + "}}"
                        + "}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String responseData = httpUtil.callServer("/SrdmCloudScheduleService/setSchedule/", sendBody);

        JSONObject jsonObject = JSONObject.fromObject( responseData );
        JSONObject jComm = jsonObject.getJSONObject("common");

        JSONArray jErrList = jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (jErrList.isEmpty() == false) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new SrdmGeneralException(
                            jErrorDto.getString("errorCode"),
                            jErrorDto.getString("errorField"),
                            jErrorDto.getString("errorValue"),
                            jErrorDto.getString("errorMessage"));
        }

        {
            // Start or stop runs only after a successful save; a save error throws before this
            // point.
            Map<String, Boolean> scheduleList = new HashMap<String, Boolean>();
            scheduleList.put(scheduleId, reqBean.getExecFlag());
            setScheduleList(sessionId, null, scheduleList);
        }
    }

    /**
     * Converts a wall-clock hour and minute from one zone to another and returns them as {hour,
     * minute}. The calendar starts at the current instant, so today's offset applies, daylight
     * saving included. Only hour and minute are read back, so a change of day is dropped.
     * TimeZone.getTimeZone gives GMT for an unknown id.
     */
    public JSONObject getConvertedTime(String FrmTimeZone,String toTimeZone,int hours,int minute){

        JSONObject timeJso = new JSONObject();
        Calendar InitialTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(FrmTimeZone));
        InitialTimeZoneTime.set(Calendar.HOUR_OF_DAY, hours);
        InitialTimeZoneTime.set(Calendar.MINUTE, minute);
        Calendar convertedTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(toTimeZone));
        // Sharing the instant in milliseconds is what moves the clock. For example, 23:30 in
        // Etc/UTC read in a UTC+9 zone gives hour 8, minute 30.
        convertedTimeZoneTime.setTimeInMillis(InitialTimeZoneTime.getTimeInMillis());
        timeJso.put("hour", convertedTimeZoneTime.get(Calendar.HOUR_OF_DAY));
        timeJso.put("minute", convertedTimeZoneTime.get(Calendar.MINUTE));
        return timeJso;
    }

    /**
     * Queries schedules by equality conditions and returns resultData as raw JSON. The conditions
     * are joined with and. With an empty map, the W entry is left out.
     */
    private JSONArray getSchedule(String sessionId, Map<String, String> wheres) throws SrdmGeneralException {

        log.info("[ScheduleService]getSchedule");

        //### build request ###
        String sendBody= "{"
                            + "\"sessionId\":" + "\"" + sessionId + "\""
                            + ",\"F\":{\"variable\":\"$input\",\"in\":\"/ipau/scheduleList/schedule\"}"
                            + ",";
        if (wheres.size() > 0) {
            sendBody += "\"W\" : \"";
            StringBuffer where= new StringBuffer("");
            for (Object e: wheres.entrySet()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry= (Map.Entry<String, String>)e;
                String item = entry.getKey();
                String value = entry.getValue();
                where.append(" and $input/").append(item).append(" = '").append(value).append("' ");
            }
            // Each condition is prefixed with " and ", and only the first prefix is cut here. For
            // example, {externalApiPath: "/p/"} yields "$input/externalApiPath = '/p/' ". With
            // several conditions, HashMap iteration decides their order.
            sendBody += where.toString().substring(" and ".length());
            // Closes the condition and adds the comma before R. When W is absent, the comma left
            // after the F entry serves instead.
            sendBody += "\",";
        }
        sendBody+= "\"R\" : \"$input\""
                + "}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        //### request and response ###
        String responseData = httpUtil.callServer("/SrdmCloudScheduleService/getSchedule/", sendBody );
        log.debug("[RESP]" + responseData);

        // Same boolean unquoting as getDeleteLogSchedule, so resultData is returned with real
        // booleans.
        responseData = responseData.replace("\"true\"", "true");
        responseData = responseData.replace("\"false\"", "false");

        JSONObject jsonObject = JSONObject.fromObject(responseData);
        JSONObject jComm = jsonObject.getJSONObject("common");

        JSONArray jErrList = jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (jErrList.isEmpty() == false) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new SrdmGeneralException(
                            jErrorDto.getString("errorCode"),
                            jErrorDto.getString("errorField"),
                            jErrorDto.getString("errorValue"),
                            jErrorDto.getString("errorMessage"));
        }

        return jsonObject.getJSONArray("resultData");
    }

    /**
     * Sends one request per map entry, chosen by its Boolean: true goes to startSchedule, false to
     * stopSchedule. Requests are sent one by one, and the first error throws. Entries already
     * processed stay applied, and the rest are not sent.
     */
    private void setScheduleList(String sessionId, Long groupId, Map<String, Boolean> scheduleList) throws SrdmGeneralException {

        log.info("[ScheduleService]setScheduleList");

        for (Object e: scheduleList.entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Boolean> entry= (Map.Entry<String, Boolean>)e;
            String scheduleId = entry.getKey();
            Boolean execflag = entry.getValue();

            //### build request ###
            String urlString;
            if (execflag) {
                urlString= "/SrdmCloudScheduleService/startSchedule/";
            } else {
                urlString= "/SrdmCloudScheduleService/stopSchedule/";
            }
            // Each request carries a single-element scheduleIds array, the same shape
            // startSchedule builds for many ids.
            String sendBody= "{\"scheduleIds\":[{\"scheduleId\" : \"" + scheduleId + "\"}],\"sessionId\":\"" + sessionId + "\"}";

            HttpUtil httpUtil = new HttpUtil();
            httpUtil.setServerName(scheduleServerInfo.getServer());
            httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
            httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
            httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

            //### request and response ###
            String responseData = httpUtil.callServer(urlString, sendBody);
            JSONObject jsonObject = JSONObject.fromObject( responseData );
            JSONObject jComm = jsonObject.getJSONObject("common");

            JSONArray jErrList = jComm.getJSONArray("errorList");
            log.info("[RESP-Err]" + jErrList);
            if (jErrList.isEmpty() == false) {
                JSONObject jErrorDto = jErrList.getJSONObject(0);
                throw new SrdmGeneralException(
                                jErrorDto.getString("errorCode"),
                                jErrorDto.getString("errorField"),
                                jErrorDto.getString("errorValue"),
                                jErrorDto.getString("errorMessage"));
            }
        }

        return;
    }

    /**
     * Asks the schedule service to shut itself down. No caller session is passed in; the body's
     * session value is the literal text sessionId.
     */
    public void shutdownSchedule() throws SrdmGeneralException {

        String sessionId= "sessionId";

        log.info("[ScheduleService]shutdownSchedule");

        //### build request ###
        String urlString= "/SrdmCloudScheduleService/shutdownScheduleService/";

        String sendBody= "{\"sessionId\":\"" + sessionId	+ "\"}";

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        //### request and response ###
        String responseData = httpUtil.callServer(urlString, sendBody);
        JSONObject jsonObject = JSONObject.fromObject( responseData );
        JSONObject jComm = jsonObject.getJSONObject("common");

        JSONArray jErrList = jComm.getJSONArray("errorList");
        log.info("[RESP-Err]" + jErrList);
        if (jErrList.isEmpty() == false) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            throw new SrdmGeneralException(
                            jErrorDto.getString("errorCode"),
                            jErrorDto.getString("errorField"),
                            jErrorDto.getString("errorValue"),
                            jErrorDto.getString("errorMessage"));
        }

        return;
    }


    /**
     * 一度実行スケジュールを登録(データをそのまま)
     */
    public String newScheduleSettingForOneTime(String sendBody) throws SrdmGeneralException{

        // Posts a caller-built body unchanged to the one-time creation endpoint and returns the
        // scheduleId from the reply. The caller owns the whole request format, session included.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String sResultXml = httpUtil.callServer("/SrdmCloudScheduleService/createOneTimeSchedule/", sendBody);

        JSONObject jsonObject = JSONObject.fromObject(sResultXml);
        JSONObject jComm = jsonObject.getJSONObject("common");
        JSONArray jErrList = jComm.getJSONArray("errorList");

        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("createOneTimeSchedule :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Registration failure");
        }

        return jsonObject.getString("scheduleId");
    }

    /**
     * 一度実行スケジュールを再登録
     */
    public String retryScheduleSettingForOneTime(String sendBody) throws SrdmGeneralException{

        // A retry is a second create request with the same body; nothing is removed or checked
        // first.
        return newScheduleSettingForOneTime(sendBody);
    }

    /**
     * 一度実行スケジュール設定変更 ※sendBodyに直接パラメータ指定
     */
    public void setScheduleSettingForOneTime(String sendBody) throws SrdmGeneralException{

        // Same pass-through pattern as the one-time create, but sent to setOneTimeSchedule with
        // nothing returned. Errors are logged under the setScheduleSetting tag and throw E0020.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/setOneTimeSchedule/", sendBody );
        JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
        JSONObject	jComm		= jsonObject.getJSONObject( "common" );
        JSONArray	jErrList	= jComm.getJSONArray( "errorList" );
        if (!jErrList.isEmpty()) {
            JSONObject jErrorDto = jErrList.getJSONObject(0);
            log.error("setScheduleSetting :" + jErrorDto.toString());
            throw new SrdmGeneralException("E0020", "", "", "Registration failure");
        }
    }

    /**
     * スケジュールサービスの起動・停止のステータス確認
     */
    public boolean isRunningScheduleService(){

        // Reports whether the schedule service itself is running. It sends the fixed session value
        // dummy_sessionId and does not check errorList.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setServerName(scheduleServerInfo.getServer());
        httpUtil.setServerPort(String.valueOf(scheduleServerInfo.getPort()));
        httpUtil.setConnectTimeout(scheduleServerInfo.getConnectTimeout());
        httpUtil.setReadTimeout(scheduleServerInfo.getReadTimeout());

        String	sendBody = "{\"sessionId\":\"dummy_sessionId\"}";
        String	sResultXml	= httpUtil.callServer( "/SrdmCloudScheduleService/isRunningScheduleService/", sendBody );
        JSONObject	jsonObject	= JSONObject.fromObject( sResultXml );
        boolean	blRet=   false;

        // When JsonUtil.getBoolean yields null, for example when the field is absent, the method
        // answers false.
        Boolean isRunningScheduleService = JsonUtil.getBoolean(jsonObject, "isRunningScheduleService");
        if (isRunningScheduleService != null) {
            blRet=   isRunningScheduleService;
        }

        return blRet;
    }

}
