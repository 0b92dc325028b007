package srdm.cloud.tcoManager.domain.service.settingCloning;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.common.tco.util.RestUtil;
import srdm.cloud.shared.system.MaintenanceStatus;
import srdm.cloud.tcoManager.app.Config;
import srdm.cloud.tcoManager.app.bean.settingCloning.CancelCloningExecutionReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.CancelCloningExecutionResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.SetCloningScheduleItemReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.SetCloningScheduleItemResBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.StartCloningExecutionReqBean;
import srdm.cloud.tcoManager.app.bean.settingCloning.StartCloningExecutionResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.CloningLogServiceImpl;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.cloud.tcoManager.util.TcoManagerSetting;
import srdm.cloud.tcoManager.util.XmlUtil;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpFinalization;
import srdm.cloud.tcoManager.util.mfp.AbstractMfpResponce;
import srdm.cloud.tcoManager.util.mfp.DefaultLoginMfpRequest;
import srdm.cloud.tcoManager.util.mfp.DefaultMfp;
import srdm.cloud.tcoManager.util.mfp.DefaultMfpRequest;
import srdm.cloud.tcoManager.util.mfp.Mfp;
import srdm.cloud.tcoManager.util.mfp.MfpFinalization;
import srdm.cloud.tcoManager.util.mfp.MfpRequest;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatus;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.cloud.tcoManager.util.mfp.MfpResponce;
import srdm.cloud.tcoManager.util.otp.BasePhrase;
import srdm.cloud.tcoManager.util.otp.GenerateApprspId;
import srdm.cloud.tcoManager.util.service.ScheduleService;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Prototype scope makes the Spring container build a new instance on each lookup or injection, so
 * the mutable LI and startCloningExecutionInfo fields belong to one obtained instance rather than
 * to the whole application.
 */
@Service
@Scope("prototype")
public class ExecuteCloningServiceImpl extends BaseService {
	/**
	 * Both loggers are registered under this class's name, so they share one category;
	 * logForCloningExe is the one the static database helpers and mfpFinalization write to.
	 */
	private static final Logger log = Logger.getLogger(ExecuteCloningServiceImpl.class);
	private static final Logger logForCloningExe = Logger.getLogger(ExecuteCloningServiceImpl.class);

	/**
	 * Resolves file names and types from a fileId and writes the cloning operation log rows; the
	 * variant taking account and domain is used where no session is at hand, as in
	 * preCloningExecution and mfpFinalization.
	 */
	@Autowired
	CloningLogServiceImpl cloningLogService;
	/**
	 * Receives per-device detail rows keyed by the operation log id that mfpFinalization gets back
	 * from cloningLogService.
	 */
	@Autowired
	LogServiceImpl logService;
	/**
	 * Creates, edits, checks, deletes and retry-books the one-time schedules; the JSON strings
	 * sent to it are assembled by hand in setCloningScheduleItem and updateRetry.
	 */
	@Autowired
	private ScheduleService scheduleService;

	/**
	 * Values repeated on every operation-log call of one instance. sessionId and operation are
	 * filled only by setCloningScheduleItem, accountId and loginGroup (the domain id) only by
	 * preCloningExecution, because mfpFinalization logs with no session available.
	 */
	public static class LogInfo {
		String sessionId;
		Long groupId;
		String fileType;
		String fileName;
		String operation;
		/**
		 * Filled per device in mfpFinalization right before the final operation log, so that log
		 * carries each device's result; entries are appended there and nowhere else in this class.
		 */
		List<CloningLogServiceImpl.LogDeviceInfo> logDevInfo = new ArrayList<CloningLogServiceImpl.LogDeviceInfo>();
		String accountId;
		String loginGroup;
	}
	/**
	 * Shared by the request-handling methods and by mfpFinalization, which may run on another
	 * thread than the one that filled it.
	 */
	private LogInfo LI = new LogInfo();
	final int ADD = 1;
	final int UPDATE = 2;
	final String fs = System.getProperty("file.separator");
	/**
	 * Number of chars read from the cloning file per pass when it is streamed to a device's data
	 * URL.
	 */
	final int BUFFER_SIZE = 1024;

