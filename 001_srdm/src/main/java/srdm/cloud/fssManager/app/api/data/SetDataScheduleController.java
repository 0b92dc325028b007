/*
 * Applies a batch of per-device data-collection schedule changes for a group and writes them to
 * the fssDeviceList and fssDataSchedule collections. execMain first checks that the target group
 * is not above the login group, then loads every in-service device of the group (getAllData) and
 * matches each one against the request's scheduleList by machine name and serial number; devices
 * that are not listed take the operateForExclusion settings. For each device with a schedule
 * master ID it loads the schedule item (getScheduleDataJSON), parses it into ScheduleData,
 * computes the next run with CalcSchedule (getNextDataAccess), inserts, updates or deletes the
 * fssDataSchedule entry, and rewrites the device's dataAccessInfo. Devices without a master ID
 * only get their immediate-access fields set. Each processed device is written to the operation
 * log through logInsert, which reads the static sessionId that execMain sets at the start of every
 * request.
 */
package srdm.cloud.fssManager.app.api.data;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import srdm.cloud.application.fss.util.ApplicationCommonUtil;
import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckRuntimeException;
import srdm.cloud.fssManager.app.bean.CommonRequestData;
import srdm.cloud.fssManager.app.bean.data.Schedule;
import srdm.cloud.fssManager.app.bean.data.SetDataScheduleReqDto;
import srdm.cloud.fssManager.app.bean.data.SetDataScheduleResDto;
import srdm.cloud.fssManager.server.service.GroupDBService;
import srdm.cloud.fssManager.server.service.OpeLogDB;
import srdm.cloud.fssManager.server.util.CalcSchedule;
import srdm.cloud.fssManager.server.util.DBAccess;
import srdm.cloud.fssManager.server.util.JsonUtil;
import srdm.cloud.fssManager.server.util.MIBGroupUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.common.exception.SrdmGeneralException;

/**
 * setDataScheduleAction Description:
 * Request Parameters:
 *　　params: {
 *　　　"groupId":                        int, OPTIONAL, groupId
 *　　　"scheduleList": [, OPTIONAL
 *　　　　　"machineName":               string,
 *　　　　　"serialNumber":              string,
 *　　　　　"mode":                      string, one of new/update/delete/none
 *　　　　　"scheduleId":                string,
 *　　　　　"execFlag":                  boolean,
 *　　　],
 *　　　"operateForExclusion": {
 *　　　　　"mode":                      string, one of new/update/delete/none
 *　　　　　"scheduleId":                string,
 *　　　　　"execFlag":                  boolean,
 *　　　}
 *　　}
 */
@RestController
@RequestMapping(value ="/data")
public class SetDataScheduleController{

	/**
	 * Logger shared by every method of this controller, including debug output for the
	 * immediate-access and next-time calculations.
	 */
	public Logger log = Logger.getLogger(this.getClass());
	/**
	 * Static, so it holds the session ID of the latest execMain call; logInsert reads it when it
	 * writes each operation-log entry.
	 */
	static String sessionId = "";

	/**
	 * Response type handed to every InputCheckRuntimeException so the error is rendered as a
	 * SetDataScheduleResDto.
	 */
	private static final Class<SetDataScheduleResDto> RESPONSE_CLAZZ = SetDataScheduleResDto.class;

	/**
	 * Supplies the callback argument for every InputCheckRuntimeException built here; it returns
	 * the same value whatever reqDto holds.
	 */
	private String getCallback(SetDataScheduleReqDto reqDto) {
		return "";
	}

