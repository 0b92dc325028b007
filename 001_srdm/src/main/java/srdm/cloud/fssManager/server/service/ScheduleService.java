/*
 * Reads and updates the log-deletion schedule by sending HTTP requests to the schedule service on
 * the loopback address. The constructor captures the session ID, the timeouts from the settings
 * file and the port. Each request builds its JSON body by string concatenation and posts it. It
 * then parses the reply and turns the first errorList entry into an IPauServiceErrorException.
 * Reading converts the stored run time from the schedule's own time zone to UTC and flattens it
 * into startHour, startMinute, execFlag and period. Writing does the reverse: it fetches the
 * schedule, edits runTime, period and login info, saves it with setSchedule, and then starts or
 * stops it.
 */
package srdm.cloud.fssManager.server.service;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.common.fss.exception.IPauDBErrorException;
import srdm.cloud.common.fss.exception.IPauServiceErrorException;
import srdm.cloud.common.fss.util.XMLUtil;
import srdm.cloud.fssManager.app.bean.settings.SetDeleteLogScheduleReqDto;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.RestComUtil;
import srdm.cloud.shared.session.SessionService;

/**
 * 機能概要 : スケジュールサービスクラス
 * スケジュールサービスを呼び出し、ログ削除スケジュールを取得・設定する。
 */
public class ScheduleService {

	/** ログ出力 */
	public static Logger log = Logger.getLogger(ScheduleService.class.getClass());

	/**
	 * Session ID placed in every request body and used to look up the login domain and account
	 * when a schedule is saved.
	 */
	private String sessionId;

	private String URL;

	/**
	 * Port of the local HTTP server, taken from the srdm.port.http system property, or "0" when
	 * that property is unset.
	 */
	private String port;

	/**
	 * Timeouts are kept as text and parsed with Integer.parseInt on each request, which throws
	 * NumberFormatException unless the text is a decimal integer.
	 */
	private String sConnectTimeout;

	private String sReadTimeout;

	/**
	 * Settings reader that is opened and read only in the constructor.
	 */
	XMLUtil settingFile = new XMLUtil();

	/**
	 * 設定ファイルからタイムアウト値を読み込み、接続先を設定する
	 * @param sSessionId セッションID
	 */
	public ScheduleService(String sSessionId) {

		sessionId = sSessionId;

		settingFile.open();

		sConnectTimeout = settingFile.read("scheduleServer/connectTimeout");

		sReadTimeout = settingFile.read("scheduleServer/readTimeout");

		// Every request URL is built on the loopback address, so all calls go to the schedule
		// service on this same host.
		URL = "127.0.0.1";

		port = System.getProperty("srdm.port.http", "0");
	}