	/**
	 * Registers (execKind 1) or rewrites (execKind 2) one execution entry on the cloning file
	 * together with its one-time schedule. Flow: privilege and group checks, optional conversion
	 * of an exclusion list into an inclusion list, a managed-device check, building the entry
	 * JSON, pushing it (after pulling the old one on edit), computing the start date and time,
	 * creating or updating the schedule, and finally writing the returned scheduleId into the
	 * entry. Operation log rows are written only when dateUseFlag is "true"; each failure path
	 * writes a Fault row first and then throws.
	 */
	public SetCloningScheduleItemResBean setCloningScheduleItem(SetCloningScheduleItemReqBean reqBean)
			throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
		String sessionId = reqBean.getSessionId();
		SetCloningScheduleItemResBean resBean = new SetCloningScheduleItemResBean();
		Long groupId = reqBean.getGroupId();
		String fileId = reqBean.getFileId();
		String dateUseFlag = reqBean.getDateUseFlag();
		Integer execKind = reqBean.getExecKind();
		// dateUseFlag is compared with the string "true", so any other value, including "TRUE",
		// counts as an immediate run with no operation logging; a null value throws
		// NullPointerException at this comparison.
		boolean OutputLog = false;
		if (dateUseFlag.equals("true")) {
			OutputLog = true;
		} else {
			OutputLog = false;
		}
		LI.sessionId = sessionId;
		LI.groupId = groupId;
		LI.fileName = cloningLogService.getFileNameFromFileId(fileId);
		LI.fileType = cloningLogService.getFileTypeFromFileId(fileId);
		// execKind is unboxed here, so it must not be null; any value other than 1 is logged as an
		// edit, while the later steps act only on 1 or 2.
		if (execKind == 1) {
			LI.operation= "cloningScheduleRegist";
		} else {
			LI.operation = "cloningScheduleEdit";
		}
		//操作対象グループチェック
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkGroupId = groupId.toString();
		// A true result means the session's group may not operate on groupId, and the request is
		// rejected before anything is written.
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkGroupId)) {
			if (OutputLog)
				cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
				, "Fault", null);
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		log.info("setCloningScheduleItem start!");
		// groupIdの検証
		try {
			// Any SrdmBaseException from the group lookup is logged, turned into a Fault row when
			// logging is on, and rethrown unchanged.
			DbUtil.checkGroupId(groupId);
		} catch (SrdmBaseException e) {
			log.error(e.getMessage());
			if (OutputLog)
				cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
						, "Fault", null);
			throw e;
		}

		//Exclusion Deviceの際のExcecute Cloning処理
		if (reqBean.isExclude()) {

			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument projectFields = new DBDocument();
			// Only device.generalInfo.deviceId is projected and _id is suppressed, since nothing
			// else of each device is needed here.
			projectFields.append("device.generalInfo.deviceId", 1).append("_id", 0);
			// $elemMatch requires one and the same group entry to carry the groupId and both
			// managed attributes; conditions met by different entries of groupList would not
			// match.
			DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument("$elemMatch",
							new DBDocument("group.groupId", String.valueOf(reqBean.getGroupId()))
							.append("group.groupAttribute", "managed")
							.append("group.deviceAttribute", "managed")));

			List<DBDocument> secDBConditionList = new ArrayList<DBDocument>();
			secDBConditionList.add(secDBSupportCondition());
			secDBConditionList.add(secDBSupportConditionAll());
			// Both capability filters must hold: each of the three function flags has to be the
			// string "true" or "false", and at least one of them has to be "true"; see
			// secDBSupportCondition and secDBSupportConditionAll.
			DBDocument secDBConditionListObj = new DBDocument("$and",secDBConditionList);

			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(commSettingsgroupIdCondition);
			conditionList.add(secDBConditionListObj);
			DBDocument searchFields = new DBDocument("$and", conditionList);

			List<String> listResult;
			try {
				listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields, new DBDocument());
				// A group with no qualifying device ends the call with SrdmDataNotFoundException
				// before any entry or schedule is created.
				if (listResult.size() == 0) {
					StrUtil.trace(2);
					throw new SrdmDataNotFoundException(
							"setPassword(): device: groupId=" + reqBean.getGroupId() + ": Selected no device.");
				}
			} catch (MongoException e) {
				throw new SrdmDataAccessException("E0001/DB Error");
			}

			//Excecute Cloning対象以外のデバイスIDを取得
			List<String> deviceList = new ArrayList<String>();

			for(String strResult: listResult)
			{
				JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				String deviceId = deviceGeneralInfoObj.getString("deviceId");

				//指定したデバイスID以外のデバイスIDにすべてをセット
				if (!reqBean.getDeviceList().contains(deviceId)) {

					deviceList.add(deviceId);
				}

			}
			reqBean.setDeviceList(deviceList);
		}

		//Excecute Cloning対象のデバイス一覧を取得
		List<String> deviceIdList = reqBean.getDeviceList();

		//デバイスIDが指定されている場合、そのデバイスがATOMSで管理されているか確認
		if (deviceIdList != null && !deviceIdList.isEmpty()) {
			// notManaged starts true and becomes false as soon as DbUtil.getGroupList returns
			// false for any device; the exception below is thrown only when it returned true for
			// every listed device. Example: results true, true stop the request; true, false let
			// it go on.
			boolean notManaged = true;
			for(String deviceId : deviceIdList) {
				if (!DbUtil.getGroupList(deviceId, checkGroupId)) {
					notManaged = false;
				}
			}
			if (notManaged) {
				if (OutputLog)
					cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
							, "Fault", null);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		}
		// executionId 取得、scheduleId生成
		String exeId = null;
		String scheduleId = null;
		String scheduleName = null;
		String timeZoneId = null;
		// execKind 1 gets a new random UUID as executionId; execKind 2 keeps the caller's
		// executionId and looks up the schedule already bound to it. Other values leave both null.
		if (execKind == 1) {
			// executionIdの作成
			exeId = UUID.randomUUID().toString();
		} else if (execKind == 2) {
			exeId = reqBean.getExecutionId();
			scheduleId = DbUtil.getScheduleIdFromExecutionId(exeId);
		}

		//執行タイプの取得
		String exeType;
		// DB更新
		DBOperations dbRequest = new DBOperationsImpl();
		// fileIdCondition is reused for the push below and for the final scheduleId update.
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fileId);
		if(dateUseFlag.equals("true")) {
			exeType = "schedule";
		} else {
			exeType = "now";
		}


		// The entry is nested as a cloningSettingInfo key inside each list element, which is the
		// shape every reader in this class expects when it walks cloningSettingInfoList.
		JSONObject cloningSettingInfo = new JSONObject();
		JSONObject cloningSettingInfoObj = new JSONObject();

		//デバイス情報の連想配列
		cloningSettingInfoObj.put("executionId", exeId);
		// The placeholder stays in place until preCloningExecution stores the real request id
		// through updateRequestID.
		cloningSettingInfoObj.put("requestId", "unexecuted");
		cloningSettingInfoObj.put("executionType", exeType);
		cloningSettingInfoObj.put("retryCount", reqBean.getRetryCount());
		cloningSettingInfoObj.put("retryInterval", reqBean.getRetryInterval());
		// New entries start at scheduleStatus 0 with executionRetryCount 0; preCloningExecution
		// only accepts an entry whose status is 0 or 3.
		cloningSettingInfoObj.put("scheduleStatus", 0);
		cloningSettingInfoObj.put("executionRetryCount", 0);
		// the account the schedule runs as (RestorationCloningScheduleTimerTask registers it again after a restart)
		cloningSettingInfoObj.put("loginDomainId", DbUtil.getDomainIdFromSession(sessionId));
		cloningSettingInfoObj.put("loginAccountId", DbUtil.getAccountIdFromSession(sessionId));

		JSONArray deviceList = new JSONArray();

		//Setting Exclude/Include Deviceのtrue/false判定
		if (deviceIdList != null && !deviceIdList.isEmpty()) {
			//取得したExcecute Cloning対象のデバイス一覧からJSON形式にする
			int i = 0;
			for( String dev: deviceIdList ){
				// Device details come from DbUtil as XML text; control characters are stripped
				// before XmlUtil reads the six nodes, and the result fields start at 0 until
				// resultCloningForDevice fills them.
				String tmpDeviceInfo = DbUtil.getDeviceInfoForCloningDB(groupId, dev);
				tmpDeviceInfo = XmlUtil.deleteControlChars(tmpDeviceInfo);
				JSONObject deviceIdObj = new JSONObject();
				deviceIdObj.put("deviceId",
						XmlUtil.getNodeValue(tmpDeviceInfo, "deviceId"));
				deviceIdObj.put("familyName",
						XmlUtil.getNodeValue(tmpDeviceInfo, "familyName"));
				deviceIdObj.put("modelName",
						XmlUtil.getNodeValue(tmpDeviceInfo, "modelName"));
				deviceIdObj.put("ipAddress",
						XmlUtil.getNodeValue(tmpDeviceInfo, "ipAddress"));
				deviceIdObj.put("name",
						XmlUtil.getNodeValue(tmpDeviceInfo, "name"));
				deviceIdObj.put("serialNumber",
						XmlUtil.getNodeValue(tmpDeviceInfo, "serialNumber"));
				deviceIdObj.put("executionDate", 0);
				deviceIdObj.put("executionResult", 0);
				deviceIdObj.put("retryCount", 0);
				JSONObject deviceObj = new JSONObject();
				deviceObj.put("device", deviceIdObj);
				// Adding at index i, which equals the current size on every pass, appends, so
				// devices keep the request's order.
				deviceList.add(i,deviceObj);
				i++;
			}
		}

		cloningSettingInfoObj.put("deviceList", deviceList);

		// An edit pulls every entry with this executionId and then pushes the rebuilt one. The
		// order matters: pushing first would let the $pull, which matches on executionId with $in,
		// remove the new entry as well.
		if (execKind == 2) {
			cloningSettingInfoObj.put("scheduleId", scheduleId);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument executionIdCondition = new DBDocument(
					"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", exeId);
			cloningSettingInfo.put("cloningSettingInfo", cloningSettingInfoObj);

			//連想配列の生成
			DBDocument setFieldsObj = new DBDocument("$push", new DBDocument("cloningFileInfo.cloningSettingInfoList", cloningSettingInfo));
			collectionsMap.put("tcoCloningFileInfoCollection", setFieldsObj);

			List<String> exeIdList = new ArrayList<String>();
			exeIdList.add(exeId);
			DBDocument pullFilterObj = new DBDocument("cloningFileInfo.cloningSettingInfoList", new DBDocument("cloningSettingInfo.executionId", new DBDocument("$in",exeIdList)));
			DBDocument pullQueryObj = new DBDocument("$pull",pullFilterObj);
			Map<String, DBDocument> collectionMapDelete = new HashMap<String, DBDocument>();
			collectionMapDelete.put("tcoCloningFileInfoCollection", pullQueryObj);

			try {
				StrUtil.trace(1);
				// The pull targets documents matched by executionId, the push the document matched
				// by fileId; they are two separate calls, and a MongoException from either one
				// leads to the Fault row and SrdmDataAccessException below.
				dbRequest.updateDB(executionIdCondition, collectionMapDelete, false, false);
				dbRequest.updateDB(fileIdCondition, collectionsMap, false, false);
			} catch (MongoException e) {
				StrUtil.trace(2);
				log.error("DB ERROR: setCloningScheduleItem(): update: " + e);
				if (OutputLog)
					cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType, "Fault", null);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		} else if (execKind == 1) {
			// A new entry starts with an empty scheduleId; the real one is written once the
			// schedule has been created further down.
			cloningSettingInfoObj.put("scheduleId", "");
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			cloningSettingInfo.put("cloningSettingInfo", cloningSettingInfoObj);

			//連想配列の生成
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append("cloningFileInfo.cloningSettingInfoList", cloningSettingInfo);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$push", updateFieldsObj);

			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
			try {
				StrUtil.trace(3);
				dbRequest.updateDB(fileIdCondition, collectionsMap, false, false);
			} catch (Exception e) {
				StrUtil.trace(4);
				log.error("DB ERROR: setCloningScheduleItem(): insert: " + e);
				if (OutputLog)
					cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType, "Fault", null);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}

		//ScheduleStartTimeを設定
		String startYMD;
		String startHM;
		// Scheduled runs take their start either from startTimestamp or from the separate date and
		// time fields; immediate runs use the current time, so the one-time schedule becomes due
		// at once.
		if(dateUseFlag.equals("true")) {
			//dateUseFlag true
			//ImmediateCloningDate指定時
			if (reqBean.getStartTimestamp() != null) {
				// startTimestamp is epoch milliseconds read in GMT, so the date and time strings
				// describe GMT, while the request's timeZoneId is still sent alongside them.
				Calendar startDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT+0"));
				startDateCalendar.setTimeInMillis(reqBean.getStartTimestamp());
				//year
				int y = startDateCalendar.get(Calendar.YEAR);
				//month 0 - 11
				int m = startDateCalendar.get(Calendar.MONTH) + 1;
				//day
				int d = startDateCalendar.get(Calendar.DAY_OF_MONTH);
				// Calendar.MONTH is zero-based, hence the +1 above; the format pads to yyyyMMdd,
				// so month index 0 and day 7 give month "01" and day "07".
				startYMD =  String.format("%04d%02d%02d", y ,m , d);
				//hour
				int h = startDateCalendar.get(Calendar.HOUR_OF_DAY);
				//minute
				int min = startDateCalendar.get(Calendar.MINUTE);
				// Hour and minute are padded to HHmm, e.g. 9 and 5 give "0905"; seconds are
				// dropped, so the schedule is precise to the minute.
				startHM = String.format("%02d%02d", h, min);
			} else {
				// Here the month is taken as given, with no +1, and only month, day, hour and
				// minute are zero-padded; the year goes in as its plain toString.
				String tmpMonth  = String.format("%02d", reqBean.getStartDateMonth());
				String tmpDay    = String.format("%02d", reqBean.getStartDateDay());
				String tmpHour   = String.format("%02d", reqBean.getStartTimeHour());
				String tmpMinute = String.format("%02d", reqBean.getStartTimeMinute());
				startYMD = reqBean.getStartDateYear().toString()    + tmpMonth + tmpDay;
				startHM   = tmpHour + tmpMinute;
			}
			// Only scheduled runs use the caller's schedule name and time zone.
			scheduleName =  reqBean.getScheduleName();
			timeZoneId = reqBean.getTimeZoneId();
		}else {
			//dateUseFlag false
			//ExcecuteCloningDate指定時
			timeZoneId = "Etc/GMT+0";
			Date date = new Date();
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
			cal.setTimeInMillis(date.getTime());
			String tmpYear   = String.valueOf(cal.get(Calendar.YEAR));
			String tmpMonth  = String.format("%02d", cal.get(Calendar.MONTH) + 1);
			String tmpDay    = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
			String tmpHour   = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
			String tmpMinute = String.format("%02d", cal.get(Calendar.MINUTE));
			startYMD = tmpYear + tmpMonth + tmpDay;
			startHM   = tmpHour + tmpMinute;

			scheduleName = "Execute" + Long.toString(new Date().getTime());
		}

		//Scheduleの作成・更新
		String sendJsonData = null;
		try{
			// The schedule request is assembled as a JSON string by hand. scheduleName and
			// timeZoneId pass through escapeJson; the nested externalApiJsonParam object is
			// written with &quot; entities in place of quotes, so it travels as a plain JSON
			// string value holding groupId, executionId and fileId.
			if (execKind == 1) {
				sendJsonData = "{\"sessionId\":\"" + sessionId
						+ "\",\"scheduleName\":\"" + escapeJson(scheduleName)
						+ "\",\"groupId\":\"" + groupId
						+ "\",\"systemId\":\"TCO"
						+ "\",\"timeZoneId\":\"" + escapeJson(timeZoneId)
						+ "\",\"externalApiPath\":\"" + "/tcoManager/settingCloning/startCloningExecution/"
						+ "\",\"externalApiJsonParam\":\"{&quot;groupId&quot;:&quot;" + groupId
						+ "&quot;,&quot;executionId&quot;:&quot;" + exeId
						+ "&quot;,&quot;fileId&quot;:&quot;" + fileId
						+ "&quot;}\",\"runStartDate\":\"" + startYMD
						+ "\",\"runStartTime\":\"" + startHM
						+ "\",\"loginDomainId\":\"" + DbUtil.getDomainIdFromSession(sessionId)
						+ "\",\"loginAccountId\":\"" + DbUtil.getAccountIdFromSession(sessionId)
						+ "\"";
				sendJsonData = sendJsonData + "}";
				//scheduleId紐付け
				scheduleId = scheduleService.newScheduleSettingForOneTime(sendJsonData);

			}else if (execKind == 2) {
				// An edit sends only the scheduleId, name, time zone, start date and time and the
				// login fields; groupId and the external API path are not part of it.
				sendJsonData = "{\"sessionId\":\"" + sessionId
						+ "\",\"scheduleName\":\"" + escapeJson(scheduleName)
						+ "\",\"scheduleId\":\"" + scheduleId
						+ "\",\"timeZoneId\":\"" + escapeJson(timeZoneId)
						+ "\",\"runStartDate\":\"" + startYMD
						+ "\",\"runStartTime\":\"" + startHM
						+ "\",\"loginDomainId\":\"" + DbUtil.getDomainIdFromSession(sessionId)
						+ "\",\"loginAccountId\":\"" + DbUtil.getAccountIdFromSession(sessionId)
						+ "\"}";

				// An executionId whose schedule no longer exists is rejected with E0020, after the
				// entry was already rewritten above.
				if (!scheduleService.existsSchedule(sessionId, scheduleId)) {
					if (OutputLog)
						cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
								, "Fault", null);
					throw new SrdmGeneralException("E0020", "scheduleId", scheduleId, "Acquisition failure");
				}
				scheduleService.setScheduleSettingForOneTime(sendJsonData);
			}
			resBean.setExecutionId(exeId);
		} catch (SrdmDataAccessException e) {
			log.error("setCloningScheduleItem", e);
			if (OutputLog)
				cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
						, "Fault", null);
			throw e;
		}

		//Schedule生成後 scheduleId紐付け
		dbRequest = new DBOperationsImpl();
		// The $set uses the positional $ operator, which stands for the first list element matched
		// by the array condition in the query, so scheduleId lands in the entry whose executionId
		// is exeId.
		DBDocument exeIdCondition = new DBDocument(
				"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", exeId);

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(fileIdCondition);
		condition.add(exeIdCondition);
		DBDocument searchFields = new DBDocument("$and", condition);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.scheduleId", scheduleId);
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);

		try {
			StrUtil.trace(5);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		}catch (Exception e) {
			StrUtil.trace(6);
			if (execKind == 1) {
				log.error("DB ERROR: setCloningScheduleItem(): insert: " + e);
			}else if (execKind == 2) {
				log.error("DB ERROR: setCloningScheduleItem(): update: " + e);
			}
			if (OutputLog)
				cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
						, "Fault", null);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// A Succeeded row is written only for scheduled runs, in line with the other OutputLog
		// checks.
		if (OutputLog)
			cloningLogService.addCloningOperationLog(LI.sessionId, LI.groupId, LI.operation, LI.fileName, LI.fileType
					, "Succeeded", null);
		log.info("setCloningScheduleItem END");

		return resBean;
	}

	/**
	 * Cancels one execution. It reads the entry for fileId and executionId to get its device IDs,
	 * requestId, executionType and scheduleId, then checks MfpRequestStatus: while the request
	 * still has tracked devices, unfinished devices of an immediate run are flagged as canceled;
	 * once the registry holds nothing for it, the entry is set to status 6 and its schedule is
	 * deleted if it still exists.
	 */
	public CancelCloningExecutionResBean cancelCloningExecution(CancelCloningExecutionReqBean reqBean)
			throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
		String sessionId = reqBean.getSessionId();
		CancelCloningExecutionResBean resBean = new CancelCloningExecutionResBean();
		//操作対象グループチェック
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = reqBean.getGroupId().toString();
		// Unlike setCloningScheduleItem, a rejected group here writes no operation log row.
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		String canRequestId = null;
		List<String> canDeviceId = new ArrayList<String>();
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", reqBean.getFileId());
		DBDocument exeIdCondition = new DBDocument(
				"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", reqBean.getExecutionId());
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(fileIdCondition);
		condition.add(exeIdCondition);
		DBDocument searchFields = new DBDocument("$and", condition);
		DBDocument projectFields = new DBDocument();
		// Only the settings list is projected; each element is then searched for the requested
		// executionId.
		projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo", 1).append("_id", 0);
		List<String> listResult;
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, searchFields, projectFields, new DBDocument());
		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: cancelCloningExecution(): " + e);
			throw new SrdmDataAccessException("Cancel Cloning Execution", "", "DB Error");
		}
		if (listResult.size() == 0) {
			StrUtil.trace(3);
			throw new SrdmDataNotFoundException("Cancel Cloning Execution", "", "Not exist");
		}
		String exeType = null;
		String deleteScheduleId = null;
		// If more than one document matches, device IDs accumulate across all of them, while
		// requestId, executionType and scheduleId keep the values of the last one.
		for (String strResult : listResult) {

			StrUtil.trace(4);

			JSONObject obj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");

			JSONArray temp = obj.getJSONArray("cloningSettingInfoList");
			// The last list entry is the fallback, and the loop below overrides it with the entry
			// whose executionId matches; with several matches the last one wins. Example: entries
			// X, Y, Z and a request for Y select Y.
			JSONObject cloningSettingInfo = temp.getJSONObject(temp.size()-1).getJSONObject("cloningSettingInfo");
			for (int k = 0; k < temp.size(); k++) {
				JSONObject item = temp.getJSONObject(k).getJSONObject("cloningSettingInfo");
				if (reqBean.getExecutionId().equals(JsonUtil.getValue(item, "executionId"))) {
					cloningSettingInfo = item;
				}
			}

			JSONArray deviceList = cloningSettingInfo.getJSONArray("deviceList");

			for (Object devObj: deviceList) {
				JSONObject deviceobj = JSONObject.fromObject(devObj).getJSONObject("device");
				String tmpID = JsonUtil.getValue(deviceobj, "deviceId");
				canDeviceId.add(tmpID);
			}
			canRequestId = JsonUtil.getValue(cloningSettingInfo, "requestId");
			exeType = JsonUtil.getValue(cloningSettingInfo, "executionType");
			deleteScheduleId = JsonUtil.getValue(cloningSettingInfo, "scheduleId");
		}

		//Requestが終わっていないなら Status Cancel をセットする
		log.info("RequestId:["+ canRequestId + "]");
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		// 対象デバイスの中から1つもRequestStatusが削除されていないデバイスが存在する場合は、
		if (!mfpRequestStatus.getMfpRequestStatusData(canRequestId).isEmpty()) {
			//Executionの停止
			log.info("Executing request was canceled." + "RequestId:["+ canRequestId + "]");
			// Only an executionType of "now" can be stopped mid-run; for scheduled executions the
			// call just logs and returns without changing anything.
			if (exeType != null && exeType.equals("now")) {
				for (String deviceid : canDeviceId) {
					MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(canRequestId, deviceid);
					// Only devices whose request has not yet been marked done get the cancel flag.
					// The response handler checks that flag before uploading the file, and
					// mfpFinalization counts and records canceled devices.
					if (mfpRequestStatusData != null && mfpRequestStatusData.isMfpRequestStatus() == false) {
						mfpRequestStatusData.setCancel();
					}
				}
			}else {
				//Executionの停止はできない
				log.error("Can't cancel ScheduleExecution. Only \"Execution Now\"");
			}
		}else {
			//Deviceの実行が全て終わり、状態取得中の時
			//Scheduleの停止
			changeScheduleStatus(reqBean.getExecutionId(), "6");
			// A missing schedule is only logged; the status change above stays in place.
			if(scheduleService.existsSchedule(sessionId, deleteScheduleId)) {
				scheduleService.deleteSchedule(sessionId, deleteScheduleId);
			}else {
				log.info("Cancel ScheduleId Not Found：" + deleteScheduleId);
			}
		}
		return resBean;
	}

	/**
	 * State of one execution as loaded by preCloningExecution and read by importCloningFile, the
	 * response handlers and mfpFinalization. deviceIdList holds every device of the entry, devices
	 * the subset selected to run this time. pswd is the decrypted file password and stays empty
	 * when none could be decrypted; filePath points at the stored cloning file.
	 */
	public static class CloningInfo {
		Long groupId;
		String fileId;
		String filePath = "";
		String pswd = "";
		String exeId;
		Long requestId;
		String exeType;
		String scheduleId;
		Integer retryMax;
		Integer retryInt;
		String schedulestatus;
		Integer retryCnt;
		List<CloningObject> deviceIdList = new ArrayList<CloningObject>();
		List<CloningObject> devices = new ArrayList<CloningObject>();
		String domainId;
		String accountId;
		CloningInfo() {}
	}

	/**
	 * Per-device working copy: exeCnt is the device's retry count, exeRes its result code, and
	 * isNotUpdateCloningResult stays true until mfpFinalization has written an error result for
	 * the device, so that result is written once per object.
	 */
	public static class CloningObject {
		String deviceId;
		Long exeCnt;
		Long exeRes;
		boolean isNotUpdateCloningResult;
	}

	/**
	 * Filled by preCloningExecution and read later, partly on other threads, by the import,
	 * response and finalization code of this instance; devices is appended to in
	 * preCloningExecution and trimmed in importCloningFile.
	 */
	private CloningInfo startCloningExecutionInfo = new CloningInfo();