	@RequestMapping(value = "/setDataSchedule/"  , method = RequestMethod.POST)
	public SetDataScheduleResDto execMain(@Validated @RequestBody SetDataScheduleReqDto reqDto,
										  CommonRequestData commonRequestData)
			throws SrdmGeneralException, InputCheckRuntimeException {
		SetDataScheduleResDto resDto = new SetDataScheduleResDto();
		// Stored before any processing so that logInsert, which has no access to
		// commonRequestData, can log under this session.
		sessionId = commonRequestData.getSessionId();
		this.log.info("SetDataScheduleAction Start");
		try {
			try {
				// The hierarchy check runs only when a groupId is given; without one the request
				// falls through to groupId -1 below.
				if(reqDto.getGroupId() != null) {
					// reject a target group that lies above the login group
					SessionService sessionService = new SessionService();
					long loginGroupId = sessionService.getLoginGroupId(commonRequestData.getSessionId());
					String checkgroupId = reqDto.getGroupId().toString();
					GroupDBService groupDBService = new GroupDBService();
					// A true result means the requested group is above the login group, which is
					// rejected with E0050 before any database change is made.
					if(groupDBService.containsUpperSpecifiedGroupId(String.valueOf(loginGroupId), checkgroupId)) {
						throw new InputCheckRuntimeException(
								new ErrorDto(
										"E0050"
										, "groupId"
										, checkgroupId
										, "Bad LoginID"
										)
								, RESPONSE_CLAZZ
								, getCallback(reqDto)
								);
					}
				}
				// -1 marks "no group given"; this value is returned in the response and also
				// passed to MIBGroupUtil.getGroupIds to resolve the group set.
				long groupId = -1;
				if(reqDto.getGroupId()!=null) {
					groupId = reqDto.getGroupId();
				}

				resDto.setGroupId(groupId);
				resDto.setResultList(new ArrayList<SetDataScheduleResDto.ScheduleResult>());
				// The exclusion mode is the default mode for every device of the group that is not
				// named in scheduleList.
				String opeScheduleMode = reqDto.getOperateForExclusion().getMode();

				List<Schedule> scheduleList = reqDto.getScheduleList();
				this.log.info("getAllData Before the start");
				List<Schedule> allSchedule = getAllData(groupId, opeScheduleMode,commonRequestData);
				// Keyed on machine name plus serial number, so a device listed twice in
				// scheduleList keeps only its last entry, because HashMap.put overwrites it.
				Map<ScheduleListKey, ScheduleListValue>	mapScheduleList = new HashMap<ScheduleListKey, ScheduleListValue>();
				if(scheduleList != null) {
					for(Schedule s: scheduleList) {
						ScheduleListKey schKey =  new ScheduleListKey(s.getMachineName(), s.getSerialNumber());
						ScheduleListValue schValue = new ScheduleListValue();
						schValue.mode = s.getMode();
						schValue.execFlag = s.getExecFlag();
						schValue.scheduleId = s.getScheduleId();
						mapScheduleList.put(schKey, schValue);
					}
				}
				// check scheduleId has null
				for(Schedule all : allSchedule) {
                    boolean flgError = false;
					if(all.getScheduleId()==null || all.getScheduleId().trim().length()==0) {
                        ScheduleListKey key = new ScheduleListKey(all.getMachineName(), all.getSerialNumber());
                        if(mapScheduleList.containsKey(key)) {
                            if (! "update".equalsIgnoreCase(mapScheduleList.get(key).mode)) {
                                break;
                            } else {
                                flgError = true;
                            }
                        } else {
                            if (! "update".equalsIgnoreCase(opeScheduleMode)) {
                                continue;
                            } else {
                                flgError = true;
                            }
                        }
                    }
                    // Thrown inside the try but rethrown unchanged by the
                    // InputCheckRuntimeException catch, so the client gets E0009 and not the
                    // generic E0001.
                    if(flgError) {
                        throw new InputCheckRuntimeException(
                                new ErrorDto(
                                        "E0009"
                                        , ""
                                        , ""
                                        , "Schedule not set yet."
                                        )
                                , RESPONSE_CLAZZ
                                , getCallback(reqDto)
                        );
                    }
				}
				String scheduleDataJson = null;
				ScheduleData scheduleData = null;
				// Compared against each device's schedule ID to decide whether the schedule item
				// must be fetched; it starts with a value meant to differ from the first ID, and
				// the delete branch later sets it to another such value.
				String previousId = "_ dummy _";
				// MIB group
				ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());
				DBOperations dbRequest = new DBOperationsImpl();
				for (Iterator i = allSchedule.iterator(); i.hasNext();){
					// Created fresh for every device, so when a device takes the delete branch or
					// its item lookup fails, this empty object is what is written into
					// dataAccessScheduleInfo.
					JSONObject data = new JSONObject();
					Schedule all = (Schedule)i.next();
					SetDataScheduleResDto.ScheduleResult tmp = new SetDataScheduleResDto.ScheduleResult();
                    boolean chkDevice = false;
					ScheduleListKey scheduleListKey =  new ScheduleListKey(all.getMachineName(), all.getSerialNumber());
					tmp.setScheduleDataId(all.getScheduleDataId());
					// Listed devices take mode, scheduleId and execFlag from their own request
					// entry and are marked for the response; all other devices use
					// operateForExclusion.
					if(mapScheduleList.containsKey(scheduleListKey)) {
						tmp.setMode(mapScheduleList.get(scheduleListKey).mode);
						tmp.setScheduleId(mapScheduleList.get(scheduleListKey).scheduleId);
						tmp.setExecFlag(mapScheduleList.get(scheduleListKey).execFlag);
                        chkDevice = true;
					} else {
						tmp.setMode(opeScheduleMode);
						tmp.setScheduleId(reqDto.getOperateForExclusion().getScheduleId());
						tmp.setExecFlag(reqDto.getOperateForExclusion().isExecFlag());
					}
					// If the mode is update or delete, the schedule master ID is overwritten with the latest schedule ID of deviceList table.
					if (tmp.getMode().equalsIgnoreCase("update") || tmp.getMode().equalsIgnoreCase("delete")) {
						tmp.setScheduleId(all.getScheduleId());

					}
					tmp.setMachineName(scheduleListKey.machineName);
					tmp.setSerialNumber(scheduleListKey.serialNumber);
					// Assumed successful until the schedule item lookup below fails.
					tmp.setResult(true);

					// mode none : skip
					if(tmp.getMode().equalsIgnoreCase("none")){
						continue;
					}
					// No schedule master ID: request immediate data access (stopped for delete or a disabled update)
					if(tmp.getScheduleId()==null || tmp.getScheduleId().trim().length()==0) {
						// t is the current time for new or for an enabled update. It is 0 for
						// delete and for an update with execFlag false, and both getDataNow and
						// nextDataAccess are written as t.
						long t = System.currentTimeMillis();
						if("delete".equalsIgnoreCase(tmp.getMode())) {
							t = 0;
						}
						else if("update".equalsIgnoreCase(tmp.getMode())) {
							if(tmp.getExecFlag()!=null && tmp.getExecFlag()==false) {
								t = 0; // Stop schedule
							}
						}
						this.log.debug("GetDataNow: "+t);
						String dbPath = "device.deviceInfo.";	// Search conditions
						DBDocument deviceInfoCondition = new DBDocument(dbPath+"machineName", tmp.getMachineName());
						DBDocument serialNumberCondition = new DBDocument(dbPath+"serialNumber", tmp.getSerialNumber());
						// Group search conditions
						DBDocument groupIdCondition = new DBDocument(dbPath+"groupId", new DBDocument("$in",groupIds));
						DBDocument groupStatusCondition = new DBDocument(dbPath+"groupStatus", "active");	// active
						DBDocument serviceStatusCondition = new DBDocument("device.status.serviceInfo.serviceStatus", "service");

						List<DBDocument> conditionList = new ArrayList<DBDocument>();
						conditionList.add(deviceInfoCondition);
						conditionList.add(serialNumberCondition);
						conditionList.add(groupIdCondition);
						conditionList.add(groupStatusCondition);
						conditionList.add(serviceStatusCondition);
						DBDocument whereCondition = new DBDocument("$and", conditionList);
						// Update contents
						String updateDBPath = "device.status.dataAccessInfo.";
						DBDocument updateObject = new DBDocument(updateDBPath+"getDataNow", Long.valueOf(t))
								.append(updateDBPath+"nextDataAccess", t)
								.append(updateDBPath+"nextDataAccessStatus", "notyet");
						DBDocument setQueryObj = new DBDocument();
						setQueryObj.append("$set", updateObject);

						Map<String,DBDocument> collectionsMap = new HashMap<String, DBDocument>();
						collectionsMap.put("fssDeviceList",setQueryObj);
						int res = dbRequest.updateDB(whereCondition, collectionsMap, false, false);
						// The success message is logged only when updateDB returns 0. Any other
						// value is not handled here.
						if(res==0){
							this.log.debug(this.getClass().getName()+": Update successfull");
						}
					} else {
						// Only new entries get a fresh scheduleDataId; update and delete keep the
						// ID read from the device in getAllData.
						if(tmp.getMode().equalsIgnoreCase("new")) {
							// Generate a new schedule data ID
							long now = System.currentTimeMillis();
							SecureRandom random = new SecureRandom();
							int range = 100000;
							// nextInt(100000) returns 0 to 99999, so the suffix is 100000 to
							// 199999 and always six digits. For example, group 12 with a random
							// draw of 42857 yields "scheduleData_12_<now>_142857".
							int suffix = random.nextInt(range) + range;
							tmp.setScheduleDataId("scheduleData_" + groupId + "_" + now + "_" + suffix);
						}
						// Default status for new and update; the delete branch replaces it with
						// notReserved.
						String nextStatus = "notyet";
						//mode = new, update, delete
						if(! tmp.getMode().equalsIgnoreCase("delete")){
							//mode = new or update
							// If the schedule setting ID is "new" or "update", retrieve the data to be registered.
							if(! previousId.equalsIgnoreCase(tmp.getScheduleId())) {
								scheduleDataJson = this.getScheduleDataJSON(tmp.getMachineName(), tmp.getSerialNumber(), tmp.getScheduleId());
								// A missing schedule item marks only this device as failed.
								// Processing continues, and the failure shows up in its result
								// flag and its operation-log entry.
								if(scheduleDataJson==null){
									this.log.error("scheduleId not found [" + tmp.getScheduleId() + "]");
									tmp.setResult(false);	// Data collection schedule failure
								}
								else {
									// The schedule settings sit at scheduleItem.dataList.data in
									// the stored item. They are then stamped with this device's
									// IDs and execFlag before parsing.
									data = JSONObject.fromObject(scheduleDataJson).getJSONObject("scheduleItem").getJSONObject("dataList").getJSONObject("data");
									data = this.makeDataNode(tmp, data);
									scheduleData = this.getScheduleDataFromJSON(data);
								}
							}
							else {
								// The schedule is continuous
								previousId = tmp.getScheduleId();
								if(previousId == null){
									previousId = "";
								}
							}
						} else {
							//mode = delete
							// When the delete is specified, scheduleData is unnecessary.
							previousId = "_ delete _";
							// With no schedule data, getNextDataAccess returns 0, so a deleted
							// schedule has no next run.
							scheduleData = null;
							nextStatus = "notReserved";
						}
						// Stays 0 unless execFlag is true and the result is still successful.
						Long nextDataAccess = Long.valueOf("0"); // Next scheduled time (UTC ms)
						if(tmp.getResult()){
							// Calculate the next schedule of data collection
							if(tmp.getExecFlag() != null && tmp.getExecFlag() == true){
								// Runs only when execFlag is true, so a disabled schedule keeps
								// nextDataAccess at 0 while its entry is still saved.
								nextDataAccess = getNextDataAccess(tmp.getMachineName(), tmp.getSerialNumber(), scheduleData);	// Update next data collection schedule Get from the calendar information
							}
							if("new".equalsIgnoreCase(tmp.getMode())){
								//Schedule data
								JSONObject deviceInfoObj = new JSONObject();
								// groupId is stored as a string; deleteSchedule matches on the
								// same string form, so both must use the same conversion.
								deviceInfoObj.put("groupId", String.valueOf(groupId));
								deviceInfoObj.put("machineName", tmp.getMachineName());
								deviceInfoObj.put("serialNumber", tmp.getSerialNumber());

								DBDocument scheduleItemObject = new DBDocument();
								scheduleItemObject.put("deviceInfo", deviceInfoObj);
								// The parsed item data, stamped by makeDataNode, becomes the
								// dataList of the new fssDataSchedule entry.
								scheduleItemObject.put("dataList", data);

								DBDocument scheduleItemObj = new DBDocument();
								scheduleItemObj.put("dataSchedule", scheduleItemObject);

								/* collection(s) to insert */
								Map<String,DBDocument> docInsertMap = new HashMap<String,DBDocument>();
								docInsertMap.put("fssDataSchedule",scheduleItemObj);
								// INSERT fssDataSchedule
								dbRequest.insertIntoDB(docInsertMap);
							} else if("update".equalsIgnoreCase(tmp.getMode())) {
								// alter schedule data
								DBDocument updateFieldsObj = new DBDocument();
								// Update changes only the execFlag of the fssDataSchedule entry
								// matched by machine name and serial number. The schedule item
								// contents there are left as they were.
								updateFieldsObj.append("dataSchedule.dataList.execFlag", tmp.getExecFlag());

								DBDocument setObj = new DBDocument("$set", updateFieldsObj);

								/* collection(s) to update */
								Map<String,DBDocument> collectionsMap = new HashMap<String, DBDocument>();
								collectionsMap.put("fssDataSchedule", setObj);

								/* prepare for update query condition */
								DBDocument machineNameCondition = new DBDocument("dataSchedule.deviceInfo.machineName", tmp.getMachineName());
								DBDocument serialNumberNameCondition = new DBDocument("dataSchedule.deviceInfo.serialNumber", tmp.getSerialNumber());
								DBDocument whereCondition = DBAccess.makeExpression(machineNameCondition,
										serialNumberNameCondition,"$and");
								dbRequest.updateDB(whereCondition, collectionsMap, false, false);
							} else if ("delete".equalsIgnoreCase(tmp.getMode())) {
								// Removes the schedule master entry matched by group and
								// scheduleItemId; the device record itself is updated just below.
								deleteSchedule(tmp, groupId, dbRequest);
							}
						}
						// DeviceList update
						String rootNode = "device.status.dataAccessInfo.";	// Update target
						// This device-list write runs for new, update and delete alike, including
						// when the item lookup failed.
						DBDocument updateFieldsObj = new DBDocument();
						if(tmp.getResult()) {
							// On success the schedule data is copied into the device record; for
							// delete this is the empty object created at the top of the loop.
							updateFieldsObj.append("device.status.dataAccessScheduleInfo", data); // schedule master into
						} else {
							// A failed lookup leaves the device with no reserved run: time 0 and
							// status notReserved.
							nextDataAccess = Long.valueOf("0"); // Do not update schedule if no special schedule exists.
							nextStatus = "notReserved";
						}
						
						updateFieldsObj.append(rootNode + "nextDataAccess", nextDataAccess);
						updateFieldsObj.append(rootNode + "nextDataAccessStatus", nextStatus);

						DBDocument setObj = new DBDocument("$set", updateFieldsObj);

						/* collection(s) to update */
						Map<String,DBDocument> collectionsMap = new HashMap<String, DBDocument>();
						collectionsMap.put("fssDeviceList",setObj);

						/* prepare for query condition */
						DBDocument machineNameCondition = new DBDocument("device.deviceInfo.machineName", tmp.getMachineName());
						DBDocument serialNumberNameCondition = new DBDocument("device.deviceInfo.serialNumber", tmp.getSerialNumber());

						// Group search conditions
						DBDocument groupStatusCondition = new DBDocument("device.deviceInfo.groupStatus", "active");	// active
						DBDocument serviceStatusCondition = new DBDocument("device.status.serviceInfo.serviceStatus", "service");
						/* join query condition(s) */
						DBDocument whereCondition =null;
						// The three $and expressions combine machine name, serial number, service
						// status and active group status. Unlike the immediate-access update, this
						// one does not filter on the group set.
						whereCondition = DBAccess.makeExpression(machineNameCondition,
								serialNumberNameCondition,"$and");
						whereCondition = DBAccess.makeExpression(whereCondition,
								serviceStatusCondition,"$and");
						whereCondition = DBAccess.makeExpression(whereCondition,
								groupStatusCondition,"$and");
						dbRequest.updateDB(whereCondition, collectionsMap, false, false);
					}
					// Only devices given in scheduleList are returned in the result list
                    if (chkDevice) {
                        resDto.getResultList().add(tmp);
                    }
					// Operation log output; logged as error when result parameter is false
					logInsert(tmp.getResult() ? "information" : "error", reqDto, tmp, tmp.getResult() ? "Succeeded" : "Failed");
					tmp = null;
				}
			}
			catch(InputCheckRuntimeException e) {
				// InputCheckRuntimeException is an exception due to an error before execution,
				//  so it is thrown outside the function without doing anything.
				throw e;
			}
			catch(Exception e) {
				// Any other failure during processing, such as a database or JSON error, becomes
				// E0001. Writes already made for earlier devices are not undone here.
				this.log.warn("DB ERROR: "+e);
				throw new InputCheckRuntimeException(
						  new ErrorDto(
								  "E0001"
								  , ""
								  , ""
								  , "DB ERROR"
								  )
						, RESPONSE_CLAZZ
						, getCallback(reqDto)
						);
			}
		}
		catch(Throwable e) {
			// Rethrows unchanged, so the checked exceptions declared by execMain and the runtime
			// errors reach the caller as they were thrown.
			throw e;
		}
	    return resDto;
	}

	/**
	 * Overwrites the device-specific keys in the fetched schedule data, so the stored copy names
	 * this device, its scheduleDataId and its own execFlag. The same object is modified in place
	 * and returned.
	 */
	private JSONObject makeDataNode(SetDataScheduleResDto.ScheduleResult tmp, JSONObject data) {
		data.put("scheduleDataId",tmp.getScheduleDataId());
		data.put("machineName",tmp.getMachineName());
		data.put("serialNumber",tmp.getSerialNumber());
		data.put("execFlag",tmp.getExecFlag());
		return data;
	}

	/**
	 * Holds one fixed run time of day; getNextDataAccess converts it to
	 * CalcSchedule.DesignatedTime.
	 */
	private static class DesignatedTime {
		Long hour = null;
		Long minute = null;
	}

	/**
	 * Parsed form of a schedule item's data node, filled by getScheduleDataFromJSON and copied
	 * field by field into CalcSchedule.ScheduleData. startDay and startDate stay null when the
	 * item has no such array.
	 */
	private static class ScheduleData {
		String  scheduleItemId = null;
		String  scheduleDataId = null;
		String  scheduleName = null;
		Long startDateYear = null;
		Long startDateMonth = null;
		Long startDateDay = null;
		String execDateType = null;
		Long execDateInterval = null;
		String[] startDay = null;
		Long[] startDate = null;
		String execTimeType = null;
		Long startTimeRangeHour = null;
		Long startTimeRangeMinute = null;
		Long endTimeRangeHour = null;
		Long endTimeRangeMinute = null;
		Long execTimeIntervalHour = null;
		Long execTimeIntervalMinute = null;
		List<DesignatedTime> designatedTimeList = new ArrayList<DesignatedTime>();
		String timeZoneId = null;
	}

	/**
	 * Get the schedule item JSON for a schedule ID.
	 * @param  machineName Device identification ID
	 * @param  serialNumber Serial number
	 * @param  scheduleItemId Schedule ID
	 * @return First matching schedule item, or null
	 */
	private String getScheduleDataJSON(String machineName, String serialNumber, String scheduleItemId) {
		// Returns the first document of the dataScheduleItem collection whose scheduleId equals
		// scheduleItemId, as a JSON string. machineName and serialNumber are not used in the
		// query.
		String xml = null;
		List<String> listResponse = null;
		try {
			listResponse = DBQuery.fetch("dataScheduleItem")
					.where(DBPropertyEntity.withName("scheduleId").isEqualTo(scheduleItemId))
					.getAsList();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e);
		}
		if (listResponse != null) {
			for (Iterator<String> iterator = listResponse.iterator(); iterator.hasNext(); ) {
				String res = iterator.next();
				xml = res;
				break;
			}
		}
		return xml;
	}

	/**
	 * Builds ScheduleData from the item data node. Scalar numbers are read as Number and widened
	 * to long, so integer or long JSON values are both accepted.
	 */
	private ScheduleData getScheduleDataFromJSON(JSONObject data) {
		ScheduleData tmp = new ScheduleData();
		tmp.scheduleItemId = (String)JsonUtil.getValue(data, "scheduleItemId");
		tmp.scheduleDataId = (String)JsonUtil.getValue(data, "scheduleDataId");
		tmp.scheduleName = (String)JsonUtil.getValue(data, "scheduleItemName");
		Number temp = (Number)JsonUtil.getValue(data, "startDateYear");
		tmp.startDateYear = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "startDateMonth");
		tmp.startDateMonth = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "startDateDay");
		tmp.startDateDay = temp.longValue();
		tmp.execDateType = (String)JsonUtil.getValue(data, "execDateType");
		temp = (Number)JsonUtil.getValue(data, "execDateInterval");
		tmp.execDateInterval = temp.longValue();
		String[] textstartDay = null;
		// Each startDay element may be an object with a startDay key or a plain string. A missing
		// value becomes "", so the array always has one slot per element.
		if(data.has("startDay")) {
			JSONArray startDay = data.getJSONArray("startDay");
			textstartDay = new String[startDay.size()];
			for(int i=0; i < startDay.size() ; i++){
				if(startDay.get(i) instanceof JSONObject){
					if(JsonUtil.getValue(startDay.getJSONObject(i), "startDay")!=null){
						textstartDay[i] = (String)JsonUtil.getValue(startDay.getJSONObject(i), "startDay");
					}
					else {
						textstartDay[i] = "";
					}
				}
				else {
					if(startDay.getString(i)!=null){
						textstartDay[i] = startDay.getString(i);
					}
					else {
						textstartDay[i] = "";
					}
				}
			}
		}
		Long[] textstartDate = null;
		// Each startDate element may be an object with a startDate key or a plain number. An
		// object without that key leaves its slot null.
		if(data.has("startDate")) {
			JSONArray startDate = data.getJSONArray("startDate");
			textstartDate = new Long[startDate.size()];
			for( int i=0 ; i< startDate.size() ; i++){
				if(startDate.get(i) instanceof JSONObject){
					if(JsonUtil.getValue(startDate.getJSONObject(i), "startDate")!=null){
						temp = (Number)JsonUtil.getValue(startDate.getJSONObject(i), "startDate");
						textstartDate[i] = temp.longValue();
					}
				}
				else {
					textstartDate[i] = startDate.getLong(i);
				}
			}
		}
		// Enable null for both
		tmp.startDay  = textstartDay;
		tmp.startDate = textstartDate;
		tmp.execTimeType = (String)JsonUtil.getValue(data, "execTimeType");
		temp = (Number)JsonUtil.getValue(data, "startTimeRangeHour");
		tmp.startTimeRangeHour = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "startTimeRangeMinute");
		tmp.startTimeRangeMinute = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "endTimeRangeHour");
		tmp.endTimeRangeHour = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "endTimeRangeMinute");
		tmp.endTimeRangeMinute = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "execTimeIntervalHour");
		tmp.execTimeIntervalHour = temp.longValue();
		temp = (Number)JsonUtil.getValue(data, "execTimeIntervalMinute");
		tmp.execTimeIntervalMinute = temp.longValue();
		// Each list element is expected to wrap its time in a designatedTime object, and elements
		// without one are skipped.
		JSONArray designatedTimeList = data.getJSONArray("designatedTimeList");
		if(designatedTimeList != null){
			tmp.designatedTimeList = new ArrayList<DesignatedTime>();
			for (int index =0 ;index < designatedTimeList.size();index++) {
				JSONObject designatedTime = JSONObject.fromObject(designatedTimeList.getJSONObject(index)).getJSONObject("designatedTime");
				if(designatedTime != null) {
					Number hour = (Number)JsonUtil.getValue(designatedTime, "hour");
					Number minute = (Number)JsonUtil.getValue(designatedTime, "minute");
					DesignatedTime dt = new DesignatedTime();
					dt.hour = hour.longValue();
					dt.minute = minute.longValue();
					tmp.designatedTimeList.add(dt);
				}
			}
		}
		tmp.timeZoneId = (String)JsonUtil.getValue(data, "timeZoneId");
		return tmp;
	}
	
	/**
	 * Calculate the next data collection time from the schedule.
	 * Returns 0 when no schedule data is given.
	 * @param  machineName Device identification ID (used for logging)
	 * @param  serialNumber Serial number (used for logging)
	 * @param  devData Scheduled data information
	 * @return Next collection time UTC
	 */
	private long getNextDataAccess(String machineName, String serialNumber, ScheduleData devData) {
		// No parsed data, as for delete, means no next run, and 0 is what the device record then
		// stores.
		if (devData == null){
			return 0;
		}
		CalcSchedule sched = new CalcSchedule();
		CalcSchedule.ScheduleData dat = new CalcSchedule.ScheduleData();

		dat.startDateYear = devData.startDateYear;
		dat.startDateMonth = devData.startDateMonth;
		dat.startDateDay = devData.startDateDay;
		dat.execDateType = devData.execDateType;
		dat.execDateInterval = devData.execDateInterval;
		if(devData.startDay != null) {
			// The arrays are cloned, so CalcSchedule gets its own copies and cannot change this
			// ScheduleData.
			dat.startDay = devData.startDay.clone();
		}
		if(devData.startDate != null) {
			dat.startDate = devData.startDate.clone();
		}
		dat.execTimeType = devData.execTimeType;
		dat.startTimeRangeHour = devData.startTimeRangeHour;
		dat.startTimeRangeMinute = devData.startTimeRangeMinute;
		dat.endTimeRangeHour = devData.endTimeRangeHour;
		dat.endTimeRangeMinute = devData.endTimeRangeMinute;
		dat.execTimeIntervalHour = devData.execTimeIntervalHour;
		dat.execTimeIntervalMinute = devData.execTimeIntervalMinute;
		if(devData.designatedTimeList!=null) {
			dat.designatedTimeList = new ArrayList<CalcSchedule.DesignatedTime>();
			for(DesignatedTime t:devData.designatedTimeList){
				CalcSchedule.DesignatedTime designatedTime = new CalcSchedule.DesignatedTime(t.hour, t.minute);
				dat.designatedTimeList.add(designatedTime);
			}
		}
		dat.timeZoneId = devData.timeZoneId;
		// Next run time from CalcSchedule; the cron expressions below are only built when debug
		// logging is on.
		long timestamp = sched.getNextTime(dat);
		if(this.log.isDebugEnabled()) {
			String cronExpr[] = sched.makeCronTriggerExpression(dat);
			StringBuffer sb = new StringBuffer();
			for(int i=0; i<cronExpr.length; i++) {
				sb.append("[").append(cronExpr[i]).append("]");
			}
			this.log.debug("SetDataScheduleAction#getNextDataAccess: ["+machineName+"]["+serialNumber+"]["+devData.timeZoneId+"] Cron="+sb.toString()+" Next="+timestamp);
		}
		return timestamp;
	}

	/**
	 * Delete schedule master data.
	 * @param   tmp
	 * @param   groupId
	 * @param   dbRequest
	 */
	private static void deleteSchedule(SetDataScheduleResDto.ScheduleResult tmp, long groupId, DBOperations dbRequest) {
		// groupId is compared as a string because the new-mode insert stores it with
		// String.valueOf.
		DBDocument groupIdCondition = new DBDocument("dataSchedule.deviceInfo.groupId",String.valueOf(groupId));
		List<String> inList= new ArrayList<String>();
		inList.add(tmp.getScheduleId());
		// Deletes every fssDataSchedule entry of this group that has this scheduleItemId, so all
		// devices in the group sharing the item lose their entry.
		DBDocument deleteConditionObj = new DBDocument("dataSchedule.dataList.scheduleItemId",tmp.getScheduleId());

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdCondition);
		conditionList.add(deleteConditionObj);

		DBDocument deleteCondition = new DBDocument("$and",conditionList);
		Map<String,DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("fssDataSchedule", deleteCondition);
		dbRequest.deleteFromDB(collectionsMap);
	}


	/**
	 * Private class for used as key of ScheduleList Map
	 */
	private static final class ScheduleListKey {

      /**
       * The key compares both fields with null-safe equality, and hashCode uses the same two
       * fields, so devices missing a name or serial number still match consistently.
       */
      private final String machineName;
      private final String serialNumber;

      public ScheduleListKey(String machineName, String serialNumber) {
			this.machineName = machineName;
			this.serialNumber = serialNumber;
      }

      @Override
      public int hashCode() {
    	  return Objects.hash(this.machineName, this.serialNumber);
      }

      @Override
      public boolean equals(Object obj) {
    	  if(this == obj) return true;
    	  if(obj==null) return false;
    	  if(getClass() != obj.getClass()) return false;
    	  ScheduleListKey other = (ScheduleListKey)obj;
    	  if(machineName == null) {
    		  if(other.machineName != null) return false;
    	  } else if(!machineName.equals(other.machineName)) {
    		  return false;
    	  }
    	  if(serialNumber == null) {
    		  if(other.serialNumber != null) return false;
    	  } else if(!serialNumber.equals(other.serialNumber)) {
    		  return false;
    	  }
    	  return true;
      }

	}

	/**
	 * Private class for used as value of ScheduleList Map
	 */
	private static class ScheduleListValue {
		/**
		 * Copied from one scheduleList entry; execMain reads these three fields for each matching
		 * device.
		 */
		String mode = null;
		String scheduleId = null;
		boolean execFlag = false;
	}


	/**
	 * Operation log insert method.
	 */
	private static void logInsert(String kind, SetDataScheduleReqDto reqDto, SetDataScheduleResDto.ScheduleResult item, String result){
		DBAccess.LogOperation operation = null;

		// new maps to SetSchedule and delete to CancelSchedule. update maps to SetSchedule when
		// execFlag is true and to CancelSchedule when it is false.
		if (item.getMode().equalsIgnoreCase("new")) {
			operation = DBAccess.LogOperation.SetSchedule;
		}
		else if (item.getMode().equalsIgnoreCase("update")) {
			operation = item.getExecFlag() ?
					DBAccess.LogOperation.SetSchedule :
					DBAccess.LogOperation.CancelSchedule
					;
		}
		else if (item.getMode().equalsIgnoreCase("delete")) {
			operation = DBAccess.LogOperation.CancelSchedule;
		}
		String value = "-";

		// An unrecognised mode leaves operation null, so nothing is logged for it.
		if(operation != null ) {
			OpeLogDB.insertInSession(
					  kind
					, sessionId
					, reqDto.getGroupId().toString()
					, operation
					, value
					, result
					, item.getMachineName()
					, item.getSerialNumber()
					);
		}
	}

	/**
	 * Acquire all devices belonging to the group to be operated.
	 * @param groupId Target group ID
	 * @return Schedule
	 */
	private List<Schedule> getAllData(long groupId, String opeServiceStatus, CommonRequestData commonRequestData) throws Exception {
		// Returns one Schedule per in-service device in the resolved group set. The device's
		// scheduleItemId is stored as the schedule ID.
		List<Schedule> retService = new ArrayList<Schedule>();

      // MIB group
      ArrayList<String> groupIds = MIBGroupUtil.getGroupIds(groupId,commonRequestData.getSessionId());

		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		// The projection drops _id and returns only the device identity and the two schedule-info
		// IDs that are read below.
		projectFields.append("_id",0);
		projectFields.append("device.deviceInfo.machineName", 1);
		projectFields.append("device.deviceInfo.serialNumber", 1);
		projectFields.append("device.status.dataAccessScheduleInfo.scheduleItemId", 1);
		projectFields.append("device.status.dataAccessScheduleInfo.scheduleDataId", 1);

		String rootTag = "device.deviceInfo.";
		String statusTag = "device.status.serviceInfo.serviceStatus";

		/* preparing condition exp1 */
		DBDocument groupIdCondition = new DBDocument(rootTag+"groupId", new DBDocument("$in",groupIds));

		/* preparing condition exp2 */
		DBDocument serviceStatusCondition = new DBDocument(statusTag , "service");

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(groupIdCondition);
		condition.add(serviceStatusCondition);

		DBDocument whereCondition = new DBDocument();
		DBDocument filterCondition = new DBDocument();
		// An empty condition document is added to the $and list together with the group and
		// service-status conditions.
		condition.add(filterCondition);

		whereCondition.append("$and", condition);

		List<String> listResponse = dbRequest.readFromDB("fssDeviceList", 0, 0, whereCondition, projectFields, null);
		if (listResponse != null) {
			for (Iterator<String> iterator = listResponse.iterator(); iterator.hasNext(); ) {
				String res = iterator.next();
				Schedule tmp = new Schedule();
				// Control characters are stripped before parsing. The device's deviceInfo and
				// status.dataAccessScheduleInfo objects supply the four fields copied below.
				JSONObject resDeviceObj = JSONObject.fromObject(ApplicationCommonUtil.deleteControlChars(res)).getJSONObject("device");
				JSONObject resDeviceInfoObj = resDeviceObj.getJSONObject("deviceInfo");
				JSONObject resScheduleInfoObj = resDeviceObj.getJSONObject("status").getJSONObject("dataAccessScheduleInfo");

				String machineName = (String) JsonUtil.getValue(resDeviceInfoObj, "machineName");
				String serialNumber = (String) JsonUtil.getValue(resDeviceInfoObj, "serialNumber");
				String scheduleItemId = (String) JsonUtil.getValue(resScheduleInfoObj, "scheduleItemId");
				String scheduleDataId = (String) JsonUtil.getValue(resScheduleInfoObj, "scheduleDataId");

				tmp.setMachineName(machineName);
				tmp.setSerialNumber(serialNumber);
				tmp.setScheduleId(scheduleItemId);
				tmp.setScheduleDataId(scheduleDataId);
				retService.add(tmp);
				tmp = null;
			}
		}
		return retService;
	}

}
