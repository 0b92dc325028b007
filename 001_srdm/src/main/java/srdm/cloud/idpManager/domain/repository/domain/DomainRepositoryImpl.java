/*
 * Reads and updates per-domain settings held in the idpDomainExtension collection through
 * DBOperationsImpl, creating a fresh DBOperationsImpl and Jackson ObjectMapper on each call and
 * mapping the first JSON result onto DbDomain. Theme reads and writes go straight to the
 * collection, while schedule lookups go through findDetail, which loads theme, filters and
 * schedule sets together and then scans the schedule sets in memory. getFilterCondition runs
 * through getUserFilterCondition, which fetches one saved filter and turns its blocks and detail
 * conditions into a MongoDB-style query document. Inside it, filterNamesCondition builds each
 * field test, while escape, strAdrToStrBin and ipToLong prepare regex and IP values.
 */
package srdm.cloud.idpManager.domain.repository.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.idpManager.domain.model.db.domain.BlockCondition;
import srdm.cloud.idpManager.domain.model.db.domain.DbDomain;
import srdm.cloud.idpManager.domain.model.db.domain.DetailCondition;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleJobList;
import srdm.cloud.idpManager.domain.model.db.schedule.DbScheduleSetList;
import srdm.cloud.idpManager.domain.repository.DeviceConstants;
import srdm.cloud.idpManager.domain.repository.DomainConstants;
import srdm.cloud.idpManager.domain.repository.session.SrdmSessionRepository;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class DomainRepositoryImpl implements DomainRepository {
	
	/* Logger */
	private static final Logger logger = LoggerFactory.getLogger(DomainRepositoryImpl.class);
	
	@Autowired
	SrdmSessionRepository srdmSessionRepository;
	
	/**
	 * Loads the domain entry with its id, theme, filter list and schedule set list, leaving out
	 * _id, for the schedule lookups below. No matching document raises SrdmDataAccessException, as
	 * does JSON that Jackson cannot map onto DbDomain; if several documents match, only the first
	 * is used.
	 */
	private DbDomain findDetail(String domainId) throws SrdmDataAccessException  {
		DBDocument searchField = new DBDocument(DomainConstants.domainFields.get("domainId"), domainId);
		DBDocument projectionFields = new DBDocument("_id", 0)
				.append(DomainConstants.domainFields.get("domainId"), 1)
				.append(DomainConstants.domainFields.get("theme"), 1)
				.append(DomainConstants.domainFields.get("filterList"), 1)
				.append(DomainConstants.domainFields.get("scheduleSetList"), 1);
	 
		DBDocument sortFields = new DBDocument();
	 
		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("idpDomainExtension", 0, 0, searchField, projectionFields, sortFields);
		
		// 検索0件の場合
		if (resultList.size() <= 0) {
			// idpDomainExtension canntot find domainId
			logger.error("DB ERROR idpDomainExtension!");
			throw new SrdmDataAccessException("DB ERROR idpDomainExtension!");
		}
	 
		ObjectMapper mapper = new ObjectMapper();
		DbDomain domain = null;
		try {
			domain = mapper.readValue(resultList.get(0), DbDomain.class);
			return domain;	
	 
		} catch (JsonProcessingException e) {
			logger.error("DB ERROR idpDomainExtension!");
			throw new SrdmDataAccessException("DB ERROR idpDomainExtension!") ;
		}
		
	}
	
	/**
	 * Same lookup as findDetail but projects only the theme field, so an unknown domainId throws
	 * SrdmDataAccessException instead of yielding a value.
	 */
	@Override
	public String getThemeSetting(String domainId) throws SrdmDataAccessException {
		DBDocument searchField = new DBDocument(DomainConstants.domainFields.get("domainId"), domainId);
		DBDocument projectionFields = new DBDocument("_id", 0)
				.append(DomainConstants.domainFields.get("theme"), 1);
	 
		DBDocument sortFields = new DBDocument();
	 
		DBOperations req = new DBOperationsImpl();
		List<String> resultList = req.readFromDB("idpDomainExtension", 0, 0, searchField, projectionFields, sortFields);
		
		// 検索0件の場合
		if (resultList.size() <= 0) {
			// idpDomainExtension canntot find domainId
			logger.error("DB ERROR idpDomainExtension!");
			throw new SrdmDataAccessException("DB ERROR idpDomainExtension!");
		}
	 
		ObjectMapper mapper = new ObjectMapper();
		DbDomain domain = null;
		try {
			domain = mapper.readValue(resultList.get(0), DbDomain.class);
	 
		} catch (JsonProcessingException e) {
			logger.error("DB ERROR idpDomainExtension!");
			throw new SrdmDataAccessException("DB ERROR idpDomainExtension!") ;
		}
		return domain.getTheme();
	}
	
	/**
	 * Wraps the new theme in a $set so only that field of the matching domain document changes and
	 * the rest is kept.
	 */
	@Override
	public void setThemeSetting(String domainId, String theme) throws SrdmDataAccessException {
		// DBリクエスト生成
		DBOperations dbRequest = new DBOperationsImpl();
	 
		// 条件項目セット
		DBDocument domainIdCondition = new DBDocument(DomainConstants.domainFields.get("domainId"), domainId);
	 
		// 更新情報セット
		DBDocument updateFields = new DBDocument();
		updateFields.append(DomainConstants.domainFields.get("theme"), theme);

		DBDocument setQueryObj = new DBDocument();
		setQueryObj.append("$set", updateFields);

		// コレクションセット
		Map<String, DBDocument> collectionsMap = new HashMap<String, DBDocument>();
		collectionsMap.put("idpDomainExtension", setQueryObj);
	 
		int returnVal = dbRequest.updateDB(domainIdCondition, collectionsMap, false, false);
		// Any non-zero return from updateDB is treated as failure and raised as
		// SrdmDataAccessException.
		if (returnVal != 0) {
			logger.error("DB ERROR idpDomainExtension!");
			throw new SrdmDataAccessException("DB ERROR idpDomainExtension!");
		}
	
	}
	
	/**
	 * Returns the query document built from the saved filter, logging it first; an empty
	 * DBDocument comes back when the filter yields no usable block condition.
	 */
	@Override
	public DBDocument getFilterCondition(String domainId, String filterId) throws SrdmDataAccessException {
		
		DBDocument filterSearchFields = getFilterSearchCondition(domainId, filterId);
		logger.info("[GetDeviceAction] getFilterCondition searchFields : " + filterSearchFields);
		
		return filterSearchFields;
	}
	
	private DBDocument getFilterSearchCondition(String domainId, String filterId) throws SrdmDataAccessException {
	
		DBDocument filterObject = null;
	
		filterObject = getUserFilterCondition(domainId, filterId);
	
		return filterObject;
	
	}
	
	/**
	 * Turns one saved filter of a domain into a query document over device fields. The filterId
	 * must contain a slash and must match an entry of the domain's filterList, otherwise
	 * SrdmDataAccessException is thrown.
	 */
	private static DBDocument getUserFilterCondition(String domainId, String filterId) throws SrdmDataAccessException {
	
	    String MODEL_NAME_NODE_PATH = "";
		String IP_ADDRESS_NODE_PATH = "";
		String FRIENDLY_NAME_NODE_PATH = "";
		String POWER_STATUS_NODE_PATH = "";
	
		String COMNUNICAT_STATUS_NODE_PATH = "";
		// Device field paths are looked up once from DeviceConstants; condition_map below ties
		// each supported column name to its path.
		MODEL_NAME_NODE_PATH = DeviceConstants.deviceFields.get("modelName");
		IP_ADDRESS_NODE_PATH = DeviceConstants.deviceFields.get("ipAddress");
		FRIENDLY_NAME_NODE_PATH = DeviceConstants.deviceFields.get("friendlyName");
		POWER_STATUS_NODE_PATH = DeviceConstants.deviceFields.get("powerStatus");
		COMNUNICAT_STATUS_NODE_PATH = DeviceConstants.deviceFields.get("communicationStatus");
	
		DBDocument filterObject = new DBDocument();
	
		// The slash check runs before any database read; the filterId is not split or otherwise
		// parsed here.
		if (filterId.indexOf("/") == -1) {
			logger.warn("Invalid FillterId");
			throw new SrdmDataAccessException("Invalid FilterId");
		}	
	
		// DBから取得
		DBOperations dbRequest = new DBOperationsImpl();
		List<DBDocument> readConditionList = new ArrayList<DBDocument>();
	
		// 条件セット(domainId)
		DBDocument domainIdObj = new DBDocument(DomainConstants.domainFields.get("domainId"), domainId);
	
		// 条件セット(filterId)
		DBDocument filterCondObj = new DBDocument(DomainConstants.domainFields.get("filterList"),
				new DBDocument("$elemMatch", new DBDocument("filterId", filterId)));
	
		readConditionList.add(domainIdObj);
		readConditionList.add(filterCondObj);
	
		// Both conditions must hold: the domain id matches and some filterList element has exactly
		// this filterId.
		DBDocument searchField = new DBDocument("$and", readConditionList);
		// The positional projection filterList.$ returns only the element matched by $elemMatch,
		// so getFilterList().get(0) below is the requested filter, not the first one stored.
		DBDocument projectionFields = new DBDocument("_id", 0).append("filterList.$", 1);
		DBDocument sortFields = new DBDocument();
	
		// 読み出しエクセキュート
		List<String> responseList = dbRequest.readFromDB("idpDomainExtension", 0, 0, searchField, projectionFields,
				sortFields);
	
		// 検索0件の場合
		if (responseList.isEmpty()) {
			logger.warn("Invalid FillterId");
			throw new SrdmDataAccessException("Invalid FilterId");
		}
	
		// 検索成功の場合
		// 1件しか該当しないはずなので先頭の要素のみドメイン情報として使用する。
		String response = responseList.get(0);
	
		ObjectMapper mapper = new ObjectMapper();
		DbDomain domain;
		try {
			domain = mapper.readValue(response, DbDomain.class);
		} catch (JsonProcessingException e) {
			throw new SrdmDataAccessException("DB Domain ERROR", e);
		}
	
		// オブジェクトからデータ抽出
		String blockOperation = domain.getFilterList().get(0).getBlockOperation();
		List<BlockCondition> blockConditionListArray = domain.getFilterList().get(0).getBlockConditionList();

		// Only these five column names become conditions; a detail whose column is not a key here
		// produces no condition and is left out of its block.
		HashMap<String, String> condition_map = new HashMap<String, String>();
		condition_map.put("modelName", MODEL_NAME_NODE_PATH);
		condition_map.put("ipAddress", IP_ADDRESS_NODE_PATH);
		condition_map.put("friendlyName", FRIENDLY_NAME_NODE_PATH);
		condition_map.put("powerStatus", POWER_STATUS_NODE_PATH);
		condition_map.put("communicationStatus", COMNUNICAT_STATUS_NODE_PATH);

		// Blocks are joined by blockOperation and the details inside each block by that block's
		// detailOperation. For example, one block "modelName contains X or friendlyName startsWith
		// Y" plus one block "powerStatus equal Z" under blockOperation and gives
		// {$and:[{$or:[a,b]},{$and:[c]}]}.
		if (blockConditionListArray != null && !blockConditionListArray.isEmpty()) {
	
			List<DBDocument> detailConditionList = new ArrayList<DBDocument>();
			for (int blockIdx = 0; blockIdx < blockConditionListArray.size(); blockIdx++) {
	
				String detailOperation = blockConditionListArray.get(blockIdx).getDetailOperation();
				List<DetailCondition> detailConditionListArray = blockConditionListArray.get(blockIdx)
						.getDetailConditionList();
				if (detailConditionListArray != null && !detailConditionListArray.isEmpty()) {
	
					List<DBDocument> filterBDBList = new ArrayList<DBDocument>();
					for (int detailIdx = 0; detailIdx < detailConditionListArray.size(); detailIdx++) {
	
						String filterKey = detailConditionListArray.get(detailIdx).getColumn();
						String filterOperationId = detailConditionListArray.get(detailIdx).getOperationId();
						String filterValue = detailConditionListArray.get(detailIdx).getValueString();
						DBDocument valueDBObject = null;
	
						// communicationStatus ignores the operation id: a value of exactly ok,
						// compared case-sensitively, becomes $eq 0000, and any other value,
						// including null, becomes $ne 0000.
						if ("communicationStatus".equalsIgnoreCase(filterKey)) {
							String operator = "$eq";
	
							// 　filterValueの値により、以下のように変換する
							// 「正常」の場合は、communicationStatusに「0000」と等しいもの
							// それ以外の場合は、communicationStatusに「0000」と等しくないもの
							if (!"ok".equals(filterValue)) {
								operator = "$ne";
							}
	
							DBDocument commRslObj = new DBDocument(operator, "0000");
							valueDBObject = new DBDocument(COMNUNICAT_STATUS_NODE_PATH, commRslObj);
	
						} else if (condition_map.containsKey(filterKey)) {
							// Regex, equality and range tests for the other columns come from
							// filterNamesCondition with the column's path; it returns null for an
							// unknown operation id, and such details are skipped at the null
							// check.
							valueDBObject = filterNamesCondition(filterKey, filterValue, filterOperationId,
									condition_map.get(filterKey));
	
						}
	
						if (valueDBObject != null) {
							filterBDBList.add(valueDBObject);
						}
	
					}
	
					// A block whose detailOperation is neither or nor and (ignoring case) is
					// dropped entirely, as is a block whose detail list is null or empty.
					if ("or".equalsIgnoreCase(detailOperation)) {
						DBDocument detailObject = new DBDocument("$or", filterBDBList);
						if (detailObject != null) {
							detailConditionList.add(detailObject);
						}
					} else if ("and".equalsIgnoreCase(detailOperation)) {
						DBDocument detailObject = new DBDocument("$and", filterBDBList);
						if (detailObject != null) {
							detailConditionList.add(detailObject);
						}
					}
				}
			}
	
			if (detailConditionList != null && !detailConditionList.isEmpty()) {
				// If blockOperation is neither or nor and, or no block produced a condition, the
				// empty DBDocument created at the start is returned.
				if ("or".equalsIgnoreCase(blockOperation)) {
					filterObject = new DBDocument("$or", detailConditionList);
	
				} else if ("and".equalsIgnoreCase(blockOperation)) {
					filterObject = new DBDocument("$and", detailConditionList);
				}
			}
	
		}
	
		return filterObject;
	}

	/**
	 * Builds one condition on the given field path for the operation id, or returns null when the
	 * id is not recognised. Text operations use case-insensitive regexes over escaped input, so
	 * the user's text is matched literally.
	 */
	private static DBDocument filterNamesCondition(String filterKey, String filterValue, String filterOperationId, String KEY_NODE_PATH) {
		DBDocument dbObject = null;

		if ("contains".equalsIgnoreCase(filterOperationId)) {
			DBDocument regexObj = new DBDocument("$regex", ".*" + escape(filterValue) + ".*").append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);
		} else if ("notContains".equalsIgnoreCase(filterOperationId)) {
			// The pattern checks at every character that the escaped value does not begin there,
			// so the whole string matches only when it nowhere contains the value; e.g. value ab
			// rejects xaby but accepts xyz.
			DBDocument regexObj = new DBDocument("$regex", "^((?!" + escape(filterValue) + ").)*$").append("$options",
					"i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);
		} else if ("startsWith".equalsIgnoreCase(filterOperationId)) {
			DBDocument regexObj = new DBDocument("$regex", "^" + escape(filterValue)).append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);
		} else if ("endsWith".equalsIgnoreCase(filterOperationId)) {
			DBDocument regexObj = new DBDocument("$regex", escape(filterValue) + "$").append("$options", "i");
			dbObject = new DBDocument(KEY_NODE_PATH, regexObj);
		} else if ("equal".equalsIgnoreCase(filterOperationId)) {
			DBDocument equalObj = new DBDocument("$eq", filterValue);
			dbObject = new DBDocument(KEY_NODE_PATH, equalObj);
		} else if ("notEqual".equalsIgnoreCase(filterOperationId)) {
			DBDocument notEqualObj = new DBDocument("$ne", filterValue);
			dbObject = new DBDocument(KEY_NODE_PATH, notEqualObj);
		} else if ("isNull".equalsIgnoreCase(filterOperationId)) {
			// isNull means the field exists and holds the empty string; isNotNull means it exists
			// and is not the empty string, so documents lacking the field match neither.
			DBDocument isNullObj = new DBDocument();
			isNullObj.put("$exists", true);
			isNullObj.put("$eq", "");
			dbObject = new DBDocument(KEY_NODE_PATH, isNullObj);
		} else if ("isNotNull".equalsIgnoreCase(filterOperationId)) {
			DBDocument isNotNullObj = new DBDocument();
			isNotNullObj.put("$exists", true);
			isNotNullObj.put("$ne", "");
			dbObject = new DBDocument(KEY_NODE_PATH, isNotNullObj);
		} else if ("le".equalsIgnoreCase(filterOperationId)) {
			// le and ge parse the value as a plain long, so a dotted address throws
			// NumberFormatException here; for ipAddress the path switches to the numeric ipToLong
			// field.
			DBDocument toObj = new DBDocument("$lte", Long.parseLong(filterValue));
			if ("ipAddress".equalsIgnoreCase(filterKey)) {
				KEY_NODE_PATH = DeviceConstants.deviceFields.get("ipToLong");
			}
			dbObject = new DBDocument(KEY_NODE_PATH, toObj);
		} else if ("ge".equalsIgnoreCase(filterOperationId)) {
			DBDocument fromObj = new DBDocument("$gte", Long.parseLong(filterValue));
			// 取得したName項目がipAddressの場合はnodePathが変更される
			if ("ipAddress".equalsIgnoreCase(filterKey)) {
				KEY_NODE_PATH = DeviceConstants.deviceFields.get("ipToLong");
			}
			dbObject = new DBDocument(KEY_NODE_PATH, fromObj);
		} else if ("between".equalsIgnoreCase(filterOperationId)) {
			// 取得したName項目がipAddressとそれ以外とでルールが異なる
			if (filterValue.contains("/")) {
				String filterValLow = filterValue.substring(0, filterValue.indexOf("/"));
				String filterValHigh = filterValue.substring(filterValue.indexOf("/") + 1);
				long low = 0;
				long high = 0;
				// 取得したName項目がipAddressの場合
				if ("ipAddress".equalsIgnoreCase(filterKey)) {
					low = ipToLong(filterValLow);
					high = ipToLong(filterValHigh);
					KEY_NODE_PATH = DeviceConstants.deviceFields.get("ipToLong");
				} else {
					low = Long.parseLong(filterValLow);
					high = Long.parseLong(filterValHigh);
				}
				DBDocument betweenObj = new DBDocument().append("$gte", low).append("$lte", high);
				dbObject = new DBDocument(KEY_NODE_PATH, betweenObj);
			} else {
				throw new NumberFormatException();
			}
		} else if ("between_IP".equals(filterOperationId)) {
			// between_IP is matched case-sensitively, unlike the other ids, and always targets the
			// ipToLong field whatever the column is.
			if (filterValue.contains("/")) {
				// 取得したName項目がipAddress
				KEY_NODE_PATH = DeviceConstants.deviceFields.get("ipToLong");
				String filterValIPLow = filterValue.substring(0, filterValue.indexOf("/"));
				String filterValIPHigh = filterValue.substring(filterValue.indexOf("/") + 1);

				long ipLow = ipToLong(filterValIPLow);
				long ipHigh = ipToLong(filterValIPHigh);

				DBDocument betweenIPObj = new DBDocument().append("$gte", ipLow).append("$lte", ipHigh);
				dbObject = new DBDocument(KEY_NODE_PATH, betweenIPObj);
			} else {
				throw new NumberFormatException();
			}
		} else if ("subnet".equalsIgnoreCase(filterOperationId)) {
			if (filterValue.contains("/")) {
				//取得したName項目がipAddress
				KEY_NODE_PATH = DeviceConstants.deviceFields.get("ipToLong");

				// The value has the form address/prefix-length; a non-numeric prefix makes
				// parseInt throw NumberFormatException.
				String sValueIpAddress = filterValue.substring(0, filterValue.indexOf("/"));
				String sValueMask = filterValue.substring(filterValue.indexOf("/") + 1);
				
				int iMask = Integer.parseInt(sValueMask);
				// A prefix above 32 is clamped to 32 so the substring below stays within the
				// 32-bit string; a negative prefix still makes that substring throw.
				if (iMask > 32) 
				{
					iMask = 32;
				}
				String sBinIPAddress = strAdrToStrBin(sValueIpAddress);
				sBinIPAddress = sBinIPAddress.substring(0, iMask);
				String sBinIPMin = sBinIPAddress;
					StringBuilder buf = new StringBuilder();
					buf.append(sBinIPMin);
				while (buf.length() < 32) 
				{
					buf.append("0");
				}
				sBinIPMin = buf.toString();
				long lIPMin = Long.parseLong(sBinIPMin,2);

				String sBinIPMax = sBinIPAddress;
					buf = new StringBuilder();
					buf.append(sBinIPMax);
				while (buf.length() < 32) 
				{
					buf.append("1");
				}
				sBinIPMax = buf.toString();
				long lIPMax = Long.parseLong(sBinIPMax,2);

				// The lower bound is inclusive and the upper bound uses $lt, so for the /24
				// example the range is 3232235776 up to but not including 3232236031.
				DBDocument subnetObj = new DBDocument().append("$gte", lIPMin).append("$lt", lIPMax);
				dbObject = new DBDocument(KEY_NODE_PATH, subnetObj);
			} else {
				throw new NumberFormatException();
			}

		}

		return dbObject;
	}
	
	private static String strAdrToStrBin(String sValue) 
	{
		String sRet = "";
		int iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		String sBin = Integer.toBinaryString(iValue);
		while (sBin.length() < 8) 
		{
			sBin = "0" + sBin;
		}
		sRet = sRet + sBin;
		iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		sBin = Integer.toBinaryString(iValue);
		while (sBin.length() < 8) {
			sBin = "0" + sBin;
		}
		sRet = sRet + sBin;
		iValue = Integer.parseInt(sValue.substring(0, sValue.indexOf(".")));
		sValue = sValue.substring(sValue.indexOf(".") + 1);
		sBin = Integer.toBinaryString(iValue);
		while (sBin.length() < 8) {
			sBin = "0" + sBin;
		}
		sRet = sRet + sBin;

		iValue = Integer.parseInt(sValue);
		sBin = Integer.toBinaryString(iValue);
		while (sBin.length() < 8) {
			sBin = "0" + sBin;
		}
		sRet = sRet + sBin;

		return sRet;
	}

	public static long ipToLong(String ipAddress) {
		String ipAddressInArray[] = ipAddress.split("\\.");

		long result = 0;
		for (int i = 0; i < ipAddressInArray.length; i++) {

			int power = 3 - i;
			int ip = Integer.parseInt(ipAddressInArray[i]);
			// Math.pow yields a double; the compound assignment narrows the sum back to long,
			// which stays exact for four octets.
			result += ip * Math.pow(256, power);

		}

		return result;
	}

	/* 特殊文字リスト */
	// @formatter:off
	private static final String[][] constSpecialCharsForRegEx = {
			// 1文字目は2文字目の特殊文字に変換
			{ "\\", "\\\\" },
			{"*", "\\*"}, 
			{"^", "\\^"}, 
			{"$", "\\$"},
			{".", "\\."},{"?", "\\?"},
			{"(", "\\("},{")", "\\)"}, {"[", "\\["}, {"]", "\\]"},{"|", "\\|"}, {"+","\\+" },{"{","\\{"}, {"}","\\}" }, {"\"", "\\\"" } 
		};// @formatter:on

	/**
	 * Backslash-escapes regex metacharacters and the double quote, using the special character
	 * table, so the value is matched literally. The backslash pair comes first in that table so
	 * the backslashes added by later pairs are not escaped again; e.g. a.b becomes a\.b rather
	 * than a\\.b. A null str throws NullPointerException at the first replace.
	 */
	public static String escape(String str) {
		String buf = str;
		for (String[] sc : constSpecialCharsForRegEx) {
			buf = buf.replace(sc[0], sc[1]);
		}
		return buf;
	}

	/**
	 * Loads the domain through findDetail and returns the job list of the first schedule set whose
	 * id equals scheduleSetId. With no match, the empty list created here is returned. An unknown
	 * domain throws SrdmDataAccessException, and a null scheduleSetId throws NullPointerException
	 * on equals.
	 */
	@Override
	public List<DbScheduleJobList> getScheduleJobList(String domainId, String scheduleSetId) throws SrdmDataAccessException {
		List<DbScheduleJobList> jobList = new ArrayList<DbScheduleJobList>();
		DbDomain domain = findDetail(domainId);
		for (DbScheduleSetList sheduleSetList : domain.getScheduleSetList()) {
			if (scheduleSetId.equals(sheduleSetList.getScheduleSetId())) {
				jobList = sheduleSetList.getJobList();
				break;
			}
		}
		return jobList;
	}

	/**
	 * Same scan as getScheduleJobList but returns the set's name, or the initial empty name when
	 * no set has that id.
	 */
	@Override
	public String getScheduleSetName(String domainId, String scheduleSetId) throws SrdmDataAccessException {

		String scheduleSetName = "";
		DbDomain domain = findDetail(domainId);
		for (DbScheduleSetList sheduleSetList : domain.getScheduleSetList()) {
			if (scheduleSetId.equals(sheduleSetList.getScheduleSetId())) {
				scheduleSetName = sheduleSetList.getScheduleSetName();
				break;
			}
		}
		return scheduleSetName;
	}
}