/*******************************************************************************************************************************/
/**
 * 情報取得
 * @param reqBean
 * @return
 * @throws SrdmDataNotFoundException
 * @throws SrdmDataAccessException
 */
	public StartCloningExecutionResBean preCloningExecution(StartCloningExecutionReqBean reqBean) throws SrdmDataNotFoundException, SrdmDataAccessException {
		// Loads the execution entry and prepares startCloningExecutionInfo: it checks that the
		// cloning file exists, reads the entry with an aggregation, decides which devices run,
		// advances the schedule status and assigns a request id. Each rejection writes a Fault
		// row; most also set status 5, which the inline comments tie to the GUI, while a status
		// outside 0 and 3 is refused without a status change.
		String sessionId = reqBean.getSessionId();
		log.debug("preCloningExecution start");
		StartCloningExecutionResBean resBean = new StartCloningExecutionResBean();
		Long groupId = reqBean.getGroupId();
		String fileId = reqBean.getFileId();
		String executionId = reqBean.getExecutionId();
		// Account and domain are taken from the session now and stored, because mfpFinalization
		// later logs under them with no session available.
		Map<String, String> map = DbUtil.getLoginInfoIdFromSession(sessionId);

		LI.sessionId = sessionId;
		LI.groupId = groupId;
		LI.fileName = cloningLogService.getFileNameFromFileId(fileId);
		LI.fileType = cloningLogService.getFileTypeFromFileId(fileId);
		LI.accountId = map.get("accountId");
		LI.loginGroup = map.get("domainId");
		startCloningExecutionInfo.domainId = map.get("domainId");
		startCloningExecutionInfo.accountId = map.get("accountId");
		//クローニングファイルの存在確認
		startCloningExecutionInfo.filePath = Config.getCloningFileDataFilePath(fileId);
		File file = new File(startCloningExecutionInfo.filePath);
		if (!file.exists()) {
			log.debug("<<ERROR>> Cloning File Not Found");
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			changeScheduleStatus(executionId, "5");	//Notice error to GUI(Schedule status)
			throw new SrdmDataNotFoundException("Cloning file", "", "Not exist");
		}

		//DBからの情報読み出し
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		// The projection keeps the encrypted file password and the settings list and drops _id.
		projectFields.append("cloningFileInfo.encryptPassword", 1).append("_id", 0);
		projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo",1);

		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fileId);
		List<String> exeIdList = new ArrayList<String>();
		exeIdList.add(executionId);
		DBDocument exeIdCondition = new DBDocument("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", executionId);
		// The executionId key is given an $in over a one-element list, which matches the same
		// entries as plain equality.
		exeIdCondition.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", new DBDocument("$in",exeIdList));

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(fileIdCondition);
		condition.add(exeIdCondition);
		DBDocument searchFields = new DBDocument("$and", condition);

		// Pipeline: keep the file's document, unwind the settings list so each entry becomes its
		// own document, and keep the one whose executionId matches; the unwind and match pair then
		// runs again over that result. Each result therefore holds cloningSettingInfoList as a
		// single object, which is why it is read with getJSONObject below.
		DBDocument match = new DBDocument("$match",searchFields);
		DBDocument unwind = new DBDocument("$unwind","$cloningFileInfo.cloningSettingInfoList");
		DBDocument unwindDeviceListArray = new DBDocument("$unwind","$cloningFileInfo.cloningSettingInfoList");
		DBDocument filterandmatch = new DBDocument("$match",exeIdCondition);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(match);
		pipeline.add(unwind);
		pipeline.add(filterandmatch);
		pipeline.add(unwindDeviceListArray);
		pipeline.add(filterandmatch);

	/*******************************************************************************************************************************/
		List<DBDocument> listResult;
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: preCloningExecution(): " + e);
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			changeScheduleStatus(executionId, "5");	//Notice error to GUI(Schedule status)
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// An empty aggregation result means no entry with this fileId and executionId; it is
		// rejected with status 5.
		if (listResult.size() == 0) {
			StrUtil.trace(3);
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			changeScheduleStatus(executionId, "5");	//Notice error to GUI(Schedule status)
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
		for (Object strResult : listResult) {
			StrUtil.trace(4);
			JSONObject cloningFileInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");
			JSONObject cloningSettingInfoObj = cloningFileInfoObj.getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
			JSONArray cloningSettingInfoDeviceArray = cloningSettingInfoObj.getJSONArray("deviceList");

			String pswdtmp = JsonUtil.getValue(cloningFileInfoObj,"encryptPassword");
			try{
				// A failed decryption is only printed, leaving pswd at its previous value, empty
				// for a fresh instance, and the SOAP body then carries no file password.
				if (pswdtmp != null) startCloningExecutionInfo.pswd = CryptoUtil.decrypt(pswdtmp);
			} catch (Exception e) {
				e.printStackTrace();
				//暗号化複合失敗
			}
			String rCnt = JsonUtil.getValue(cloningSettingInfoObj, "executionRetryCount");
			// The counters are read back as text by JsonUtil.getValue and parsed again with
			// Integer.valueOf here and Long.valueOf for the device fields.
			startCloningExecutionInfo.retryCnt = Integer.valueOf(rCnt);
			String rMax = JsonUtil.getValue(cloningSettingInfoObj, "retryCount");
			startCloningExecutionInfo.retryMax = Integer.valueOf(rMax);
			startCloningExecutionInfo.schedulestatus	= JsonUtil.getValue(cloningSettingInfoObj, "scheduleStatus");
			startCloningExecutionInfo.exeId	= JsonUtil.getValue(cloningSettingInfoObj, "executionId");
			startCloningExecutionInfo.scheduleId	= JsonUtil.getValue(cloningSettingInfoObj, "scheduleId");
			startCloningExecutionInfo.exeType	= JsonUtil.getValue(cloningSettingInfoObj, "executionType");
			String tRetI	= JsonUtil.getValue(cloningSettingInfoObj, "retryInterval");
			startCloningExecutionInfo.retryInt	= Integer.valueOf(tRetI);

			int i = 0;
			// Every device in the entry becomes a CloningObject with isNotUpdateCloningResult set,
			// ready for the selection below.
			for (Object obj : cloningSettingInfoDeviceArray) {
				JSONObject tmp = (JSONObject) obj;
				JSONObject cloningSettingInfoDeviceObj = tmp.getJSONObject("device");
				CloningObject co = new CloningObject();
				co.deviceId = JsonUtil.getValue(cloningSettingInfoDeviceObj, "deviceId");
				String eCnt = JsonUtil.getValue(cloningSettingInfoDeviceObj, "retryCount");
				co.exeCnt = Long.valueOf(eCnt);
				String eR = JsonUtil.getValue(cloningSettingInfoDeviceObj, "executionResult");
				co.exeRes = Long.valueOf(eR);
				co.isNotUpdateCloningResult = true;
				startCloningExecutionInfo.deviceIdList.add(i,co);
				i++;
			}
		}

		startCloningExecutionInfo.fileId = fileId;
		startCloningExecutionInfo.groupId = groupId;
		//スケジュールが実行可能なものであるか確認
		/*** Confirmation of feasibility of schedule  ***/
		if (startCloningExecutionInfo.schedulestatus.equals("0")
			|| startCloningExecutionInfo.schedulestatus.equals("3")) {
		} else {
			log.warn("The Schedule can't execute by schedule status");
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			throw new SrdmDataNotFoundException("", "", "Enable to execute the Schedule ");
		}
		// Example: retryMax 2 with a stored retryCnt of 3 is refused and set to status 5; a
		// retryCnt of 2 may still run.
		if (startCloningExecutionInfo.retryCnt > startCloningExecutionInfo.retryMax) {
			log.warn("The Schedule can't execute by retryCount");
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			changeScheduleStatus(executionId, "5");	//Notice error to GUI(Schedule status)
			throw new SrdmDataNotFoundException("", "", "Enable to execute the Schedule ");
		}

		// Device selection: a device whose exeCnt is already above retryMax is skipped, one whose
		// stored result equals SUCCEEDED is skipped, and every other device runs; a device whose
		// result is FAULT has exeCnt raised first. Example with retryMax 2: a FAULT device at
		// exeCnt 2 runs with exeCnt 3 and is skipped on the next attempt; a device whose result is
		// neither SUCCEEDED nor FAULT runs without an increment.
		for (CloningObject execdevice : startCloningExecutionInfo.deviceIdList) {
			if (startCloningExecutionInfo.retryMax < execdevice.exeCnt) {
				//デバイス再実行回数終了
				log.info("This device can't execute more retry." + "deviceId[" + execdevice.deviceId +"]");
			} else if(execdevice.exeRes.compareTo(TcoManagerConstants.CloningDeviceResult.SUCCEEDED) == 0) {
				//デバイス正常終了済み
				log.info("This device successed cloning." + "deviceId[" + execdevice.deviceId +"]");
			} else {
				//再試行対象(Failure)
				if (execdevice.exeRes.compareTo(TcoManagerConstants.CloningDeviceResult.FAULT) == 0) {
					//REカウンタインクリメント
					log.info("Increment retry counter." + "deviceId[" + execdevice.deviceId +"]");
					execdevice.exeCnt++;
				}
				startCloningExecutionInfo.devices.add(execdevice);
			}
		}

		//再試行Cloning実行,スケジュール状態を更新
		if (startCloningExecutionInfo.devices.size() > 0 && startCloningExecutionInfo.schedulestatus.equals("3")) {
			changeScheduleStatusAndRetryCnt(executionId, "4", startCloningExecutionInfo.retryCnt);
			startCloningExecutionInfo.retryCnt++;
			startCloningExecutionInfo.schedulestatus = "4";
			updateLatestStatus(fileId);
		}else if (startCloningExecutionInfo.devices.size() > 0 && startCloningExecutionInfo.schedulestatus.equals("0")){
			//キックすべきCloningがあるのにSchedulestatusが0のままなら1に更新
			changeScheduleStatusAndRetryCnt(executionId, "1", startCloningExecutionInfo.retryCnt);
			startCloningExecutionInfo.schedulestatus = "1";
			updateLatestStatus(fileId);
		} else {
			log.error("No devices are able to execute cloning");
			cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
			changeScheduleStatus(executionId, "5");
			throw new SrdmDataNotFoundException("", "", "Not Found for cloning Device");
		}
		// The request id is returned to the caller, kept for importCloningFile, and stored in the
		// entry so cancelCloningExecution can find the devices in MfpRequestStatus.
		long requestId = RestUtil.getRequestId();
		resBean.setRequestId(requestId);
		startCloningExecutionInfo.requestId = requestId;
		log.debug("preCloningExecution: requestId = " + requestId);
		// updateRequestID logs and swallows a database error, so the call still succeeds with the
		// entry's previous requestId left in place.
		updateRequestID(startCloningExecutionInfo.exeId, requestId);

		return resBean;
	}
	//Requestの開始
	public void beginStartCloningExection(final StartCloningExecutionReqBean reqDto, long requestId) throws  SrdmGeneralException,  SrdmDataNotFoundException, SrdmDataAccessException {
		// Queues one SOAP request per selected device on a single Mfp built with a value from
		// TcoManagerSetting, then sends them from a new cached thread pool so this call returns
		// right after queuing; the Runnable below captures this variable.
		Mfp mfp = new DefaultMfp(TcoManagerSetting.getInstance().getMfpAccessThreadForExecuteCloningFile());

		try {
			importCloningFile(mfp, Long.toString(requestId));
		} catch (SrdmBaseException e) {
			// A failure whose message is "E0019" is handled as no runnable device: Fault row,
			// status 5, and, when getFileResult returns true, the file's latest status is set from
			// status 5. Every other SrdmBaseException becomes a generic E0001.
			if (e.getMessage().equals("E0019")){
				cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", null);
				changeScheduleStatus(reqDto.getExecutionId(), "5");	//Notice error to GUI(Schedule status)
					if (getFileResult(startCloningExecutionInfo.fileId)) {
						startCloningExecutionInfo.schedulestatus = "5";
						upCloningResult(startCloningExecutionInfo);
					}
				throw new SrdmDataNotFoundException("", "", "Not Found for cloning Device");
			} else {
				throw new SrdmGeneralException("E0001", "", "", "An unexpected error");
			}
		}

		// The maintenance check happens when the task runs; if maintenance is on, nothing is sent
		// and the entry keeps the status preCloningExecution gave it.
		Executors.newCachedThreadPool().execute(new Runnable(){
			public void run() {
				//メンテナンスステータス確認(メンテナンス中の場合は処理しない)
				if(MaintenanceStatus.isInMaintenance()) {
					log.error("beginStatingCloningExecution#run(): [MAINTENANCE] status=" + MaintenanceStatus.getStatusName());
					return;
				}
				mfp.request();
			}
		});
	}

	/***********import 開始***********/
	public void importCloningFile(Mfp mfp, String requestId )
			throws SrdmDataAccessException,  SrdmDataNotFoundException {
		// Builds one request per device in startCloningExecutionInfo.devices: looks the device up
		// in tcoDevice as a managed device, registers it under requestId in MfpRequestStatus,
		// composes the importData SOAP body with the device's admin credentials and the file
		// password, and attaches a response handler plus the shared mfpFinalization before adding
		// it to mfp. Devices not found are removed from devices, and if no request was added at
		// all, SrdmDataNotFoundException is thrown. A database error throws at once, leaving the
		// requests added so far on mfp.
		MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
		//キャンセルなどの時にリスト自体を壊すリスクがある
		List<CloningObject> deletedDevice = new ArrayList<CloningObject>();
		for (CloningObject device : startCloningExecutionInfo.devices) {
			Map<String, Object> option = new HashMap<String, Object>();

			// Each request gets the retry count configured for cloning-file requests in
			// TcoManagerSetting.
			option.put("retryCount", TcoManagerSetting.getInstance().getExecuteCloningFileFromMFPRetryCount() );

			List<String> listResult;
			try {
				StrUtil.trace(1);
				// Only a managed device record counts; when several match, the first one is used.
				listResult = DBQuery.fetch("tcoDevice")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(device.deviceId)
						.and(DBPropertyEntity.withName("deviceAttribute").isEqualTo("managed")))
				.skip(0).limit(0).getAsList();
			} catch (Exception e) {
				StrUtil.trace(2);
				log.error("DB ERROR: importCloningFile(): " + e);
				throw new SrdmDataAccessException("E0001/DB Error");
			}

			boolean onSecurity = false;
			String adminUser = null;
			String adminPass = null;

			if(listResult.size() > 0) {
				StrUtil.trace(3);
				String strResult = listResult.get(0);
				String strXML = XmlUtil.deleteControlChars(strResult);
				JSONObject deviceObj = JSONObject.fromObject(strXML).getJSONObject("device");
				// The device's security capability flag picks the request class: "true" in any
				// letter case gives DefaultMfpRequest, anything else DefaultLoginMfpRequest.
				JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
				JSONObject communicationSettingsObj = deviceObj.getJSONObject("communicationSettings");
				JSONObject devicePropObj = smsPropObj.getJSONObject("smsProperty").getJSONObject("device");
				JSONObject deviceFunctionObj = devicePropObj.getJSONObject("capability").getJSONObject("function");
				onSecurity =  JsonUtil.getValue(deviceFunctionObj,"security")
						.equalsIgnoreCase("true");
				adminUser = JsonUtil.getValue(communicationSettingsObj,"webAdminUser");
				try {
					// A password that cannot be decrypted becomes null, and the access token then
					// holds the user name only.
					adminPass = CryptoUtil.decrypt(JsonUtil.getValue(communicationSettingsObj,"webAdminPassword"));
				} catch (Exception e) {
					adminPass = null;
				}
				// The device is registered under the request id before its request exists, so
				// cancellation, the response handler and mfpFinalization can all find its status
				// data.
				mfpRequestStatus.add(requestId, device.deviceId);
				MfpRequest mfpRequest = null;
				if (onSecurity) {
					mfpRequest = new DefaultMfpRequest();
				} else {
					mfpRequest = new DefaultLoginMfpRequest();
				}
				mfpRequest.setRequestId(requestId);
				mfpRequest.setDeviceId(device.deviceId);
				mfpRequest.setOption(option);
				mfpRequest.setSoapAction("urn:schemas-sharp-jp:service:mfp-1-1#importData");

				StringBuilder sbSoapMsg = new StringBuilder()
						.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
						.append("<soap:Body>")
						.append("<importData xmlns=\"urn:schemas-sharp-jp:service:mfp-1-1\">")
						.append("<security><access-token>").append("<username>" + escapeXml(adminUser) + "</username>");
				if (adminPass != null && ! adminPass.isEmpty()) {
					sbSoapMsg.append("<password>" + escapeXml(adminPass) + "</password>");
				}
				sbSoapMsg.append("</access-token>").append("</security>");
				// The file password, decrypted in preCloningExecution, sits in importData beside
				// the security block and is left out when it is empty.
				if ( ! startCloningExecutionInfo.pswd.isEmpty()) {
					sbSoapMsg.append("<password>" + escapeXml(startCloningExecutionInfo.pswd) + "</password>");
				}
				sbSoapMsg.append("</importData>")
						.append("</soap:Body>").append("</soap:Envelope>");
				mfpRequest.setSoapMessage(sbSoapMsg.toString());


				// Handler for one device's reply. It logs the SOAP response, stops on a SOAP fault
				// or a cancel flag, and otherwise posts the cloning file to the data-url from the
				// reply; every outcome writes this device's result through resultCloningForDevice
				// and updates its status data.
				MfpResponce mfpResponce  = new AbstractMfpResponce() {

					private final Logger LOGGER = Logger.getLogger(this.getClass());

					@Override
					public void responce() {
						HttpURLConnection conn = null;
						String dataUrl = null;
						StringWriter infoWriter = null;
						ByteArrayOutputStream out = null;
						// oneDevice is a copy holding just the ID and retry count, so writing
						// results here leaves the shared CloningObject untouched; mfpFinalization
						// reads results back from the database.
						CloningObject oneDevice = new CloningObject();
						oneDevice.deviceId = device.deviceId;
						oneDevice.exeCnt = device.exeCnt;

						try {
							TransformerFactory transformerFactory = TransformerFactory.newInstance();
							Transformer transformer = transformerFactory.newTransformer();

							// 受信したSOAPメッセージの書き出し
							infoWriter = new StringWriter();
							StreamResult infoStreamResult = new StreamResult(infoWriter);
							transformer.transform(this.getSource(), infoStreamResult);
							LOGGER.info(infoWriter.toString());

							out = new ByteArrayOutputStream();
							StreamResult streamResult = new StreamResult(out);
							transformer.transform(this.getSource(), streamResult);
							DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
							// With disallow-doctype-decl set, the parser rejects any response that
							// carries a DOCTYPE declaration.
							dbFactory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
							Document soapResponceDocument =  dbFactory.newDocumentBuilder().parse(
									new ByteArrayInputStream(out.toByteArray()));
							XPath xPath = XPathFactory.newInstance().newXPath();
							Node node = null;
							node = (Node) xPath.evaluate("/Envelope/Body/Fault/detail/fault-information/result-code/text()", soapResponceDocument, XPathConstants.NODE);
							// A result-code under a SOAP fault marks the device as failed with
							// MFP_E0006 and the code in the detail, records FAULT and returns
							// without sending the file.
							if (node != null) {
								MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
								MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
								mfpRequestStatusData.setError(true);
								mfpRequestStatusData.setErrorCode("MFP_E0006");
								mfpRequestStatusData.setErrorMessage("MFP failure code generator.");
								mfpRequestStatusData.addErrorDetail("resultCode=" + node.getNodeValue());
								mfpRequestStatusData.setMfpRequestStatus(true);
								LOGGER.error(mfpRequestStatusData.toString());
								oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.FAULT;
								resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
								return;
							}

							MfpRequestStatus mfpRequestStatus_CAN = MfpRequestStatus.getInstance();
							MfpRequestStatusData mfpRequestStatusData_CAN = mfpRequestStatus_CAN.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							// A device flagged by cancelCloningExecution is recorded as CANCEL
							// here, before any data is sent.
							if (mfpRequestStatusData_CAN.isCancel()) {
								//キャンセル済みなら結果をキャンセルで記録
								mfpRequestStatusData_CAN.setMfpRequestStatus(true);
								oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.CANCEL;
								resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
								return;
							}
							node = (Node) xPath.evaluate("/Envelope/Body/importDataResponse/data-url/text()", soapResponceDocument, XPathConstants.NODE);
							// The file is posted to the data-url from importDataResponse, using
							// the configured connect and read timeouts.
							dataUrl = node.getNodeValue();
							conn = (HttpURLConnection) new URL(dataUrl).openConnection();
							TcoManagerSetting tcoManagerSetting = TcoManagerSetting.getInstance();
							conn.setConnectTimeout(tcoManagerSetting.getMfpLoginConnectionTimeout());
							conn.setReadTimeout(tcoManagerSetting.getMfpLoginReadTimeout());
							conn.setRequestMethod("POST");
							conn.setRequestProperty("Content-type", "application/octet-stream");
							conn.setRequestProperty("SRDMOperation", "cloning");
							conn.setRequestProperty("Connection", "close");
							conn.setRequestProperty("Cookie", GenerateApprspId.generateApprspId(BasePhrase.getInstance().getPassCode()));

							conn.setDoOutput(true);
							conn.connect();
							OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
							File file = new File(startCloningExecutionInfo.filePath);
							char[] cbuf = new char[BUFFER_SIZE];
							int len = 0;
							// The file is read and written as UTF-8 in BUFFER_SIZE chunks until
							// read returns -1.
							try (BufferedReader br = new BufferedReader(
									new InputStreamReader(new FileInputStream(file), "UTF-8")) ) {
								while((len = br.read(cbuf, 0, BUFFER_SIZE)) >= 0){
									osw.write(cbuf, 0, len);
								}
								br.close();
							}
							osw.flush();
							osw.close();

							int responseCode = conn.getResponseCode();
							// A non-200 status keeps an existing MFP_E0007 code and records
							// IMPORTERROR; any other prior code is replaced by MFP_E0008 with
							// NETWORKERROR. Example: a 500 with no earlier code gives MFP_E0008.
							// The result is written only when status data exists for the device.
							if (200 != responseCode) {
								MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
								MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
								if( data != null ) {
									data.setError(true);
									if ("MFP_E0007".equals(data.getErrorCode())) {
										data.setErrorCode("MFP_E0007");
										data.setErrorMessage("Status code error.");
										oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.IMPORTERROR;
									} else {
										data.setErrorCode("MFP_E0008");
										data.setErrorMessage("Information required for communication does not exist.");
										oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.NETWORKERROR;
									}
									resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
									data.addErrorDetail("statusCode=" + responseCode);
									data.setMfpRequestStatus(true);
									LOGGER.error(data.toString());
								}
								return;
							}
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							// A 200 marks the device done, complete and error-free, and records
							// SUCCEEDED.
							if( data != null ) {
								data.setMfpRequestStatus(true);
								data.setComplete();
								data.setError(false);
							}
							oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.SUCCEEDED;
							resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
						} catch (TransformerException | SAXException | ParserConfigurationException | XPathException e) {
							LOGGER.error("SOAP message error.", e);
							StringBuilder errorInfo = new StringBuilder()
									.append("requestId=").append(this.getRequestId()).append(",")
									.append("devideId=").append(this.getDeviceId()).append(",")
									.append("dataUrl=").append(dataUrl);
							LOGGER.error(errorInfo.toString());
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							if( data != null ) {
								data.setError(true);
								data.setErrorCode("MFP_E0004");
								data.setErrorMessage("There was an error in the request of SOAP.");
								data.setThrowable(e);
								data.setMfpRequestStatus(true);
								LOGGER.info(data.toString());
							}
							oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.FAULT;
							resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
						} catch (SocketTimeoutException | ConnectException e){
							LOGGER.error("Connection timeout.", e);
							StringBuilder errorInfo = new StringBuilder()
									.append("requestId=").append(this.getRequestId()).append(",")
									.append("deviceId=").append(this.getDeviceId()).append(",")
									.append("dataUrl=").append(dataUrl);
							LOGGER.error(errorInfo.toString());
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							if( data != null ) {
								data.setError(true);
								data.setErrorCode("MFP_E0003");
								data.setErrorMessage("Timeout.");
								data.setThrowable(e);
								data.setMfpRequestStatus(true);
								LOGGER.info(data.toString());
							}
							oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.FAULT;
							resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
						} catch (Exception e) {
							LOGGER.error("An unexpected error in the startCloningExecution", e);
							StringBuilder errorInfo = new StringBuilder()
									.append("requestId=").append(this.getRequestId()).append(",")
									.append("devideId=").append(this.getDeviceId()).append(",")
									.append("dataUrl=").append(dataUrl);
							LOGGER.error(errorInfo.toString());
							MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
							MfpRequestStatusData data = mfpRequestStatus.getMfpRequestStatusData(this.getRequestId(), this.getDeviceId());
							if( data != null ) {
								data.setError(true);
								data.setErrorCode("MFP_E0002");
								data.setErrorMessage("MFP Unable to connect.");
								data.setThrowable(e);
								data.setMfpRequestStatus(true);
								LOGGER.info(data.toString());
							}
							oneDevice.exeRes = TcoManagerConstants.CloningDeviceResult.FAULT;
							resultCloningForDevice(oneDevice, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
						} finally {
							if( conn != null ) {
								conn.disconnect();
							}
							if (out != null) {
								try {
									out.close();
								} catch (IOException e) {
									LOGGER.error(e);
								}
							}
							if (infoWriter != null) {
								try {
									infoWriter.close();
								} catch (IOException e) {
									LOGGER.error(e);
								}
							}
							// The finally block marks the device done on every path, early returns
							// included, which is what lets mfpFinalization see the whole request
							// as complete.
							MfpRequestStatus.getInstance().setMfpRequestStatus(this.getRequestId(), this.getDeviceId(), true);
							LOGGER.debug("[END]responce");
						}
					}};
					// Each request is bound to its handler and to the one mfpFinalization object
					// shared by all devices of this run.
					mfpResponce.setRequestId(requestId);
					mfpResponce.setDeviceId(device.deviceId);
					mfpRequest.setMfpResponce(mfpResponce);
					mfpRequest.setMfpFinalization(mfpFinalization);
					mfp.addMpfRequest(mfpRequest);
			} else {
				//DBからのデバイス読み込みで0件だったら
				StrUtil.trace(4);
				deletedDevice.add(device);
			}
		}
		if (!deletedDevice.isEmpty()) {
			for (CloningObject device : deletedDevice) {
				startCloningExecutionInfo.devices.remove(device);	//リストから除去
			}
		}
		// No device produced a request; beginStartCloningExection catches this as an
		// SrdmBaseException.
		if (mfp.getMfpRequest().isEmpty()) {
			//全てのデバイスで失敗したとき（空のとき）
			throw new SrdmDataNotFoundException("", "", "Device not exist");
		}
	}

	//SOAPメッセージに埋め込む値のXMLエスケープ
	private static String escapeXml(String value) {
		// Replaces the five XML special characters with entities; the ampersand goes first so the
		// entities made afterwards are not escaped again. Example: a<b&c becomes a&lt;b&amp;c. A
		// null value is returned as null.
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	//JSON文字列に埋め込む値のエスケープ
	private static String escapeJson(String value) {
		// Prefixes double quotes and backslashes with a backslash and writes every character below
		// 0x20 as backslash-u followed by four hex digits, so a tab becomes backslash-u0009; other
		// characters pass unchanged. A null value is returned as null.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
	 * Called by the Mfp runner with the request id and written to cope with being called more than
	 * once per request: it records error and cancel results for devices on every call, and writes
	 * the overall outcome only once every tracked device of the request is marked done.
	 */
	MfpFinalization mfpFinalization  = new AbstractMfpFinalization() {
		@Override
		public void finalization(String requestId) {
			logForCloningExe.info("[START]Finalization");

			//最後のExec終了時にのみステータスDB更新
			MfpRequestStatus mfpRequestStatus = MfpRequestStatus.getInstance();
			// Stays false for an empty list and becomes true only when every registered device is
			// marked done; one unfinished device stops the scan.
			boolean isAllCompleteMfpRequest = false;
			for (MfpRequestStatusData	mfpRequestStatusData : mfpRequestStatus.getMfpRequestStatusData(requestId)) {
				if (mfpRequestStatusData.isMfpRequestStatus() == false) {
					//１つでも終わってないのがあったら更新しない
					isAllCompleteMfpRequest = false;
					break;
				}
				isAllCompleteMfpRequest = true;
			}

			//途中でエラーが発生してたら
			for (CloningObject checkED : startCloningExecutionInfo.devices) {
				log.debug("ErrorCheck:" + checkED.deviceId);
				MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(requestId, checkED.deviceId );
				// A device's error result is written once: the first call that sees the error maps
				// its code and clears isNotUpdateCloningResult. Mapping: MFP_E0001 or MFP_E0007 to
				// IMPORTERROR, MFP_E0008, MFP_E0003 or MFP_E0002 to NETWORKERROR, MFP_E0005 or
				// MFP_E0009 to LOGINPASSERROR, any other code to FAULT.
				if (mfpRequestStatusData.isError() && checkED.isNotUpdateCloningResult) {
					String mfpErrorCode = mfpRequestStatusData.getErrorCode();
					if (mfpErrorCode.equals("MFP_E0001") || mfpErrorCode.equals("MFP_E0007")) {
						checkED.exeRes = TcoManagerConstants.CloningDeviceResult.IMPORTERROR;
					} else if (mfpErrorCode.equals("MFP_E0008")){
						checkED.exeRes = TcoManagerConstants.CloningDeviceResult.NETWORKERROR;
					} else if (mfpErrorCode.equals("MFP_E0003") || mfpErrorCode.equals("MFP_E0002")){
						checkED.exeRes = TcoManagerConstants.CloningDeviceResult.NETWORKERROR;
					} else if (mfpErrorCode.equals("MFP_E0005") || mfpErrorCode.equals("MFP_E0009")){
						checkED.exeRes = TcoManagerConstants.CloningDeviceResult.LOGINPASSERROR;
					} else {
						checkED.exeRes = TcoManagerConstants.CloningDeviceResult.FAULT;
					}
					resultCloningForDevice(checkED, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
					checkED.isNotUpdateCloningResult = false;
					log.error("Cloning ERROR[" + mfpErrorCode + "]:" + checkED.deviceId);
				}
				//キャンセル済みのがあったら
				boolean flag = mfpRequestStatusData.isCancel();
				// A canceled device without an error, or with a completed request, is recorded as
				// CANCEL and forces the run's status to 6; unlike the error pass this repeats on
				// every call.
				if (flag && (!mfpRequestStatusData.isError() || mfpRequestStatusData.isComplete())) {
					startCloningExecutionInfo.schedulestatus = "6";
					checkED.exeRes = TcoManagerConstants.CloningDeviceResult.CANCEL;
					resultCloningForDevice(checkED, startCloningExecutionInfo.groupId, startCloningExecutionInfo.exeId, startCloningExecutionInfo.fileId);
				}
			}

			// Once all devices are done, results are re-read from the database. Canceled devices
			// are counted apart, a device whose stored result is not SUCCEEDED counts as an error,
			// and one whose lookup throws SrdmBaseException counts as neither.
			if (isAllCompleteMfpRequest) {
				String Rstatus = "0";
				Integer errorDevice = 0;
				int cancelDevice = 0;

				//終わった後にDBを見にいく
				for (CloningObject rCO : startCloningExecutionInfo.devices) {
					MfpRequestStatusData mfpRequestStatusData = mfpRequestStatus.getMfpRequestStatusData(requestId, rCO.deviceId);
					if ( mfpRequestStatusData.isCancel() ) {
						//キャンセル済みならDBを見に行かない
						log.info("Request was canceled:[" + requestId + "," + rCO.deviceId + "]");
						cancelDevice++;
						continue;
					}
					try {
						rCO.exeRes = DbUtil.getCloningDeviceInfoFromDeviceId(rCO.deviceId, startCloningExecutionInfo.scheduleId, startCloningExecutionInfo.fileId);
						if (rCO.exeRes.compareTo(TcoManagerConstants.CloningDeviceResult.SUCCEEDED) == 0) {
							//正常終了なら
							log.info("Request was succeeded:[" + requestId + "," + rCO.deviceId + "]");
						} else {
							//異常終了なら
							log.info("Request was error:[" + requestId + "," + rCO.deviceId + "]");
							errorDevice++;
						}
					} catch (SrdmBaseException e) {
						log.info("Result was unclear:[" + requestId + "," + rCO.deviceId + "]");//異常みたいなもの
					}
				}
				// No errors give 2, errors with retryCnt at or above retryMax give 5, and other
				// errors give 3, which books a retry below; any canceled device, or status 6 set
				// above, overrides the result with 6. Example with retryMax 2: one error at
				// retryCnt 1 gives 3, at retryCnt 2 gives 5.
				if (errorDevice == 0) {
					//不具合0
					Rstatus = "2";
				} else if ((errorDevice > 0) && (startCloningExecutionInfo.retryCnt >= startCloningExecutionInfo.retryMax)) {
					//retryCount Max到達のとき
					Rstatus = "5";
				} else if (errorDevice > 0) {
					Rstatus = "3";
				} else {
					//実行もされなかったとき
					Rstatus = "5";
				}

				//cancelされるときがある
				if (cancelDevice > 0 || startCloningExecutionInfo.schedulestatus.equals("6")) {
					Rstatus = "6";
				}

				startCloningExecutionInfo.schedulestatus = Rstatus;
				logForCloningExe.info("Rstatus:[" + Rstatus + "], retryCnt:[" + startCloningExecutionInfo.retryCnt + "], " + "retryMax:[" + startCloningExecutionInfo.retryMax + "]");
				logForCloningExe.info("errorDevice:[" + errorDevice + "]");
				try {
					// The final status and the raised retry count go to the entry; the file's
					// latest status is updated only when getFileResult returns true.
					changeScheduleStatusAndRetryCnt(startCloningExecutionInfo.exeId, Rstatus, startCloningExecutionInfo.retryCnt);
					if (getFileResult(startCloningExecutionInfo.fileId)) {
						upCloningResult(startCloningExecutionInfo);
					}

					for(CloningObject dRes : startCloningExecutionInfo.devices) {
						CloningLogServiceImpl.LogDeviceInfo logDeviceInfo = new CloningLogServiceImpl.LogDeviceInfo();
						logDeviceInfo.deviceId = dRes.deviceId;
						logDeviceInfo.executionResult = dRes.exeRes;
						LI.logDevInfo.add(logDeviceInfo);
					}
					Long opeLogId = null;
					// Rstatus only ever holds one of the literals assigned above, and equal string
					// literals are one interned object, so these == checks match; a value built
					// any other way would not.
					if (Rstatus == "3") { // OperationLog
						opeLogId = cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", LI.logDevInfo);
						// Status 3 writes a Fault row and books the next attempt retryInt minutes
						// ahead through updateRetry; status 2 is logged as Succeeded, 6 as Cancel
						// and 5 as Fault.
						updateRetry(startCloningExecutionInfo);	//スケジュール再設定
					} else if ((Rstatus == "2") && (cancelDevice == 0)) {
						opeLogId = cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Succeeded", LI.logDevInfo);
					} else if (Rstatus == "6") {
						opeLogId = cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Cancel", LI.logDevInfo);
					} else if (Rstatus == "5") {
						opeLogId = cloningLogService.addCloningOperationLog(LI.accountId, LI.loginGroup, LI.groupId, "cloningExecution",LI.fileName, LI.fileType, "Fault", LI.logDevInfo);
					}
					//DeviceLog
					for (CloningObject rCO : startCloningExecutionInfo.devices) {
						// Detail rows go under the operation log id just written; devices whose
						// result is not positive get none.
						if (rCO.exeRes > 0)
							logService.addOperationLogDetail(opeLogId, String.valueOf(LI.groupId), rCO.deviceId, rCO.exeRes);
					}

				} catch (SrdmBaseException e) {
					// Database errors in this block are only logged; the request is removed from
					// the registry either way.
					logForCloningExe.error(e);
				}
				// Dropping the request here is what cancelCloningExecution reads as the run having
				// finished.
				mfpRequestStatus.remove(requestId);
			}
			logForCloningExe.info("[END]Finalization");
		}};



/**********************************************************************************************************************************/
	private static void changeScheduleStatus(String changeExecutionId, String changeStatus)
			throws SrdmDataAccessException {
		//DB更新
			DBOperations dbRequest = new DBOperationsImpl();
			// Sets scheduleStatus on the entry matched by executionId alone, through the
			// positional $; the text status is stored as a number, e.g. "5" becomes 5, which
			// JsonUtil.getValue later hands back as text for the string comparisons. A database
			// error is printed and rethrown as SrdmDataAccessException.
			DBDocument exeIdCondition = new DBDocument(
					"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", changeExecutionId);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append(
					"cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.scheduleStatus", Integer.parseInt(changeStatus));
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
			try {
				StrUtil.trace(1);
				dbRequest.updateDB(exeIdCondition, collectionsMap, false, false);

			} catch (Exception e) {
				StrUtil.trace(2);
				logForCloningExe.error("DB ERROR: changeScheduleStatus(): " + e);
				e.printStackTrace();
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}


	private static void changeScheduleStatusAndRetryCnt(String changeExecutionId, String changeStatus, Integer retryC)
			throws SrdmDataAccessException {
		//DB更新
			DBOperations dbRequest = new DBOperationsImpl();
			// Works like changeScheduleStatus but also sets executionRetryCount in the same $set,
			// so both fields change in one update.
			DBDocument exeIdCondition = new DBDocument(
					"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", changeExecutionId);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append(
					"cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.scheduleStatus", Integer.parseInt(changeStatus));
			updateFieldsObj.append(
					"cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.executionRetryCount", retryC);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
			try {
				StrUtil.trace(1);
				dbRequest.updateDB(exeIdCondition, collectionsMap, false, false);

			} catch (Exception e) {
				StrUtil.trace(2);
				logForCloningExe.error("DB ERROR: changeScheduleStatusAndRetryCnt(): " + e);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}

	/*****************RequestID実行*****************/
	private static void updateRequestID(String changeExecutionId, Long request)
			throws SrdmDataAccessException {
		//DB更新
			DBOperations dbRequest = new DBOperationsImpl();
			// Writes the numeric request id over the placeholder stored at registration; errors
			// are logged and not rethrown.
			DBDocument exeIdCondition = new DBDocument(
					"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", changeExecutionId);
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument updateFieldsObj = new DBDocument();
			updateFieldsObj.append("cloningFileInfo.cloningSettingInfoList.$.cloningSettingInfo.requestId", request);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
			try {
				StrUtil.trace(1);
				dbRequest.updateDB(exeIdCondition, collectionsMap, false, false);
			} catch (Exception e) {
				StrUtil.trace(2);
				logForCloningExe.error("DB ERROR: updateRequestID(): " + e);
			}
		}

	/*****************デバイス毎の実行結果*****************/
	private static void resultCloningForDevice(CloningObject co, Long groupId, String exeId, String fileId) {
		// Writes one device's executionDate (now, epoch ms), result and retry count. The
		// positional $ can stand for one array level only, so the entry is addressed by its
		// numeric index from DbUtil.getMatchedArrayIndex and $ picks the device inside it; index 2
		// gives
		// cloningFileInfo.cloningSettingInfoList.2.cloningSettingInfo.deviceList.$.device.executionResult.
		// Errors are logged and swallowed, so callers carry on.
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		//DB更新
			DBOperations dbRequest = new DBOperationsImpl();

			String dbPath = "cloningFileInfo.cloningSettingInfoList.cloningSettingInfo";
			DBDocument fielIdCondition = new DBDocument("cloningFileInfo.fileId", fileId);
			String node = "$" + dbPath + ".executionId";
			int index = DbUtil.getMatchedArrayIndex(node, "tcoCloningFileInfoCollection", fielIdCondition, exeId);
			String updateNode = "cloningFileInfo.cloningSettingInfoList." + index + ".cloningSettingInfo.deviceList.$.device.";

			DBDocument deviceIdCondition = new DBDocument(
					"cloningFileInfo.cloningSettingInfoList." + index + ".cloningSettingInfo.deviceList.device.deviceId",
					co.deviceId);

			List<DBDocument> conditionList = new ArrayList<DBDocument>();
			conditionList.add(fielIdCondition);
			conditionList.add(deviceIdCondition);
			DBDocument searchFields = new DBDocument("$and",conditionList);

			DBDocument updateFieldsObj = new DBDocument();
			//executionDate executionResult retryCount
			updateFieldsObj.append(updateNode + "executionDate",  now);
			updateFieldsObj.append(updateNode + "executionResult",  co.exeRes);
			updateFieldsObj.append(updateNode + "retryCount",  co.exeCnt);

			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set",  updateFieldsObj);
			collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
			try {
				StrUtil.trace(1);
				dbRequest.updateDB(searchFields, collectionsMap, false, false);

			} catch (Exception e) {
				StrUtil.trace(2);
				logForCloningExe.error("DB ERROR: resultCloningForDevice(): " + e);
			}
	}

	/*****************スケジュールの実行結果*****************/
	private static void upCloningResult(CloningInfo Result) throws SrdmDataAccessException {
		// Status 0 leaves the file untouched. Otherwise the schedule status maps to the file's
		// latestExecutionStatus, 2 to "2", 5 to "3", 6 to "4" and anything else to "1", stored as
		// text together with the current time.
		if (Result.schedulestatus.equals("0")) {
			//デバイスがレスポンス候補にないときはなにもしない
			StrUtil.trace(1);
			return;
		}
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();

		String lastStatus;
		if (Result.schedulestatus.equals("2")) {
			lastStatus = "2";
		} else if (Result.schedulestatus.equals("5")) {
			lastStatus = "3";
		} else if (Result.schedulestatus.equals("6")) {
			lastStatus = "4";
		} else {
			lastStatus = "1";
		}

		//DB更新
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", Result.fileId);
		DBDocument exeIdCondition = new DBDocument(
				"cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", Result.exeId);
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(fileIdCondition);
		conditionList.add(exeIdCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("cloningFileInfo.latestExecutionDate", now);
		updateFieldsObj.append("cloningFileInfo.latestExecutionStatus", lastStatus);
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
		try {
			StrUtil.trace(2);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (Exception e) {
			StrUtil.trace(3);
			logForCloningExe.error("DB ERROR: upCloningResult(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
	}

	/**
	 * Tells whether the file's latest status may be updated: it reads the file's document, takes
	 * its settings list and looks at element 0 of it. Status 1, 3 or 4 there gives false, anything
	 * else true. An empty read makes get(0) throw, which surfaces as SrdmDataAccessException.
	 */
	private boolean getFileResult(String FileID) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();
			DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", FileID);
			DBDocument projectFields = new DBDocument();
			projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleStatus", 1)
					.append("_id", 0);

			List<String> listResult;
			try {
				StrUtil.trace(1);
				listResult = dbRequest.readFromDB("tcoCloningFileInfoCollection", 0, 0, fileIdCondition, projectFields,
						new DBDocument());
				String strXML = XmlUtil.deleteControlChars(listResult.get(0));
				listResult.clear();
				listResult.add(0,
						JSONObject.fromObject(strXML).getJSONObject("cloningFileInfo").getJSONArray("cloningSettingInfoList").toString());
			} catch (Exception e) {
				StrUtil.trace(2);
				logForCloningExe.error("DB ERROR: getFileResult(): " + e);
				throw new SrdmDataAccessException("", "", "DB Error");
			}

			// 該当ファイルＩＤがない場合は、Trueを返す
			if (listResult.size() == 0) {
				StrUtil.trace(3);
				return true;
			}

			/* 実行中・未完了のスケジュールがあった場合は、Falseを返す */
			for (String strResult : listResult) {
				StrUtil.trace(4);
				String strXML = XmlUtil.deleteControlChars(strResult);

				JSONObject obj = JSONArray.fromObject(strXML).getJSONObject(0).getJSONObject("cloningSettingInfo");
				String sStatus = JsonUtil.getValue(obj, "scheduleStatus");

				//Scheduleステータスを読んで判断
				if (sStatus.equals("1")
					|| sStatus.equals("4")
					|| sStatus.equals("3")) {
					return false;
				} else if (sStatus.equals("2")
					|| sStatus.equals("5")
					|| sStatus.equals("0")
					|| sStatus.equals("6")) {
				}
			}

			return true;
	}

	/***************スケジュールの再設定**********************/

	//キックしたスケジュールidを取得 DB紐付け
	private void updateRetry(CloningInfo cloningInfo) throws SrdmGeneralException, SrdmDataAccessException {
		//ScheduleStartTime設定
		String TZId = "Etc/GMT+0";
		// Books the next attempt retryInt minutes from now in GMT; Calendar.add rolls the date, so
		// retryInt 30 at 23:45 gives a start on the next day at 00:15.
		Date date = new Date();
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TZId));
		cal.setTimeInMillis(date.getTime());
		cal.add(Calendar.MINUTE, cloningInfo.retryInt);

		String tmpMonth  = String.format("%02d", cal.get(Calendar.MONTH) + 1);
		String tmpDay    = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
		String tmpHour   = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
		String tmpMinute = String.format("%02d", cal.get(Calendar.MINUTE));
		String tmpYear   = String.valueOf(cal.get(Calendar.YEAR));
		String startYMD = tmpYear + tmpMonth + tmpDay;
		String startHM   = tmpHour + tmpMinute;

		//仮ScheduleId
		String scheduleId = null;
		//スケジュール仮名付け
		String scheduleName = null;
		// Retry schedules are named "RetryExecute" plus the epoch milliseconds, independent of the
		// user-supplied name.
		scheduleName = "RetryExecute" + Long.toString(new Date().getTime());

		//DBアクセスユニークID
		String sessionId = UUID.randomUUID().toString(); sessionId= sessionId.replace("-", "");	//UUID

		//Scheduleの作成
		String sendJsonData = "{\"sessionId\":\"" + sessionId
				+ "\",\"scheduleName\":\"" + scheduleName
				+ "\",\"groupId\":\"" + cloningInfo.groupId
				+ "\",\"systemId\":\"TCO"
				+ "\",\"timeZoneId\":\"" + TZId
				+ "\",\"externalApiPath\":\"" + "/tcoManager/settingCloning/startCloningExecution/"
				+ "\",\"externalApiJsonParam\":\"{&quot;groupId&quot;:&quot;" + cloningInfo.groupId
				+ "&quot;,&quot;executionId&quot;:&quot;" + cloningInfo.exeId
				+ "&quot;,&quot;fileId&quot;:&quot;" + cloningInfo.fileId
				+ "&quot;}\",\"runStartDate\":\"" + startYMD
				+ "\",\"runStartTime\":\"" + startHM
				+ "\",\"loginDomainId\":\"" + cloningInfo.domainId
				+ "\",\"loginAccountId\":\"" + cloningInfo.accountId
				+ "\"}";
		// The same externalApiPath and parameters as at registration are sent, so the retry
		// schedule carries the same external call for this executionId.
		scheduleId = scheduleService.retryScheduleSettingForOneTime(sendJsonData);

		//スケジュールID紐付け
		//データベースに保存
		List<String> exeIdList = new ArrayList<String>();
		exeIdList.add(cloningInfo.exeId);

		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", cloningInfo.fileId);
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(fileIdCondition);

		JSONObject cloningSettingInfo = new JSONObject();
		JSONObject cloningSettingInfoObj = new JSONObject();

		//デバイス情報の連想配列
		cloningSettingInfoObj.put("executionId", cloningInfo.exeId);
		cloningSettingInfoObj.put("requestId", cloningInfo.requestId);
		cloningSettingInfoObj.put("executionType", cloningInfo.exeType);
		cloningSettingInfoObj.put("scheduleId", scheduleId);
		cloningSettingInfoObj.put("retryCount", cloningInfo.retryMax);
		cloningSettingInfoObj.put("retryInterval", cloningInfo.retryInt);
		// The rebuilt entry carries status "3", the raised retry count and the new scheduleId, a
		// status that preCloningExecution accepts.
		cloningSettingInfoObj.put("scheduleStatus", "3");
		cloningSettingInfoObj.put("executionRetryCount", cloningInfo.retryCnt);
		cloningSettingInfoObj.put("loginDomainId", cloningInfo.domainId);
		cloningSettingInfoObj.put("loginAccountId", cloningInfo.accountId);

		JSONArray deviceList = new JSONArray();

		int i = 0;
		long now = date.getTime();
		// Only the devices of this run are listed, each with its current result and retry count
		// and one shared timestamp.
		for(CloningObject dev: cloningInfo.devices ){
			String tmpDeviceInfo = DbUtil.getDeviceInfoForCloningDB(cloningInfo.groupId, dev.deviceId);
			JSONObject deviceIdObj = new JSONObject();
			deviceIdObj.put("deviceId",
					XmlUtil.getNodeValue(tmpDeviceInfo, "deviceId"));
			deviceIdObj.put("modelName",
					XmlUtil.getNodeValue(tmpDeviceInfo, "modelName"));
			deviceIdObj.put("ipAddress",
					XmlUtil.getNodeValue(tmpDeviceInfo, "ipAddress"));
			deviceIdObj.put("name",
					XmlUtil.getNodeValue(tmpDeviceInfo, "name"));
			deviceIdObj.put("serialNumber",
					XmlUtil.getNodeValue(tmpDeviceInfo, "serialNumber"));
			deviceIdObj.put("executionDate", now);
			deviceIdObj.put("executionResult", dev.exeRes);
			deviceIdObj.put("retryCount", dev.exeCnt);

			JSONObject deviceObj = new JSONObject();
			deviceObj.put("device", deviceIdObj);
			deviceList.add(i,deviceObj);
			i++;
		}
		cloningSettingInfoObj.put("deviceList", deviceList);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		cloningSettingInfo.put("cloningSettingInfo", cloningSettingInfoObj);
		DBDocument setFieldsObj = new DBDocument("$push", new DBDocument("cloningFileInfo.cloningSettingInfoList", cloningSettingInfo));
		collectionsMap.put("tcoCloningFileInfoCollection", setFieldsObj);

		String dbPath = "cloningFileInfo.cloningSettingInfoList.cloningSettingInfo";
		String node = "$" + dbPath + ".executionId";
		// The entry's list index is looked up so the removal can require the executionId at that
		// exact position together with the fileId.
		int index = DbUtil.getMatchedArrayIndex(node, "tcoCloningFileInfoCollection", fileIdCondition, cloningInfo.exeId);
		DBDocument pullFilterObj = new DBDocument("cloningFileInfo.cloningSettingInfoList", new DBDocument("cloningSettingInfo.executionId", new DBDocument("$in",exeIdList)));
		DBDocument pullQueryObj = new DBDocument("$pull",pullFilterObj);

		Map<String, DBDocument> collectionMapDelete = new HashMap<String, DBDocument>();
		collectionMapDelete.put("tcoCloningFileInfoCollection", pullQueryObj);

		DBDocument executionIdCondition = new DBDocument("cloningFileInfo.cloningSettingInfoList."
				+ index + ".cloningSettingInfo.executionId", cloningInfo.exeId);
		condition.add(executionIdCondition);
		DBDocument searchFields = new DBDocument("$and", condition);

		try {
			StrUtil.trace(1);
			// The pull runs first; the rebuilt entry is pushed only when the pull call returns 0.
			int res = dbRequest.updateDB(searchFields, collectionMapDelete, false, false);
			if (res == 0) {
				dbRequest.updateDB(fileIdCondition, collectionsMap, false, false);
			}

		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: updateRetry(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
	}

	private void updateLatestStatus(String fileId)
		throws SrdmDataAccessException {
		// Marks the file as running: latestExecutionStatus "1" and the current time, on the
		// document matched by fileId.
		Calendar cal = Calendar.getInstance();
		long now = cal.getTimeInMillis();
		String lastStatus = "1";

		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument fileIdCondition = new DBDocument("cloningFileInfo.fileId", fileId);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();
		updateFieldsObj.append("cloningFileInfo.latestExecutionDate", now);
		updateFieldsObj.append("cloningFileInfo.latestExecutionStatus", lastStatus);
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("tcoCloningFileInfoCollection", setQueryObj);
		try {
			StrUtil.trace(1);
			dbRequest.updateDB(fileIdCondition, collectionsMap, false, false);
		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: updateLatestStatus(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
	}
	/***************Exclusion Excecute Cloning Device param クエリ整形**********************/
	public DBDocument secDBSupportCondition(){
		//Device cloning
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		// Requires each of the three capability flags to be the string "true" or "false"; a device
		// lacking a flag or holding any other value is excluded.
		DBDocument deviceCloningTrue = new DBDocument(pathFunction+".deviceCloning","true");
		DBDocument deviceCloningFalse = new DBDocument(pathFunction+".deviceCloning","false");
		List<DBDocument> deviceCloningConditionList  = new ArrayList<DBDocument>();
		deviceCloningConditionList.add(deviceCloningTrue);
		deviceCloningConditionList.add(deviceCloningFalse);
		DBDocument deviceCloningConditionListObj = new DBDocument("$or",deviceCloningConditionList);

		//Service Report
		DBDocument serviceReportTrue = new DBDocument(pathFunction+".serviceReport","true");
		DBDocument serviceReportFalse = new DBDocument(pathFunction+".serviceReport","false");
		List<DBDocument> serviceReportConditionList  = new ArrayList<DBDocument>();
		serviceReportConditionList.add(serviceReportTrue);
		serviceReportConditionList.add(serviceReportFalse);
		DBDocument serviceReportConditionListObj = new DBDocument("$or",serviceReportConditionList);

		//Power Management
		DBDocument powerManagementTrue = new DBDocument(pathFunction+".powerManagement","true");
		DBDocument powerManagementFalse = new DBDocument(pathFunction+".powerManagement","false");
		List<DBDocument> powerManagementConditionList  = new ArrayList<DBDocument>();
		powerManagementConditionList.add(powerManagementTrue);
		powerManagementConditionList.add(powerManagementFalse);
		DBDocument powerManagementConditionListObj = new DBDocument("$or",powerManagementConditionList);

		//Device cloning かつ Service Report かつ Power Managementのかつ条件
		List<DBDocument> deviceCloningServicePowerAndList  = new ArrayList<DBDocument>();
		deviceCloningServicePowerAndList.add(deviceCloningConditionListObj);
		deviceCloningServicePowerAndList.add(serviceReportConditionListObj);
		deviceCloningServicePowerAndList.add(powerManagementConditionListObj);
		DBDocument deviceCloningServicePowerAndListObj = new DBDocument("$and",deviceCloningServicePowerAndList);

		return deviceCloningServicePowerAndListObj;
	}

	public DBDocument secDBSupportConditionAll(){
		//Device cloning
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		// Requires at least one of the three flags to be "true". Example: deviceCloning "false",
		// serviceReport "true" and powerManagement "false" passes both this and
		// secDBSupportCondition.
		DBDocument deviceCloningTrue = new DBDocument(pathFunction+".deviceCloning","true");

		//Service Report
		DBDocument serviceReportTrue = new DBDocument(pathFunction+".serviceReport","true");

		//Power Management
		DBDocument powerManagementTrue = new DBDocument(pathFunction+".powerManagement","true");


		//Device cloning かつ Service Report かつ Power Managementのいずれか
		List<DBDocument> allConditionList  = new ArrayList<DBDocument>();
		allConditionList.add(deviceCloningTrue);
		allConditionList.add(serviceReportTrue);
		allConditionList.add(powerManagementTrue);
		DBDocument allConditionListObj = new DBDocument("$or",allConditionList);

		return allConditionListObj;
	}

}
