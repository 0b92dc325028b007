/*
 * Reads and updates a group's security policy stored under group.securityPolicySettingsInfo, sets
 * a security level field on devices, and purges the security check history by age. The two handle
 * methods share one flow. checkGroup verifies the login group's privilege and that the group
 * exists. For execKind 2, a $set document holding only the supplied fields is written through
 * updateGroup. Both kinds then re-read the policy through readPolicy, so the response shows what
 * is stored. setSecurityLevel picks its target devices either by querying the group's managed
 * devices or by checking a given list, then updates them one at a time. Failures write a Fault
 * operation log before throwing where the code does so; successful writes log Succeeded.
 */
package srdm.cloud.tcoManager.domain.service.db;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import srdm.cloud.tcoManager.app.bean.device.SetSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.device.SetSecurityLevelResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityLevelReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityLevelResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityMFPAdminPasswordReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityMFPAdminPasswordResBean;
import srdm.cloud.tcoManager.app.bean.security.SecurityLevel;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Security policy of a group (iPAUGroupCollection group.securityPolicySettingsInfo): the on/off flag of
 * each policy part, the level descriptions, auto reset and the MFP admin password; the security level of
 * devices (iPAUBaseCollection tcoDeviceInfo.securityId); the purge of the security check history.
 */
@Service
public class SecurityServiceImpl extends BaseService {

	private static final Logger log = Logger.getLogger(SecurityServiceImpl.class);

	private static final String GROUP_COLLECTION = "iPAUGroupCollection";
	/**
	 * Ends with a dot so each policy part path can be appended directly into a $set key.
	 */
	private static final String POLICY = "group.securityPolicySettingsInfo.";

	@Autowired
	LogServiceImpl logService;

	@Autowired
	DeviceServiceImpl deviceService;

	/**
	 * Reads (execKind 1) or writes then reads (execKind 2) the policy flags of the group.
	 */
	public HandleSecurityLevelResBean securityLevel(HandleSecurityLevelReqBean reqBean) throws SrdmBaseException {
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		checkGroup(sessionId, groupId, "Security Level");

		// Any execKind other than 2 skips the write and only reads the stored policy.
		if (2 == reqBean.getExecKind()) {
			DBDocument fields = new DBDocument();
			// putFlag leaves out null flags, so a request can change some policy parts and keep
			// the stored value of the others.
			putFlag(fields, "securityPortSettingsInfo.securityPortSettingsUseFlag", reqBean.getPortEnableFlag());
			putFlag(fields, "securityFilterSettingsInfo.securityFilterSettingsUseFlag", reqBean.getFilterEnableFlag());
			putFlag(fields, "securitySslSettingsInfo.securitySslSettingsUseFlag", reqBean.getSslEnableFlag());
			putFlag(fields, "securityIpsecSettingsInfo.securityIpsecSettingsUseFlag", reqBean.getIpsecEnableFlag());
			putFlag(fields, "securityIEEE802SettingsInfo.securityIEEE802SettingsUseFlag", reqBean.getIeee8021xEnableFlag());
			putFlag(fields, "securityControlSettingsInfo.securityControlSettingsUseFlag",
					reqBean.getSecurityControlEnableFlag());
			putFlag(fields, "securityHiddenPatternSettingsInfo.securityHiddenPatternSettingsUseFlag",
					reqBean.getHiddenPatternPrintEnableFlag());
			putFlag(fields, "securityTrackingPrintSettingsInfo.securityTrackingPrintSettingsUseFlag",
					reqBean.getTrackingInfoPrintEnableFlag());
			putFlag(fields, "securityAuditLogSettingsInfo.securityAuditLogSettingsUseFlag",
					reqBean.getAuditLogEnableFlag());
			if (reqBean.getAutoResetEnableFlag() != null) {
				fields.append(POLICY + "autoResetStatus", reqBean.getAutoResetEnableFlag());
			}
			// A null or empty level list leaves the stored list alone; a non-empty one is written
			// whole by $set, replacing every stored level, not merging.
			if (reqBean.getSecurityLevelList() != null && !reqBean.getSecurityLevelList().isEmpty()) {
				List<DBDocument> levels = new ArrayList<>();
				for (SecurityLevel level : reqBean.getSecurityLevelList()) {
					levels.add(new DBDocument("securityLevel", level.getSecurityLevel()).append("description",
							level.getDescription()));
				}
				fields.append(POLICY + "securityLevelList", levels);
			}
			// updateGroup throws after logging Fault on a DB error, so the Succeeded log is
			// written only after the update returned.
			updateGroup(groupId, fields, sessionId, "Security Level");
			logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings",
					"Security Level", "Succeeded", "", sessionId);
		}

