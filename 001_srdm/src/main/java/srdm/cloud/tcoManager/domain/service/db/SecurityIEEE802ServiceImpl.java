/*
 * Reads, and on request first updates, the IEEE 802.1X settings kept for a managed group in the
 * iPAUGroupCollection MongoDB collection. One method handles the EAP user name, password, timeout
 * and retry values; the other handles nine high, middle and low authentication entries. Both
 * follow the same steps: check that the session's group may act on the requested group, confirm
 * the group exists, and build one $and filter on groupId plus attribute "managed". They then apply
 * a $set when execKind is 2, read the fields back through a projection and copy them into the
 * response bean. Failures of the group check, encryption, update or read write a "Fault" operation
 * log before the exception leaves.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802AuthReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802AuthResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802SettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityIEEE802SettingResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Without a scope annotation Spring keeps one instance of this service, so the logService and
 * dbRequest fields are shared by every request it serves.
 */
@Service
public class SecurityIEEE802ServiceImpl extends BaseService{

	public static final Logger log = Logger.getLogger(SecurityIEEE802ServiceImpl.class);

	@Autowired
	LogServiceImpl logService;

	/**
	 * Built directly instead of injected; both methods send their updateDB and readFromDB calls
	 * through this one instance.
	 */
	DBOperations dbRequest = new DBOperationsImpl();

