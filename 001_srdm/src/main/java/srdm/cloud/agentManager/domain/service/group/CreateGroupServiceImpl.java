/*
 * Creates a child group under an existing parent in iPAUGroupCollection, once the parent exists,
 * has type normal and lies in the downstream tree of the caller's login group. createGroup either
 * reuses an agent that the login group can reach or creates a new one. It then builds one nested
 * document holding organization, report, schedule and agent settings, inserts it, sets up
 * schedules, notifies the IoT side and registers the group with IDP. makeScheduleSettingList turns
 * fixed ScheduleData entries into the scheduleSettingList sub-document; their constructors compute
 * the next start time in the request's time zone. If schedule setup or the IoT notification fails,
 * the new group and any agent created by this call are removed before an error is thrown.
 */
package srdm.cloud.agentManager.domain.service.group;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.CreateGroupReqBean;
import srdm.cloud.agentManager.app.bean.group.CreateGroupResBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.AgentDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.agentManager.server.service.ScheduleService;
import srdm.cloud.agentManager.server.util.PermissionUtil;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.other.OtherSystem;
import srdm.cloud.common.mib.service.BaseService;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class CreateGroupServiceImpl extends BaseService{

	private static final Logger log = Logger.getLogger(CreateGroupServiceImpl.class);

	/**
	 * Returns a bean holding the new group id and agent id. Any Exception is turned into an
	 * SrdmGeneralException or SrdmDataNotFoundException by the handlers at the end, so callers
	 * never receive a raw DB or parsing exception.
	 */
	public CreateGroupResBean createGroup(CreateGroupReqBean reqBean) throws SrdmBaseException {

		CreateGroupResBean resBean = new CreateGroupResBean();
		// Operation and error logs use the parent group id as their target, because the new id is
		// not allocated until later in the method.
		String logTargetId = "" + reqBean.getParentGroupId();

		try {
			SessionService sessionService = new SessionService();

			GroupDBService gdb = new GroupDBService();
			// The parent must exist before any rights or type check is made; otherwise the request
			// ends as not found.
			if ( ! gdb.existsGroup(reqBean.getParentGroupId())) {
				throw new SrdmDataNotFoundException("", "", "Group does not exist.");
			}

			// check access right
			Long sessionGroupId = sessionService.getLoginGroupId(reqBean.getSessionId());
			// A login group id of -1 is treated as an invalid session and reported as E0021; a
			// null id would fail on unboxing and end as System error.
			if (sessionGroupId == -1) {
				throw new SrdmGeneralException("E0021", "", "", "");
			}

			// check DstGroupId == SrcGroupId or DstGroupId is lower than SrcGroupId
			List<Long> groupIdsLong = new ArrayList<Long>();
			groupIdsLong.add(sessionGroupId);
			// The list is replaced by the downstream ids of the login group, and the parent must
			// be among them, so a caller can only add groups inside its own tree.
			groupIdsLong = gdb.getDownStreamGroupIds(groupIdsLong); // downstream grouplist

			if ( ! groupIdsLong.contains(reqBean.getParentGroupId())) {
				throw new SrdmGeneralException("E0050", "", "", "Bad LoginID");
			}

			// creating a new agent requires the agent install permission
			if (reqBean.getAgentId() == null && ! hasAgentInstallPermission(reqBean)) {
				throw new SrdmGeneralException("E0024", "", "", "You do not have sufficient privileges.");
			}

			// check group type
			String dstGroupType = gdb.getGroupType("" + reqBean.getParentGroupId());
			// Only normal groups may get children; a null type also fails here because equals is
			// called on the literal.
			if ( ! "normal".equals(dstGroupType)) {
				throw new SrdmGeneralException("E0018", "parentGroupId", "" + reqBean.getParentGroupId(), "Invalid GroupType");
			}

			String agentId;

			AgentDBService adb = new AgentDBService();

			if (reqBean.getAgentId() != null) {
				// The supplied agent is checked against the caller's login group, not against the
				// parent group.
				if (! adb.checkAgentId(reqBean.getAgentId(), sessionGroupId)) {
					throw new SrdmDataNotFoundException("agentId", "" + reqBean.getAgentId(), "Agent not found.");
				}
				agentId = Long.toString(reqBean.getAgentId());
			} else {
				// A null id from createAgent means no agent record was made; a new agent is then
				// marked connected, which later maps to communication result 0000.
				agentId = adb.createAgent();
				if (agentId == null) {
					throw new SrdmGeneralException("E0001", "create", "agent", "DB ERROR");
				}
				adb.updateAgentStatus(agentId, "connected");
			}

			// start group create

			Date date = new Date();
			long now = date.getTime();

			// allocate new group id

			String newGroupId = gdb.getNewGroupId();
			// The new id is parsed to a number for the response, while the documents below store
			// it as text; a non-numeric id fails here, before anything is inserted.
			long lGroupId = Long.parseLong(newGroupId);
			resBean.setGroupId(lGroupId);

			String groupName = reqBean.getGroupName();

			// create upperGroupList
			JSONObject upperGroupListRespObj = gdb.getGroupUpperGroupListObj(reqBean.getParentGroupId(), "UpperGroupList");
			JSONObject parentGroupIdObj = new JSONObject();
			parentGroupIdObj.put("groupId", reqBean.getParentGroupId().toString());

			JSONArray upperGroupListEArray;
			// The parent's UpperGroupList plus the parent itself becomes the new group's list. For
			// example, a parent 5 whose list holds groups 1 and 2 yields entries 1, 2 and 5, each
			// an object with a string groupId; the parent is not added a second time if it is
			// already present.
			boolean hasEArray = upperGroupListRespObj.has("e");

			if (hasEArray) {
				upperGroupListEArray = upperGroupListRespObj.getJSONArray("e");
				if (! upperGroupListEArray.contains(parentGroupIdObj)) {
					upperGroupListEArray.add(parentGroupIdObj);
				}
			} else {
				upperGroupListEArray =  new JSONArray();
				upperGroupListEArray.add(parentGroupIdObj);
			}

			DBDocument upperGroupListObj = new DBDocument();
			upperGroupListObj.put("e", upperGroupListEArray);

			// create report setting
			DBDocument emailSetting = new DBDocument();
			emailSetting.put("toAddress", "");
			emailSetting.put("subject", "[SRDM]Report");

			// Report settings use a separate clock read, so their updatedTimestamp can differ by a
			// few milliseconds from the group's create and update timestamps.
			Long CURRENT_TIME_STAMP = System.currentTimeMillis();
			String dayTimeFormat = "MM/dd/yyyy HH:mm:ss";

			DBDocument usageReport = new DBDocument();
			usageReport.put("saveAndSend", false);
			usageReport.put("updatedTimestamp", CURRENT_TIME_STAMP);
			usageReport.put("timeZone", reqBean.getTimeZoneId());
			usageReport.put("dayTimeFormat", dayTimeFormat);
			usageReport.put("reportFormat", 3);
			usageReport.put("periodPattern", 2);

			DBDocument weeklyCloseDay = new DBDocument();
			weeklyCloseDay.put("closeDay", 1);
			weeklyCloseDay.put("period", 1);

			DBDocument monthlyCloseDate = new DBDocument();
			monthlyCloseDate.put("closeDate", 31);
			monthlyCloseDate.put("period", 1);

			DBDocument monthlyWeekly = new DBDocument();
			monthlyWeekly.put("monthly", monthlyCloseDate);
			monthlyWeekly.put("weekly", weeklyCloseDay);
			usageReport.put("timeSettings", monthlyWeekly);

			DBDocument deviceReport = new DBDocument();
			deviceReport.put("saveAndSend", false);
			deviceReport.put("updatedTimestamp", CURRENT_TIME_STAMP);
			deviceReport.put("timeZone", reqBean.getTimeZoneId());
			deviceReport.put("dayTimeFormat", dayTimeFormat);
			deviceReport.put("reportFormat", 3);
			deviceReport.put("sortBy", 1);
			deviceReport.put("sortField", "maker");

			DBDocument dateRange = new DBDocument();
			dateRange.put("startDate", "");
			dateRange.put("endDate", "");

			DBDocument dateRangeUsageReport = new DBDocument();
			dateRangeUsageReport.put("updatedTimestamp", CURRENT_TIME_STAMP);
			dateRangeUsageReport.put("saveAndSend", false);
			dateRangeUsageReport.put("dayTimeFormat", dayTimeFormat);
			dateRangeUsageReport.put("timeZone", reqBean.getTimeZoneId());
			dateRangeUsageReport.put("dateRange", dateRange);
			dateRangeUsageReport.put("reportFormat", 3);

			DBDocument reportingSetting = new DBDocument();
			reportingSetting.put("usageReport", usageReport);
			reportingSetting.put("emailSettings", emailSetting);
			reportingSetting.put("deviceReport", deviceReport);
			reportingSetting.put("dateRangeUsageReport", dateRangeUsageReport);

			// create group info
			DBDocument groupInfoObj = new DBDocument();
			groupInfoObj.put("groupId", newGroupId);
			groupInfoObj.put("groupName", groupName);
			groupInfoObj.put("groupType", "normal");
			groupInfoObj.put("parentGroupId", Long.toString(reqBean.getParentGroupId()));

			// create organization info
			DBDocument organizationInfoObj = new DBDocument();
			organizationInfoObj.put("loginFlag", true);
			organizationInfoObj.put("groupInfo", groupInfoObj);
			organizationInfoObj.put("snmpSetting", gdb.getSnmpSetting());
			organizationInfoObj.put("deviceAutoRegisterFlag", true);
			// The schedule list is computed at this point, so its start times are relative to the
			// moment of creation in the request's time zone.
			organizationInfoObj.put("scheduleSettingList", makeScheduleSettingList(reqBean));

			// create agent group info
			JSONObject jAgentGroupInfo= new JSONObject();
			jAgentGroupInfo.put("agentId", agentId);
			resBean.setAgentId(Long.parseLong(agentId));

			// Status is read back from the agent store, so a reused agent keeps its own state.
			// Unknown statuses map to the same code as notInstalled, and a null status makes the
			// string switch throw, ending as System error.
			String agentStatus = adb.getAgentStatus(Long.parseLong(agentId));
			String communicationResult = null;

			switch (agentStatus) {
			case "notInstalled":
				communicationResult = "0101";
				break;

			case "noResponse":
				communicationResult = "0201";
				break;

			case "connected":
				communicationResult = "0000";
				break;

			default:
				communicationResult = "0101";
				break;
			}

			jAgentGroupInfo.put("communicationResult", communicationResult);
			jAgentGroupInfo.put("discoverSettings",   gdb.getInitDiscoverSettings());
			jAgentGroupInfo.put("discoveryConditionList", gdb.getInitDiscoveryConditionList());
			jAgentGroupInfo.put("snmpv1CredentialList", gdb.getSnmpv1CredentialList());
			jAgentGroupInfo.put("snmpv3CredentialList", gdb.getSnmpv3CredentialList());

			organizationInfoObj.put("agentGroupInfo", jAgentGroupInfo);
			organizationInfoObj.put("reportSettings", reportingSetting);

			DBDocument groupContentObj = new DBDocument();
			// Both timestamps come from the single clock read taken before the group id was
			// allocated.
			groupContentObj.put("createTimestamp", now);
			groupContentObj.put("updateTimestamp", now);
			groupContentObj.put("attribute", "managed");
			groupContentObj.put("loginFlag", true);
			groupContentObj.put("groupId", newGroupId);
			groupContentObj.put("parentGroupId", Long.toString(reqBean.getParentGroupId()));
			groupContentObj.put("groupName", groupName);
			groupContentObj.put("groupType", "normal");
			groupContentObj.put("agentId", agentId);
			// Two virtual agents, one of type MIB and one of type IDP, each get a fresh random id;
			// the access secret below is likewise a new random UUID for each group.
			groupContentObj.put("virtualAgentInfoList", Arrays.asList(
				new DBDocument("id", UUID.randomUUID().toString()).append("type", "MIB"),
				new DBDocument("id", UUID.randomUUID().toString()).append("type", "IDP")
			));
			groupContentObj.put("iotAccessSecret", UUID.randomUUID().toString());

			groupContentObj.put("communicationResult", communicationResult);

			DBDocument seqNumberObj = new DBDocument();
			seqNumberObj.put("discoveryConditionIdMax", "0");
			seqNumberObj.put("snmpv1CredentialIdMax", "0");
			seqNumberObj.put("snmpv3CredentialIdMax", "0");

			OtherSystem os = new OtherSystem();
			// When makeGroupTCO returns a JSON null object, no securityPolicySettingsInfo is
			// stored. Otherwise its sub-object is re-parsed from text into a DBDocument so that it
			// is stored as a nested document.
			JSONObject secInfo = os.makeGroupTCO(newGroupId);
			if (! secInfo.isNullObject()) {
				groupContentObj.put("securityPolicySettingsInfo", DBDocument.parse(secInfo.getJSONObject("securityPolicySettingsInfo").toString()));
			}

			groupContentObj.put("seqNumber", seqNumberObj);
			groupContentObj.put("upperGroupList", upperGroupListObj);

			DBDocument newGroupObj = new DBDocument();
			newGroupObj.put("organizationInfo", organizationInfoObj);
			newGroupObj.put("group", groupContentObj);

			// DB Operation
			Map<String, DBDocument> collectionsMap = null;
			log.info("CreateGroupAction [DB]insert");
			collectionsMap = new HashMap<String, DBDocument>();
			// The whole group goes into iPAUGroupCollection in one insert, with organizationInfo
			// and group as its two top-level parts; the returned result is only logged.
			collectionsMap.put("iPAUGroupCollection", newGroupObj);
			DBOperations req = new DBOperationsImpl();
			int operationResult = req.insertIntoDB(collectionsMap);
			log.info("CreateGroupAction [DB]insert Result: " + operationResult);

			// The operation log entry is written before schedule setup, so it remains even if the
			// group is rolled back below.
			OpeLogDB.insert(1, "Infomation", reqBean.getSessionId(), "createGroup", logTargetId, "normal", newGroupId, "-", false, "");

			// register the newly created agent to the new group
			if (reqBean.getAgentId() == null) {
				// Only an agent created by this call is linked to the new group; a reused agent is
				// not registered again here.
				adb.registAgentGroupId(agentId, newGroupId);
			}

			// The steps after the insert are wrapped so that any failure in schedule setup or in
			// the IoT notification rolls back the group, and any agent created by this call,
			// before E0001 is reported.
			try {
				String loginDomainId = sessionService.getLoginDomainId(reqBean.getSessionId());
				String loginAccountId = sessionService.getLoginAccountId(reqBean.getSessionId());
				// add schedule setting of this group
				ScheduleService ss = new ScheduleService(reqBean.getSessionId(), reqBean.getTimeZoneId());
				ss.newScheduleSetting(Long.parseLong(newGroupId), loginDomainId, loginAccountId);
				new IotRequest().groupCreated(Long.parseLong(agentId), Long.parseLong(newGroupId));
			} catch (Exception e) {
				// The original cause goes to the error log; the caller only receives a generic
				// schedule error.
				log.error("Schedule Service Error: " + e);

				new WriteErrorLog(reqBean.getSessionId(), "createGroup", logTargetId, e).write();

				// delete group created
				try {
					StartRemoveGroupReqBean tmp = new StartRemoveGroupReqBean();
					tmp.setGroupIds(Arrays.asList(Long.parseLong(newGroupId)));
					tmp.setOperation("delete");
					// Deletion reuses the group-removal request bean, with operation delete and
					// the single new group id.
					gdb.deleteGroup(tmp);

				} catch (NumberFormatException e1) {
					log.error("Group Delete Error", e1);
				}

				// Erase Agent
				if (reqBean.getAgentId() == null) {
					try {
						List<String> listAgentId = Arrays.asList(agentId);
						adb.cleanupAgent(listAgentId);
					} catch (Exception e1) {
						log.error("Agent Cleanup Error: " + e1);
					}
				}
				// This exception passes through the rethrow handler below unchanged.
				throw new SrdmGeneralException("E0001", "", "", "Schedule Service Error");
			}
			// idp
			gdb.setServerInfo(request.getServerName(), request.getServerPort());
			gdb.idpCreateGroup(reqBean.getSessionId(), newGroupId);
		} catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errMsg = me.getMessage();
			log.warn("DB ERROR: " + errMsg);

			// Error code 96 gets its own code, E0096; every other query error becomes E0001
			// carrying the driver's message.
			if (errNum == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}

			throw new SrdmGeneralException("E0001", "", "", errMsg);
		} catch (IPauDBErrorException e) {
			log.error("DB ERROR: " + e);
			new WriteErrorLog(reqBean.getSessionId(), "createGroup", logTargetId, e).write();
			throw new SrdmGeneralException("E0001", "", "", "DB ERROR");
		} catch (SrdmGeneralException | SrdmDataNotFoundException e) {
			throw e;
		} catch (Exception exception) {
			log.error("Exception", exception);
			new WriteErrorLog(reqBean.getSessionId(), "createGroup", logTargetId, exception).write();
			throw new SrdmGeneralException("E0001", "", "", "System error.");
		}

		return resBean;
	}

	/**
	 * Holds one schedule entry. The flags are copied into the stored document as given.
	 * startTimestamp (epoch milliseconds) and interval (seconds) are both null for the first
	 * constructor and both set by the time-based ones.
	 */
	private static class ScheduleData {

		private static final int hourly = 3600;
		private static final int daily = 86400;
		private static final int weekly = 604800;

		private String scheduleName;
		private Long startTimestamp;
		private Integer interval;
		private boolean execAtStartupFlag;
		private boolean execOnScheduleFlag;
		private boolean alwaysSendAllFlag;

		/**
		 * Entries built this way have no schedule, and makeScheduleSettingList stores a null
		 * scheduleList for them.
		 */
		ScheduleData(String scheduleName, boolean execAtStartupFlag, boolean execOnScheduleFlag, boolean alwaysSendAllFlag) {
			this.scheduleName = scheduleName;
			this.execAtStartupFlag = execAtStartupFlag;
			this.execOnScheduleFlag = execOnScheduleFlag;
			this.alwaysSendAllFlag = alwaysSendAllFlag;
			this.startTimestamp = null;
			this.interval = null;
		}

		// for every freqHours:freqMinutes:freqSeconds
		ScheduleData(String scheduleName, boolean execAtStartupFlag, boolean execOnScheduleFlag, boolean alwaysSendAllFlag, String timeZoneId, int freqHours, int freqMinutes, int freqSeconds) {
			// base time is today's 0:freqMinutes:freqSeconds.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
			long current = cal.getTimeInMillis();

			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, freqMinutes);
			cal.set(Calendar.SECOND, freqSeconds);
			cal.set(Calendar.MILLISECOND, 0);
			long schedule = cal.getTimeInMillis();

			// Steps forward from today's base until the start is strictly after now. For
			// quickStatusUpdate (0, 0, 10) the base is 00:00:10 and each step adds 10 seconds. For
			// suppliesUpdate (3, 0, 0) the base is midnight and each step is 3 hours, so at 10:15
			// the start becomes 12:00.
			while (current >= schedule) {
				cal.add(Calendar.HOUR_OF_DAY, freqHours);
				cal.add(Calendar.MINUTE, freqMinutes);
				cal.add(Calendar.SECOND, freqSeconds);
				schedule = cal.getTimeInMillis();
			}

			this.scheduleName = scheduleName;
			this.execAtStartupFlag = execAtStartupFlag;
			this.execOnScheduleFlag = execOnScheduleFlag;
			this.alwaysSendAllFlag = alwaysSendAllFlag;
			this.startTimestamp = cal.getTimeInMillis();
			// Interval in seconds; for example, 0 hours, 20 minutes and 0 seconds gives 1200.
			this.interval = freqHours * 60 * 60 + freqMinutes * 60 + freqSeconds;
		}

		// for every day at the Hour:Minute (Hour=0-23, Min=0-59)
		ScheduleData(String scheduleName, boolean execAtStartupFlag, boolean execOnScheduleFlag, boolean alwaysSendAllFlag, int hour, int minute, String timeZoneId) {
			// base time is today.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
			long current = cal.getTimeInMillis();

			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long schedule = cal.getTimeInMillis();

			// If today's time has passed, or is exactly now, the first run moves to tomorrow. For
			// example, basicUpdate at 02:30 created at 10:00 starts at 02:30 the next day.
			if (current >= schedule) {
				cal.add(Calendar.DATE, 1);
			}

			this.scheduleName = scheduleName;
			this.execAtStartupFlag = execAtStartupFlag;
			this.execOnScheduleFlag = execOnScheduleFlag;
			this.alwaysSendAllFlag = alwaysSendAllFlag;
			this.startTimestamp = cal.getTimeInMillis();
			this.interval = ScheduleData.daily;			
		}
		
		// for every week at the DayOfWeek,Hour:Minute (DayOfWeek=1(Sunday)-7(Saturday), Hour=0-23, min=0-59)
		ScheduleData(String scheduleName, boolean execAtStartupFlag, boolean execOnScheduleFlag, boolean alwaysSendAllFlag, int hour, int minute, int dayOfWeek,String timeZoneId) {
			// base time is today.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
			long current = cal.getTimeInMillis();

			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long schedule = cal.getTimeInMillis();

			boolean bOK = false;
			int dow = cal.get(Calendar.DAY_OF_WEEK);
			// Today counts only if it is the requested weekday and the time is still ahead.
			// Otherwise the loop advances one day at a time until the weekday matches, so a Sunday
			// 03:00 entry created on Sunday at 04:00 starts seven days later.
			if( (dayOfWeek == dow) && current < schedule ){
				bOK = true;
			}
			if(!bOK){
				do{
					cal.add(Calendar.DATE, 1);
					dow = cal.get(Calendar.DAY_OF_WEEK);
				}while(dayOfWeek!=dow);
			}
			this.scheduleName = scheduleName;
			this.execAtStartupFlag = execAtStartupFlag;
			this.execOnScheduleFlag = execOnScheduleFlag;
			this.alwaysSendAllFlag = alwaysSendAllFlag;
			this.startTimestamp = cal.getTimeInMillis();
			this.interval = ScheduleData.weekly;			
		}


		@Override
		public String toString() {
			// Splits interval into days, hours and minutes: 604800 prints as 7d 0h 0m, and 10800
			// as 0d 3h 0m.
			return "scheduleName=[" + this.scheduleName + "]"
					+ " starTimestamp=" + this.startTimestamp
					+ " (" + new Date(this.startTimestamp) + ")"
					+ " interval=" + this.interval
					+ " (every "
					+ this.interval / ScheduleData.daily + "d "
					+ this.interval % ScheduleData.daily / ScheduleData.hourly + "h "
					+ this.interval % ScheduleData.hourly / 60 + "m"
					+ ")";
		}
	}

	/**
	 * Builds the scheduleSettingList document as an e array holding one scheduleSetting wrapper
	 * for each entry, in the listed order.
	 */
	private DBDocument makeScheduleSettingList(CreateGroupReqBean reqBean) {

		// Start times depend on the current clock, so calls made at different times produce
		// different documents.
		List<ScheduleData> listScheduleData = Arrays.asList(
			// quickStatusUpdate: execAtStartup=false, execOnSchedule=false, alwaysSendAll=false, interval=10s
			new ScheduleData("quickStatusUpdate", false, false, false, reqBean.getTimeZoneId(), 0, 0, 10),

			// discovery: execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, startTimestamp=null, interval=null
			new ScheduleData("discovery", false, false, true),

			// deviceInfo: execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, Sunday 03:00:00, interval=7d 0h 0m
			new ScheduleData("deviceInfo", false, false, true, 3, 0, 1, reqBean.getTimeZoneId()),

			// basicUpdate: execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, startTimestamp=02:30:00, interval=1d 0h 0m
			new ScheduleData("basicUpdate", false, false, true, 2, 30, reqBean.getTimeZoneId()),

			// suppliesUpdate: execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, interval=0d 3h 0m
			new ScheduleData("suppliesUpdate", false, false, true, reqBean.getTimeZoneId(), 3, 0, 0),

			// counterUpdate: execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, Saturday 23:00:00, interval=7d 0h 0m
			new ScheduleData("counterUpdate", false, false, true, 23, 0, 7, reqBean.getTimeZoneId()),

			// デバイスステータス
			// execAtStartup=false, execOnSchedule=false, alwaysSendAll=true, interval=0d 0h 20m
			new ScheduleData("deviceStatus", false, false, true, reqBean.getTimeZoneId(), 0, 20, 0)
		);

		List<DBDocument> listScheduleSettingObj = new ArrayList<DBDocument>();
		
		for(ScheduleData scheduleData:listScheduleData){
			DBDocument scheduleSettingItemObj = new DBDocument();
			scheduleSettingItemObj.put("scheduleName", scheduleData.scheduleName);
			scheduleSettingItemObj.put("execAtStartupFlag", scheduleData.execAtStartupFlag);
			scheduleSettingItemObj.put("execOnScheduleFlag", scheduleData.execOnScheduleFlag);
			scheduleSettingItemObj.put("alwaysSendAllFlag", scheduleData.alwaysSendAllFlag);
			// Timed entries get a one-element scheduleList that holds the computed start and
			// interval together with endTimestamp 0.
			if(scheduleData.startTimestamp!=null){
				DBDocument schedulePeriodObj = new DBDocument();
				schedulePeriodObj.put("startTimestamp", scheduleData.startTimestamp);
				schedulePeriodObj.put("endTimestamp", 0L);
				schedulePeriodObj.put("interval", scheduleData.interval);
				DBDocument scheduleObj = new DBDocument();
				scheduleObj.put("schedule", schedulePeriodObj);
				List<DBDocument> listScheduleObj = new ArrayList<DBDocument>();
				listScheduleObj.add(scheduleObj);
				scheduleSettingItemObj.put("scheduleList", new DBDocument("e", listScheduleObj));
			}else{
				scheduleSettingItemObj.put("scheduleList", null);
			}
			DBDocument scheduleSettingObj = new DBDocument();
			scheduleSettingObj.put("scheduleSetting", scheduleSettingItemObj);
			listScheduleSettingObj.add(scheduleSettingObj);
		}

		DBDocument scheduleSettingListObj = null;
		if(listScheduleSettingObj.size()>0){
			scheduleSettingListObj = new DBDocument();
			scheduleSettingListObj.put("e", listScheduleSettingObj);
		}

		return scheduleSettingListObj;
	}

	/**
	 * 他のAgentをインストールする権限があるか
	 * @param reqBean
	 * @return
	 * @throws IPauDBErrorException
	 */
	private boolean hasAgentInstallPermission(CreateGroupReqBean reqBean) throws IPauDBErrorException {
		// check "User Name and Password Setting Agents." in Access rights
		return new PermissionUtil().checkAgentInstallPermission(reqBean.getSessionId());
	}
}
