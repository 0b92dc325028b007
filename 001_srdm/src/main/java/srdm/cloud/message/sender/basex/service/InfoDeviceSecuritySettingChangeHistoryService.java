/*
 * Gathers "Security Check" history entries from the tcoSecurityCheckHistoryCollection log and
 * returns, per device, its newest entry with the details bucketed by SettingType.
 * getSecuriyCheckHistoryList first calls getNewSecurityCheckHistoryAlert to fetch entries newer
 * than createdTimeStamp for the given devices and groups. It then calls
 * getSecurityCheckHistoryAlert, which groups them by device and, for devices with a recorded last
 * alert time, uses getXquery to fetch the entry logged in the window before that alert and passes
 * both to updateDuplicateMessages. groupDeviceHistoryLog builds the final map. Every query result
 * travels the same path: JSON from the database, XmlUtil XML, whitespace and tag cleanup, format,
 * then fromXml into the XStream model classes.
 */
package srdm.cloud.message.sender.basex.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.message.properties.PropertyConfig;
import srdm.cloud.message.sender.SettingType;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistory;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistoryDetail;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistoryList;
import srdm.cloud.message.sender.rest.XmlUtil;
import srdm.cloud.message.sender.service.Pair;
import srdm.common.exception.SrdmDataAccessException;

/**
 * Holds only the PropertyConfig given to the constructor; every query method creates its own
 * DBOperationsImpl, so calls share no other state.
 */
public class InfoDeviceSecuritySettingChangeHistoryService {
	/**
	 * Using the security setting change history alert details
	 *
	 * @return map of device id to its latest security check history and the details grouped by setting type.
	 * @throws SrdmDataAccessException 
	 */
	public Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> getSecuriyCheckHistoryList(Map<String, Long> lastAlertTimeList,
			Pair<List<String>, Set<String>> deviceIds, long createdTimeStamp, List<String> newAlertedDeviceList, List<String> repeatedAlertedDeviceList) throws SrdmDataAccessException {
		// The device list and group set are passed in their Collection.toString form, e.g. a list
		// of d1 and d2 becomes "[d1, d2]", which the callee strips and splits back into ids.
		SecurityCheckHistoryList newSecurityHistory = getNewSecurityCheckHistoryAlert(
				deviceIds.getFirst().toString(), deviceIds.getSecond().toString(),
				createdTimeStamp);
		// Null means the XML conversion produced nothing; the empty map returned here is
		// Collections.emptyMap, so callers cannot add to it.
		if (newSecurityHistory == null) {
			log.info(" no new device security alert exist for " + deviceIds);
			return Collections.emptyMap();
		}

		Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> securityCheckHistoryAlert = getSecurityCheckHistoryAlert(
				lastAlertTimeList, newAlertedDeviceList, newSecurityHistory, createdTimeStamp);

		return securityCheckHistoryAlert;
	}

	/**
	 * Wraps the history entries in a single securityCheckHistoryList root and
	 * drops empty securityId, beforeValue and afterValue elements.
	 *
	 * @return normalized XML string
	 */
	private String format(String result) {
		if (result == null || result.trim().length() == 0) {
			return result;
		}

		// Every root tag is removed before one root is added back, so input holding several roots
		// or none still ends up with exactly one, e.g.
		// "<securityCheckHistoryList><a/></securityCheckHistoryList><b/>" becomes
		// "<securityCheckHistoryList><a/><b/></securityCheckHistoryList>". Only the self-closing
		// empty forms of the three fields are dropped; "<securityId></securityId>" stays.
		String response = result.replace("<securityCheckHistoryList>", "");
		response = response.replace("</securityCheckHistoryList>", "");
		response = response.replace("<securityId/>", "");
		response = response.replace("<beforeValue/>", "");
		response = response.replace("<afterValue/>", "");

		return "<securityCheckHistoryList>" + response + "</securityCheckHistoryList>";
	}

	private static Logger log = Logger.getLogger(InfoDeviceSecurityStatusService.class);
	/**
	 * Read only in getSecurityCheckHistoryAlert, to look up the tcoSecurityCheckHistoryDB name.
	 */
	private PropertyConfig propertyConfig;

