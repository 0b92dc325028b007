/*
 * Runs one background group or device operation, chosen by the "command" field of a JSON parameter
 * object, and then records that the request finished along with its outcome. run() sends each
 * command to its own handler. Each handler reads "reqDto" from jPara, checks the ids against the
 * group and device databases and the session service, makes the change and writes operation-log
 * entries. Handlers report problems by adding errorCode/errorField/errorValue/errorMessage objects
 * to the shared jErrList, and pasteDevice also fills jResult. In the group handlers and in
 * removeDevice, a failed validation returns before any database update is made.
 */
package srdm.cloud.agentManager.server.thread;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBPropertyEntity;
import com.srdm.mongodb.serviceImpl.DBQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.api.ws.LiveMonitor;
import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.server.iot.IotRequest;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.log.WriteErrorLog;
import srdm.cloud.agentManager.server.service.DeviceDBService;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.constants.DeviceConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.common.mib.exception.IPauServiceErrorException;
import srdm.cloud.common.mib.util.RestUtil;
import srdm.cloud.common.mib.util.XMLUtil;
import srdm.cloud.shared.session.SessionService;
import srdm.cloud.shared.system.MaintenanceStatus;

public class RemoveThread implements Runnable {
	private final static Logger log = Logger.getLogger(RemoveThread.class);
	/**
	 * Request parameters as handed in. run() reads "command" and "reqId" from it, and every
	 * handler reads its inputs from the nested "reqDto" object.
	 */
	JSONObject jPara;
	/**
	 * Group service shared by the handlers; the constructor gives it the server name and port, so
	 * its queries go to that server.
	 */
	GroupDBService gdb = new GroupDBService();
	DeviceDBService ddbs = new DeviceDBService();
	/**
	 * Result payload passed to setResult. Only pasteDevice puts values in it, so every other
	 * command reports an empty object.
	 */
	JSONObject jResult = new JSONObject();
	/**
	 * Error entries collected while the single handler runs. run() passes it to setResult, and
	 * pasteDevice also embeds the same array in jResult under "errorList".
	 */
	JSONArray jErrList = new JSONArray(); 
	
	/**
	 * Server name and port from the constructor; the port is forwarded to gdb together with the
	 * name.
	 */
	String serverName;
	int serverPort;
	boolean protocall;

	/**
	 * Per-device outcome codes used only by pasteDevice. The lookup phase sets notFound or
	 * notExecuted, copy or move failures set notCopied or notRemoved, and a device that completes
	 * every step ends as ok.
	 */
	private static final String RESULT_OK = "ok";
	private static final String RESULT_NotExecuted = "notExecuted";
	private static final String RESULT_NotFound = "notFound";
	private static final String RESULT_NotCopied = "notCopied";
	private static final String RESULT_NotRemoved = "notRemoved";

	/**
	 * Only stores the arguments and configures gdb. No database work happens until run() is called
	 * on the executing thread.
	 */
	public RemoveThread(JSONObject para, String serverName, int serverPort,
			boolean protocall) {
		this.jPara = para;
		this.serverName = serverName;
		this.serverPort = serverPort;
		this.protocall  = protocall;
		this.gdb.setServerInfo(serverName, serverPort);
	}

	/**
	 * Runs the handler for the requested command, then marks the request complete and stores
	 * jResult and jErrList under the session id and reqId. During maintenance it returns at once
	 * and calls neither complete nor setResult.
	 */
	public void run() {
		if (MaintenanceStatus.isInMaintenance()) {
			log.error("RemoveThread#run(): [MAINTENANCE] status="+MaintenanceStatus.getStatusName());
			return;
		}
		log.info("[RemoveThread]Start");
		log.debug("run(): threadId=" + Thread.currentThread().getId());

		/* Load XML */
		XMLUtil xmlUtil = new XMLUtil();
		xmlUtil.open();

		String command= jPara.getString("command");
		log.debug("run(): threadId="+ Thread.currentThread().getId() + " command=[" + command +"]");

		// An unknown command only logs the problem. Execution then falls through to the completion
		// step with an empty result and no error entry.
		switch(command) {
		case "movetrashGroup":
			log.debug("movetrashGroup START");
			moveTrashGroup();
			break;
		case "restoreGroup":
			log.debug("restoreGroup START");
			restoreGroup();
			break;
		case "deleteGroup":
			log.debug("deleteGroup START");
			deleteGroup();
			break;
		case "moveGroup": 
			log.debug("moveGroup START");
			moveGroup();
			break;
		case "removeDevice": 
			log.debug("removeDevice START");
			removeDevice();
			break;
		case "pasteDevice": 
			log.debug("pasteDevice START");
			pasteDevice();
			break;
		default:
			log.error("unsupported command: [" + command +"]");
			break;
		}

		// The session id comes from reqDto when present. If reqDto is null, complete and setResult
		// are called with a null session id.
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		RemoveThreadUtil rt = new RemoveThreadUtil();
		long reqId = jPara.getLong("reqId");
		String sessionId = null;
		if(jReqDto != null) {
			sessionId = jReqDto.getString("sessionId");
		}
		// Reached after whichever handler ran, including the unsupported-command branch, so each
		// handled request gets both a completion mark and a stored result.
		rt.complete(sessionId, reqId);
		rt.setResult(sessionId, reqId, jResult, jErrList);

		log.info("[RemoveThread]RemoveThread End");
	}

