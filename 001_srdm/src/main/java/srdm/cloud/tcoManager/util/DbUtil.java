/*
 * Static helpers that read and update MongoDB collections for groups, agents, devices, system
 * settings, cloning files and security-check history, and that map login sessions and device
 * result codes onto application values. Each method builds DBDocument filter, projection and $set
 * documents (or a DBQuery chain), runs one read, aggregation or update through a fresh
 * DBOperationsImpl, and parses the returned JSON strings with json-lib JSONObject and JsonUtil.
 * The class holds no state apart from the logger, and getSeqNumber is synchronized so that its
 * read and increment run as one step within this class. updateTcoStatusInfo chains the steps: it
 * optionally reads the device's apply result, writes the device status through the private
 * updateDB, and then writes the history entry through updateSecurityLog. Failures are handled per
 * method: some methods wrap them in SrdmDataAccessException, some log them and carry on, and some
 * let them propagate.
 */
package srdm.cloud.tcoManager.util;

import static com.srdm.mongodb.serviceImpl.DBPropertyEntity.withName;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.srdm.mongodb.serviceImpl.DBQuery;
import com.srdm.mongodb.util.DBUtilities;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.common.tco.exception.IPauInternalRuntimeException;
import srdm.cloud.shared.session.SessionService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.domain.service.mfpOperation.EnqueueCheckSecurityServiceImpl;
import srdm.cloud.tcoManager.util.mfp.MfpRequestStatusData;
import srdm.common.CryptoUtil;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmDataNotFoundException;

/**
 * Every member is static, so the Spring component registration adds no per-instance state and
 * callers can use the class without injection.
 */
@Component
public class DbUtil {
	
	/**
	 * The one logger that every method writes its error, warning and fatal messages to.
	 */
	private static final Logger log = Logger.getLogger(DbUtil.class);
	
	/**
	 * 本APIでは、DBより指定されたシーケンス番号の現在値を取得する。
	 * 実行条件が2の場合はシーケンス番号をインクリメントしてDBを更新する。
	 *
	 * @param seqName シーケンス名<br>
	 * @param execKind 実行条件<br>
	 *
	 * @return シーケンス番号 - 該当するシーケンス番号<br>
	 *
	 */
	public static synchronized Long getSeqNumber(String seqName, int execKind) {
		
		// The whole method is static synchronized, so concurrent callers in this class take turns
		// between the read and the increment. Example: stored value 41 with execKind 2 writes 42
		// and returns 42, while execKind 1 returns 41 and writes nothing.
		Long seqNumber = null;
		
		DBOperations dbRequest = new DBOperationsImpl();
		
		// 取得させるフィールドのオブジェクト
		DBDocument projectFields = new DBDocument();
		// The projection keeps only serverLocalData.<seqName> and drops _id, so the JSON parsed
		// below contains just the one counter.
		projectFields.append("serverLocalData." + seqName, 1);
		projectFields.append("_id", 0);
		
		//条件文オブジェクト
		DBDocument serachFields = new DBDocument("serverLocalData." + seqName, new DBDocument("$exists", true));

		// 指定されたDBの情報を取得する
		StrUtil.trace(1);
		// The filter matches any document in which the named sequence field exists, whatever its
		// value.
		List<String> listResult = dbRequest.readFromDB("tcoServerLocalCollection", 0, 0, serachFields, projectFields, new DBDocument());
		// A missing sequence yields null even for execKind 2. No counter document is created here.
		if (listResult.size() == 0) {
			StrUtil.trace(2);
			return null;
		}

		// JSONデータからシーケンス番号を取得
		String strJson = listResult.get(0);
		
		// Only the first returned document is used. The counter is read with getInt and then
		// widened to long.
		seqNumber = (long) JSONObject.fromObject(strJson)
					.getJSONObject("serverLocalData").getInt(seqName);
		
		//シーケンス番号のインクリメント
		if (2 == execKind) {
			
			// The increment happens before the write, so the returned value is the one that was
			// stored.
			seqNumber++;
			
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			String collectionId = null;
			
			DBDocument updateFieldsObj = new DBDocument("serverLocalData." + seqName, seqNumber);
			DBDocument setQueryObj = new DBDocument();
			setQueryObj.append("$set", updateFieldsObj);
			
			collectionId = "tcoServerLocalCollection";
			collectionsMap.put(collectionId, setQueryObj);
			
			// The write reuses the same $exists filter as the read, so it targets the documents
			// that hold this sequence.
			dbRequest.updateDB(serachFields, collectionsMap, false, false);
		}
		
		return seqNumber;
	}
	
	/**
	 * Returns the groupName of the group whose groupId (compared as a string) matches and whose
	 * attribute is "managed". Returns "" for a null id or for no match, and turns a MongoException
	 * into SrdmDataAccessException.
	 */
	public static String getGroupName(String groupId) throws SrdmDataAccessException {
		
		// The empty string is the result on every path that finds no group.
		String strResult = "";
		
		if (groupId == null) {
			return strResult;
		}
		
		DBOperations dbRequest = new DBOperationsImpl();

		//指定フィールドのみを返却させるために、フィールドのみを指定する文字列を作成して取得する
		DBDocument projectFields = new DBDocument();
		projectFields.append("group.groupName", 1).append("_id", 0);
		
		// Group ids are stored and compared as strings, so the id is matched as text.
		DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
		DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(groupIdCondition);
        conditionList.add(attributeCondition);
        
        // Both conditions sit under $and, so an unmanaged group with the same id is not returned.
        DBDocument searchFields = new DBDocument("$and", conditionList);

		try {
			StrUtil.trace(1);
			List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectFields, new DBDocument());
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				log.error("groupName not found: " + groupId);
				return strResult;
			}

			// When several documents match, each one overwrites strResult, so the last document's
			// groupName is returned.
			for (Object result : listResult) {
				JSONObject groupObject = JSONObject.fromObject(result.toString()).getJSONObject("group");
				strResult = JsonUtil.getValue(groupObject, "groupName");
			}
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getGroupName(): groupId=" + groupId + ": " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}