	public InfoDeviceSecuritySettingChangeHistoryService(PropertyConfig propertyConfig) {
		this.propertyConfig = propertyConfig;
	}

	/**
	 * Get the "Security Check" history entries of the given devices and groups
	 * that were updated after the given timestamp.
	 * @return security check history list, or null if nothing was converted.
	 * @throws SrdmDataAccessException
	 */
	@SuppressWarnings("unchecked")
	private SecurityCheckHistoryList getNewSecurityCheckHistoryAlert(String devices, String groupIds, long createdTimeStamp) throws SrdmDataAccessException{
		// Undoes the toString form, e.g. "[g1, g2]" gives "g1, g2" and then the trimmed ids g1 and
		// g2. An empty collection, "[]", yields a list holding one empty string, and brackets
		// inside an id are removed as well.
		groupIds = groupIds.replace("[", "");
		groupIds = groupIds.replace("]", "");
		devices = devices.replace("[", "");
		devices = devices.replace("]", "");

		String[] tempGroupIDs = groupIds.split(",");
		List<String> groupIdList = new ArrayList<String>();

		for (String value : tempGroupIDs) {
			groupIdList.add(value.trim());
		}

		String[] tempDevices = devices.split(",");
		List<String> deviceList = new ArrayList<String>();

		for (String value : tempDevices) {
			deviceList.add(value.trim());
		}

		String sResult = "";

		DBOperations dbRequest = new DBOperationsImpl();

		// Prefix for every field condition, for the sort key and for the projection, since all of
		// them address the embedded log subdocument.
		String dbPath = "securityCheckHistoryList.securityCheckHistoryLog";

		DBDocument projectionFields = new DBDocument();

		// Keeps only the log subdocument in the output and drops _id.
		projectionFields.append(dbPath, 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project",  projectionFields);

		DBDocument searchFields = new DBDocument();

		DBDocument groupIdCondition = new DBDocument();
		groupIdCondition.put(dbPath + ".groupId", new DBDocument("$in", groupIdList));

		DBDocument deviceIdCondition = new DBDocument();
		deviceIdCondition.put(dbPath + ".deviceId", new DBDocument("$in", deviceList));

		DBDocument timeStampCondition = new DBDocument();
		timeStampCondition.put(dbPath + ".updateTimestamp", new DBDocument("$gt", createdTimeStamp));	

		List<String> operationList = new ArrayList<String>();

		operationList.add("Security Check");
		DBDocument operationCondition = new DBDocument(dbPath + ".operation", new DBDocument("$in", operationList));		

		@SuppressWarnings("rawtypes")
		DBDocument tempObj1 = makeExpression(deviceIdCondition, groupIdCondition, "$and");
		@SuppressWarnings("rawtypes")
		DBDocument tempObj2 = makeExpression(timeStampCondition, operationCondition, "$and");

		List<DBDocument> condition = new ArrayList<DBDocument>();

		condition.add(tempObj1);
		condition.add(tempObj2);

		searchFields.put("$and", condition);

		// Sorting descending by logId puts the newest entry first, which is why get(0) is treated
		// as the latest entry later on.
		DBDocument sortFields = getSortFields(dbPath, "logId");
		DBDocument sort = new DBDocument("$sort", sortFields);

		DBDocument match = new DBDocument("$match", searchFields);
		DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");

		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
		DBDocument group = new DBDocument("$group", groupFields);

		// Stages run in list order: unwind, sort, match, group and project. Matching after the
		// unwind tests each element on its own, and grouping on a null _id collapses all matches
		// into one document whose array is pushed in post-sort order.
		List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
		opeLogPipeline.add(unwind);
		opeLogPipeline.add(sort);
		opeLogPipeline.add(match);
		opeLogPipeline.add(group);
		opeLogPipeline.add(projection);

		JSONArray securityCheckHistoryList = new JSONArray();
		try {
			// readLogData returns JSON strings; res.toString() joins them as "[doc1, doc2]", which
			// is wrapped in an object so it can be parsed as one JSON array.
			List<String> res = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", opeLogPipeline);

			if (!res.isEmpty()) {
				String resultData = "{\"securityCheckHistoryList\":" +  res.toString() + "}";
				JSONArray listResponse = JSONObject.fromObject(resultData).getJSONArray("securityCheckHistoryList");

				// Each element's securityCheckHistoryLog object is rewrapped under a
				// securityCheckHistory key, so the XML built later has one securityCheckHistory
				// element per entry.
				for (Object result : listResponse) {
					sResult = result.toString();

					JSONObject securityCheckHistoryListObj = JSONObject.fromObject(sResult).getJSONObject("securityCheckHistoryLog");

					JSONObject tempObj = new JSONObject();
					tempObj.put("securityCheckHistory", securityCheckHistoryListObj);

					securityCheckHistoryList.add(tempObj);
				}
			}
		}  catch (Exception e) {
			// Any failure, including JSON parsing errors, is rethrown as SrdmDataAccessException
			// with the cause attached.
			log.error("DB ERROR: getItem(): " + e);
			throw new SrdmDataAccessException("DB ERROR", e);
		}

		if (log.isDebugEnabled()) {   
			// sResult holds only the last element's JSON at this point, not the whole result.
			log.debug(sResult + " " + devices);
		}
		// The whole array is converted, even when it is empty; a null or empty conversion ends the
		// method with null.
		sResult = XmlUtil.JSONtoXml(securityCheckHistoryList.toString());
		if (sResult == null || sResult.isEmpty()) {
			return null;
		}
		// Collapse "\n " sequences into a single "\n".
		while (sResult.indexOf("\n ") != -1) {
			sResult = sResult.replace("\n ", "\n");
		}

		// The loop above only strips indentation after newlines; removing control characters then
		// deletes the newlines too, e.g. "<a>\n   <b/>" becomes "<a>\n<b/>" and then "<a><b/>".
		sResult = deleteControlChars(sResult);

		// Strips every <e>, </e> and <e/> tag so their contents sit directly under the enclosing
		// element; any real element named e would lose its tags too.
		sResult = sResult.replace("<e>", "");
		sResult = sResult.replace("</e>", "");
		sResult = sResult.replace("<e/>", "");
		// format is applied before parsing so that XStream always sees a single
		// securityCheckHistoryList root.
		return fromXml(format(sResult));
	}

	/**
	 * Builds a descending single-key sort, e.g. ("a.b", "logId") gives {"a.b.logId": -1}.
	 */
	private DBDocument getSortFields(String dbPath, String orderKey) {
		DBDocument sortFields = new DBDocument();

		String dbNodePath = dbPath + ".";	
		sortFields.put(dbNodePath + orderKey, -1);
		return sortFields;
	}

	/**
	 * Groups the new security check history entries by device, compares them with
	 * the entries logged around the device's last alert time and groups the result.
	 * @return map of device id to its latest security check history and the details grouped by setting type.
	 * @throws SrdmDataAccessException
	 */
	private Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> getSecurityCheckHistoryAlert(Map<String, Long> lastAlertTimeList,
			List<String> newAlertedDeviceList, SecurityCheckHistoryList newSecurityCheckHistoryList, long createdTimeStamp) throws SrdmDataAccessException {
		// Buckets the entries by deviceId and keeps the query order, so each list's first element
		// is that device's entry with the highest logId.
		Map<String, List<SecurityCheckHistory>> securityCheckHistoryMap = new HashMap<String, List<SecurityCheckHistory>>();
		if (newSecurityCheckHistoryList != null) {
			List<SecurityCheckHistory> newSecurityCheckHistory = newSecurityCheckHistoryList.getSecurityCheckHistoryList();

			for (SecurityCheckHistory securityCheckHistory : newSecurityCheckHistory) {
				List<SecurityCheckHistory> loopSecurityCheckHistoryList = securityCheckHistoryMap
						.get(securityCheckHistory.getDeviceId());
				if (loopSecurityCheckHistoryList == null) {
					loopSecurityCheckHistoryList = new ArrayList<SecurityCheckHistory>();
					securityCheckHistoryMap.put(securityCheckHistory.getDeviceId(), loopSecurityCheckHistoryList);
				}
				loopSecurityCheckHistoryList.add(securityCheckHistory);
			}
		}

		// The database name comes from the DB config; the three strings built from it are passed
		// to getXquery as parameters.
		String tcoSecurityCheckHistoryDB = propertyConfig.getFromDBConfig("tcoSecurityCheckHistoryDB");
		final String forStr = " for $input in doc('"
				+ tcoSecurityCheckHistoryDB
				+ "')/tco/securityCheckHistoryList/securityCheckHistory ";
		final String orderStr = " order by xs:integer($input/logId) descending ";
		final String returnStr = " return <securityCheckHistory>{$input/createTimestamp}{$input/groupId}{$input/logId}{$input/deviceId}{$input/detailList}</securityCheckHistory> ";

		String result = "";
		// 60 * 10 * 1000 = 600,000 ms, despite the variable name.
		int thresholdSecs = 60 * 10 * 1000; // ten minutes in milliseconds

		for (Map.Entry<String, List<SecurityCheckHistory>> deviceEntry : securityCheckHistoryMap.entrySet()) {
			List<SecurityCheckHistory> latestSecurityCheckHistoryList = deviceEntry.getValue();
			// A device skipped by any of these continue statements is not compared, but it stays
			// in the map and still reaches groupDeviceHistoryLog.
			if (lastAlertTimeList == null || lastAlertTimeList.isEmpty()) {
				continue;
			}
			Long lastUpdateTime;
			try {
				if (!lastAlertTimeList.containsKey(deviceEntry.getKey())) {
					continue;
				}
				lastUpdateTime = lastAlertTimeList.get(deviceEntry.getKey());
			} catch (RuntimeException re) {
				continue;
			} catch (Exception e) {
				continue;
			}

			// Null or zero is treated as "never alerted", so no earlier window is queried.
			if (lastUpdateTime == null || lastUpdateTime == 0) {
				continue;
			}

			// The window opens ten minutes before the last alert, e.g. a last alert at 1,000,000
			// ms gives a startTime of 400,000.
			long startTime = lastUpdateTime - thresholdSecs;

			result = getXquery(1, forStr, deviceEntry.getKey(),
					latestSecurityCheckHistoryList, startTime, orderStr, returnStr, createdTimeStamp);

			if (log.isDebugEnabled()) {
				log.debug(result + " ");
			}
			log.info(" result " + result);
			// getXquery returns null for an empty list and may return blank XML when nothing
			// converts; both skip the comparison.
			if (result == null || result.trim().length() == 0) {
				continue;
			}

			// getXquery returns a bare securityCheckHistory element, so format adds the root that
			// fromXml expects.
			SecurityCheckHistoryList loopSecurityCheckHistoryList = fromXml(format(result));
			if (loopSecurityCheckHistoryList != null
					&& loopSecurityCheckHistoryList
					.getSecurityCheckHistoryList() != null
					&& !loopSecurityCheckHistoryList
					.getSecurityCheckHistoryList().isEmpty()) {
				updateDuplicateMessages(latestSecurityCheckHistoryList,
						loopSecurityCheckHistoryList
						.getSecurityCheckHistoryList());
			}
		}

		// Runs over every device found in the new entries, including devices that skipped the
		// comparison above.
		return groupDeviceHistoryLog(securityCheckHistoryMap);
	}

	/**
	 * Queries the newest "Security Check" entry for one device, using the group of its first new
	 * entry, with updateTimestamp in [lastUpdatedTime, createdTimeStamp). For example, 400,000 and
	 * 2,000,000 match stamps from 400,000 up to 1,999,999. The result is returned as cleaned XML
	 * without a list root.
	 */
	public String getXquery(int count, String forStr, String device,
			List<SecurityCheckHistory> latestSecurityCheckHistoryList,
			long lastUpdatedTime, String orderStr, String returnStr, long createdTimeStamp) throws SrdmDataAccessException {

		if (latestSecurityCheckHistoryList == null
				|| latestSecurityCheckHistoryList.isEmpty()) {
			return null;
		}
		String sResult = "";

		StringBuffer whereBuffer = new StringBuffer();
		// Only the first, newest entry supplies the groupId and the detail list.
		String groupIdNew = latestSecurityCheckHistoryList.get(0).getGroupId();
		List<SecurityCheckHistoryDetail> changeHistoryDetailList = latestSecurityCheckHistoryList
				.get(0).getSecurityCheckHistoryList();

		DBOperations dbRequest = new DBOperationsImpl();

		String dbPath = "securityCheckHistoryList.securityCheckHistoryLog";

		DBDocument projectionFields = new DBDocument();

		projectionFields.append(dbPath, 1).append("_id", 0);
		DBDocument projection = new DBDocument("$project",  projectionFields);

		DBDocument searchFields = new DBDocument();

		DBDocument groupIdCondition = new DBDocument();
		groupIdCondition.put(dbPath + ".groupId", groupIdNew);

		DBDocument deviceIdCondition = new DBDocument();
		deviceIdCondition.put(dbPath + ".deviceId", device);

		DBDocument createTimeStampCondition = new DBDocument();
		createTimeStampCondition.put(dbPath + ".updateTimestamp", new DBDocument("$gte", lastUpdatedTime));

		DBDocument lastUpdatedTimeCondition = new DBDocument();
		lastUpdatedTimeCondition.put(dbPath + ".updateTimestamp", new DBDocument("$lt", createdTimeStamp));

		DBDocument operationCondition = new DBDocument(dbPath + ".operation", "Security Check");		

		List<DBDocument> condition = new ArrayList<DBDocument>();

		// The five conditions sit in one flat $and; the operation is compared by plain equality
		// rather than $in.
		condition.add(deviceIdCondition);
		condition.add(groupIdCondition);
		condition.add(createTimeStampCondition);
		condition.add(lastUpdatedTimeCondition);
		condition.add(operationCondition);

		searchFields.put("$and", condition);

		DBDocument match = new DBDocument("$match", searchFields);

		DBDocument sortFields = getSortFields(dbPath, "logId");
		DBDocument sort = new DBDocument("$sort", sortFields);
		DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");

		DBDocument groupFields = new DBDocument("_id", null);
		groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
		DBDocument group = new DBDocument("$group", groupFields);

		List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();
		opeLogPipeline.add(unwind);
		opeLogPipeline.add(sort);
		opeLogPipeline.add(match);
		opeLogPipeline.add(group);
		opeLogPipeline.add(projection);

		// Builds one clause per detail, matching its kind, oldValue and item, e.g.
		// (detailList/detail/kind="k" and detailList/detail/oldValue="v" and
		// detailList/detail/item="i").
		for (SecurityCheckHistoryDetail securityCheckHistoryDetail : changeHistoryDetailList) {
			StringBuffer loopWhereBuffer = new StringBuffer();
			loopWhereBuffer.append(" (detailList/detail/kind=").append("\"")
			.append(securityCheckHistoryDetail.getKind())
			.append("\"");
			loopWhereBuffer
			.append(" and detailList/detail/oldValue=")
			.append("\"")
			.append(securityCheckHistoryDetail.getOldValue())
			.append("\"");
			loopWhereBuffer.append(" and detailList/detail/item=")
			.append("\"").append(securityCheckHistoryDetail.getItem())
			.append("\") ");

			// Every clause is longer than three characters, so " or " goes before each clause
			// except the first.
			if (whereBuffer.length() > 3) {
				whereBuffer.append(" or ");
			}
			whereBuffer.append(loopWhereBuffer);
		}

		JSONObject securityCheckHistory = new JSONObject();

		try {
			List<String> res = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", opeLogPipeline);

			if (res != null && !res.isEmpty()) {
				// Only the first returned document is read; the group stage gathers all matches
				// into one document.
				sResult = res.get(0);

				log.info("[IPauBaseXQuery][sRetLst]" + sResult);
				// An empty-array reply is turned into an empty string before parsing.
				if(("[]").equals(sResult) )
				{				
					sResult = "";
				}

				JSONObject response = JSONObject.fromObject(sResult).getJSONObject("securityCheckHistoryLog");

				JSONObject securityCheckHistoryObj = new JSONObject();

				// Only these five fields are copied into the new object; groupId and
				// securityOption are not among them.
				securityCheckHistoryObj.put("createTimestamp", response.get("createTimestamp"));
				securityCheckHistoryObj.put("logId", response.get("logId"));
				securityCheckHistoryObj.put("deviceId", response.get("deviceId"));
				securityCheckHistoryObj.put("applyResult", response.get("applyResult"));

				securityCheckHistoryObj.put("detailList", response.getJSONArray("detailList"));

				securityCheckHistory.put("securityCheckHistory", securityCheckHistoryObj);
			}
		}  catch (Exception e) {
			log.error("DB ERROR: getSecurityCheckHistoryAlert(): " + e);
			throw new SrdmDataAccessException("DB ERROR" + e);
		}

		// When nothing was returned, an empty JSON object is converted instead; the caller skips
		// the device if the outcome is blank.
		sResult = XmlUtil.JSONtoXml(securityCheckHistory.toString());

		if (sResult == null || sResult.isEmpty()) {
			return null;
		}
		
		// Collapse "\n " sequences into a single "\n".
		while (sResult.indexOf("\n ") != -1) {
			sResult = sResult.replace("\n ", "\n");
		}

		// Same cleanup as in getNewSecurityCheckHistoryAlert: indentation, then control
		// characters, then the e tags are removed.
		sResult = deleteControlChars(sResult);

		sResult = sResult.replace("<e>", "");
		sResult = sResult.replace("</e>", "");
		sResult = sResult.replace("<e/>", "");

		return sResult;
	}

	/**
	 * For each device, the first (newest) entry in its list is used. Devices whose option is "dsk" get an
	 * empty setting map. Otherwise, non-duplicate details are bucketed by the SettingType whose H2
	 * value equals the detail kind, and a device with no matching detail gets no map entry. A null
	 * entry for any device makes the whole method return null.
	 */
	public Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> groupDeviceHistoryLog(
			Map<String, List<SecurityCheckHistory>> securityCheckHistoryMap) {
		Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> deviceSecurityCheckHistoryMap = new HashMap<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>>();
		for (Map.Entry<String, List<SecurityCheckHistory>> entry : securityCheckHistoryMap.entrySet()) {

			List<SecurityCheckHistory> deviceSCH = securityCheckHistoryMap.get(entry.getKey());
			SecurityCheckHistory securityCheckHistory = null;
			if (deviceSCH != null) {
				// get(0) is the newest entry because the lists keep the query's logId-descending
				// order.
				securityCheckHistory = deviceSCH.get(0);
			}
			if (securityCheckHistory == null) {
				return null;
			}
			// The comparison ignores case, so "DSK" also gets the empty setting map.
			if (securityCheckHistory.getSecurityOption().equalsIgnoreCase("dsk")) {
				Map<SettingType, List<SecurityCheckHistoryDetail>> deviceSCHDetailsMap = new HashMap<SettingType, List<SecurityCheckHistoryDetail>>();
				deviceSecurityCheckHistoryMap.put(entry.getKey(), new Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>(securityCheckHistory, deviceSCHDetailsMap));
				continue;
			}
			for (SecurityCheckHistoryDetail securityCheckHistoryDetail : securityCheckHistory.getSecurityCheckHistoryList()) {
				// Details flagged as duplicates are kept out of every bucket.
				if (securityCheckHistoryDetail.isDuplicate()) {
					continue;
				}

				// There is no break, so a kind that equals the H2 value of several SettingTypes is
				// added to each of those buckets.
				for (SettingType st : SettingType.values()) {
					if (securityCheckHistoryDetail.getKind().equals(st.getH2dbValue())) {
						Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>> deviceSCHDetailsMapPair = deviceSecurityCheckHistoryMap.get(entry.getKey());
						// The first matching detail creates the device's pair and map; later
						// matches reuse that pair and add a list per SettingType when needed.
						if (deviceSCHDetailsMapPair == null) {
							Map<SettingType, List<SecurityCheckHistoryDetail>> deviceSCHDetailsMap = new HashMap<SettingType, List<SecurityCheckHistoryDetail>>();
							List<SecurityCheckHistoryDetail> securityCheckHistoryDetailList = new ArrayList<SecurityCheckHistoryDetail>();
							deviceSecurityCheckHistoryMap.put(entry.getKey(), deviceSCHDetailsMapPair);
							securityCheckHistoryDetailList.add(securityCheckHistoryDetail);
							deviceSCHDetailsMap.put(st, securityCheckHistoryDetailList);
							deviceSecurityCheckHistoryMap.put(entry.getKey(), new Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>(securityCheckHistory, deviceSCHDetailsMap));
						} else {
							List<SecurityCheckHistoryDetail> securityCheckHistoryList = deviceSCHDetailsMapPair.getSecond().get(st);
							if (securityCheckHistoryList == null) {
								securityCheckHistoryList = new ArrayList<SecurityCheckHistoryDetail>();
								deviceSCHDetailsMapPair.getSecond().put(st, securityCheckHistoryList);
							}
							securityCheckHistoryList.add(securityCheckHistoryDetail);
						}
					}
				}
			}
		}

		return deviceSecurityCheckHistoryMap;
	}

	/**
	 * Compares only the newest entry on each side. Each pairing of a previous detail with a new
	 * detail calls isDuplicate(previous), unless the new detail already reports isDuplicate()
	 * true, which short-circuits the call.
	 */
	private void updateDuplicateMessages(
			List<SecurityCheckHistory> newSecurityCheckHistoryList, List<SecurityCheckHistory> previousSecurityCheckHistoryList) {

		SecurityCheckHistory oldSecurityCheckHistory = previousSecurityCheckHistoryList
				.get(0);
		SecurityCheckHistory newSecurityCheckHistory = newSecurityCheckHistoryList.get(0);

		for (SecurityCheckHistoryDetail previousSecurityCheckHistoryDetail : oldSecurityCheckHistory.getSecurityCheckHistoryList()) {
			for (SecurityCheckHistoryDetail newSecurityCheckHistoryDetail : newSecurityCheckHistory
					.getSecurityCheckHistoryList()) {
				if (newSecurityCheckHistoryDetail.isDuplicate()
						|| newSecurityCheckHistoryDetail
						.isDuplicate(previousSecurityCheckHistoryDetail)) {
					continue;
				}

			}
		}
	}

	/**
	 * Returns null for blank input; otherwise it parses one securityCheckHistoryList root into the
	 * model classes.
	 */
	private SecurityCheckHistoryList fromXml(String res) {
		if (res == null || res.trim().length() == 0) {
			return null;
		}

		XStream stream = new XStream();
		// NONE clears all permissions first, so only nulls, primitives, Collection types, String
		// and the three model classes can be built from the XML.
		stream.addPermission(NoTypePermission.NONE);
		stream.addPermission(NullPermission.NULL);
		stream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		stream.allowTypeHierarchy(Collection.class);
		stream.allowTypes(new Class[] {String.class, SecurityCheckHistoryList.class, SecurityCheckHistory.class, SecurityCheckHistoryDetail.class });
		// Annotation processing maps the XML element names onto the three model classes.
		stream.processAnnotations(new Class[] {SecurityCheckHistoryList.class, SecurityCheckHistory.class, SecurityCheckHistoryDetail.class });

		return (SecurityCheckHistoryList) stream.fromXML(res);
	}

	/**
	 * Keeps characters above 31 except DEL (127), so tabs, carriage returns and newlines are
	 * dropped, e.g. "a\tb\n" becomes "ab"; characters of 128 and above are kept.
	 */
	private String deleteControlChars(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch > 31 && ch != 127) {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	/**
	 * Combines two conditions under one operator, e.g. (a, b, "$and") gives {"$and": [a, b]}.
	 */
	public static DBDocument makeExpression(DBDocument obj1, DBDocument obj2, String op) {

		DBDocument obj = new DBDocument();

		List<DBDocument> conditionList = new ArrayList<DBDocument>();
		conditionList.add(obj1);
		conditionList.add(obj2);

		return obj.append(op, conditionList);
	}	
}