	/**
	 * Returns the group's stored EAP settings, after writing the request's values first when
	 * execKind is 2, so the caller always gets what the database holds after the call.
	 */
	public HandleSecurityIEEE802SettingResBean securityIEEE802Setting(HandleSecurityIEEE802SettingReqBean handleSecurityIEEE802SettingReqBean) throws SrdmBaseException{
		String sessionId = handleSecurityIEEE802SettingReqBean.getSessionId();

		HandleSecurityIEEE802SettingResBean resBean = new HandleSecurityIEEE802SettingResBean();

		Long groupId = handleSecurityIEEE802SettingReqBean.getGroupId();
		// Unboxing requires a non-null groupId; a null one throws NullPointerException here,
		// before any check or log.
		long lngGroupId = groupId;
		resBean.setGroupId(lngGroupId);

		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		// A true result from checkGroupIdPrivileges refuses the request with E0050 at once; unlike
		// the later failures, this path writes no operation log.
		if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		try {
			// A failed existence check is logged as a Fault and rethrown unchanged, so the caller
			// sees the original error code.
			DbUtil.checkGroupId(lngGroupId);
		} catch (SrdmBaseException e1) {
			log.error(e1.getMessage());
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Setting","Fault", "", sessionId);
			throw e1;
		}

		// The stored groupId is matched as text, e.g. 15 becomes "15". Both conditions must hold,
		// so a group whose attribute is not "managed" matches nothing and later ends in the
		// not-found branch.
		DBDocument condition1 = new DBDocument("group.groupId", String.valueOf(groupId));
		DBDocument condition2 = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(condition1);
		searchConditionList.add(condition2);

		DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

		// execKind 2 writes and then reads; any other value skips straight to the read below.
		if(2 == handleSecurityIEEE802SettingReqBean.getExecKind()){

			StringBuilder _strQuery = new StringBuilder();
			_strQuery.append("for $input in doc($db)/ipau/groupList/group/securityPolicySettingsInfo/securityIEEE802SettingsInfo/IEEE802Settings ");
			_strQuery.append("where $input/../../../attribute='managed' ");
			_strQuery.append("and $input/../../../groupId=$groupId ");
			_strQuery.append("return (");

			_strQuery.append("replace node $input/eapUserName ");
			_strQuery.append("with <eapUserName>{$eapUserName}</eapUserName>, ");
			// Stays empty when the new password is blank, and the update below still writes it, so
			// the stored eapPassword becomes "" in that case; it is written only when changing it.
			String eapPassword = "";
			// Only a true changePassword makes the request's password go through
			// CryptoUtil.encrypt, and the encrypt output is what gets stored. Any exception thrown
			// while encrypting is turned into E0001 after a Fault log.
			if(handleSecurityIEEE802SettingReqBean.getChangePassword() == true){
				try {
					if(!"".equals(handleSecurityIEEE802SettingReqBean.getEapPassword())){
						StrUtil.trace(1);
						eapPassword =CryptoUtil.encrypt(handleSecurityIEEE802SettingReqBean.getEapPassword());
					}
				} catch (Exception e) {
					log.error("securityIEEE802Setting(): encrypt error: " + e);
					logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Setting","Fault", "", sessionId);
					throw new SrdmGeneralException("E0001", "eapPassword", "", "An unexpected error");
				}
			}

			// The dotted paths inside $set change only these leaf fields under IEEE802Settings and
			// leave their siblings untouched. Every value is stored as text, e.g. timeout 30
			// becomes "30" and a true flag becomes "true"; the read-back later parses them again.
			DBDocument fields = new DBDocument();
			String path = "group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.";
			fields.append(path + "eapUserName", String.valueOf(handleSecurityIEEE802SettingReqBean.getEapUsername()))
				.append(path + "eapTimeout", String.valueOf(handleSecurityIEEE802SettingReqBean.getEapTimeout()))
				.append(path + "eapRetry", String.valueOf(handleSecurityIEEE802SettingReqBean.getEapRetry()))
				.append(path + "eapPasswordChangeFlag", String.valueOf(handleSecurityIEEE802SettingReqBean.getChangePassword()));
			// With changePassword false the eapPassword key is left out of $set, so the stored
			// password stays as it was.
			if(handleSecurityIEEE802SettingReqBean.getChangePassword() == true){
				fields.append(path + "eapPassword", String.valueOf(eapPassword));
			}
			DBDocument fieldsObj = new DBDocument("$set", fields);

			Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
			// The map is keyed by collection name; updateDB applies fieldsObj to the documents in
			// that collection that match searchConditionObj.
			collectionMap.put("iPAUGroupCollection", fieldsObj);

			try {
				StrUtil.trace(2);
				dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
				// Runs only after updateDB returns. A MongoException from either call reaches the
				// same handler and becomes a DB Error.
				DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
			} catch (MongoException e) {
				StrUtil.trace(3);
				log.error("DB ERROR: securityIEEE802Setting(): update: " + e);
				logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Setting","Fault", "", sessionId);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}

		DBDocument _field = new DBDocument();
        // The projection drops _id and keeps five fields, so each returned JSON string holds only
        // group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings with these
        // keys.
        _field.append("_id", 0)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.eapPassword", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.eapRetry", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.eapTimeout", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.eapUserName", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Settings.eapPasswordChangeFlag", 1);
        List<String> listResult;

        try {
			StrUtil.trace(4);
			// readFromDB returns the matching documents as JSON strings. An empty list means no
			// managed group with this id, which is logged and reported as not found; otherwise
			// only the first element is used.
			listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
          			_field, new DBDocument());
			if (listResult.size() == 0) {
				StrUtil.trace(5);

				logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Setting","Fault", "", sessionId);
              	throw new SrdmDataNotFoundException("ipsecSettings", "", "Not exist");
			}

		} catch (MongoException e) {
			StrUtil.trace(6);
			log.error("DB ERROR: securityIEEE802Setting(): " + e);
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Setting","Fault", "", sessionId);
			throw new SrdmDataAccessException("eapPassword", "", "An unexpected error");
		}

		String strResult = listResult.get(0);
        // json-lib's getJSONObject throws JSONException when a level is missing or not an object,
        // and that exception leaves the method without an operation log.
        JSONObject result =
        		JSONObject.fromObject(strResult)
    	        	.getJSONObject("group")
    	        	.getJSONObject("securityPolicySettingsInfo")
    	        	.getJSONObject("securityIEEE802SettingsInfo")
    	        	.getJSONObject("IEEE802Settings");

        String streapUserName = JsonUtil.getStringValue(result, "eapUserName");  //eap-username
        String streapPasswordChangeFlag = "";
        // On an update the flag echoes the request's value; on a read-only call it comes from the
        // stored document.
        if(2 == handleSecurityIEEE802SettingReqBean.getExecKind()){
        	streapPasswordChangeFlag = String.valueOf(handleSecurityIEEE802SettingReqBean.getChangePassword());	//eap-password-change-flag
        }else{
        	streapPasswordChangeFlag = JsonUtil.getStringValue(result, "eapPasswordChangeFlag");	//eap-password-change-flag
        }
        String streapPassword = JsonUtil.getStringValue(result, "eapPassword");  //eap-password
        String streapTimeout =JsonUtil.getStringValue(result, "eapTimeout");  //eap-timeout
        String streapRetry = JsonUtil.getStringValue(result, "eapRetry");  //eap-retry

        log.debug("(1) eapUserName           ="+ streapUserName);
        log.debug("(2) eapPasswordChangeFlag ="+ streapPasswordChangeFlag);
        // the stored password is never written to the log
        log.debug("(3) eapPassword           =********");
        log.debug("(4) eapTimeout            ="+ streapTimeout);
        log.debug("(5) eapRetry              ="+ streapRetry);

        resBean.setEapUsername(streapUserName);
        // Boolean.valueOf gives true only for "true" in any letter case, so a missing or
        // differently spelled flag reads as false.
        resBean.setChangePassword(Boolean.valueOf(streapPasswordChangeFlag));
        // The password is returned as stored, i.e. the encrypt output from an earlier update or
        // "", and it is not decrypted here.
        resBean.setEapPassword(streapPassword);
        // Integer.valueOf throws NumberFormatException when the stored timeout or retry is null or
        // not numeric, e.g. "30" gives 30 but "" fails.
        resBean.setEapTimeout(Integer.valueOf(streapTimeout));
        resBean.setEapRetry(Integer.valueOf(streapRetry));

        // Success is logged for every execKind except 1. For example, 2 logs "Succeeded" after the
        // write, 1 reads silently, and 3 only reads but still logs.
        if(handleSecurityIEEE802SettingReqBean.getExecKind()!= 1) {
        	logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "IEEE802.1X Setting", "Succeeded", "",sessionId);
        }
		return resBean;
	}