	/**
	 * Moves the requested groups to trash after three checks. Each id must be a managed group, and
	 * no id may be in use by a logged-in session; these two checks stop at the first failing id.
	 * The session's login group must then pass containsUnderSpecifiedGroupId. Example: for ids
	 * [10, 11] where 11 is not managed, a single E0018 entry with errorValue "11" is added and
	 * group 10 is not moved either.
	 */
	private void moveTrashGroup() {
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		StartRemoveGroupReqBean reqDto = RestUtil.parseJsonNoException(
				jReqDto.toString(), StartRemoveGroupReqBean.class);

		SessionService sessionService = new SessionService();
		try {

			// Validation loop. It returns on the first failure, so at most one error entry is
			// produced and gdb.moveTrashGroup is never reached.
			for (long groupId : reqDto.getGroupIds()) {
				// validate groupId			
				if (StringUtils.isEmpty(gdb.getGroup(groupId, "managed", "1"))) {
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0018");
					jErr.put("errorField", "groupId");
					jErr.put("errorValue", Long.toString(groupId));
					jErr.put("errorMessage", "There is no group");
					jErrList.add(jErr);
					return;
				}
				//
				// validate loginGroupId (Server does not delete own logged-In groups)
				// 
				// check if sessionService is managing this groupId
				// 
				if (sessionService.containsGroupId(groupId)) {
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0019");
					jErr.put("errorField", "groupId");
					jErr.put("errorValue", Long.toString(groupId));
					jErr.put("errorMessage", "The group are logged on.");
					jErrList.add(jErr);

					return;
				}
			}				
			// The login-group check runs once over the whole id list, after each id has passed its
			// own checks.
			Long loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());
	    if(gdb.containsUnderSpecifiedGroupId(loginGroupId.toString(),reqDto.getGroupIds())) {	
	    	JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0050");
				jErr.put("errorField", "loginId");
				jErr.put("errorValue", loginGroupId);
				jErr.put("errorMessage", "Bad LoginID");
				jErrList.add(jErr);

				return;
	    }
			// Reached only when every check above passed. Service and DB exceptions from any step
			// become a single E0001 entry.
			gdb.moveTrashGroup(reqDto);
		} catch (IPauServiceErrorException e) {
			log.warn("Service ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "Service ERROR");
			jErrList.add(jErr);
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB ERROR");
			jErrList.add(jErr);
		} 
	}
	
	/**
	 * Restores trashed groups. Each id must be found with the "trash" attribute, and then the
	 * login group is checked against the id list in the same way as moveTrashGroup. Unlike
	 * moveTrashGroup, there is no check for groups in use by sessions.
	 */
	private void restoreGroup() {
		
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		StartRemoveGroupReqBean reqDto = RestUtil.parseJsonNoException(
				jReqDto.toString(), StartRemoveGroupReqBean.class);
			

		try {
			// The first id not found in trash adds E0018 and stops, so the restore runs for all
			// ids or for none.
			for (long groupId : reqDto.getGroupIds()) {

				// validate groupId			
				if (StringUtils.isEmpty(gdb.getGroup(groupId, "trash", "1"))) {

					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0018");
					jErr.put("errorField", "groupId");
					jErr.put("errorValue", Long.toString(groupId));
					jErr.put("errorMessage", "There is no group");
					jErrList.add(jErr);

					return;
				}
			}				
					SessionService sessionService = new SessionService();
			    // The session service is created only after the id loop has passed, and is used
			    // just for this login-group check.
			    Long loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());
			    if(gdb.containsUnderSpecifiedGroupId(loginGroupId.toString(),reqDto.getGroupIds())) {
			    	
			    	JSONObject jErr = new JSONObject();
						jErr.put("errorCode", "E0050");
						jErr.put("errorField", "loginId");
						jErr.put("errorValue", loginGroupId);
						jErr.put("errorMessage", "Bad LoginID");
						jErrList.add(jErr);

						return;
			    }
			gdb.restoreGroup(reqDto);
		} catch (IPauServiceErrorException e) {
			log.warn("Service ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "Service ERROR");
			jErrList.add(jErr);
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB ERROR");
			jErrList.add(jErr);
		} 
	}
	