		// Reading after the write makes the response reflect stored values; a group that is
		// missing or not managed raises SrdmDataNotFoundException here.
		JSONObject policy = readPolicy(groupId);
		HandleSecurityLevelResBean resBean = new HandleSecurityLevelResBean();
		resBean.setGroupId(groupId);
		// flag returns false when the part is absent or not an object, so a never-configured part
		// reads as disabled.
		resBean.setPortEnableFlag(flag(policy, "securityPortSettingsInfo", "securityPortSettingsUseFlag"));
		resBean.setFilterEnableFlag(flag(policy, "securityFilterSettingsInfo", "securityFilterSettingsUseFlag"));
		resBean.setSslEnableFlag(flag(policy, "securitySslSettingsInfo", "securitySslSettingsUseFlag"));
		resBean.setIpsecEnableFlag(flag(policy, "securityIpsecSettingsInfo", "securityIpsecSettingsUseFlag"));
		resBean.setIeee8021xEnableFlag(flag(policy, "securityIEEE802SettingsInfo", "securityIEEE802SettingsUseFlag"));
		resBean.setSecurityControlEnableFlag(
				flag(policy, "securityControlSettingsInfo", "securityControlSettingsUseFlag"));
		resBean.setHiddenPatternPrintEnableFlag(
				flag(policy, "securityHiddenPatternSettingsInfo", "securityHiddenPatternSettingsUseFlag"));
		resBean.setTrackingInfoPrintEnableFlag(
				flag(policy, "securityTrackingPrintSettingsInfo", "securityTrackingPrintSettingsUseFlag"));
		resBean.setAuditLogEnableFlag(flag(policy, "securityAuditLogSettingsInfo", "securityAuditLogSettingsUseFlag"));
		resBean.setAutoResetEnableFlag(JsonUtil.getBooleanValue(policy, "autoResetStatus"));
		// The level list is read only when stored as a JSON array; otherwise the response list
		// stays as the bean created it.
		if (policy.has("securityLevelList") && policy.get("securityLevelList") instanceof JSONArray) {
			for (Object o : policy.getJSONArray("securityLevelList")) {
				JSONObject levelObj = (JSONObject) o;
				SecurityLevel level = new SecurityLevel();
				level.setSecurityLevel(JsonUtil.getIntValue(levelObj, "securityLevel"));
				level.setDescription(JsonUtil.getValue(levelObj, "description"));
				resBean.getSecurityLevelList().add(level);
			}
		}
		return resBean;
	}

	/**
	 * Reads (execKind 1) or writes then reads (execKind 2) whether the MFP admin password is pushed
	 * with the policy, and the password itself (stored encrypted).
	 */
	public HandleSecurityMFPAdminPasswordResBean handleMFPAdminPassword(HandleSecurityMFPAdminPasswordReqBean reqBean)
			throws SrdmBaseException {
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		checkGroup(sessionId, groupId, "MFP Admin Password");

		if (2 == reqBean.getExecKind()) {
			// The use flag is written on every execKind 2 request, even when no password is given.
			DBDocument fields = new DBDocument(POLICY + "adminPasswordSettingInfo.adminPasswordSettingUseFlag",
					reqBean.isAdminPasswordSettingUseFlag());
			// The password is stored only when the flag is on and a password is sent; turning the
			// flag off, or sending no password, keeps the stored encrypted value.
			if (reqBean.isAdminPasswordSettingUseFlag() && reqBean.getAdminPassword() != null) {
				try {
					fields.append(POLICY + "adminPasswordSettingInfo.mfpAdminPassword",
							CryptoUtil.encrypt(reqBean.getAdminPassword()));
				} catch (GeneralSecurityException e) {
					log.error("handleMFPAdminPassword(): encrypt: " + e);
					// Encryption fails before any DB write, so nothing is updated and no operation
					// log is written for this case.
					throw new SrdmGeneralException("E0001", "", "", "Encrypt error");
				}
			}
			updateGroup(groupId, fields, sessionId, "MFP Admin Password");
			logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings",
					"MFP Admin Password", "Succeeded", "", sessionId);
		}

		JSONObject policy = readPolicy(groupId);
		HandleSecurityMFPAdminPasswordResBean resBean = new HandleSecurityMFPAdminPasswordResBean();
		resBean.groupId = groupId;
		// Only the flag is returned; the stored password is never read back into the response.
		resBean.adminPasswordSettingUseFlag = flag(policy, "adminPasswordSettingInfo", "adminPasswordSettingUseFlag");
		return resBean;
	}

	/**
	 * Sets the security level of the devices in deviceList (with exclude: of the group's devices not
	 * in it; with no list: of all the group's devices).
	 */
	public SetSecurityLevelResBean setSecurityLevel(SetSecurityLevelReqBean reqBean) throws SrdmBaseException {
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		String checkGroupId = groupId.toString();
		// A true result from checkGroupIdPrivileges rejects the request; unlike checkGroup, no
		// existence check of the group is made and no Fault log is written here.
		if (DbUtil.checkGroupIdPrivileges(DbUtil.getGroupIdFromSession(sessionId).toString(), checkGroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		List<String> targets;
		// Three cases share the query path: no list (all of the group's devices), an empty list
		// (the same), and exclude (all but the listed devices).
		if (reqBean.getDeviceList() == null || reqBean.getDeviceList().isEmpty() || reqBean.isExclude()) {
			List<DBDocument> conditionList = new ArrayList<>();
			// $elemMatch requires one groupList element to carry all three values together, so the
			// group ID and both managed attributes must match on the same element.
			conditionList.add(new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
					new DBDocument("$elemMatch", new DBDocument("group.groupId", checkGroupId)
							.append("group.groupAttribute", "managed").append("group.deviceAttribute", "managed"))));
			// Both support conditions from deviceService must hold for a device to be selected.
			List<DBDocument> secConditions = new ArrayList<>();
			secConditions.add(deviceService.secDBSupportCondition());
			secConditions.add(deviceService.secDBSupportConditionAll());
			conditionList.add(new DBDocument("$and", secConditions));
			List<String> listResult;
			try {
				listResult = new DBOperationsImpl().readFromDB("iPAUBaseCollection", 0, 0,
						new DBDocument("$and", conditionList),
						new DBDocument("device.generalInfo.deviceId", 1).append("_id", 0), new DBDocument());
			} catch (MongoDBException e) {
				log.error("DB ERROR: setSecurityLevel(): " + e);
				logService.addOperationLog(checkGroupId, "Error", "Change Device List", "Security Level", "Fault", "",
						sessionId);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
			targets = new ArrayList<>();
			for (String row : listResult) {
				String deviceId = JSONObject.fromObject(row).getJSONObject("device").getJSONObject("generalInfo")
						.getString("deviceId");
				// With exclude, listed IDs are skipped, e.g. group devices A, B, C and list [B]
				// give targets A and C; exclude with no list keeps every device.
				if (reqBean.isExclude() && reqBean.getDeviceList() != null && reqBean.getDeviceList().contains(deviceId)) {
					continue;
				}
				targets.add(deviceId);
			}
		} else {
			// Listed devices skip the deviceService support conditions that the query path
			// applies; list order is kept and a duplicated ID is updated twice.
			targets = new ArrayList<>();
			for (String deviceId : reqBean.getDeviceList()) {
				// getGroupList is true when the device is not managed in the group
				if (!DbUtil.getGroupList(deviceId, checkGroupId)) {
					targets.add(deviceId);
				}
			}
		}
		// No target, from either path, ends the call with not found before any update and without
		// an operation log.
		if (targets.isEmpty()) {
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}

		// One timestamp is taken before the loop so every updated device gets the same
		// updateTimestamp.
		long now = Calendar.getInstance().getTimeInMillis();
		DBOperations dbRequest = new DBOperationsImpl();
		// Each device is updated in its own call; a DB error partway leaves the earlier devices
		// updated, logs Fault and throws.
		for (String deviceId : targets) {
			Map<String, DBDocument> collectionsMap = new HashMap<>();
			collectionsMap.put("iPAUBaseCollection", new DBDocument("$set",
					new DBDocument("device.y.devicesmsPropertyList.tcoDeviceInfo.securityId", reqBean.getSecurityLevel())
							.append("device.generalInfo.updateTimestamp", now)));
			try {
				dbRequest.updateDB(new DBDocument("device.generalInfo.deviceId", deviceId), collectionsMap, false, false);
			} catch (MongoDBException e) {
				log.error("DB ERROR: setSecurityLevel(): deviceId=" + deviceId + ": " + e);
				logService.addOperationLog(checkGroupId, "Error", "Change Device List", "Security Level", "Fault", "",
						sessionId);
				throw new SrdmDataAccessException("", "", "DB Error");
			}
		}
		logService.addOperationLog(checkGroupId, "Information", "Change Device List", "Security Level", "Succeeded",
				"", sessionId);
		return new SetSecurityLevelResBean();
	}

	/**
	 * Deletes the security check history older than the given number of months.
	 */
	public void deleteLog(Long period) throws SrdmBaseException {
		Calendar cal = Calendar.getInstance();
		// The period is cast to int and subtracted in calendar months, e.g. 6 gives a cutoff six
		// months before now; entries whose createTimestamp is older are deleted.
		cal.add(Calendar.MONTH, (int) -period.longValue());
		DBDocument condition = new DBDocument("securityCheckHistoryList",
				new DBDocument("securityCheckHistoryLog.createTimestamp", new DBDocument("$lt", cal.getTimeInMillis())));
		try {
			new DBOperationsImpl().deleteLogData("tcoSecurityCheckHistoryCollection", condition);
		} catch (MongoDBException e) {
			log.error("DB ERROR: deleteLog(): " + e);
			throw new SrdmDataAccessException("Delete Security Log", "", "DB Error");
		}
	}

	/**
	 * A privilege failure throws E0050 without a log; a failure of DbUtil.checkGroupId writes a
	 * Fault log naming the object and rethrows the same exception.
	 */
	private void checkGroup(String sessionId, Long groupId, String object) throws SrdmBaseException {
		Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), groupId.toString())) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		try {
			DbUtil.checkGroupId(groupId);
		} catch (SrdmBaseException e) {
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", object, "Fault",
					"", sessionId);
			throw e;
		}
	}

	/**
	 * Null means "not sent", so no key is added and $set leaves the stored value as it is.
	 */
	private static void putFlag(DBDocument fields, String path, Boolean value) {
		if (value != null) {
			fields.append(POLICY + path, value);
		}
	}

	/**
	 * Reads one part's flag, treating a missing or non-object part as false.
	 */
	private static boolean flag(JSONObject policy, String info, String key) {
		if (!policy.has(info) || !(policy.get(info) instanceof JSONObject)) {
			return false;
		}
		return JsonUtil.getBooleanValue(policy.getJSONObject(info), key);
	}

	private void updateGroup(Long groupId, DBDocument fields, String sessionId, String object)
			throws SrdmBaseException {
		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put(GROUP_COLLECTION, new DBDocument("$set", fields));
		List<DBDocument> conditions = new ArrayList<>();
		// The group ID is matched as a string and the group must also have attribute managed, so
		// an unmanaged group is not updated.
		conditions.add(new DBDocument("group.groupId", String.valueOf(groupId)));
		conditions.add(new DBDocument("group.attribute", "managed"));
		try {
			new DBOperationsImpl().updateDB(new DBDocument("$and", conditions), collectionsMap, false, false);
			// The group's update timestamp is refreshed only after the policy update returned
			// without a MongoDBException.
			DbUtil.updateUpdateTimestamp(GROUP_COLLECTION, groupId);
		} catch (MongoDBException e) {
			log.error("DB ERROR: update " + object + ": " + e);
			logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", object, "Fault", "",
					sessionId);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
	}

	private JSONObject readPolicy(Long groupId) throws SrdmBaseException {
		List<DBDocument> conditions = new ArrayList<>();
		conditions.add(new DBDocument("group.groupId", String.valueOf(groupId)));
		conditions.add(new DBDocument("group.attribute", "managed"));
		List<String> listResult;
		try {
			listResult = new DBOperationsImpl().readFromDB(GROUP_COLLECTION, 0, 0, new DBDocument("$and", conditions),
					new DBDocument("group.securityPolicySettingsInfo", 1).append("_id", 0), new DBDocument());
		} catch (MongoDBException e) {
			log.error("DB ERROR: readPolicy(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		if (listResult.isEmpty()) {
			throw new SrdmDataNotFoundException("", "", "Not exist");
		}
		// The first matching group is used; a group with no policy yields an empty object, so
		// every flag reads false and no levels are returned.
		JSONObject group = JSONObject.fromObject(listResult.get(0)).getJSONObject("group");
		return group.has("securityPolicySettingsInfo") ? group.getJSONObject("securityPolicySettingsInfo")
				: new JSONObject();
	}
}