		return strResult;
	}
	
	
	/**
	 * Returns either a plain groupId for an exact match, when no group lies under it, or an $in list
	 * of the groups under it plus the group itself, usable directly as a query value.
	 */
	public static Object getGroupScope(Long groupId) throws SrdmDataAccessException {
		// getUpperGroupIdList returns the groups whose upperGroupList contains this id, or null
		// when there are none. Example: groupId 10 with groups 11 and 12 listing it gives
		// {$in:[11,12,10]}, and with none it gives 10.
		List<Long> groupIdList = getUpperGroupIdList(groupId);
		if (groupIdList != null && groupIdList.size() > 0) {
			// A new list is built so that the group itself can be appended after the listed
			// groups.
			List<Long> scopeList = new ArrayList<Long>(groupIdList);
			scopeList.add(groupId);
			return new DBDocument("$in", scopeList);
		}
		return groupId;
	}
	
	/**
	 * 本APIでは、DBより指定されたgroupIdをに対して上位のgroupIdのListを取得する。
	 *
	 * @param groupId グループID<br>
	 *
	 * @return グループID<br>
	 *
	 */
	public static List<Long> getUpperGroupIdList(Long groupId) throws SrdmDataAccessException {
		
		// Lists the ids of the groups whose upperGroupList contains the given id. The query
		// searches that array for the id and does not read the group's own upper list.
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument projectFields = new DBDocument();
		projectFields.append("group.groupId", 1).append("_id", 0);
		
		// The id is compared as a string. A null groupId becomes the text "null".
		DBDocument upperGroupListloginGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId", String.valueOf(groupId));
		List<DBDocument> upperGroupListConditionList = new ArrayList<DBDocument>();
        upperGroupListConditionList.add(upperGroupListloginGroupIdCondition);
        DBDocument searchFields = new DBDocument("$and", upperGroupListConditionList);

		List<String> listResult = null;
		try {
			StrUtil.trace(1);
			listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectFields, new DBDocument());
			// An empty result returns null rather than an empty list, so callers must check for
			// null, as getGroupScope does.
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				log.error("getUpperGroupIdList(): groupId not found: " + groupId);
				return null;
			}
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getUpperGroupIdList(): groupId=" + groupId + ": " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}

		// JSONデータから上位グループのIDを取得
		List<Long> groupIdList = new ArrayList<Long>();

		// Each groupId string is parsed with Long.valueOf outside the try block, so a non-numeric
		// value throws NumberFormatException, which is not wrapped.
		for (String result : listResult) {
			JSONObject groupObj = JSONObject.fromObject(result).getJSONObject("group");
			String gid = JsonUtil.getValue(groupObj, "groupId");
			groupIdList.add(Long.valueOf(gid));
		}

		return groupIdList;
	}
	
	
	/**
	 * 本APIでは、DBより指定されたAgentIDに対してのRemote Service設定値の取得処理を行う。
	 *
	 * @param strAgentId String - エージェントID<br>
	 *
	 * @return Remote Service設定値のMap<br> (<br>
	 * useFlag -<br>
	 * port -<br>
	 * ipAddress -<br>
	 */
	public static Map<String, String> getiPAUAgentRspSettings(String strAgentId) {
		
		// The agent id is parsed with Integer.parseInt before any query runs, so a null or
		// non-numeric id throws NumberFormatException. Agents are matched by integer id, unlike
		// groups.
		DBOperations dbRequest = new DBOperationsImpl();

		// 取得させるフィールドのオブジェクト
		DBDocument projectFields = new DBDocument();
		
		//条件文オブジェクト
		DBDocument agentIdCondition = new DBDocument("agent.agentId", Integer.parseInt(strAgentId));
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
        conditionList.add(agentIdCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);
        
		// The useFlag and clientName fields are projected, but the map below fills both with "",
		// so only port, ipAddress, httpsPort and enableSsl come from the document.
		projectFields.append("agent.rspSettings.useFlag", 1).append("_id", 0)
				.append("agent.rspSettings.clientName", 1)
				.append("agent.ipAddress", 1)
				.append("agent.port", 1)
				.append("agent.httpsPort", 1)
				.append("agent.enableSsl", 1);

		// 指定されたDBの情報を取得する
		StrUtil.trace(1);
		// This read has no try block, so a MongoException reaches the caller unwrapped.
		List<String> listResult = dbRequest.readFromDB("iPAUAgentCollection", 0, 0, searchFields, projectFields, new DBDocument());
		// A missing agent gives null rather than an empty map.
		if (listResult.size() == 0) {
			StrUtil.trace(2);
			log.warn("RspSettings not found.");
			return null;
		}

		// Only the first matching agent is used. The values are pulled from the raw JSON string by
		// JsonUtil.getRspSettings.
		String strResult = listResult.get(0);
		// JSONデータからRemote Service設定を取得
		Map<String, String> map = new HashMap<String, String>();

		map.put("useFlag", "");
		map.put("clientName", "");
		map.put("port", JsonUtil.getRspSettings(strResult, "port"));
		map.put("ipAddress", JsonUtil.getRspSettings(strResult, "ipAddress"));
		map.put("httpsPort", JsonUtil.getRspSettings(strResult, "httpsPort"));
		map.put("enableSsl", JsonUtil.getRspSettings(strResult, "enableSsl"));
		
		return map;
	}
	
	
	/**
	 * 本APIでは、DBより指定されたサーバ情報の取得処理を行う。
	 *
	 * @return サーバ情報のMap<br> (<br>
	 * enablePublic -<br>
	 * publicIp -<br>
	 * privateIp -<br>
	 * enableHttpPortPublic -<br>
	 * publicPort -<br>
	 * privatePort -<br>
	 * enableHttpsPublic -<br>
	 * publiHttpsPort -<br>
	 * privateHttpsPort -<br>
	 * enableSsl -<br>
	 * serverName -<br>
	 * enableRsp -<br>
	 *
	 * @throws SrdmDataAccessException<br>
	 */
	public static Map<String, String> getiPAUSysSettingsForServiceReport()
			throws SrdmDataAccessException {

		// Reads the single system-settings document and flattens its network and RSP settings into
		// a string map. Returns null when no document exists, and throws SrdmDataAccessException
		// when the read fails.
		DBOperations dbRequest = new DBOperationsImpl();

		// 取得させるフィールドのオブジェクト
		DBDocument projectFields = new DBDocument();
		
		// Both subtrees are projected and _id is excluded, so the parse below sees only
		// systemSettings.networkSetting and systemSettings.rspSettings.
		projectFields.append("systemSettings.networkSetting", 1).append("_id", 0);
		projectFields.append("systemSettings.rspSettings", 1);
		
		//条件文オブジェクト
		DBDocument searchFields = new DBDocument("systemSettings", new DBDocument("$exists", true));
		
		String strResult = "";
		// Only the read sits inside this try. Every exception type from it becomes
		// SrdmDataAccessException.
		try {
			// 指定されたDBの情報を取得する
			StrUtil.trace(1);
			List<String> listResult = dbRequest.readFromDB("iPAUSysSettingsCollection", 0, 0, searchFields, projectFields, new DBDocument());
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				log.error("SystemSettings not found.");
				return null;
			}
			// Only the first document is used even if several contain systemSettings.
			strResult = listResult.get(0);
		} catch (Exception e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getiPAUSysSettingsForServiceReport(): " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}

		// JSONデータからサーバ情報を取得
		Map<String, String> map = new HashMap<String, String>();

		// The parsing lies outside the try block: if a sub-object is absent, json-lib
		// getJSONObject throws JSONException to the caller instead of SrdmDataAccessException.
		JSONObject systemSettingsObj = JSONObject.fromObject(strResult).getJSONObject("systemSettings");
		JSONObject networkSettingObj = systemSettingsObj.getJSONObject("networkSetting");
		JSONObject ipAddressObj = networkSettingObj.getJSONObject("ipAddress");
		JSONObject httpPortObj = networkSettingObj.getJSONObject("httpPort");
		JSONObject httpsPortObj = networkSettingObj.getJSONObject("httpsPort");
		JSONObject rspSettingsObj = systemSettingsObj.getJSONObject("rspSettings");

		map.put("enablePublic", JsonUtil.getValue(ipAddressObj, "enablePublic"));
		map.put("publicIp", JsonUtil.getValue(ipAddressObj, "publicIp"));
		map.put("privateIp", JsonUtil.getValue(ipAddressObj, "privateIp"));
		// The httpPort enablePublic value is stored under enableHttpPortPublic so it does not
		// overwrite the ipAddress enablePublic entry.
		map.put("enableHttpPortPublic", JsonUtil.getValue(httpPortObj, "enablePublic"));
		map.put("publicPort", JsonUtil.getValue(httpPortObj, "publicPort"));
		map.put("privatePort", JsonUtil.getValue(httpPortObj, "privatePort"));
		map.put("enableHttpsPublic", JsonUtil.getValue(httpsPortObj, "enablePublic"));
		// Callers must read this key with exactly the spelling publiHttpsPort.
		map.put("publiHttpsPort", JsonUtil.getValue(httpsPortObj, "publicPort"));
		map.put("privateHttpsPort", JsonUtil.getValue(httpsPortObj, "privatePort"));
		map.put("enableSsl", JsonUtil.getValue(networkSettingObj, "enableSsl"));
		
		map.put("serverName", JsonUtil.getValue(rspSettingsObj, "serverName"));
		map.put("enableRsp", JsonUtil.getValue(rspSettingsObj, "enableRsp"));

		return map;
	}
	
	
	/**
	 * セッションIDよりgroupIdを抽出する
	 * @param sessionId セッションID
	 * @return groupId ($group$.groupId)
	 */
	public static Long getGroupIdFromSession(String sessionId){
		// A new SessionService is created for each call. The value -1 is logged as an invalid
		// session but is still returned, so callers must test for it.
		SessionService sessionService = new SessionService();
		Long result = sessionService.getLoginGroupId(sessionId);
		
		if ( result == -1 ) {
			log.error("[getGroupIdFromSession] Invalid sessionId=[" + sessionId + "]");
		}
		return result;
	}
	
	/**
	 * セッションIDよりDomainIdを抽出する
	 * @param sessionId セッションID
	 * @return DomainId
	 */
	public static String getDomainIdFromSession(String sessionId){
		// A null or empty domain id is logged and then returned unchanged.
		SessionService sessionService = new SessionService();
		String result = sessionService.getLoginDomainId(sessionId);
		
		if ( StringUtils.isEmpty(result) ) {
			log.error("[getGroupIdFromSession] Invalid sessionId=[" + sessionId + "]");
		}
		return result;
	}
	
	/**
	 * セッションIDよりAccountIdを抽出する
	 * @param sessionId セッションID
	 * @return AccountId
	 */
	public static String getAccountIdFromSession(String sessionId){
		// A null or empty account id is logged and then returned unchanged.
		SessionService sessionService = new SessionService();
		String result = sessionService.getLoginAccountId(sessionId);
		
		if ( StringUtils.isEmpty(result) ) {
			log.error("[getAccountIdFromSession] Invalid sessionId=[" + sessionId + "]");
		}
		return result;
	}
	
	/**
	 * セッションIDよりLogin情報を抽出する
	 * @param sessionId セッションID
	 * @return groupId ($group$.groupId)
	 * @return domainId domainId
	 * @return accountId accountId
	 */
	public static Map<String, String> getLoginInfoIdFromSession(String sessionId){
		// The three session lookups run one after another on separate calls, and the map is built
		// only once all three have returned.
		Map<String, String> map = new HashMap<String, String>();
		SessionService sessionService = new SessionService();
		long groupId = sessionService.getLoginGroupId(sessionId);
		String domainId = sessionService.getLoginDomainId(sessionId);
		String accountId = sessionService.getLoginAccountId(sessionId);
		
		// Only groupId and accountId are checked. domainId can be null or empty and is still
		// placed into the returned map.
		if ( groupId == -1 || StringUtils.isEmpty(accountId) ) {
			log.error("[getLoginInfoIdFromSession] Invalid sessionId=[" + sessionId + "]");
			map = null;
			return map;
		}
		
		// groupId is stored as its decimal string, for example 10 becomes "10".
		map.put("groupId", String.valueOf(groupId));
		map.put("domainId", domainId);
		map.put("accountId", accountId);
		return map;
	}
	
	
	/**
	 * Success is signalled only by returning normally. A missing or unmanaged group throws
	 * SrdmDataNotFoundException, and a MongoException becomes SrdmDataAccessException. groupId
	 * must be non-null because both failure paths call toString on it.
	 */
	public static void checkGroupId(Long groupId)
			throws SrdmDataAccessException, SrdmDataNotFoundException {
				
		DBOperations dbRequest = new DBOperationsImpl();
		
		// The id is matched as a string, together with the managed attribute.
		DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
		DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
		List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
		searchConditionList.add(attributeCondition);
		
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);
        
		// 抽出フィールド
 		DBDocument projectFields = new DBDocument();
 		projectFields.append("group.groupId", 1);

		try {
			StrUtil.trace(1);
			List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				log.error("checkGroupId(): groupId not found: " + groupId);
				// This exception is not a MongoException, so the catch below lets it pass through
				// to the caller unchanged.
				throw new SrdmDataNotFoundException("groupId", groupId.toString(), "Not exist");
			} else {
				// 処理なし
			}
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: checkGroupId(): groupId=" + groupId + ": " + e.toString());
			throw new SrdmDataAccessException("groupId", groupId.toString(), "E0001/DB Error");
		}
	}
	
	
	/**
	 * セッションIDより端末情報の権限有無を抽出する。
	 * @param sessionId セッションID
	 * @param permissionType 権限種別
	 * @return 結果
	 */
	public static boolean checkPermission(String sessionId, String permissionType){
		// Delegates the check directly to a new SessionService and returns its answer without
		// logging.
		SessionService sessionService = new SessionService();
		return sessionService.hasPermission(sessionId, permissionType);
	}
	
	
	/**
	 * Update Timestampの更新
	 *
	 * @param String dbName - データベース名<br>
	 * @param String targetId - 端末、グループ、エージェントのいずれかのID<br>
	 *
	 * @return <br>
	 */
	public static void updateUpdateTimestamp(final String dbName, final String targetId) {

		// A null or blank collection name or id makes the call a no-op.
		if (dbName == null || dbName.trim().length() == 0
				|| targetId == null || targetId.trim().length() == 0) {
			return;
		}

		// 現在時刻を取得(UNIX time)
		Calendar cal = Calendar.getInstance();
		// The timestamp is epoch milliseconds taken from the default-zone Calendar.
		long now = cal.getTimeInMillis();

		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument deviceIdCondition = new DBDocument();
		DBDocument updateFieldsObj = new DBDocument();

		String collectionId = dbName;

		// Only the group and base collections get a filter and a field to set. For the agent
		// collection, both the condition and the $set fields stay empty documents, and the update
		// is still issued.
		switch (dbName) {
		case "iPAUAgentCollection":
			StrUtil.trace(1);
			break;
		case "iPAUGroupCollection":
			StrUtil.trace(3);
			// Group ids are matched as strings, and the group's own updateTimestamp is set.
			deviceIdCondition = new DBDocument("group.groupId", String.valueOf(targetId));
			updateFieldsObj.append("group.updateTimestamp", now);
			break;
		case "iPAUBaseCollection":
			StrUtil.trace(3);
			// Devices are matched by generalInfo.deviceId, and the device's
			// generalInfo.updateTimestamp is set.
			deviceIdCondition = new DBDocument("device.generalInfo.deviceId", targetId);
			updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
			break;
		default:
			StrUtil.trace(4);
			// An unknown collection is logged at fatal level and nothing is written.
			log.fatal("updateUpdateTimestamp(): Unsupported Database: " + dbName);
			return;
		}
		
		List<DBDocument> deviceIdConditionList = new ArrayList<DBDocument>();
		deviceIdConditionList.add(deviceIdCondition);

		// The single condition is wrapped in $and, the same shape used by the other queries in
		// this class.
		DBDocument searchFields = new DBDocument("$and", deviceIdConditionList);
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put(collectionId, setQueryObj);

		// A MongoException is only logged, so callers never learn that the timestamp was not
		// written.
		try {
			StrUtil.trace(5);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (MongoException e) {
			StrUtil.trace(6);
			log.error("DB ERROR: updateUpdateTimestamp(): " + e.toString());
		}
	}
	
	
	/**
	 * Update Timestampの更新
	 *
	 * @param String dbName - データベース名<br>
	 * @param Long targetId - 端末、グループ、エージェントのいずれかのID<br>
	 *
	 * @return <br>
	 */
	public static void updateUpdateTimestamp(final String dbName, final Long targetId) {
		StrUtil.trace(1);
		// The Long is turned into text by concatenation. A null Long becomes "null", which passes
		// the blank check and is used as the id.
		updateUpdateTimestamp(dbName, "" + targetId);
	}
	
	
	/**
	 * 本APIでは、グループの権限があるかをチェックする。
	 *
	 *
	 * @return 結果 - 権限があるかないか<br>
	 */
	public static boolean checkGroupIdPrivileges(String loginGroupId, String checkGroupId) throws SrdmDataAccessException {
		
		// Returns true when no group matches, meaning checkGroupId is neither loginGroupId itself
		// nor a group whose upperGroupList contains loginGroupId. Example: login 10 and check 12,
		// where 12 lists 10, gives false, while an unrelated 20 gives true. No managed-attribute
		// filter is applied here.
		boolean ret = false;
		
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument projectFields = new DBDocument();
		projectFields.append("group.groupId", 1).append("_id", 0);
		
		// First branch of the $or: the checked group is the login group itself.
		DBDocument loginGroupIdCondition = new DBDocument("group.groupId", String.valueOf(loginGroupId));
		List<DBDocument> groupNameandGroupIdConditionList = new ArrayList<DBDocument>();
		groupNameandGroupIdConditionList.add(loginGroupIdCondition);
		DBDocument groupNameandGroupIdConditionListObj = new DBDocument("$and", groupNameandGroupIdConditionList);

		// upperGroupIdList.groupIdの条件
		DBDocument upperGroupListloginGroupIdCondition = new DBDocument("group.upperGroupList.e.groupId", String.valueOf(loginGroupId));
		List<DBDocument> upperGroupListConditionList = new ArrayList<DBDocument>();
		upperGroupListConditionList.add(groupNameandGroupIdConditionListObj);
	    upperGroupListConditionList.add(upperGroupListloginGroupIdCondition);
	    DBDocument upperGroupListConditionObj = new DBDocument("$or", upperGroupListConditionList);

		// 対象のGroupIdの条件
		DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(checkGroupId));
		List<DBDocument> groupIdConditionList = new ArrayList<DBDocument>();
		groupIdConditionList.add(upperGroupListConditionObj);
	    groupIdConditionList.add(groupIdCondition);
	    DBDocument groupIdConditionObj = new DBDocument("$and", groupIdConditionList);
	    
	    List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(groupIdConditionObj);
	    // The extra single-element $and wrapper does not change which documents match.
	    DBDocument searchFields = new DBDocument("$and", conditionList);

		try {
			// 指定されたDBの情報を取得する
			StrUtil.trace(1);
			List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchFields, projectFields, new DBDocument());
			
			// An empty result is logged as an error and reported as true. A match leaves the
			// result false.
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				log.error("checkGroupIdPrivileges(): groupId not found: " +
						"loginGroupId=" + loginGroupId + " checkGroupId=" + checkGroupId);
				ret = true;
			}
			
		} catch (MongoException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: checkGroupIdPrivileges(): loginGroupId=" + loginGroupId +
					" checkGroupId=" + checkGroupId + ": " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}

		return ret;
	}
	
	
	/**
	 * 本APIでは、指定されたgroupIdに端末が属しているかをチェックする。
	 *
	 * @param groupId String - グループID<br>
	 * @param deviceId String - 端末ID<br>
	 *
	 * @return 結果 - 該当する端末が存在しない場合true<br>
	 *
	 */
	public static Boolean getGroupList(String deviceId, String groupId)
			throws SrdmDataAccessException {
		
		// Returns true when the device is not in the given group, or when the device or group is
		// not managed, and false when it is. Every Exception type becomes SrdmDataAccessException.
		boolean ret = false;
		
		try {
			StrUtil.trace(1);
   	 		// All four conditions are joined by and, so the device id, its group id, and both
   	 		// managed attributes must match on the same tcoDevice entry.
   	 		List<String> listResult =
   	 				DBQuery
   				 		.fetch("tcoDevice")
   				 		.where(
   				 			withName("deviceId").isEqualTo(deviceId)
   				 			
   				 			.and(
   				 				withName("deviceGroupId").isEqualTo(groupId))
   				 				.and(withName("deviceAttribute").isEqualTo("managed"))
   				 				.and(withName("groupAttribute").isEqualTo("managed")
   				 			)
   				 		)
   				 		.skip(0).limit(0)
   				 		.getAsList();
   	 		
  			// No match is logged as an error and turned into true. It is not thrown.
  			if (listResult.size() == 0) {
  				StrUtil.trace(2);
   				// 読み取りに失敗したことを返す
  				log.error("getGroupList(): Bad groupId or deviceId!! groupId="
   	       				+ groupId + " deviceId=" + deviceId);
  				ret = true;
  			}

		} catch (Exception e) {
 			StrUtil.trace(3);
			log.error("DB ERROR: getGroupList(): groupId=" + groupId + " deviceId=" + deviceId + ": " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}

		return ret;
	}
	
	
	/**
	* 本APIでは、指定されたgroupIdに属さない端末IDを端末IDリストから除外する。
	*
	* @param groupId String - グループID<br>
	* @param deviceIds List - 端末ID List<br>
	*
	* @return 指定されたgroupIdに属する端末IDのList<br>
	*
	*/
	public static List<String> getGroupList(List<String> deviceIds, String groupId) {
		
		// The loop runs over a copy so that removing entries from deviceIds during iteration
		// cannot break it. The caller's list is changed in place and the same instance is
		// returned. Example: [A,B,A] with A outside the group becomes [B], because each of the two
		// iterations over A removes one occurrence.
		new ArrayList<String>(deviceIds).forEach(deviceId -> {

			try {
				StrUtil.trace(1);
   	 			// One query is issued per device id, using the same four-way managed filter as the
   	 			// single-device overload.
   	 			List<String> listResult =
   	 					DBQuery
   	 						.fetch("tcoDevice")
   	 						.where(
   	 							withName("deviceId").isEqualTo(deviceId)
   	 							.and(
   	 								withName("deviceGroupId").isEqualTo(groupId))
   	 								.and(withName("deviceAttribute").isEqualTo("managed"))
   	 								.and(withName("groupAttribute").isEqualTo("managed"))
   	 				    	 	)
   	 						.skip(0).limit(0)
   	 						.getAsList();
    			
    			if (listResult.size() == 0) {
    				StrUtil.trace(2);
    				// 読み取りに失敗したことを返す
    				log.error("getGroupList(): Bad groupId or deviceId!! groupId="
    	    				+ groupId + " deviceId=" + deviceId);
    				// If deviceIds cannot be changed, this remove throws, and the catch below
    				// rethrows it as IPauInternalRuntimeException.
    				deviceIds.remove(deviceId);
    			}

			} catch (Exception e) {
   				StrUtil.trace(3);
				log.error("DB ERROR: getGroupList(): groupId=" + groupId + " deviceId=" + deviceId + ": " + e.toString());
				// The lambda body cannot throw the checked SrdmDataAccessException, so failures
				// surface as an unchecked exception. Devices processed before the failure have
				// already been removed.
				throw new IPauInternalRuntimeException("E0001/DB Error");
			}
			
		});
		
		return deviceIds;
    }
	
	
	/**
	 * 本APIでは、接続して読み取り可能のグループの端末IDが存在するかをチェックする。
	 *
	 *
	 * @param groupId String - グループID<br>
	 *
	 * @return 結果- 端末IDが存在するかしないか<br>
	 *
	 * @throws SrdmDataAccessException<br>
	 */
	public static Boolean existDeviceId(String groupId)
			throws SrdmDataAccessException {
		
		// Returns true when at least one managed device is registered in the group and the group
		// itself is managed. Failures become SrdmDataAccessException.
		try {
			StrUtil.trace(1);
			List<String> listResult =
					DBQuery
   	 				 	.fetch("tcoDevice")
   	 				 	.where(
   	 				 		withName("deviceGroupId").isEqualTo(String.valueOf(groupId))
   	 				 		.and(
   	 				 			withName("deviceAttribute").isEqualTo("managed")).and(withName("groupAttribute").isEqualTo("managed"))
   	 				 	)
   	 				 	.skip(0).limit(0)
   	 				 	.getAsList();
   			// An empty result means no managed device is in the group, so false is returned.
   			if (listResult.size() == 0) {
   				StrUtil.trace(2);
   				// 端末IDが存在しないことを返す
   				return false;
   			}
   		} catch (Exception e) {
    			StrUtil.trace(3);
			log.error("DB ERROR: existDeviceId(): groupId=" + groupId + ": " + e.toString());
			throw new SrdmDataAccessException("E0001/DB Error");
		}
    	return true;
	}
	
	
	/**
	 * 本APIでは、クローニングファイル情報から指定端末の実行結果を取得する。
	 *
	 * @param devID 端末ID<br>
	 * @param scheID スケジュールID<br>
	 * @param fileId ファイルID<br>
	 *
	 * @return 結果 - 成功またはFAULTの実行結果、該当なしの場合-1<br>
	 */
	public static Long getCloningDeviceInfoFromDeviceId(String devID, String scheID, String fileId)
			throws SrdmDataNotFoundException, SrdmDataAccessException {

		// -1 is returned when no aggregated row belongs to the requested device. Otherwise the
		// result is SUCCEEDED or FAULT.
		Long rRes = -1L;
		DBOperations dbRequest = new DBOperationsImpl();

		//$in用のArry
		final List<String> executionIds = new ArrayList<String>(Arrays.asList(scheID));

		//条件文オブジェクト
		DBDocument fileIdCondiiton = new DBDocument("cloningFileInfo.fileId", fileId);
		DBDocument executionIdCondiiton = new DBDocument();
		executionIdCondiiton.put("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleId", new DBDocument("$in", executionIds));
		DBDocument deviceIdCondition = new DBDocument("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList.device.deviceId",devID);

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(fileIdCondiiton);
		conditionList.add(executionIdCondiiton);

		DBDocument searchFields = new DBDocument("$and", conditionList);

		// Pipeline order: match the file and schedule, unwind the settings list, re-match the
		// schedule so that only the matching settings entry survives, unwind its device list, then
		// keep only the requested device.
		DBDocument match = new DBDocument("$match", searchFields);

		DBDocument unwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList");
		DBDocument deviceUnwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.deviceList");
		DBDocument filterandmatch = new DBDocument("$match", executionIdCondiiton);
		DBDocument devicematch = new DBDocument("$match", deviceIdCondition);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(match);
		pipeline.add(unwind);
		pipeline.add(filterandmatch);
		pipeline.add(deviceUnwind);
		pipeline.add(devicematch);

		List<DBDocument> resultList = null;

		//　実行
		try {
			StrUtil.trace(1);
			resultList = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
			// The not-found exception thrown here is caught by the catch (Exception) below, so
			// callers receive SrdmDataAccessException both for no rows and for real failures.
			if (resultList.size() == 0) {
					StrUtil.trace(2);
				    log.debug("Cloning deviceId was not exist.");
					throw new SrdmDataNotFoundException("", "", "Not exist");
			}
		} catch (Exception e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getCloningDeviceInfoFromDeviceId(): deviceId=" + devID +
					" scheduleId=" + scheID + ": " + e.toString());
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// Each row's deviceId is compared without regard to case. If several rows match, the last
		// row decides the result.
		for (Object strResult : resultList){
			JSONObject cloningSetInfoObj = JSONObject.fromObject(strResult).getJSONObject("cloningFileInfo");
			JSONObject scheduleStatusObj = cloningSetInfoObj.getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
			JSONObject deviceObj = scheduleStatusObj.getJSONObject("deviceList").getJSONObject("device");
			String deviceId = JsonUtil.getValue(deviceObj, "deviceId");
			if (deviceId.equalsIgnoreCase(devID)) {
				//exe result
				rRes = Long.valueOf((long) deviceObj.getInt("executionResult"));
				if (!rRes.equals(TcoManagerConstants.CloningDeviceResult.SUCCEEDED)) {
					rRes = TcoManagerConstants.CloningDeviceResult.FAULT;
				} else {
					// nop
				}
			} else {
				// nop
			}
		}
		return rRes;
	}
	
	
	/**
	 * Returns an XML-style fragment of six elements for the device, or "" when no device matches.
	 * A null groupId looks the device up by id alone, with no group or managed filters.
	 */
	public static String getDeviceInfoForCloningDB(Long groupId, String deviceId)
			throws SrdmDataAccessException {
		
		// The empty string is returned unchanged when the query finds no device.
		String devInfo = "";

		try {
			StrUtil.trace(2);
			List<String> listResult = null;
			if (groupId == null) {
				listResult = DBQuery.fetch("tcoDevice")
         				 .where(
   			 				withName("deviceId").isEqualTo(deviceId)
      				 		 )
      				 		 .skip(0).limit(0)
      				 		 .getAsList();	
			} else {
				// With a group id, the device must be in that group and both the device and the
				// group must be managed.
				listResult = DBQuery.fetch("tcoDevice")
         				 .where(
         						withName("deviceGroupId").isEqualTo(String.valueOf(groupId))
      				     .and(withName("deviceAttribute").isEqualTo("managed"))
      				     .and(withName("groupAttribute").isEqualTo("managed"))
      				     .and(withName("deviceId").isEqualTo(deviceId))
      				 )
      				 .skip(0).limit(0)
      				 .getAsList();
			}

			if (listResult.size() > 0) {

				StrUtil.trace(3);
				// Only the first matching device is formatted.
				String strResult = listResult.get(0);

				JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
				JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
				// These lookups sit inside the try block, so a missing path segment throws
				// JSONException, which becomes SrdmDataAccessException.
				JSONObject deviceLogObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList").getJSONObject("statusInfo").getJSONObject("deviceLog");
				String strIPAUDeviceId = JsonUtil.getValue(deviceGeneralInfoObj, "deviceId");
				String strFamilyName = JsonUtil.getValue(deviceGeneralInfoObj, "familyName");
				String strIpAddress = JsonUtil.getValue(deviceLogObj, "ipAddress");
				String strModelName = JsonUtil.getValue(deviceLogObj, "modelName");
				String strFriendlyName = JsonUtil.getValue(deviceLogObj, "friendlyName");
				String strSerialNumber = JsonUtil.getValue(deviceLogObj, "serialNumber");
				// エスケープ処理
				strModelName = DBUtilities.escape(strModelName);
				strFriendlyName = DBUtilities.escape(strFriendlyName);

				// Resulting shape:
				// <deviceId>..</deviceId><familyName>..</familyName><modelName>..</modelName><ipAddress>..</ipAddress><name>..</name><serialNumber>..</serialNumber>,
				// with friendlyName placed in the name element.
				devInfo = devInfo + "<deviceId>" + strIPAUDeviceId + "</deviceId>";
				devInfo = devInfo + "<familyName>" + strFamilyName + "</familyName>";
				devInfo = devInfo + "<modelName>" + strModelName + "</modelName>";
				devInfo = devInfo + "<ipAddress>" + strIpAddress + "</ipAddress>";
				devInfo = devInfo + "<name>" + strFriendlyName + "</name>";
				devInfo = devInfo + "<serialNumber>" + strSerialNumber + "</serialNumber>";

			} else {

				// 処理なし

			}

			StrUtil.trace(4);
			return devInfo;

		} catch (Exception e) {
			StrUtil.trace(5);
			log.error("DB ERROR: getDeviceInfoForCloningDB(): groupId=" + groupId + " deviceId=" + deviceId + ": " + e.toString());
			throw new SrdmDataAccessException("", "", "DB Error");
		}

	}
	
	
	/**
	 * Returns modelName, ipAddress, name and serialNumber for the first matching device, or an
	 * empty map when none matches. groupId only decides whether the managed filters apply. Its
	 * value is never used in the query.
	 */
	public static Map<String, String> getDeviceInfo(String groupId, String deviceId)
			throws SrdmDataAccessException {

		Map<String, String> map = new HashMap<String, String>();

		try {
			List<String> listResult = null;
			if (groupId == null) {
				listResult = DBQuery.fetch("tcoDevice")
         				 .where(
   			 				withName("deviceId").isEqualTo(deviceId)
      				 		 )
      				 		 .skip(0).limit(0)
      				 		 .getAsList();	
			} else {
				// This branch filters on device id and both managed attributes, but does not
				// filter on the group id.
				listResult = DBQuery.fetch("tcoDevice")
         				 .where(
      				 		withName("deviceId").isEqualTo(deviceId)
      				 		.and(withName("deviceAttribute").isEqualTo("managed"))
      				 		.and(withName("groupAttribute").isEqualTo("managed"))
      				 )
      				 .skip(0).limit(0)
      				 .getAsList();
			}

			if (listResult.size() > 0) {

        		String strResult = listResult.get(0);

        		JSONObject deviceObj = JSONObject.fromObject(strResult).getJSONObject("device");
        		JSONObject deviceGeneralInfoObj = deviceObj.getJSONObject("generalInfo");
        		JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
        		JSONObject deviceLogObj = smsPropObj.getJSONObject("statusInfo").getJSONObject("deviceLog");

        		// ipAddress comes from generalInfo through getValue, while the other three values
        		// come from deviceLog through getStringValue.
        		String ipAddr = JsonUtil.getValue(deviceGeneralInfoObj, "ipAddress");
        		String modelName = JsonUtil.getStringValue(deviceLogObj, "modelName");
        		String friendlyName = JsonUtil.getStringValue(deviceLogObj, "friendlyName");
        		String serialNumber = JsonUtil.getStringValue(deviceLogObj, "serialNumber");

        		map.put("modelName", modelName);
        		map.put("ipAddress", ipAddr);
        		// friendlyName is stored under the key "name".
        		map.put("name", friendlyName);
        		map.put("serialNumber", serialNumber);
        	}

			return map;

		} catch (Exception e) {
			// Every exception type, including JSON path errors from the parsing above, becomes
			// SrdmDataAccessException.
			log.error("DB ERROR: getDeviceInfo(): groupId=" + groupId + " deviceId=" + deviceId + ": " + e.toString());
			throw new SrdmDataAccessException("", "", "DB Error");
		}

	}
	
	
	/**
	 * 本APIでは、実行IDに対応するスケジュールIDを取得する。
	 *
	 * @param exeID 実行ID<br>
	 *
	 * @return 結果 - スケジュールID<br>
	 */
	public static String getScheduleIdFromExecutionId(String exeID)
			throws SrdmDataAccessException, SrdmDataNotFoundException {

		// Finds the cloning settings entry that holds the execution id and returns its scheduleId.
		// Both not-found and failure reach the caller as SrdmDataAccessException.
		String rRes = null;
		DBOperations dbRequest = new DBOperationsImpl();

		DBDocument execIdCondition = new DBDocument("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.executionId", exeID);
		DBDocument emptyObject = new DBDocument();
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(execIdCondition);
		// The empty document in the $and matches everything, so the first $match filters on the
		// execution id alone.
		condition.add(emptyObject);
		DBDocument projectFields = new DBDocument();
		projectFields.append("cloningFileInfo.cloningSettingInfoList.cloningSettingInfo.scheduleId", 1).append("_id", 0);
		DBDocument searchFields = new DBDocument("$and", condition);
		DBDocument match = new DBDocument("$match", searchFields);

		DBDocument unwind = new DBDocument("$unwind", "$cloningFileInfo.cloningSettingInfoList");
		// After the unwind, the execution-id match is applied again so that only the settings
		// entry that contains it remains.
		DBDocument filterandmatch = new DBDocument("$match", execIdCondition);

		List<DBDocument> pipeline = new ArrayList<DBDocument>();
		pipeline.add(match);
		pipeline.add(unwind);
		pipeline.add(filterandmatch);  

		// 指定されたDBの情報を取得する
		try {
			StrUtil.trace(1);
			List<DBDocument> listResult = dbRequest.readDatawithAggregate("tcoCloningFileInfoCollection", pipeline);
			// This SrdmDataNotFoundException is caught by the catch (Exception) below and rethrown
			// as SrdmDataAccessException.
			if (listResult.size() == 0) {
				StrUtil.trace(2);
				throw new SrdmDataNotFoundException("", "", "Not exist");
			} else {
				StrUtil.trace(3);
				// If several entries match, the scheduleId of the last row is returned.
				for (Object strResult : listResult) {
					JSONObject obj = JSONObject.fromObject(strResult);
					JSONObject cloningSettingInfo =
							obj.getJSONObject("cloningFileInfo").
								getJSONObject("cloningSettingInfoList").getJSONObject("cloningSettingInfo");
					// getString throws JSONException when scheduleId is absent, and that exception
					// is then wrapped like any other failure.
					rRes = cloningSettingInfo.getString("scheduleId");
				}
			}

		} catch (Exception e) {
			StrUtil.trace(4);
			log.error("DB ERROR: getScheduleIdFromExecutionId(): executionId=" + exeID + ": " + e.toString());
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		return rRes;

	}
	
	
	/**
	 * 条件文オブジェクト生成処理
	 * @param obj1 条件文オブジェクト1
	 * @param obj2 条件文オブジェクト2
	 * @param op OR/ANDの識別子
	 * @return 条件文オブジェクト
	 */
	public static DBDocument makeExpression(DBDocument obj1, DBDocument obj2, String op) {

		// The operator string becomes the key as given. Example: makeExpression(a, b, "$or") gives
		// {"$or":[a,b]}. Neither operand is checked for null.
		DBDocument obj = new DBDocument();
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(obj1);
		conditionList.add(obj2);

		return obj.append(op, conditionList);
	}
	
	
	/**
	 * 自動リセットステータス取得<br>
	 *
	 * @param groupId グループID<br>
	 *
	 * @return 自動設定ステータス - 自動設定ステータス<br>
	 */
	public static boolean getAutoResetStatus(String groupId) {

		// Looks up the group by groupId alone, with no managed filter, and returns its
		// autoResetStatus flag.
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument searchFields = new DBDocument();
		searchFields.put("group.groupId", groupId);
		DBDocument groupProjectFields = new DBDocument();
		groupProjectFields.append("group.securityPolicySettingsInfo.autoResetStatus", 1)
		.append("_id", 0);
		
		//指定されたDBの情報を取得する
		List<String> responseList = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchFields, groupProjectFields, new DBDocument());
		// More than one match is only logged at info level, and the first document is still used.
		if (responseList.size() > 1) {
			log.info("Auto Reset Failed");
		}
		
		// No match is not handled here: get(0) on the empty list throws IndexOutOfBoundsException.
		// A MongoException from the read also propagates, because there is no try block.
		String sResult = responseList.get(0);
		JSONObject securityPolicySettingsInfoObj = JSONObject.fromObject(sResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo");
		
		// JsonUtil.getBooleanValue produces the flag, and it is boxed and unboxed back to a
		// primitive boolean.
		return Boolean.valueOf(JsonUtil.getBooleanValue(securityPolicySettingsInfoObj, "autoResetStatus"));
	}
	

	/**
	 * Update TCO status info of the device
	 *
	 * @param deviceId deviceId
	 * @param groupId groupId
	 * @param autoApplyStatus autoApplyStatus
	 * @param logId securityCheckHistory logId
	 * @param errorCode errorCode
	 * @param opeLogInfo operation log info
	 * @param logLogic log service
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public static void updateTcoStatusInfo(String deviceId, String groupId, String autoApplyStatus, String logId, String errorCode, EnqueueCheckSecurityServiceImpl.LogInfo opeLogInfo, LogServiceImpl logLogic) {

		// Writes the device's TCO check status and, when a logId is given, the matching history
		// entry. When the status is CHANGED_AUTO_APPLIED, the stored apply result is read first
		// and may downgrade the status.
		DBOperations dbRequest = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		// The projection supplies the applySecurityPolicyResult read below. _id is excluded.
		projectFields.append("_id", 0).append("device.y.devicesmsPropertyList.tcoDeviceInfo.applySecurityPolicyResult", 1)
				.append("device.generalInfo", 1);
		
		DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);

		// $elemMatch requires one and the same group entry to carry the group id and both managed
		// attributes, so separate entries cannot satisfy them piece by piece.
		DBDocument commSettingsgroupIdCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
	    		new DBDocument("$elemMatch", new DBDocument("group.groupId", String.valueOf(groupId))
	    				.append("group.groupAttribute", "managed")
	    				.append("group.deviceAttribute", "managed")));

		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(deviceIdCondition);
		condition.add(commSettingsgroupIdCondition);
			
		DBDocument searchFields = new DBDocument("$and", condition);

        // The stored apply result is read only for an auto-applied status, compared without regard
        // to case. Every other status goes straight to the writes.
        if (TcoManagerConstants.SecurityCheckStatus.CHANGED_AUTO_APPLIED.getSecurityCheckStatus().equalsIgnoreCase(autoApplyStatus)) {

          // This read filters on the device id only, not on the group condition, and an empty
          // result makes get(0) throw.
          List<String> listResult = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, deviceIdCondition, projectFields, new DBDocument());

  		    JSONObject deviceObj = JSONObject.fromObject(listResult.get(0)).getJSONObject("device");
  			JSONObject smsPropObj = deviceObj.getJSONObject("y").getJSONObject("devicesmsPropertyList");
  			JSONObject tcoDeviceInfoObj = smsPropObj.getJSONObject("tcoDeviceInfo");
  			String strApplySecurityPolicy = tcoDeviceInfoObj.getString("applySecurityPolicyResult");
          
  			// Apply-result codes not listed below keep the default of 1. Example: a stored "2"
  			// logs 8, "4" logs 9, and "1" logs 1.
  			Long execResult = 1L;
          if (opeLogInfo != null && logLogic != null) {
            if ("5".equals(strApplySecurityPolicy)) {
              execResult = 5L;
            }
            if ("6".equals(strApplySecurityPolicy)) {
              execResult = 6L;
              
            } else if ("2".equals(strApplySecurityPolicy)) {
              execResult = 8L;
              
            } else if ("3".equals(strApplySecurityPolicy)) {
              execResult = 13L;
            
            } else if ("4".equals(strApplySecurityPolicy)) {
              execResult = 9L;
            
            } else if ("5".equals(strApplySecurityPolicy)) {
              execResult = 14L;
            }
            // The operation-log detail is written only when both opeLogInfo and logLogic are
            // supplied.
            logLogic.addOperationLogDetail(opeLogInfo.opeLogId, opeLogInfo.targetGroupId, deviceId, execResult);
          } else {
            //省略
          }
          // Any stored result other than 1 turns the status into CHANGED_AUTO_APPLY_FAILED. A
          // non-numeric value makes parseInt throw NumberFormatException to the caller.
          if (Integer.parseInt(strApplySecurityPolicy) != 1) {
    		    autoApplyStatus = TcoManagerConstants.SecurityCheckStatus.CHANGED_AUTO_APPLY_FAILED.getSecurityCheckStatus();
          }
        }

		// The status is final at this point, so the device document and the history entry receive
		// the same value.
		updateDB(searchFields, autoApplyStatus, errorCode);

		// Without a logId, only the device document is updated.
		if (null != logId) {
			updateSecurityLog(logId, groupId, deviceId, autoApplyStatus, errorCode);
		}
	}
	
	
	/**
	 * Sets the device's lastCheckResult and updateTimestamp for every document that matches
	 * searchFields. Update failures are logged and not rethrown.
	 */
	private static void updateDB(DBDocument searchFields, String checkStatus, String errorCode) {
	  
	  DBOperations dbRequest = new DBOperationsImpl();
	  
	  // 現在時刻を取得(UNIX time)
	  Calendar cal = Calendar.getInstance();
	  // The timestamp is epoch milliseconds taken when the write is prepared.
	  long now = cal.getTimeInMillis();
	
	  String basePath = "device.y.devicesmsPropertyList.tcoDeviceInfo.";
	  
	  DBDocument updateFieldsObj = new DBDocument();
	  
	  updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
	  // エラーコードが存在した場合ステータスを、CodeからErrorへ変換
	  if ( errorCode != null && TcoManagerConstants.MfpErrorStatus.AuthenticationError.contains(errorCode) ) {
		 updateFieldsObj.append( basePath + "lastCheckResult", TcoManagerConstants.SecurityCheckStatus.AUTHENTICATION_ERROR.getSecurityCheckStatus());
	  } else if ( errorCode != null && TcoManagerConstants.MfpErrorStatus.CommunicationError.contains(errorCode) ) {
		  updateFieldsObj.append( basePath + "lastCheckResult", TcoManagerConstants.SecurityCheckStatus.COMMUNICATION_ERROR.getSecurityCheckStatus());
	  } else {
		  updateFieldsObj.append( basePath + "lastCheckResult", checkStatus);
	  }
	  
	  Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
  	  DBDocument setQueryObj = new DBDocument();
	  setQueryObj.append("$set", updateFieldsObj);
	  // Only the base collection is updated.
	  collectionsMap.put("iPAUBaseCollection", setQueryObj);


	  // Every exception type from the write is logged and swallowed.
	  try {
        StrUtil.trace(1);
		dbRequest.updateDB(searchFields, collectionsMap, false, false);
	  } catch (Exception e) {
        StrUtil.trace(2);
		log.error("DB ERROR: checkPolicySettingDate(): " + e.toString());
	  }
	}
	
	/**
	 * Update security check history log
	 *
	 * @param logId logId
	 * @param groupId groupId
	 * @param deviceId deviceId
	 * @param checkStatus checkStatus
	 * @param errorCode errorCode
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW)
	public static void updateSecurityLog(String logId, String groupId, String deviceId, String checkStatus, String errorCode) {

		// Updates applyResult on the history entry whose logId and deviceId match. groupId is
		// accepted but is not used in the filter.
		DBOperations dbRequest = new DBOperationsImpl();
		
		String basePath = "securityCheckHistoryLog.";
		
		DBDocument logIdCondition = new DBDocument(basePath + "logId", logId);
		
		DBDocument deviceIdCondition = new DBDocument(basePath + "deviceId", deviceId);
		   	    
		List<DBDocument> condition = new ArrayList<DBDocument>();
		condition.add(logIdCondition);
		condition.add(deviceIdCondition);
		
		// $elemMatch requires logId and deviceId to sit in the same array element. That element is
		// the one the positional $ below refers to.
		DBDocument searchFields = new DBDocument("securityCheckHistoryList",
				new DBDocument("$elemMatch", new DBDocument("$and", condition)));
		
		// The positional $ writes only the first array element that matched the $elemMatch.
		String dbNode = "securityCheckHistoryList.$.securityCheckHistoryLog.applyResult";
		
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		DBDocument updateFieldsObj = new DBDocument();

		// エラーコードが存在した場合ステータスを、CodeからErrorへ変換
		if ( errorCode != null && TcoManagerConstants.MfpErrorStatus.AuthenticationError.contains(errorCode) ) {
			updateFieldsObj.append( dbNode, "6");
		} else if ( errorCode != null && TcoManagerConstants.MfpErrorStatus.CommunicationError.contains(errorCode) ) {
			updateFieldsObj.append( dbNode, "7");
		} else {
			updateFieldsObj.append(dbNode, checkStatus);
		}
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("tcoSecurityCheckHistoryCollection", setQueryObj);
	
		// Only a MongoException is caught and logged. Other runtime exceptions reach the caller.
		try {
			StrUtil.trace(4);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (MongoException e) {
			StrUtil.trace(5);
			log.error("updateOperationLog(): " + e.toString());
		}
	}
	
	/**
	 * Runs $match followed by $project with $indexOfArray [node, exeId], so node must be a field
	 * path expression such as "$a.b". Returns the index of exeId in that array on the first
	 * matched document. Returns -1 when exeId is absent, when no document matches, or on any
	 * exception, so -1 cannot distinguish these cases.
	 */
	public static int getMatchedArrayIndex(String node, String collection, DBDocument searchFields, String exeId) {

		int val = -1;
		DBOperations dbRequest = new DBOperationsImpl();

		List<DBDocument> pipeLine = new ArrayList<DBDocument>();

		List<String> arrayElement = new ArrayList<String>();
		arrayElement.add(node);
		arrayElement.add(exeId);

		DBDocument projectionFields = new DBDocument();

		// $indexOfArray returns the zero-based position of the first equal element. Example: the
		// array ["x","e1"] with exeId "e1" gives 1.
		projectionFields.append("matchedIndex", new DBDocument("$indexOfArray", arrayElement));

		DBDocument projection = new DBDocument("$project", projectionFields);

		DBDocument match = new DBDocument("$match", searchFields);

		pipeLine.add(match);
		pipeLine.add(projection);

		try {
			StrUtil.trace(1);
			List<DBDocument> listResult = dbRequest.readDatawithAggregate(collection, pipeLine);
			// No matching document gives -1, the same value as "not found in the array".
			if (listResult.size() <= 0) {
				return -1;
			} else {
				// 処理なし
			}
			// Only the first matched document's index is read.
			JSONObject resultJso = JSONObject.fromObject(listResult.get(0));
			// If matchedIndex is absent, val keeps its initial value of -1.
			if(!resultJso.isNullObject() && resultJso.has("matchedIndex")){
				val = resultJso.getInt("matchedIndex");
			} else {
				// 処理なし
			}
			return val;

		} catch(RuntimeException e){
			return -1;
		} catch (Exception e) {
			return -1;
		}
	}
	
	/**
	 * 本APIでは、DBにMFPの管理者パスワードをDBに更新する。
	 *
	 * @param deviceId 端末Id
	 * @param mfpAdminPassword MFP 管理者パスワード
	 *
	 * @return 結果 - <br>
	 */
	public static void updateAdminPassword(String deviceId, String mfpAdminPassword) {

		// Encrypts and stores the admin password for the device, resets adminPasswordCheck to "0",
		// and refreshes updateTimestamp. A null password makes the call a no-op.
		if (mfpAdminPassword != null) {

			DBOperations dbRequest = new DBOperationsImpl();

			DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
			
			// 現在時刻を取得(UNIX time)
			Calendar cal = Calendar.getInstance();
			long now = cal.getTimeInMillis();

			DBDocument updateFieldsObj = new DBDocument();
			Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
			String collectionId = "iPAUBaseCollection";
			String passwordNode = "device.communicationSettings.webAdminPassword";

			try {
				// The password is encrypted with CryptoUtil before storage. Both the password and
				// the check flag are set only when encryption succeeds.
				updateFieldsObj.append(passwordNode, CryptoUtil.encrypt(mfpAdminPassword));
				updateFieldsObj.append("device.communicationSettings.adminPasswordCheck", "0");
			} catch (GeneralSecurityException e) {
				// 暗号化に失敗した場合はパスワードを更新しない
			}
		    // The timestamp is written even when encryption failed, so a failed encryption still
		    // causes an update with the timestamp alone.
		    updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
    
		    DBDocument setQueryObj = new DBDocument();
		    setQueryObj.append("$set", updateFieldsObj);
			collectionsMap.put(collectionId, setQueryObj);

			// Every exception type from the write is caught without logging.
			try {
				StrUtil.trace(1);
				dbRequest.updateDB(deviceIdCondition, collectionsMap, false, false);
			} catch (Exception e) {
				StrUtil.trace(2);
			}
		}
	}
	
	
	/**
	 * Applies caller-built $set fields to every device document with this id. Failures are logged
	 * and swallowed.
	 */
	public static void updateApplyResult(String deviceId, DBDocument updateFieldsObj) {
		DBOperations dbRequest = new DBOperationsImpl();

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		
		// The filter uses only the device id, with no managed or group condition.
		DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("iPAUBaseCollection", setQueryObj);
		
		try {
			StrUtil.trace(1);
			dbRequest.updateDB(deviceIdCondition, collectionsMap, false, false);
		} catch (Exception e) {
			StrUtil.trace(2);
			log.error("DB ERROR: finalization(): " + e.toString());
		}
	}
	
	
	/**
	 * Translates an MFP result code, compared without regard to case, into an error code, a
	 * message and a detail line on data. resultCode must be non-null because equalsIgnoreCase is
	 * called on it.
	 */
	public static void addErrorConstants(String resultCode, MfpRequestStatusData data) {
		
		// ResultCode > ErrorCode に変換
		if ( resultCode.equalsIgnoreCase("access-right-violation") ) {

			data.setErrorCode("MFP_E0009");
			data.setErrorMessage("Authentication failed");
			// The detail line combines the code read back from data with the raw resultCode.
			data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);

		} else if ( resultCode.equalsIgnoreCase("unsupported-operation") ) {

			data.setErrorCode("MFP_E0006");
			data.setErrorMessage("MFP failure code generator.");
			data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);

		} else if ( resultCode.equalsIgnoreCase("operation-not-available") ) {

			// 一定時間待機してからエラーを設定する
			try {
				// Blocks the calling thread for 10 seconds before recording the error. An
				// interrupt cuts the wait short and is only logged.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				log.error(e);
			}

			data.setErrorCode("MFP_E0002");
			data.setErrorMessage("MFP Unable to connect.");
			data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);

		} else if ( resultCode.equalsIgnoreCase("unknown-error") ) {

			// 未知のエラーの場合MFP_E0006にする.
			data.setErrorCode("MFP_E0006");
			data.setErrorMessage("MFP failure code generator.");
			data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);

		} else {

			// 未定義のresultCodeは予期しないエラーとする
			data.setErrorCode("MFP_E0001");
			data.setErrorMessage("An unexpected error.");
			data.addErrorDetail("resultCode=" + data.getErrorCode() + "," + resultCode);
		}
	}
	
	
	/**
	 * 本APIでは、セキュリティポリシー各設定の使用フラグを取得する。
	 * @param groupId ($group$.groupId)
	 * @return 結果
	 */
	public static Map<String, Boolean> getPushSecurityLevelLogDetails(String groupId) {
		// Returns the use flags of ten security policy sections under the keys "1" to "10", for
		// example "6" for the admin password setting. Returns null when no managed group matches
		// or the read throws a MongoException.
		boolean securityPortSettingsUseFlag;
		boolean securityFilterSettingsUseFlag;
		boolean securitySslSettingsUseFlag;
		boolean securityIpsecSettingsUseFlag;
		boolean securityIEEE802SettingsUseFlag;
		boolean securityAdminPasswordSettingsUseFlag;
		boolean securityControlSettingsUseFlag;
		boolean securityHiddenPatternSettingsUseFlag;
		boolean securityTrackingPrintSettingsUseFlag;
		boolean securityAuditLogSettingsUseFlag;

		DBDocument projectFields = new DBDocument();
	    projectFields.append("group.securityPolicySettingsInfo", 1).append("_id", 0);
	    
	    // The group id is matched as passed, and the group must be managed.
	    DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
	    DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
	    List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
	    searchConditionList.add(groupIdCondition);
	    searchConditionList.add(attributeCondition);
		DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);
		
		DBOperations dbRequest = new DBOperationsImpl();
		List<String> listResult = null;
	    try {
	    	StrUtil.trace(3);
	      listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
	      // An unknown or unmanaged group returns null rather than an empty map.
	      if (listResult.size() == 0) {
	    	  StrUtil.trace(4);
	  			return null;
	      } else {
	    	  // 処理なし
	      }
	    }
	    catch (MongoException e) {
	    	StrUtil.trace(5);
	      log.error("DB ERROR: securityLevel(): " + e.toString());
	      return null;
	    } 
	    
	    // JSONデータから情報を取得
			String strResult = listResult.get(0);
			// The parsing lies outside the try block, so a missing section makes json-lib throw
			// JSONException to the caller.
			JSONObject securityPolicySettingsInfoObj = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo");
			// The numeric-string keys follow the order of the sections read below.
			HashMap<String, Boolean> detailLog = new HashMap<String, Boolean>();

      JSONObject securityPortSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityPortSettingsInfo");
      securityPortSettingsUseFlag = JsonUtil.getBooleanValue(securityPortSettingsInfoObj, "securityPortSettingsUseFlag");
      detailLog.put("1", securityPortSettingsUseFlag);
    
      JSONObject securityFilterSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityFilterSettingsInfo");
      securityFilterSettingsUseFlag = JsonUtil.getBooleanValue(securityFilterSettingsInfoObj, "securityFilterSettingsUseFlag");
  	  detailLog.put("2", securityFilterSettingsUseFlag);

      JSONObject securitySslSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securitySslSettingsInfo");
      securitySslSettingsUseFlag = JsonUtil.getBooleanValue(securitySslSettingsInfoObj, "securitySslSettingsUseFlag");
  	  detailLog.put("3", securitySslSettingsUseFlag);

      JSONObject securityIpsecSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityIpsecSettingsInfo");
      securityIpsecSettingsUseFlag = JsonUtil.getBooleanValue(securityIpsecSettingsInfoObj, "securityIpsecSettingsUseFlag");
  	  detailLog.put("4", securityIpsecSettingsUseFlag);

      JSONObject securityIEEE802SettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityIEEE802SettingsInfo");
      securityIEEE802SettingsUseFlag = JsonUtil.getBooleanValue(securityIEEE802SettingsInfoObj, "securityIEEE802SettingsUseFlag");
  	  detailLog.put("5", securityIEEE802SettingsUseFlag);

      // The admin password section uses differently named keys (adminPasswordSettingInfo,
      // adminPasswordSettingUseFlag) from the other sections.
      JSONObject securityAdminPasswordSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("adminPasswordSettingInfo");
      securityAdminPasswordSettingsUseFlag = JsonUtil.getBooleanValue(securityAdminPasswordSettingsInfoObj, "adminPasswordSettingUseFlag");
  	  detailLog.put("6", securityAdminPasswordSettingsUseFlag);

      JSONObject securityControlSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityControlSettingsInfo");
      securityControlSettingsUseFlag = JsonUtil.getBooleanValue(securityControlSettingsInfoObj, "securityControlSettingsUseFlag");
  	  detailLog.put("7", securityControlSettingsUseFlag);

      JSONObject securityHiddenPatternSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityHiddenPatternSettingsInfo");
      securityHiddenPatternSettingsUseFlag = JsonUtil.getBooleanValue(securityHiddenPatternSettingsInfoObj, "securityHiddenPatternSettingsUseFlag");
  	  detailLog.put("8", securityHiddenPatternSettingsUseFlag);

      JSONObject securityTrackingPrintSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityTrackingPrintSettingsInfo");
      securityTrackingPrintSettingsUseFlag = JsonUtil.getBooleanValue(securityTrackingPrintSettingsInfoObj, "securityTrackingPrintSettingsUseFlag");
  	  detailLog.put("9", securityTrackingPrintSettingsUseFlag);

      JSONObject securityAuditLogSettingsInfoObj = securityPolicySettingsInfoObj.getJSONObject("securityAuditLogSettingsInfo");
      securityAuditLogSettingsUseFlag = JsonUtil.getBooleanValue(securityAuditLogSettingsInfoObj, "securityAuditLogSettingsUseFlag");
  	  detailLog.put("10", securityAuditLogSettingsUseFlag);

      return detailLog;
        
    }
	
	
	/**
	 * 本APIでは、DBにポリシー設定日時を更新する。
	 *
	 * @param deviceId
	 * @param now
	 *
	 * @return <br>
	 */
	public static void updatePolicySettingDate(String deviceId, long now) {
					
		// Writes the caller's time value to both policySettingDate and updateTimestamp of a
		// managed device.
		DBOperations dbRequest = new DBOperationsImpl();
		
		// device.generalInfo.deviceIdの条件
		DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId", deviceId);
		// The device must have a group entry whose deviceAttribute is managed. Otherwise nothing
		// is updated.
		DBDocument deviceAttributeCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e.group.deviceAttribute", "managed");
		
		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(deviceIdCondition);
		conditionList.add(deviceAttributeCondition);
		DBDocument searchFields = new DBDocument("$and", conditionList);

		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		
		DBDocument updateFieldsObj = new DBDocument();
		// The same now value goes into both fields, so the two timestamps are always equal after
		// this write.
		updateFieldsObj.append("device.y.devicesmsPropertyList.tcoDeviceInfo.policySettingDate", now);
		// Log更新タイムスタンプテーブルのDB更新
		updateFieldsObj.append("device.generalInfo.updateTimestamp", now);
		
		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFieldsObj);
		collectionsMap.put("iPAUBaseCollection", setQueryObj);

		// Only a MongoException is caught and logged. Other exceptions reach the caller.
		try {
			StrUtil.trace(1);
			dbRequest.updateDB(searchFields, collectionsMap, false, false);
		} catch (MongoException e) {
			StrUtil.trace(2);
			log.error("DB ERROR: updatePolicySettingDate(): " + e.toString());
		}
		return;
	}
}