	/**
	 * Permanently deletes trashed groups. Validation matches restoreGroup: each id must be in
	 * trash, then the login-group check runs. This handler also catches JSONException and reports
	 * it as "Service ERROR".
	 */
	private void deleteGroup() {
		
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		StartRemoveGroupReqBean reqDto = RestUtil.parseJsonNoException(
				jReqDto.toString(), StartRemoveGroupReqBean.class);			

		try {
			// Stops at the first id not in trash, before any deletion.
			for (long groupId : reqDto.getGroupIds()) {

				// validate groupId			
				if (StringUtils.isEmpty(gdb.getGroup(groupId, "trash", "1"))) {

					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0018");
					jErr.put("errorField", "groupId");
					jErr.put("errorValue", Long.toString(groupId));
					jErr.put("errorMessage", "There is no group");
					jErrList.add(jErr);

					return;
				}

			}
								// The login-group test covers the whole list at once, so one
								// matching id rejects the entire request with E0050.
								SessionService sessionService = new SessionService();
			          Long loginGroupId = sessionService.getLoginGroupId(reqDto.getSessionId());
			          if(gdb.containsUnderSpecifiedGroupId(loginGroupId.toString(),reqDto.getGroupIds())) {	
			          	JSONObject jErr = new JSONObject();
			      				jErr.put("errorCode", "E0050");
			      				jErr.put("errorField", "loginId");
			      				jErr.put("errorValue", loginGroupId);
			      				jErr.put("errorMessage", "Bad LoginID");
			      				jErrList.add(jErr);

			      				return;
			          }
			gdb.deleteGroup(reqDto);
		} catch (JSONException e) {
			log.warn("Service ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "Service ERROR");
			jErrList.add(jErr);
		}catch (IPauServiceErrorException e) {
			log.warn("Service ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "Service ERROR");
			jErrList.add(jErr);
		} catch (IPauDBErrorException e) {
			log.warn("DB ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB ERROR");
			jErrList.add(jErr);
		} 
	}

	/**
	 * Moves a group under another group after a fixed sequence of checks, each adding one entry
	 * and returning. The checks are: ids differ, both groups exist, the source is not in use by a
	 * session, neither id passes containsUpperSpecifiedGroupId for the login group, the
	 * destination is not below the source, and the destination type is "normal". Only then is
	 * gdb.moveGroup called and the move logged. Only IPauDBErrorException is caught here; it is
	 * also written to the error log.
	 */
	private void moveGroup() {
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		String sessionId = jReqDto.getString("sessionId");
		Long srcGroupId = jReqDto.getLong("srcGroupId");
		Long dstGroupId = jReqDto.getLong("dstGroupId");

		try {
			// Comparing the string forms compares the id values. Example: src 5 and dst 5 give
			// "Same GroupID" with errorValue "5 or 5".
			String checkGroupId_src = srcGroupId.toString();
			String checkGroupId_dst = dstGroupId.toString();

			if (checkGroupId_src.equals(checkGroupId_dst)) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0018");
				jErr.put("errorField", "groupId");
				jErr.put("errorValue", checkGroupId_src + " or " + checkGroupId_dst);
				jErr.put("errorMessage", "Same GroupID");
				jErrList.add(jErr);
				return ;
			}
			

			GroupDBService groupDBService = new GroupDBService();
			SessionService sessionService = new SessionService();
			Long loginGroupId = sessionService.getLoginGroupId(sessionId);
			
			// check that both src and dst groups exist
			if (gdb.getGroup(srcGroupId, "1").isEmpty() || gdb.getGroup(dstGroupId, "1").isEmpty()) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0018");
				jErr.put("errorField", "groupId");
				jErr.put("errorValue", checkGroupId_src + " or " + checkGroupId_dst);
				jErr.put("errorMessage", "Bad GroupID");
				jErrList.add(jErr);
				return ;
			}
			// 
			// check src is used by SessionService
			//
			if(sessionService.containsGroupId(srcGroupId)) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0019");
				jErr.put("errorField", "srcGroupId");
				jErr.put("errorValue", Long.toString(srcGroupId));
				jErr.put("errorMessage", "The group are logged on.");
				jErrList.add(jErr);

				return ;
			}
			//
			// check loginId up dst,src
			//
			if(groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId_src) 
			 || groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkGroupId_dst)) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0050");
				jErr.put("errorField", "groupId");
				jErr.put("errorValue", checkGroupId_src + " or " + checkGroupId_dst);
				jErr.put("errorMessage", "Bad GroupID");
				jErrList.add(jErr);
				return ;
			}
			
			// getDownStreamGroupIds takes a list, so the single source id is wrapped in one.
			List<Long> llSrcGroupId = new ArrayList<>();
			llSrcGroupId.add(Long.parseLong(checkGroupId_src));

			// dst must not be below src
			List<Long> lowerGroupIds = gdb.getDownStreamGroupIds(llSrcGroupId);
			// Stops a group from being moved under its own descendant. Example: if source 5 has
			// descendants [7, 9] and the destination is 9, the request gets "Illegal
			// relationship." A null list skips this check.
			if(lowerGroupIds != null) {
				
				Long lDstGroupId = Long.parseLong(checkGroupId_dst);
				if(lowerGroupIds.contains(lDstGroupId)) {
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0018");
					jErr.put("errorField", "groupId");
					jErr.put("errorValue", checkGroupId_src + " or " + checkGroupId_dst);
					jErr.put("errorMessage", "Illegal relationship.");
					jErrList.add(jErr);
					return ;
				}
			}
			String dstGroupType = gdb.getGroupType(checkGroupId_dst);
			// A null type also fails this test, because "normal".equals(null) is false.
			if (!"normal".equals(dstGroupType)) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0018");
				jErr.put("errorField", "groupId");
				jErr.put("errorValue", checkGroupId_dst);
				jErr.put("errorMessage", "Invalid GroupType");
				jErrList.add(jErr);
				return ;
			}

			// moveGroup returns the source's parent group id, which is written to the operation
			// log next to the destination id.
			String parentGroupId = gdb.moveGroup(sessionId, srcGroupId, dstGroupId);

			// OpeLogDB
			OpeLogDB.insert(1, "Infomation", sessionId, "moveGroup", srcGroupId.toString(),
					"normal", parentGroupId, dstGroupId.toString(), true, "");
			
		} catch (IPauDBErrorException e) {

			new WriteErrorLog(sessionId, "moveGroup", srcGroupId.toString(), e).write();
			log.warn("DB ERROR", e); // MEMO: カスタマイズ時に書き換え
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB ERROR");
			jErrList.add(jErr);
		}
	}


	/**
	 * Applies one operation from reqDto ("moveTrash", "restore", "delete", "discard" or
	 * "register") to a list of devices in a single group. Each device must exist in the group, and
	 * the group must pass the login-group check. The branch then updates each device's group tree
	 * from its devicegroupList record, sends notifications and writes per-device and summary log
	 * entries. For moveTrash and delete only, an optional step then adds each device's IP address
	 * to the ignore list of the related agent groups.
	 */
	private void removeDevice() {
		JSONObject jReqDto = jPara.getJSONObject("reqDto");
		String sessionId = jReqDto.getString("sessionId");
		String operation = jReqDto.getString("operation");
		long groupId = jReqDto.getLong("groupId");
		boolean deleteFromSearchCondition = false;
		// The flag is read only for these two operations, so other operations do not need to send
		// it. "discard" runs the delete branch but never reads the flag, so it never blocks
		// addresses.
		if(
			   "moveTrash".equals(operation)
			|| "delete".equals(operation)
		) {
			deleteFromSearchCondition = jReqDto.getBoolean("deleteFromSearchCondition");
		}
		// The reqDto reads happen before the try block, so their exceptions are not turned into
		// error entries by this method.
		JSONArray jDeviceIds = jReqDto.getJSONArray("deviceIds");
		int maxCnt = jDeviceIds.size();
		List<String> deviceIds = new ArrayList<String>();

		for(int cnt = 0; cnt < maxCnt; cnt++) {
			/* 要もっと凝縮 */
			deviceIds.add(jDeviceIds.getString(cnt));
		}
		String sResult = "";
		IotRequest iotReq = new IotRequest();

		try {
			DeviceDBService ddb = new DeviceDBService();

			// Every device must be found in the group before anything changes. The first missing
			// id adds E0018 "Bad deviceId" and returns.
			for(String deviceId : deviceIds) {
				if (StringUtils.isEmpty(ddb.getDevice(groupId, deviceId, "", "1"))) {
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0018");
					jErr.put("errorField", "deviceIds");
					jErr.put("errorValue", deviceId);
					jErr.put("errorMessage", "Bad deviceId");
					jErrList.add(jErr);
					return;
				}
			}

			// -------------------------------------------------------------
			// validate groupid
			// -------------------------------------------------------------
			GroupDBService groupDBService = new GroupDBService();
	    SessionService sessionService = new SessionService();
	    Long loginGroupId = sessionService.getLoginGroupId(sessionId);
	    String checkgroupId =Long.toString(groupId);
			// A true result rejects the whole request with E0050 before any device is touched.
			boolean bContainsUpperSpecifiedGroupId = groupDBService.containsUpperSpecifiedGroupId(loginGroupId.toString(), checkgroupId);
			log.info("RemoveThread: bContainsUpperSpecifiedGroupId = " + bContainsUpperSpecifiedGroupId);
			if (bContainsUpperSpecifiedGroupId) {
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0050");
				jErr.put("errorField", "loginId");
				jErr.put("errorValue", "");
				jErr.put("errorMessage", "Bad GroupID");
				jErrList.add(jErr);

				return;
			}

			DBOperations req = new DBOperationsImpl();
			GroupDbLib gdbl = new GroupDbLib();

			// The agent id of the target group is used for every IoT notification sent by the
			// branches below.
			Long agentId = gdbl.getAgentId(groupId);

			log.info("removeDevice(): operation=[" + operation + "] processing " + deviceIds.size() + " device(s).");

			// Each device's first devicegroupList record for this group supplies the groupTreeList
			// "e" array passed to moveTrashDeviceGroupTree. If no record exists, get(0) throws,
			// the outer catch adds E0001, and devices handled earlier stay in trash.
			if("moveTrash".equals(operation)) {

				try {
					List<String> removedDevices = new ArrayList<String>();
					for(String deviceId : deviceIds) {
						List<String> result = DBQuery.fetch("devicegroupList")
								.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
								.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(checkgroupId))))  
								.getAsList();
						String  response =  result.get(0);
						JSONObject groupTreeListJSONResponse = JSONObject.fromObject(response);
						JSONArray groupTreeListArray = groupTreeListJSONResponse.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
						DeviceDBService dbs = new DeviceDBService();
						dbs.moveTrashDeviceGroupTree(deviceId,groupId,groupTreeListArray);
						removedDevices.add(deviceId);
					}
					//this step to send the group count for alert count.
					LiveMonitor.notifyDeviceCountForGroup(groupId,true,false);
					iotReq.deviceRemoved(agentId, groupId, removedDevices);

						// The summary entry carries all ids joined with trailing commas. Example:
						// devices a and b give "a,b,".
						StringBuilder buf = new StringBuilder();
						for(String deviceId : deviceIds) {
							OpeLogDB.insert(2, "Infomation", sessionId, "removeDeviceToTrash", deviceId,
											 "normal", "-", "-", false, "");
							buf.append(deviceId + ",");
						}
						String internalInformation = buf.toString();
						OpeLogDB.insert(1, "Infomation", sessionId, 
								"removeDeviceToTrash", Long.toString(groupId), "normal", Integer.toString(deviceIds.size()), "-", true, internalInformation);
					
				}catch (IPauDBErrorException e) {
					for(String deviceId : deviceIds) {
						new WriteErrorLog(false,
								sessionId, "removeDeviceToTrash", deviceId, e).write();
					}
					new WriteErrorLog(sessionId, "removeDeviceToTrash", Long.toString(groupId), e).write();
					log.warn("removeDevice(): moveTrash: DB ERROR: ", e); 
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0001");
					jErr.put("errorField", "");
					jErr.put("errorValue", "");
					jErr.put("errorMessage", "DB ERROR");
					jErrList.add(jErr);
				}

			} else if("restore".equals(operation)) {
					List<String> restoredDevices = new ArrayList<String>();
					
					for(String deviceId : deviceIds) {
						List<String> result = DBQuery.fetch("devicegroupList")
								.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
								.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))))  
								.getAsList();
						JSONObject  record =JSONObject.fromObject(result.get(0));
						JSONArray recArr = record.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
						DeviceDBService dbs = new DeviceDBService();
						dbs.restoreDeviceGroupTree(deviceId,groupId,recArr);
						restoredDevices.add(deviceId);
							OpeLogDB.insert(2, "Infomation", sessionId, "registered", deviceId,
											 "normal", "-", "-", false, "");
					}
					//this step to send the group count for alert count.
					LiveMonitor.notifyDeviceCountForGroup(groupId,true,false);

					iotReq.deviceRestored(agentId, groupId, restoredDevices);
					
					
					OpeLogDB.insert(1, "Infomation", sessionId, 
							"registered", Long.toString(groupId), "normal",
							Integer.toString(deviceIds.size()), "-", true, "");
				
			} else if("delete".equals(operation) || "discard".equals(operation)) {
				// delete

				try {
					// deleteDeviceGroupTree adds to devicesToBeDeleted the ids that deleteDevice
					// should remove. deleteDevice then runs once for the whole batch, and is
					// skipped when nothing was added.
					DeviceDBService dbs = new DeviceDBService();
					List<String> devicesToBeDeleted = new ArrayList<String>();
					for(String deviceId : deviceIds) {
						List<String> result = DBQuery.fetch("devicegroupList")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
						.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId)))) 
						.getAsList();
						JSONObject  record =JSONObject.fromObject(result.get(0));
						JSONArray recArr = record.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
						dbs.deleteDeviceGroupTree(deviceId,groupId,recArr,devicesToBeDeleted);
					}

					if(!devicesToBeDeleted.isEmpty()) {
						dbs.deleteDevice(devicesToBeDeleted, groupId);
					}
					// Only a summary entry is written for delete, with the requested device count
					// and no per-device entries.
					OpeLogDB.insert(1, "Infomation", sessionId, 
							"removeDeviceFromTrash", Long.toString(groupId), "normal",
							Integer.toString(deviceIds.size()), "-", false, "");
				}catch (IPauDBErrorException e) {
					new WriteErrorLog(sessionId,"removeDeviceFromTrash", Long.toString(groupId),e).write();
					log.warn("removeDevice(): delete: DB ERROR: ", e); 
					JSONObject jErr = new JSONObject();
					jErr.put("errorCode", "E0001");
					jErr.put("errorField", "");
					jErr.put("errorValue", "");
					jErr.put("errorMessage", "DB ERROR");
					jErrList.add(jErr);
				}

			} else if("register".equals(operation)) {
					List<String> registeredDevices = new ArrayList<String>();
					for(String deviceId : deviceIds) {
						List<String> result = DBQuery.fetch("devicegroupList")
						.where(DBPropertyEntity.withName("deviceId").isEqualTo(deviceId)
						.and(DBPropertyEntity.withName("deviceGroupId").isEqualTo(String.valueOf(groupId))))  
						.getAsList();
						JSONObject  record =JSONObject.fromObject(result.get(0));
						JSONArray recArr = record.getJSONObject("device").getJSONObject("groupTreeList").getJSONArray("e");
						DeviceDBService dbs = new DeviceDBService();
						dbs.doDeviceRegistration(deviceId,groupId,recArr,"managed");
						registeredDevices.add(deviceId);
						OpeLogDB.insert(2, "Infomation", sessionId, "registered", deviceId,
										 "normal", "-", "-", false, "");
					}
					//this step to send the group count for alert count.
					LiveMonitor.notifyDeviceCountForGroup(groupId,true,false);
					iotReq.deviceRegistered(agentId, groupId, registeredDevices);

					OpeLogDB.insert(1, "Infomation", sessionId, 
							"registered", Long.toString(groupId), "normal",
							Integer.toString(deviceIds.size()), "-", true, "");

			} else {
				log.error("removeDevice(): unknown operation: [" + operation + "]");
				JSONObject jErr = new JSONObject();
				jErr.put("errorCode", "E0001");
				jErr.put("errorField", "");
				jErr.put("errorValue", "");
				jErr.put("errorMessage", "DB ERROR");
				jErrList.add(jErr);
				return;
			}
			

			// Blocking step. For each device, its agent id and IP address are read from the base
			// collection. Then, for each agent group returned for this group and agent, the
			// address is prepended to that group's ignoreIp list and useFlag is set to "true",
			// unless the address is already listed. A DB error is caught per device, so the
			// remaining devices are still processed.
			if (deleteFromSearchCondition && ("moveTrash".equals(operation) || "delete".equals(operation))) {
				for (String deviceId : deviceIds) {
					try {
						DBDocument searchFields = new DBDocument("device.generalInfo.deviceId", deviceId);
						DBDocument projectionFields = new DBDocument("_id", 0).append("device.generalInfo.agentId", 1)
								.append("device.communicationSettings.inetAddress.value", 1);
						DBDocument sortFields = new DBDocument();

						List<String> respList = req.readFromDB("iPAUBaseCollection", 0, 1, searchFields,
								projectionFields, sortFields);
						// At most one document is requested. An empty first result is skipped as a
						// device not managed by an agent.
						sResult = respList.get(0);
						// if Device is not manage by agent
						if (StringUtils.isEmpty(sResult)) {
							continue;
						}

						JSONObject jResultObj = JSONObject.fromObject(sResult);
						JSONObject deviceObj = jResultObj.getJSONObject("device");
						JSONObject generalInfoObj = deviceObj.getJSONObject("generalInfo");
						String sAgentId = String.valueOf(generalInfoObj.get("agentId"));
						String ipAddress = deviceObj.getJSONObject("communicationSettings").getJSONObject("inetAddress")
								.getString("value");

						List<String> listAgentGroupId = gdb.getAgentGroupIdFromGroupIdAndAgentId(Long.toString(groupId),
								sAgentId);
						// With no agent group found for this group and agent, the device is
						// skipped and nothing is logged for it.
						if (listAgentGroupId.size() == 0) {
							// Device don't belong to any group or Agent group.(Specfied GroupId could be
							// group manually created)
							continue;
						}

						// Tracks whether the requested group is itself one of the agent groups. If
						// it is, that group's log entry comes from the loop, and only when an
						// address was actually added.
						boolean bGroupIsAgentGroup = false;
						for (String agentGroupId : listAgentGroupId) {
							if (Long.toString(groupId).equals(agentGroupId)) {
								bGroupIsAgentGroup = true;
							}

							Boolean isblockIpAddress = checkIpAddressAlreadyPresent(agentGroupId, ipAddress);

							// True means the address is not yet on that group's ignore list. The
							// update pushes it at position 0 and sets useFlag to "true" in the
							// same call.
							if(isblockIpAddress) {
								DBDocument conditionField = new DBDocument("group.groupId", agentGroupId);

								Map<String, DBDocument> collectionsMap = new HashMap<>();
								DBDocument updateObj = new DBDocument();

								DBDocument setQueryObj = new DBDocument(
										"organizationInfo.agentGroupInfo.discoverSettings.ignoreIp.useFlag", "true");

								DBDocument ipAddressObj = new DBDocument("ipAddress",
										new DBDocument("type", "ipv4")
												.append("value", ipAddress));

								ArrayList<DBDocument> eachList = new ArrayList<DBDocument>();
								eachList.add(ipAddressObj);

								DBDocument pushQueryObj = new DBDocument(
										"organizationInfo.agentGroupInfo.discoverSettings.ignoreIp.ipList.e", new DBDocument("$each", eachList)
												.append("$position", 0));

								updateObj.put("$set", setQueryObj);
								updateObj.put("$push", pushQueryObj);

								collectionsMap.put("iPAUGroupCollection", updateObj);

								int operationResult = req.updateDB(conditionField, collectionsMap, false, false);

								log.debug("remove(): operationResult=" + operationResult);
								OpeLogDB.insert(1, "Infomation", sessionId, "addBlockingIPAddress", agentGroupId,
										"normal", ipAddress, "-", false, "");
								// The notification uses the agent id looked up from the requested
								// group, not one per agent group.
								iotReq.discoverSettingsChanged(agentId, groupId);
							}

						}
						// When the requested group is not an agent group, one extra
						// "addBlockingIPAddress" entry is logged against it. This happens even if
						// no agent group received the address.
						if(!bGroupIsAgentGroup) {
							OpeLogDB.insert(1, "Infomation", sessionId, "addBlockingIPAddress", Long.toString(groupId),
									"normal", ipAddress, "-", false, "");
						}

					} catch (IPauDBErrorException e) {
						new WriteErrorLog(sessionId, "addBlockingIPAddress", Long.toString(groupId), e).write();
						log.warn("DB ERROR: ", e); // MEMO: write to message library
						JSONObject jErr = new JSONObject();
						jErr.put("errorCode", "E0001");
						jErr.put("errorField", "");
						jErr.put("errorValue", "");
						jErr.put("errorMessage", "DB ERROR");
						jErrList.add(jErr);
					}
				}
			}

		} catch (Exception e) {
			log.error("removeDevice(): DB ERROR: ", e); // MEMO: write to message library
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB ERROR");
			jErrList.add(jErr);
		}
	}

	/**
	 * Returns false only when the group's ignoreIp list already holds an entry whose ipAddress
	 * value equals ipAddress. It returns true in every other case, including when no document
	 * matches, because the group is absent or its useFlag is not "true". Example: a list holding
	 * only address X with ipAddress X gives false, so the caller pushes nothing.
	 */
	private boolean checkIpAddressAlreadyPresent(String agentGroupId, String ipAddress) {

		boolean isBlockIpAddressPresent = true;
		DBOperations req = new DBOperationsImpl();

		DBDocument sortFields = new DBDocument();

		List<DBDocument> conditionList = new ArrayList<>();
		DBDocument groupCondition = new DBDocument("group.groupId", agentGroupId);
		DBDocument ipflagcondition = new DBDocument("organizationInfo.agentGroupInfo.discoverSettings.ignoreIp.useFlag",
				"true");
		conditionList.add(groupCondition);
		conditionList.add(ipflagcondition);

		// Both conditions must hold, so the existing list is compared only when useFlag is the
		// string "true".
		DBDocument searchFields = new DBDocument("$and", conditionList);
		DBDocument projectionFields = new DBDocument("_id", 0)
				.append("organizationInfo.agentGroupInfo.discoverSettings.ignoreIp.ipList", 1);

		List<String> resultList = req.readFromDB("iPAUGroupCollection", 0, 1, searchFields, projectionFields,
				sortFields);

		if (resultList.size() > 0) {
			String ipResultString = resultList.get(0);
			JSONObject responseJsonObj = JSONObject.fromObject(ipResultString);
			JSONArray ipJsonArray = responseJsonObj.getJSONObject("organizationInfo").getJSONObject("agentGroupInfo")
					.getJSONObject("discoverSettings").getJSONObject("ignoreIp").getJSONObject("ipList")
					.getJSONArray("e");

			for (int i = 0; i < ipJsonArray.size(); i++) {
				JSONObject ipJsonObj = (JSONObject) ipJsonArray.get(i);
				String bipAddress = ipJsonObj.getJSONObject("ipAddress").getString("value");

				if (bipAddress.equals(ipAddress)) {
					return false;
				}

			}
		}

		return isBlockIpAddressPresent;

	}

	/**
	 * Copies or moves devices from a source agent group to a destination agent group, and builds
	 * per-device results and totals in jResult. First each id is checked to be a managed device in
	 * the source group under the source agent. Then all found devices are read and their group
	 * trees rewritten with a copy update, followed by a second update in "move" mode. After that,
	 * notifications are sent and ok/notFound/notCopied/notRemoved/notExecuted are counted into the
	 * totals. The summary log entry and jResult are written even when the main try block fails.
	 */
	private void pasteDevice() {
		boolean bResult = false;
		String sessionId = null;
		String mode = "copy";

		long deviceCount = 0;
		long successCount = 0;
		long failureCount = 0;
		JSONArray jResultList = new JSONArray();
		Long srcAgentGroupId = null;
		Long dstAgentGroupId = null;

		DBOperations dbRequest = new DBOperationsImpl();
		
		String logTargetId = "";

		try{
			JSONObject jReqDto = jPara.getJSONObject("reqDto");
			sessionId =jReqDto.getString("sessionId");
			// =======================
			// parameter verification 
			// =======================

			// mode
			mode = jReqDto.getString("mode");
			// srcAgentGroupId
			srcAgentGroupId = jReqDto.getLong("srcAgentGroupId");
			// Overwritten after the destination id is read, so the summary log targets the
			// destination group once both ids were parsed.
			logTargetId = "" + srcAgentGroupId;
			// dstAgentGroupId
			dstAgentGroupId = jReqDto.getLong("dstAgentGroupId");
			logTargetId = "" + dstAgentGroupId;
			log.debug("pasteDevice(): sessionId=" + sessionId);
			log.debug("pasteDevice(): srcAgentGroupId=" + srcAgentGroupId);
			log.debug("pasteDevice(): dstAgentGroupId=" + dstAgentGroupId);
			log.debug("pasteDevice(): mode=[" + mode + "]");
	
			// =======================
			// paste
			// =======================
			
			JSONArray jDeviceIds =jReqDto.getJSONArray("deviceIds");
			List<String> devIdList =  new ArrayList<String>();
			GroupDBService gdbs = new GroupDBService();
			String srcAgentId = gdbs.getAgentIdFromTargetGroupId(""+srcAgentGroupId);
			String destAgentId = gdbs.getAgentIdFromTargetGroupId(""+dstAgentGroupId);

			Map<String,String> mapDeviceIds =  new HashMap<String, String>();

			int len = jDeviceIds.size();
			log.info("pasteDevice(): mode=[" + mode + "] checking " + len + " device(s).");
			// Blank ids are skipped without being counted. An exception while checking an id is
			// logged but also leaves deviceCount unchanged and gives that id no entry in the
			// result map.
			for(int i=0; i < len ; i++){

				String devId = jDeviceIds.getString(i);
				if(devId == null || devId.trim().length() == 0){
					continue;
				}

				log.debug("pasteDevice(): check: deviceId=[" + devId + "] (" + (i+1) + "/" + len + ")");
				try {
					List<DBDocument> conditionList = new ArrayList<>();
					DBDocument deviceIdCondition = new DBDocument(DeviceConstants.BC_DEVICE_DEVICEID, devId);
					// The agent id is matched as a number, while the device and group ids are
					// matched as strings.
					DBDocument agentIdCondition = new DBDocument("device.generalInfo.agentId", Long.valueOf(srcAgentId));
					DBDocument groupCondObj= new DBDocument(DeviceConstants.BC_GROUP_GROUPID, String.valueOf(srcAgentGroupId))
					.append(DeviceConstants.BC_GROUP_GROUPATTRIBUTE, DeviceConstants.ATTRIBUTE_MANAGED)
					.append(DeviceConstants.BC_GROUP_DEVICEATTRIBUTE, DeviceConstants.ATTRIBUTE_MANAGED);
					
					// $elemMatch requires one groupList element to meet all three conditions at
					// once. A device whose group id and managed attributes sit in different
					// elements does not match.
					DBDocument groupListGroupCondObj = new DBDocument("device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch", groupCondObj));
					conditionList.add(deviceIdCondition);
					conditionList.add(agentIdCondition);
					conditionList.add(groupListGroupCondObj);

					DBDocument searchFields = new DBDocument("$and",conditionList);
					DBDocument projectionFields = new DBDocument();
					projectionFields
									.append("_id", 0)
									.append("device.groupTreeList.e.groupTree", 1);
					DBDocument sortFields = new DBDocument();
					List<String> responseList = dbRequest.readFromDB("iPAUBaseCollection", 
							0, 0, searchFields, projectionFields, sortFields);

					if(responseList == null || responseList.size() == 0) {
						log.debug("pasteDevice(): deviceId=[" + devId + "] not found.");	
						mapDeviceIds.put(devId, RESULT_NotFound);
					}
					else{
						log.debug("pasteDevice(): deviceId=[" + devId + "] found.");
						devIdList.add(devId);
						mapDeviceIds.put(devId, RESULT_NotExecuted);
					}
					
					deviceCount++;

				} catch (Exception e) {	
					log.error("pasteDevice(): paste error. deviceId=[" + devId + "]", e );
				}
			}
			log.info("pasteDevice(): mode=[" + mode + "] reading " + devIdList.size() + " device(s).");
			Map<String, String> map = mapDeviceIds;
			
			
			// Reads full device documents for every found id in one query. If no id was found, $in
			// over an empty list matches nothing and the loop below does no work.
			DBDocument deviceIdCondition = new DBDocument(DeviceConstants.BC_DEVICE_DEVICEID, new DBDocument("$in", devIdList));
			DBDocument projectionFields = new DBDocument("_id", 0)
			        .append("device", 1);
			DBDocument sortFields = new DBDocument();
			List<String> responseList = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, deviceIdCondition, projectionFields, sortFields);
			
			log.info("pasteDevice(): mode=[" + mode + "] processing " + responseList.size() + " device(s).");
			List<String> pastedDevices = new ArrayList<String>();
			List<String> removedDevices = new ArrayList<String>();
			for (int i = 0; i < responseList.size(); i++) {
				JSONObject resultObj = JSONObject.fromObject(responseList.get(i));
				JSONObject deviceObj = resultObj.getJSONObject("device");
				JSONObject generalInfoObj = deviceObj.getJSONObject("generalInfo");
				JSONObject groupTreeListObj = deviceObj.getJSONObject("groupTreeList");
				String deviceId = generalInfoObj.get("deviceId").toString();

				// The update targets the device only under the destination agent's id.
				DBDocument copydeviceIdCondition = new DBDocument(DeviceConstants.BC_DEVICE_DEVICEID, deviceId);
				DBDocument agentIdCondition = new DBDocument(DeviceConstants.DEVICE_AGENTID, Long.valueOf(destAgentId));

				List<DBDocument> pasteConditionList = new ArrayList<>();
				pasteConditionList.add(copydeviceIdCondition);
				pasteConditionList.add(agentIdCondition);

				DBDocument pasteConditionObj= new DBDocument("$and",pasteConditionList);
				JSONObject updatedGroupTreeListObject = null;

				
				try {
					updatedGroupTreeListObject = ddbs.getUpdatedGroupTreeList(
							groupTreeListObj, srcAgentGroupId, dstAgentGroupId, "copy");
					
					DBDocument groupTreeObject = new DBDocument("device.groupTreeList",updatedGroupTreeListObject);

					Map<String,DBDocument> collection = new HashMap<>() ;
					DBDocument pushGroupListQueryObj = new DBDocument("$set", groupTreeObject);

					collection.clear();
					collection.put("iPAUBaseCollection", pushGroupListQueryObj);	
					// Only a negative return counts as failure. A return of zero still leads to
					// the device being added to pastedDevices.
					int copyresult = dbRequest.updateDB(pasteConditionObj, collection, false, false);
					if (copyresult < 0) {
						throw new IPauDBErrorException("ERROR pasteDevice()");
					}
					pastedDevices.add(deviceId);
				} catch (Exception e) {
					// A failed copy marks the device notCopied and skips both the move step and
					// its per-device log entry.
					mapDeviceIds.put(deviceId, RESULT_NotCopied);	
					log.error("pasteDevice(): copy error. deviceId=[" + deviceId + "]", e );
					new WriteErrorLog(false, sessionId, 
							"move".equalsIgnoreCase(mode)?"moveDevice":"copyDevice", 
									deviceId, e).write();
					continue;
				}

				// mode==move
				if("move".equalsIgnoreCase(mode)){
					try {

						// The move transform is applied to the tree already produced by the copy
						// transform and written in a second update. If it fails, the device stays
						// copied and is marked notRemoved.
						updatedGroupTreeListObject = ddbs.getUpdatedGroupTreeList(
								updatedGroupTreeListObject, srcAgentGroupId, dstAgentGroupId, mode);

						DBDocument groupTreeObject = new DBDocument("device.groupTreeList",updatedGroupTreeListObject);
						DBDocument devSetQueryObj = new DBDocument("$set", groupTreeObject);

						Map<String,DBDocument> collection = new HashMap<>() ;
						collection.put("iPAUBaseCollection", devSetQueryObj);

						int moveresult = dbRequest.updateDB(pasteConditionObj, collection, false, false);
						
						if (moveresult < 0) {
							throw new IPauDBErrorException("ERROR setMailAlertList()");
						}
						removedDevices.add(deviceId);
					} catch (Exception e) {
						log.error("pasteDevice(): move error. deviceId=[" + deviceId + "]", e );
						mapDeviceIds.put(deviceId, RESULT_NotRemoved);	
						new WriteErrorLog(false, sessionId, 
								"moveDevice", deviceId, e).write();
						continue;
					}
				} // move

				mapDeviceIds.put(deviceId, RESULT_OK);
				OpeLogDB.insert(2, "Infomation", 
						sessionId,"move".equalsIgnoreCase(mode)?"moveDevice":"copyDevice", deviceId,
								 "normal", "", "", false, "");				
			}

			log.info("pasteDevice(): mode=[" + mode + "] pasted " + pastedDevices.size() + " device(s).");
			
			// Each removed id was added to pastedDevices earlier in the same iteration, so this
			// union has the same size as pastedDevices.
			List<String> listDeviceId = new ArrayList<>(pastedDevices);
			
			if(removedDevices.size() > 0) {
				log.info("pasteDevice(): mode=[" + mode + "] removed=" + removedDevices.size() + " device(s).");
				for(String deviceId : removedDevices) {
					if(!listDeviceId.contains(deviceId)) {
						listDeviceId.add(deviceId);
					}
				}
			}			
			log.info("pasteDevice(): mode=[" + mode + "] notifyingDeviceCount=" + listDeviceId.size());	
			IotRequest iotReq = new IotRequest();
		
			// pastedDevices is sent in both modes, so in move mode it also includes devices whose
			// second update failed.
			if("move".equalsIgnoreCase(mode)) {
				LiveMonitor.notifyDeviceCountForDeviceMove(srcAgentGroupId,dstAgentGroupId,false);
				iotReq.deviceMoved(Long.parseLong(destAgentId), srcAgentGroupId, dstAgentGroupId, pastedDevices);
			} else {
				LiveMonitor.notifyDeviceCountForGroup(dstAgentGroupId,false,false);
				iotReq.devicePasted(Long.parseLong(destAgentId), dstAgentGroupId, pastedDevices);
			}
			
	
			// map refers to the same object as mapDeviceIds. A notExecuted entry (found first but
			// missing from the bulk read) is neither a success nor a failure, yet it still makes
			// result false because successCount stays below deviceCount.
			for(Map.Entry<String, String> entry : map.entrySet()){
				String deviceId = entry.getKey();
				String resultDetail = entry.getValue();

				boolean execResult = false;
				if(RESULT_OK.equals(resultDetail)){
					successCount++;
					execResult = true;
				}
				else if(!RESULT_NotExecuted.equals(resultDetail)){
					failureCount++;
				}
				JSONObject jRslt = new JSONObject();
				jRslt.put("deviceId", deviceId); // String
				jRslt.put("execResult", execResult); // Boolean
				jRslt.put("resultDetail", resultDetail); // String
				jResultList.add(jRslt);
			}
			
		} catch (JSONException | IPauDBErrorException e) {
			log.error("pasteDevice(): Internal Parameter Error or DB ERROR: ", e );
			JSONObject jErr = new JSONObject();
			jErr.put("errorCode", "E0001");
			jErr.put("errorField", "");
			jErr.put("errorValue", "");
			jErr.put("errorMessage", "DB Error");
			jErrList.add(jErr);
		}
		//success flg
		bResult = (deviceCount == successCount && failureCount == 0)?true:false;

		try {
			// A false result logs at "Error" level with status "error". If the main block failed
			// before the ids were read, the ids are written as "null".
			OpeLogDB.insert(1, bResult?"Infomation":"Error", 
					sessionId,"move".equalsIgnoreCase(mode)?"moveDevice":"copyDevice", logTargetId, bResult?"normal":"error",
							"" + srcAgentGroupId, "" + dstAgentGroupId, false, "");
		} catch (IPauDBErrorException e) {
			log.error("pasteDevice(): opeLog Error.", e );
			new WriteErrorLog(sessionId, 
					"move".equalsIgnoreCase(mode)?"moveDevice":"copyDevice", 
							logTargetId, e).write();
		}
		
		// jResult is always filled here, whatever happened above. Its errorList is the same array
		// that run() also passes separately to setResult.
		jResult.put("deviceCount", deviceCount); // Long
		jResult.put("successCount", successCount); // Long
		jResult.put("failureCount", failureCount); // Long
		jResult.put("result", bResult); // Boolean
		jResult.put("resultList", jResultList); // JSONArray
		jResult.put("errorList", jErrList); // JSONArray
	}
}