	/**
	 * スケジュールの状態を変更する
	 * @param groupId グループID
	 * @param scheduleList スケジュールIDと実行フラグのMap
	 * @throws IPauServiceErrorException スケジュールサービスがエラーを返した場合
	 */
	private void setScheduleList(Long groupId, Map<String, Boolean> scheduleList) throws IPauServiceErrorException {

		log.info("[ScheduleService]setScheduleList");

		final String apiGroupNameStart = "startSchedule";
		final String apiGroupNameStop = "stopSchedule";

		// Each entry costs one HTTP call, to startSchedule when its flag is true and to
		// stopSchedule when it is false. The first error reply throws, so entries after it are not
		// sent. With a HashMap the order of the entries is not fixed.
		Iterator<Entry<String, Boolean>> itScheduleList = scheduleList.entrySet().iterator();
		while(itScheduleList.hasNext()) {
			Entry<String, Boolean> entry = itScheduleList.next();
			String scheduleId = entry.getKey();
			Boolean execflag = entry.getValue();

			// URL設定
			String urlString;
			// The flag is unboxed here, so a null value throws NullPointerException.
			if(execflag) {
				urlString = "http://" + URL + ":"+ port + "/SrdmCloudScheduleService/" +apiGroupNameStart+ "/";
			} else {
				urlString = "http://" + URL + ":"+ port + "/SrdmCloudScheduleService/" +apiGroupNameStop+ "/";
			}

			// 送信パラメータ
			String sendData = "";
			// Body for one schedule, for example {"scheduleIds":[{"scheduleId" :
			// "S1"}],"sessionId":"X"}, with the values inserted as they are.
			sendData = "{";
			sendData += ("\"scheduleIds\":[");
			sendData += ("{\"scheduleId\" : \"" + scheduleId + "\"}");
			sendData += ("],");
			sendData += ("\"sessionId\":\"" + sessionId + "\"");
			sendData += ("}");

			RestComUtil restCom = new RestComUtil();
			String responseData = restCom.sendHttp(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));

			// レスポンスデータの変換
			JSONObject jsonObject = JSONObject.fromObject(responseData);

			// レスポンスデータからエラー情報をチェック
			JSONObject jComm = jsonObject.getJSONObject("common");
			// Any non-empty errorList stops processing, and only its first entry supplies the
			// exception's code, field, value and message.
			JSONArray jErrList = jComm.getJSONArray("errorList");
				log.info("[RESP-Err]" + jErrList);
				if(!jErrList.isEmpty()) {
					JSONObject jErrorDto = jErrList.getJSONObject(0);
					throw new IPauServiceErrorException(jErrorDto.getString("errorCode"), jErrorDto.getString("errorField"),jErrorDto.getString("errorValue"), jErrorDto.getString("errorMessage"));
				}
		}
	}

	/**
	 * ログ削除スケジュールを取得する
	 * @return 開始時刻、実行フラグ、保存期間を設定したレスポンス
	 * @throws IPauServiceErrorException スケジュールサービスがエラーを返した場合
	 */
	public JSONObject getDeleteLogSchedule()
					throws IPauServiceErrorException {

		log.info("[ScheduleService]getDeleteLogSchedule");

		// URL設定
		String urlString = "http://" + URL + ":"
				+ port + "/SrdmCloudScheduleService/" + "getSchedule" + "/";

		// In the query body, F iterates $input over /ipau/scheduleList/schedule, W keeps the
		// schedules whose externalApiPath is the delete-log endpoint, and R returns each whole
		// match.
		String sendData = "";
		sendData = "{";
		sendData += ("\"sessionId\":\"" + sessionId + "\"");
		sendData += (",");

		sendData += ("\"F\":");
		sendData += ("{");
		sendData += ("\"variable\":\"$input\",");
		sendData += ("\"in\":\"/ipau/scheduleList/schedule\"");
		sendData += ("}");
		sendData += (",");

		sendData += ("\"W\" : ");
		sendData += ("\"");
		sendData += ("$input/externalApiPath = '" + "/fssManager/log/startDeleteLog/" + "'");
		sendData += ("\"");
		sendData += (",");

		sendData += ("\"R\" : ");
		sendData += ("\"");
		sendData += ("$input");
		sendData += ("\"");
		sendData += ("}");

		RestComUtil restCom = new RestComUtil();
		String responseData = restCom.sendHttp(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));
		log.debug("[RESP]" + responseData);
		// The quoted words "true" and "false" become JSON booleans before parsing. This touches
		// every string value that is exactly one of those words, not only flags.
		responseData = responseData.replace("\"true\"", "true");
		responseData = responseData.replace("\"false\"", "false");

		// レスポンスデータの変換
		JSONObject jsonObject = JSONObject.fromObject(responseData);

		// レスポンスデータからエラー情報をチェック
		JSONObject jComm = jsonObject.getJSONObject("common");
			JSONArray jErrList = jComm.getJSONArray("errorList");
			log.info("[RESP-Err]" + jErrList);
			if(!jErrList.isEmpty()) {
				JSONObject jErrorDto = jErrList.getJSONObject(0);
				throw new IPauServiceErrorException(jErrorDto.getString("errorCode"), jErrorDto.getString("errorField"),jErrorDto.getString("errorValue"), jErrorDto.getString("errorMessage"));
			}

		// レスポンスデータの再設定
		JSONArray jResultData = jsonObject.getJSONArray("resultData");
		// Each result writes the same top-level keys, so with several matches the values of the
		// last schedule are the ones returned.
		long lCount = jResultData.size();
		for(int i = 0; i < lCount; i++) {
			JSONObject json = jResultData.getJSONObject(i);

			JSONObject jSchedule;
			jSchedule = json.getJSONObject("schedule");
			// タイムゾーン対応開始
			JSONArray jTimeList = jSchedule.getJSONObject("runTime").getJSONArray("timeList");
			// The stored run time is in the schedule's own timeZone and is converted to UTC for
			// the caller, the reverse of the conversion in setDeleteLogSchedule.
			String timeZoneId = jSchedule.getString("timeZone");
			if(!jTimeList.isEmpty()){
				// With several entries in timeList, only the last one remains in startHour and
				// startMinute; with an empty list these keys are not set.
				for(Object jTime : jTimeList){
					JSONObject timeObj = ((JSONObject)jTime).getJSONObject("time");
					JSONObject hourminuteObj = this.getConvertedTime(timeZoneId, "Etc/UTC", timeObj.getInt("hour"), timeObj.getInt("minute"));
					jsonObject.put("startHour", hourminuteObj.get("hour"));
					jsonObject.put("startMinute", hourminuteObj.get("minute"));
				}
			}
			// タイムゾーン対応終了

			// スケジュールがRUNNINGの場合にexecFlag=trueにする。
			String status = (String)JsonUtil.getValue(jSchedule,"status");
			// execFlag is a string: "true" only for status RUNNING in any letter case, and "false"
			// otherwise.
			String execInStartingTimeFlag = "false";
			if(status.equalsIgnoreCase("RUNNING")) {
				execInStartingTimeFlag = "true";
			}
			jsonObject.put("execFlag", execInStartingTimeFlag);
			// externalApiJsonParam の ":" から "&" までを保存期間として取り出す
			String period = jSchedule.getString("externalApiJsonParam");
			// The period is the text between the first ":" and the next "&"; for example,
			// "{&quot;period&quot;:30&#x7d;" gives "30". Without a following "&", substring
			// throws.
			period = period.substring(period.indexOf(":") + ":".length());
			period = period.substring(0, period.indexOf("&"));
			// period stays a string, for example "30" when setDeleteLogSchedule stored period 30
			// as &#x7b;&quot;period&quot;:30&#x7d;.
			jsonObject.put("period", period);

		}

		// The raw list is removed, so the caller gets common together with startHour, startMinute,
		// execFlag and period at the top level.
		jsonObject.remove("resultData");
		return jsonObject;
	}

	/**
	 * ログ削除スケジュールを設定する
	 * @param reqDto ログ削除スケジュール設定リクエスト
	 * @throws IPauServiceErrorException スケジュールサービスがエラーを返した場合
	 * @throws IPauDBErrorException DBエラー
	 */
	public void setDeleteLogSchedule(SetDeleteLogScheduleReqDto reqDto)
			throws IPauServiceErrorException, IPauDBErrorException {

		log.info("[ScheduleService]setDeleteLogSchedule");

		// ----------------------------------
		// 初期値の取得(主に予約時間)
		// where句の設定
		Map<String, String> where = new HashMap<String, String>();
		where.put("externalApiPath", "/fssManager/log/startDeleteLog/");
		// Fetches the current delete-log schedule so that its other settings are kept in the node
		// that replaces it.
		JSONArray jArray = getSchedule(where);
		// 取得したスケジュールリストの先頭の1件を使用する
		JSONObject jScheduleTag = jArray.getJSONObject(0);	// タグ<schedule></schedule>の配下のJSONObject
		// Requires at least one match. The first one is edited, and its scheduleId addresses both
		// the save and the start/stop call.
		JSONObject jSchedule = jScheduleTag.getJSONObject("schedule");
		String scheduleId = jSchedule.getString("scheduleId");
		// ----------------------------------

		SessionService sessionService = new SessionService();
		String loginDomainId = sessionService.getLoginDomainId(sessionId);
		String loginAccountId = sessionService.getLoginAccountId(sessionId);

		// ログインユーザーのドメインIDとアカウントIDを設定する
		JSONObject jLoginInfo = new JSONObject();
		jLoginInfo.put("domainId", loginDomainId);
		jLoginInfo.put("accountId", loginAccountId);
		// Before saving, the schedule is stamped with the domain and account of the session's
		// login user.
		jSchedule.put("loginInfo", jLoginInfo);

		// URL設定
		String urlString = "http://" + URL + ":" + port + "/SrdmCloudScheduleService/" + "setSchedule" + "/";

		// runTime情報のタイムゾーン対応
		JSONObject jRunTime = jSchedule.getJSONObject("runTime");
		String timeZoneId = jSchedule.getString("timeZone");
		JSONObject jTime = new JSONObject();
		// The requested hour and minute are in UTC and are stored in the schedule's timeZone; for
		// example 15:30 UTC with Asia/Tokyo gives 0:30. The getters' values pass through
		// String.valueOf, so they must print as plain integers for parseInt to succeed.
		JSONObject hourminuteObj = this.getConvertedTime("Etc/UTC", timeZoneId, Integer.parseInt(String.valueOf(reqDto.getStartHour())), Integer.parseInt(String.valueOf(reqDto.getStartMinute())));
		jTime.put("hour", hourminuteObj.get("hour"));
		jTime.put("minute", hourminuteObj.get("minute"));

		JSONObject jElement = new JSONObject();
		jElement.put("time", jTime);

		// timeList is replaced with a single time, so any other run times in the fetched schedule
		// are dropped.
		JSONArray jTimeList = new JSONArray();
		jTimeList.add(jElement);

		jRunTime.put("timeList", jTimeList);
		jSchedule.put("runTime", jRunTime);

		// externalApiJsonParam情報
		jSchedule.put("externalApiJsonParam", "&#x7b;&quot;period&quot;:" + Long.toString(reqDto.getPeriod()) + "&#x7d;");

		// 送信パラメータ
		String sendData = "";
		// In the setSchedule body, W selects the node by scheduleId and R replaces it with the
		// edited schedule, serialized by JSONObject.toString.
		sendData = "{";
		sendData += ("\"sessionId\":\"" + sessionId + "\"");
		sendData += (",");
		sendData += ("\"scheduleId\":\"" + scheduleId + "\"");
		sendData += (",");

		sendData += ("\"F\":");
		sendData += ("{");
		sendData += ("\"variable\":\"$input\",");
		sendData += ("\"in\":\"/ipau/scheduleList/schedule\"");
		sendData += ("}");
		sendData += (",");

		sendData += ("\"W\" : ");
		sendData += ("\"");
		sendData += ("$input/scheduleId = '" + scheduleId + "'");
		sendData += ("\"");
		sendData += (",");

		sendData += ("\"R\" : ");
		sendData += ("{");
		sendData += ("\"replaceNode\":\"$input\",");
		sendData += ("\"with\":{");
		sendData += ("\"schedule\":" + jSchedule);
		sendData += ("}");
		sendData += ("}");
		sendData += ("}");

		// HTTP通信
		// サーバへデータ送信
		RestComUtil restCom = new RestComUtil();
		String responseData = restCom.sendHttp(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));

		// レスポンスデータの変換
		JSONObject jsonObject = JSONObject.fromObject(responseData);

		// レスポンスデータからエラー情報をチェック
		JSONObject jComm = jsonObject.getJSONObject("common");
			// A service error throws here before the run state is changed, so start or stop is
			// sent only after the schedule has been saved.
			JSONArray jErrList = jComm.getJSONArray("errorList");
			log.info("[RESP-Err]" + jErrList);
			if(!jErrList.isEmpty()) {
				JSONObject jErrorDto = jErrList.getJSONObject(0);
				throw new IPauServiceErrorException(jErrorDto.getString("errorCode"), jErrorDto.getString("errorField"), jErrorDto.getString("errorValue"), jErrorDto.getString("errorMessage"));
			}


		// スケジュールの実行状態を設定
		Map<String, Boolean> scheduleList = new HashMap<String, Boolean>();
		// A true flag starts the saved schedule and a false flag stops it.
		scheduleList.put(scheduleId, reqDto.getExecFlag());
		setScheduleList(null, scheduleList);
	}


	/**
	 * 条件に一致するスケジュールを取得する
	 * @param wheres 検索条件(項目名と値)
	 * @return スケジュールサービスのresultData
	 * @throws IPauServiceErrorException スケジュールサービスがエラーを返した場合
	 */
	private JSONArray getSchedule(Map<String, String> wheres)
			throws IPauServiceErrorException{

		log.info("[ScheduleService]getSchedule");

		// URL設定
		String urlString = "http://" + URL + ":"
				+ port + "/SrdmCloudScheduleService/" + "getSchedule" + "/";

		// XQL文の組み立て
		String sendData = "";
		sendData = "{";
		sendData += ("\"sessionId\":\"" + sessionId + "\"");
		sendData += (",");

		sendData += ("\"F\":");
		sendData += ("{");
		sendData += ("\"variable\":\"$input\",");
		sendData += ("\"in\":\"/ipau/scheduleList/schedule\"");
		sendData += ("}");
		sendData += (",");

		// Each pair becomes " and $input/key = 'value' " and the leading " and " is then cut off.
		// For example, {externalApiPath: "/x/"} yields "$input/externalApiPath = '/x/' ". With an
		// empty map no W key is sent.
		if(wheres.size() > 0) {
			sendData += ("\"W\" : ");
			sendData += ("\"");
			String where = "";
			StringBuffer sb = new StringBuffer();
			Iterator<Entry<String, String>> it = wheres.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, String> entry = it.next();
				String item = entry.getKey();
				String value = entry.getValue();
				sb.append(" and $input/").append(item).append(" = '").append(value).append("' ");
			}
			where += sb.toString();
			sendData += (where.substring(" and ".length()));
			sendData += ("\"");
			sendData += (",");
		}

		sendData += ("\"R\" : ");
		sendData += ("\"");
		sendData += ("$input");
		sendData += ("\"");
		sendData += ("}");

		RestComUtil restCom = new RestComUtil();
		String responseData = restCom.sendHttp(urlString, sendData, Integer.parseInt(sConnectTimeout), Integer.parseInt(sReadTimeout));
		log.debug("[RESP]" + responseData);
		// Converts quoted booleans to JSON booleans, as in getDeleteLogSchedule, so the flags
		// parse as booleans.
		responseData = responseData.replace("\"true\"", "true");
		responseData = responseData.replace("\"false\"", "false");

		// レスポンスデータの変換
		JSONObject jsonObject = JSONObject.fromObject(responseData);

		// レスポンスデータからエラー情報をチェック
		JSONObject jComm = jsonObject.getJSONObject("common");
			JSONArray jErrList = jComm.getJSONArray("errorList");
			log.info("[RESP-Err]" + jErrList);
			if(!jErrList.isEmpty()) {
				JSONObject jErrorDto = jErrList.getJSONObject(0);
				throw new IPauServiceErrorException(jErrorDto.getString("errorCode"), jErrorDto.getString("errorField"),jErrorDto.getString("errorValue"), jErrorDto.getString("errorMessage"));
			}

		// Returns the matched entries, each shaped as {"schedule": {...}}, which is how
		// setDeleteLogSchedule reads them.
		return jsonObject.getJSONArray("resultData");
	}

	/**
	 * 指定したタイムゾーンの時刻を別のタイムゾーンに変換する。
	 * @param FrmTimeZone 元の時刻のタイムゾーン
	 * @param toTimeZone 変換後の時刻のタイムゾーン
	 * @param hours 時刻　時
	 * @param minute 時刻　分
	 * @return 変換後の時(hour)と分(minute)
	 */
	public JSONObject getConvertedTime(String FrmTimeZone, String toTimeZone, int hours, int minute){

		JSONObject timeJso = new JSONObject();

		// Initial Calender
		Calendar InitialTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(FrmTimeZone));
		// The calendar starts at the current instant, so the date, seconds and milliseconds come
		// from now and only the hour and minute are replaced. The offset used, including daylight
		// saving, is therefore that of today's date.
		InitialTimeZoneTime.set(Calendar.HOUR_OF_DAY, hours);
		InitialTimeZoneTime.set(Calendar.MINUTE, minute);

		// Converted Calender
		Calendar convertedTimeZoneTime = new GregorianCalendar(TimeZone.getTimeZone(toTimeZone));
		// Copying the epoch milliseconds re-expresses the same instant in the target zone; for
		// example, 9:00 Asia/Tokyo becomes 0:00 Etc/UTC. Any change of date is discarded, since
		// only the hour and minute are returned.
		convertedTimeZoneTime.setTimeInMillis(InitialTimeZoneTime.getTimeInMillis());

		// Set target obj
		timeJso.put("hour", convertedTimeZoneTime.get(Calendar.HOUR_OF_DAY));
		timeJso.put("minute", convertedTimeZoneTime.get(Calendar.MINUTE));
		return timeJso;
	}
}
