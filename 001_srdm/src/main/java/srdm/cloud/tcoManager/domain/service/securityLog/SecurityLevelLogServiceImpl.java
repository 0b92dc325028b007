/*
 * Counts the managed devices of one group by security level for the caller's session. The
 * requested group is first checked against the session's login group. A MongoDB query then selects
 * devices in that group whose three capability flags are all set to "true" or "false", with at
 * least one of them "true". Only each device's securityId is read back, and the values are tallied
 * into four level counts that go into the response bean along with the group and the current time.
 */
package srdm.cloud.tcoManager.domain.service.securityLog;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.securityLog.GetCurrentSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.securityLog.GetCurrentSecurityLevelResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Service class for security level log.
 */
@Service
public class SecurityLevelLogServiceImpl extends BaseService {

	static final FastDateFormat logDatetimeFormat = FastDateFormat.getInstance("yyyy/MM/dd HH:mm");
	private static final Logger log = Logger.getLogger(SecurityLevelLogServiceImpl.class);

	public GetCurrentSecurityLevelResBean getCurrentSecurityLevel(GetCurrentSecurityLevelReqBean reqBean)
			throws SrdmGeneralException, SrdmDataAccessException, SrdmDataNotFoundException {
		
		String sessionId = reqBean.getSessionId();
		GetCurrentSecurityLevelResBean resBean  = new GetCurrentSecurityLevelResBean();

		//Get groupId
		Long groupId = reqBean.getGroupId();
		// groupId must be non-null, because toString on the next line would throw a
		// NullPointerException. When checkGroupIdPrivileges returns true for the login group and
		// the requested group, the request is rejected with E0050.
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		DBOperations dbRequest = new DBOperationsImpl();
		
		String path="device.groupTreeList.e.groupTree.groupList.e.group";

        //Filter by GroupId
        DBDocument commSettingsgroupIdCondition = new DBDocument(
        		"device.groupTreeList.e.groupTree.groupList.e", new DBDocument("$elemMatch",
        		new DBDocument("group.groupId", checkgroupId).append("group.groupAttribute","managed").append("group.deviceAttribute","managed")));
        
		// Capability flags are compared as the strings "true" and "false", not as booleans, so a
		// flag stored in any other form matches neither branch.
		String pathFunction = "device.y.devicesmsPropertyList.smsProperty.device.capability.function";
		
		// deviceCloning
		DBDocument deviceCloningTrue = new DBDocument(pathFunction + ".deviceCloning", "true");
		DBDocument deviceCloningFalse = new DBDocument(pathFunction + ".deviceCloning", "false");
		List<DBDocument> deviceCloningConditinList = new ArrayList<DBDocument>();
		deviceCloningConditinList.add(deviceCloningTrue);
		deviceCloningConditinList.add(deviceCloningFalse);
		// This $or works as a presence test. A device that lacks deviceCloning, or holds another
		// value in it, fails the whole query. The same pattern is repeated for the other two flags
		// below.
		DBDocument deviceCloningConditinObj = new DBDocument("$or", deviceCloningConditinList);
		
		// powerManagement
		DBDocument powerMgntTrue = new DBDocument(pathFunction + ".powerManagement", "true");
		DBDocument powerMgntFalse = new DBDocument(pathFunction + ".powerManagement", "false");
		List<DBDocument> powerManagemntConditionList = new ArrayList<DBDocument>();
		powerManagemntConditionList.add(powerMgntTrue);
		powerManagemntConditionList.add(powerMgntFalse);
		DBDocument powerManagemntConditionObj = new DBDocument("$or", powerManagemntConditionList);
		
		// serviceReport
        DBDocument serviceReportTrue = new DBDocument(pathFunction + ".serviceReport", "true");
        DBDocument serviceReportFalse = new DBDocument(pathFunction + ".serviceReport", "false");
		List<DBDocument> serviceReportConditionList = new ArrayList<DBDocument>();
		serviceReportConditionList.add(serviceReportTrue);
		serviceReportConditionList.add(serviceReportFalse);
		DBDocument serviceReportConditionObj = new DBDocument("$or", serviceReportConditionList);
		
		//Append Item
		List<DBDocument> allConditionTrueList = new ArrayList<DBDocument>();
		allConditionTrueList.add(deviceCloningTrue);
		allConditionTrueList.add(powerMgntTrue);
		allConditionTrueList.add(serviceReportTrue);
		// At least one of the three flags must be "true".
		DBDocument allConditionTrueObj = new DBDocument("$or", allConditionTrueList);

		List<DBDocument> securityLevelAllObjList = new ArrayList<DBDocument>();
		securityLevelAllObjList.add(deviceCloningConditinObj);
		securityLevelAllObjList.add(powerManagemntConditionObj);
		securityLevelAllObjList.add(serviceReportConditionObj);
		// All three flags must be present with a "true" or "false" value.
		DBDocument securityLevelAllListObj = new DBDocument("$and", securityLevelAllObjList);
		
		List<DBDocument> SecDBConditionList = new ArrayList<DBDocument>();
		SecDBConditionList.add(securityLevelAllListObj);
		SecDBConditionList.add(allConditionTrueObj);
		// Combines both rules. deviceCloning "true" with the other two "false" passes. All three
		// "false" fails, and so does a device that is missing serviceReport even if the other two
		// flags are "true".
		DBDocument SecDBConditionListObj = new DBDocument("$and", SecDBConditionList);

		List<DBDocument> attributeFilterFinalConList = new ArrayList<DBDocument>();
		attributeFilterFinalConList.add(commSettingsgroupIdCondition);
		attributeFilterFinalConList.add(SecDBConditionListObj);		
		// The group filter uses $elemMatch, so the groupId, groupAttribute and deviceAttribute
		// conditions must all hold on the same group-list element, not on different elements.
		DBDocument attributeFilterFinalConObj = new DBDocument("$and", attributeFilterFinalConList);
		
		List<DBDocument> finalConditionlist = new ArrayList<DBDocument>();
		finalConditionlist.add(attributeFilterFinalConObj);
		DBDocument searchFields = new DBDocument("$and", finalConditionlist);

		DBDocument projectFields=new DBDocument();
		// Drops _id and keeps only the securityId path, so each returned JSON string holds just
		// that nested field.
		projectFields.append("_id", 0).append("device.y.devicesmsPropertyList.tcoDeviceInfo.securityId",1);
		
		List<String> listResult;
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields, projectFields, new DBDocument());
			
		} catch (MongoDBQueryException mongoQueryException) {
			int errorNumber=mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: "+errorMessage);
			// Query error code 96 is reported as E0096. Any other query error passes its message
			// through under E0001. Other database failures become a generic data access error.
			if(errorNumber == 96){
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			}else{
				throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());
			}
		} catch (MongoDBException e) {
			StrUtil.trace(2);
			log.error("DB ERROR: getCurrentSecurityLevel(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		// A group with no matching device raises not-found rather than returning all-zero counts.
		if (listResult.size() == 0) {
			StrUtil.trace(3);
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}

		StrUtil.trace(4);
		int notSetCnt = 0;
		int lowCnt = 0;
		int middleCnt = 0;
		int highCnt = 0;
		
		for (String strResult : listResult) {
			// Walks the nested projection object by object down to securityId, which is read as a
			// string.
			String strSecurityId = JSONObject.fromObject(strResult).getJSONObject("device").getJSONObject("y").getJSONObject("devicesmsPropertyList").getJSONObject("tcoDeviceInfo").getString("securityId");
			
			// An empty id is skipped silently, and a non-numeric id is logged and skipped. The
			// numbers run in reverse: 1 is high, 2 middle, 3 low and 0 not set. Any other number
			// is ignored. For example, the ids "1", "3", "3", "" give high 1, low 2, middle 0 and
			// not-set 0.
			if (!strSecurityId.isEmpty()) {
				try {
					int securityId = Integer.parseInt(strSecurityId);
					if (securityId == 0) {
						notSetCnt++;
					} else if (securityId == 3) {
						lowCnt++;
					} else if (securityId == 2) {
						middleCnt++;
					} else if (securityId == 1) {
						highCnt++;
					}
				} catch (NumberFormatException e) {
					StrUtil.trace(5);
					log.error("getCurrentSecurityLevel(): securityId=" + strSecurityId + ": " + e);
				}
			}
		}
		resBean.setGroupId(groupId);
		// The server's current time in milliseconds at the moment the response is built, not a
		// time taken from the stored data.
		resBean.setCurrentDate(Calendar.getInstance().getTimeInMillis());
		resBean.setNotSetLevelCount(notSetCnt);
		resBean.setLowLevelCount(lowCnt);
		resBean.setMiddleLevelCount(middleCnt);
		resBean.setHighLevelCount(highCnt);
		return resBean;
	}
}