	/**
	 * Returns the nine stored authentication entries for the group: level, EAP method and
	 * server-auth flag for each of high, middle and low. When execKind is 2 it first writes them
	 * from the request, then reads them back the same way the settings method does.
	 */
	public HandleSecurityIEEE802AuthResBean securityIEEE802Auth(HandleSecurityIEEE802AuthReqBean handleSecurityIEEE802AuthReqBean) throws SrdmBaseException{
		String sessionId = handleSecurityIEEE802AuthReqBean.getSessionId();

		HandleSecurityIEEE802AuthResBean resBean = new HandleSecurityIEEE802AuthResBean();

		Long groupId = handleSecurityIEEE802AuthReqBean.getGroupId();
		long lngGroupId = groupId;
		resBean.setGroupId(lngGroupId);

		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		String checkgroupId = groupId.toString();
		// As above, a true result refuses the request with E0050 before any operation log is
		// written.
		if(DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)){
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		try {
			// A failed existence check is logged as a Fault under "IEEE802.1X Auth" and rethrown
			// unchanged.
			DbUtil.checkGroupId(lngGroupId);
		} catch (SrdmBaseException e1) {
			log.error(e1.getMessage());
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Auth","Fault", "", sessionId);
			throw e1;
		}

		// Same filter as the settings method: the text form of groupId and attribute "managed"
		// must both match.
		DBDocument condition1 = new DBDocument("group.groupId", String.valueOf(groupId));
		DBDocument condition2 = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(condition1);
		searchConditionList.add(condition2);

		DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

		// Only execKind 2 writes; other values go straight to the read.
		if(2 == handleSecurityIEEE802AuthReqBean.getExecKind()){

			DBDocument fields = new DBDocument();
			// String.valueOf turns each request value into text, e.g. level 2 becomes "2" and flag
			// true becomes "true". The read below parses them back with Integer.valueOf and
			// Boolean.valueOf, so each stored value must stay in a form those accept.
			fields.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthHigh", String.valueOf(handleSecurityIEEE802AuthReqBean.getIeee802authLevelHigh()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthMiddle", String.valueOf(handleSecurityIEEE802AuthReqBean.getIeee802authLevelMiddle()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthLow", String.valueOf(handleSecurityIEEE802AuthReqBean.getIeee802authLevelLow()))

			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodHigh", String.valueOf(handleSecurityIEEE802AuthReqBean.getEapAuthTypeHigh()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodMiddle", String.valueOf(handleSecurityIEEE802AuthReqBean.getEapAuthTypeMiddle()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodLow", String.valueOf(handleSecurityIEEE802AuthReqBean.getEapAuthTypeLow()))

			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagHigh", String.valueOf(handleSecurityIEEE802AuthReqBean.getServerAuthHigh()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagMiddle", String.valueOf(handleSecurityIEEE802AuthReqBean.getServerAuthMiddle()))
			.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagLow", String.valueOf(handleSecurityIEEE802AuthReqBean.getServerAuthLow()));

			// Dotted $set paths replace only these nine leaves, and the rest of the
			// IEEE802Authetification object stays as stored.
			DBDocument fieldsObj = new DBDocument("$set", fields);

			Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
			collectionMap.put("iPAUGroupCollection", fieldsObj);

			try {
				StrUtil.trace(1);
				dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
				// Runs only after a successful updateDB; a MongoException from either call is
				// logged as a Fault and reported as DB Error.
				DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);
			} catch (MongoException e) {
				StrUtil.trace(2);
				log.error("DB ERROR: securityIEEE802Auth(): update: " + e);
				logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Auth","Fault", "", sessionId);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}

		DBDocument _field = new DBDocument();
        // The projection drops _id and returns only the nine authentication fields under
        // IEEE802Authetification.
        _field.append("_id", 0)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthHigh", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthMiddle", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.IEEE802AuthLow", 1)
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodHigh", 1)  	//eap-auth-method-high
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodMiddle", 1)  //eap-auth-method-middle
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.eapAuthMethodLow", 1)  	//eap-auth-method-low
         	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagHigh", 1) 	//server-auth-flag-high
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagMiddle", 1)	//server-auth-flag-middle
        	.append("group.securityPolicySettingsInfo.securityIEEE802SettingsInfo.IEEE802Authetification.serverAuthFlagLow", 1); 	//server-auth-flag-low
        List<String> listResult;

        try {
			StrUtil.trace(3);
			// An empty result means the managed group has no matching document; it is logged as a
			// Fault and reported as not found.
			listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
          			_field, new DBDocument());
			if (listResult.size() == 0) {
				StrUtil.trace(4);

				logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Auth","Fault", "", sessionId);
              	throw new SrdmDataNotFoundException("ipsecSettings", "", "Not exist");
			}

		} catch (MongoException e) {
			StrUtil.trace(5);
			log.error("DB ERROR: securityIEEE802Auth(): " + e);
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "IEEE802.1X Auth","Fault", "", sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		String strResult = listResult.get(0);

        // Each of the nine values reparses strResult from the start and walks the same path.
        // json-lib's getString throws JSONException if a key is missing, and that exception leaves
        // without an operation log.
        String strIEEE802AuthHigh =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("IEEE802AuthHigh");	//high-level authentication
        String strIEEE802AuthMiddle =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("IEEE802AuthMiddle"); //middle-level authentication
        String strIEEE802AuthLow =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("IEEE802AuthLow");  //low-level authentication

        String streapAuthMethodHigh =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("eapAuthMethodHigh"); //high-EAP
        String streapAuthMethodMiddle =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("eapAuthMethodMiddle");	//middle-EAP
        String streapAuthMethodLow =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("eapAuthMethodLow");		//low-EAP

        String strserverAuthFlagHigh =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("serverAuthFlagHigh"); //high-server
        String strserverAuthFlagMiddle =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("serverAuthFlagMiddle");	//middle-server
        String strserverAuthFlagLow =
        		JSONObject.fromObject(strResult)
	        	.getJSONObject("group")
	        	.getJSONObject("securityPolicySettingsInfo")
	        	.getJSONObject("securityIEEE802SettingsInfo")
	        	.getJSONObject("IEEE802Authetification")
	        	.getString("serverAuthFlagLow");   //low-server

        log.debug("(1) IEEE802AuthHigh      ="+ strIEEE802AuthHigh);
        log.debug("(2) IEEE802AuthMiddle    ="+ strIEEE802AuthMiddle);
        log.debug("(3) IEEE802AuthLow       ="+ strIEEE802AuthLow);
        log.debug("(4) eapAuthMethodHigh    ="+ streapAuthMethodHigh);
        log.debug("(5) eapAuthMethodMiddle  ="+ streapAuthMethodMiddle);
        log.debug("(6) eapAuthMethodLow     ="+ streapAuthMethodLow);
        log.debug("(7) serverAuthFlagHigh   ="+ strserverAuthFlagHigh);
        log.debug("(8) serverAuthFlagMiddle ="+ strserverAuthFlagMiddle);
        log.debug("(9) serverAuthFlagLow    ="+ strserverAuthFlagLow);


        // Levels and EAP methods must be stored as numeric text, or Integer.valueOf throws
        // NumberFormatException. Server flags become true only for "true" in any letter case.
        resBean.setIeee802authLevelHigh( Integer.valueOf(strIEEE802AuthHigh) );
        resBean.setIeee802authLevelMiddle( Integer.valueOf(strIEEE802AuthMiddle) );
        resBean.setIeee802authLevelLow( Integer.valueOf(strIEEE802AuthLow) );

        resBean.setEapAuthTypeHigh( Integer.valueOf(streapAuthMethodHigh) );
        resBean.setEapAuthTypeMiddle( Integer.valueOf(streapAuthMethodMiddle) );
        resBean.setEapAuthTypeLow( Integer.valueOf(streapAuthMethodLow) );

        resBean.setServerAuthHigh( Boolean.valueOf(strserverAuthFlagHigh) );
        resBean.setServerAuthMiddle( Boolean.valueOf(strserverAuthFlagMiddle) );
        resBean.setServerAuthLow( Boolean.valueOf(strserverAuthFlagLow) );

        // As in the settings method, execKind 1 reads without a success log and every other value
        // records "Succeeded".
        if(handleSecurityIEEE802AuthReqBean.getExecKind()!= 1) {
        	logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "IEEE802.1X Auth", "Succeeded", "",sessionId);
        }
		return resBean;
	}

}
