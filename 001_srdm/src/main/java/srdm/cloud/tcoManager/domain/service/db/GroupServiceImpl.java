/*
 * Serves group data held in iPAUGroupCollection: a paged group list, and reading or replacing a
 * group's email alert settings. Each method that takes a groupId first resolves the login group
 * from the session, and rejects the request with E0050 when DbUtil.checkGroupIdPrivileges returns
 * true. Each then builds a DBDocument filter and projection, runs it through a new
 * DBOperationsImpl and maps the returned JSON strings into response beans. Query errors with code
 * 96 become E0096 and other query errors become E0001; any other MongoDBException becomes
 * SrdmDataAccessException. setMailAlertList writes the alert list in the shape getMailAlertList
 * parses: an array under organizationInfo.tcoAlertSettingList.e whose entries are
 * {"alertSetting":{...,"emailAlertSetting":{...}}}.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import srdm.cloud.tcoManager.app.bean.group.AlertSetting;
import srdm.cloud.tcoManager.app.bean.group.EmailAlertSetting;
import srdm.cloud.tcoManager.app.bean.group.GetMailAlertListReqBean;
import srdm.cloud.tcoManager.app.bean.group.GetMailAlertListResBean;
import srdm.cloud.tcoManager.app.bean.group.GetSRDMGroupListReqBean;
import srdm.cloud.tcoManager.app.bean.group.GetSRDMGroupListResBean;
import srdm.cloud.tcoManager.app.bean.group.GroupResult;
import srdm.cloud.tcoManager.app.bean.group.SetMailAlertListReqBean;
import srdm.cloud.tcoManager.app.bean.group.SetMailAlertListResBean;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.StrUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

@Service
public class GroupServiceImpl extends BaseService {
	private final static Logger log = Logger.getLogger(GroupServiceImpl.class);

	@Autowired
	LogServiceImpl logService;

	/**
	 * Echoes the raw request parameters into the response, applies defaults to them, picks a
	 * filter from expand, reads one page of groups, then counts every document the same filter
	 * matches.
	 */
	public GetSRDMGroupListResBean getSRDMGroupList(GetSRDMGroupListReqBean reqBean) throws SrdmBaseException {
		log.debug("getSRDMGroupList() start!!");
		String sessionId = reqBean.getSessionId();
		Long groupId = reqBean.getGroupId();
		Long startIndex = reqBean.getStartIndex();
		Long count = reqBean.getCount();
		String expand = reqBean.getExpand();

		GetSRDMGroupListResBean resBean = new GetSRDMGroupListResBean();
		resBean.setRequestedGroupId(groupId);
		resBean.setStartIndex(startIndex);
		resBean.setCount(count);
		resBean.setExpand(expand);

		// Check Group Authority
		if (groupId != null) {
			Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
			String checkgroupId = groupId.toString();
			if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
				throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
			}
		}

		long groupIdLong = -1L;
		// GroupId Parameter Set
		if (groupId != null) {
			groupIdLong = groupId;
		}

		// StartIndex Parameter Set Default 1
		Long startIndexLong = 0L;
		// The request's startIndex counts from 1 and becomes a 0-based skip: startIndex 11 gives
		// 10, while null, 0 or a negative value gives 0.
		if (startIndex != null && startIndex > 0) {
			startIndexLong = startIndex - 1;
		}
		// Count Parameter Set Default 10
		Long countLong = 10L;
		// A null, zero or negative count falls back to a page of 10.
		if (count != null && count > 0) {
			countLong = count;
		}
		// Expand Parameter Set Default "no"
		String expandStr = "no";
		if (expand != null) {
			expandStr = expand;
		}

		// Despite its name, lastIndex is the page size and not an end position: startIndex 11 with
		// count 5 reads from offset 10 with a size of 5.
		long lastIndex = countLong;
		long size = 0;
		List<String> listResult = null;

		DBOperations dbOperations = new DBOperationsImpl();
		DBDocument projectFields = new DBDocument();
		projectFields.append("group.groupId", 1).append("_id", 0).append("group.parentGroupId", 1).append("group.groupName", 1);

		// For an expand value other than "no" or "childrenOnly" (compared ignoring case),
		// searchFields stays an empty document with no conditions, and that same filter is used
		// for the total count.
		DBDocument searchFields = new DBDocument();
		if (expandStr.equalsIgnoreCase("no")) {
			// "no" selects the single group whose group.groupId equals the id in string form, for
			// example "-1" when no groupId was sent.
			DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupIdLong));
			List<DBDocument> conditionList = new ArrayList<>();
			conditionList.add(groupIdCondition);
			searchFields = new DBDocument("$and", conditionList);
		} else if (expandStr.equalsIgnoreCase("childrenOnly")) {
			// "childrenOnly" selects documents with groupType "normal" whose parentGroupId is the
			// requested id and whose attribute is "managed"; the nested $and amounts to these
			// three conditions joined by AND.
			DBDocument groupIdCondition = new DBDocument("group.parentGroupId", String.valueOf(groupIdLong));
			DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
			DBDocument groupTypeCondition = new DBDocument("group.groupType", "normal");
			List<DBDocument> groupAndattribute = new ArrayList<>();
			groupAndattribute.add(groupIdCondition);
			groupAndattribute.add(attributeCondition);
			DBDocument groupAndattributeObj = new DBDocument("$and", groupAndattribute);
			List<DBDocument> conditionList = new ArrayList<>();
			conditionList.add(groupTypeCondition);
			conditionList.add(groupAndattributeObj);
			searchFields = new DBDocument("$and", conditionList);
		}
		try {
			// Both paging values are narrowed to int here, so a start or count above
			// Integer.MAX_VALUE does not keep its value.
			listResult = dbOperations.readFromDB("iPAUGroupCollection", startIndexLong.intValue(), (int) lastIndex, searchFields, projectFields,
					new DBDocument());
		} catch (MongoDBQueryException mongoQueryException) {
			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			// Error code 96 gets its own E0096 code; every other query error code becomes E0001
			// carrying the driver's message.
			if(errorNumber == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());
			}
		} catch (MongoDBException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getSRDMGroupList(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}

		// size is increased before the empty-group check, so skipped rows are still counted in
		// resultCount: 3 rows with one lacking "group" give resultCount 3 but a list of 2.
		for (String strResult : listResult) {
			GroupResult tmp = new GroupResult();
			size++;
			log.debug("MIB Group table get data [" + size + "]");
			log.debug(strResult);
			JSONObject groupJsonObj = JSONObject.fromObject(strResult).getJSONObject("group");
			if (groupJsonObj == null || groupJsonObj.isEmpty()) {
				continue;
			}
			Long lId = groupJsonObj.getLong("groupId");
			String groupName = groupJsonObj.getString("groupName");
			Long lPId = groupJsonObj.getLong("parentGroupId");
			tmp.setGroupId(lId);
			tmp.setParentGroupId(lPId);
			tmp.setGroupName(groupName);
			resBean.getGroupList().add(tmp);
		}

		// resultCount is the number of rows on this page, while totalCount below is the number of
		// matches across all pages.
		resBean.setResultCount(size);

		// total count Search
		long totalCount = 0;
		try {
			// The count ignores paging and uses the same searchFields as the page read, so the
			// caller can work out how many pages there are; a NumberFormatException raised here is
			// reported as a database error as well.
			totalCount = dbOperations.getTotalCount("iPAUGroupCollection", searchFields);
		}
		catch (MongoDBException | NumberFormatException e){
			StrUtil.trace(5);
			log.error("DB ERROR: getSRDMGroupList(): total: " + e);
			throw new SrdmDataAccessException("", "", "DB Error");

		}
		resBean.setTotalCount(totalCount);

		return resBean;
	}

	/**
	 * Returns the alert settings of one group after the privilege check. Unlike the group list, a
	 * groupId is required here, and a group with no matching document is rejected with E0050.
	 */
	public GetMailAlertListResBean getMailAlertList(GetMailAlertListReqBean reqDto) throws SrdmBaseException {
		log.debug("getSRDMGroupList() start!!");

		GetMailAlertListResBean resDto = new GetMailAlertListResBean();

		// Check Group Authority
		Long loginGroupId = DbUtil.getGroupIdFromSession(reqDto.getSessionId());
		String checkgroupId = reqDto.getGroupId().toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		// The response echoes the group id only after the privilege check has passed.
		resDto.setGroupId(Long.parseLong(checkgroupId));

		DBOperations dbOperations = new DBOperationsImpl();

		DBDocument projectFields = new DBDocument();
		// Only the stored alert list is projected, and _id is dropped.
		projectFields.append("organizationInfo.tcoAlertSettingList", 1).append("_id", 0);

		DBDocument queryCondition = new DBDocument();
		// The filter matches organizationInfo.groupInfo.groupId against the id in string form.
		queryCondition.append("organizationInfo.groupInfo.groupId", String.valueOf(checkgroupId));

		List<String> listResult;
		try {
			StrUtil.trace(1);
			listResult = dbOperations.readFromDB("iPAUGroupCollection", 0, 0, queryCondition, projectFields, new DBDocument());
		} catch (MongoDBQueryException mongoQueryException) {
			int errorNumber = mongoQueryException.getErrorCode();
			String errorMessage = mongoQueryException.getMessage();
			log.warn("DB ERROR: " + errorMessage);
			if(errorNumber == 96) {
				throw new SrdmGeneralException("E0096", "", "", "RAM Size Exeeded");
			} else {
				throw new SrdmGeneralException("E0001", "", "", errorMessage.toString());
			}
		} catch (MongoDBException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: getSRDMGroupList(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}
		// An unknown group, with no matching document, is reported as a bad groupId.
		if (listResult == null || listResult.isEmpty()) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}
		String strJSON = listResult.get(0);
		JSONObject jsonObject = JSONObject.fromObject(strJSON)
				.getJSONObject("organizationInfo").getJSONObject("tcoAlertSettingList");

		// An empty tcoAlertSettingList object gives an empty alert list in the response, not an
		// error.
		if(!jsonObject.isEmpty()) {

			//array o/p as JSON
			JSONArray resultList = jsonObject.getJSONArray("e");

			int i = 0;
			if (resultList.size() > 0) {
				for(; i < resultList.size(); i++) {
					// Each entry starts as a fresh bean with an attached EmailAlertSetting, so the
					// nested address setters below have an object to fill.
					AlertSetting tmp = new AlertSetting(null, null, null, null, null,
							null);
					tmp.setEmailAlertSetting(new EmailAlertSetting(null, null, null));
					JSONObject alertSettingObj = resultList.getJSONObject(i)
							.getJSONObject("alertSetting");
					JSONObject emailalertSettingObj = resultList.getJSONObject(i)
							.getJSONObject("alertSetting").getJSONObject("emailAlertSetting");

					tmp.setEmailAlertId(JsonUtil.getStringValue(alertSettingObj, "emailAlertId"));
					tmp.getEmailAlertSetting().setToAddress(JsonUtil.getStringValue(emailalertSettingObj, "toAddress"));
					tmp.getEmailAlertSetting().setCcAddress(JsonUtil.getStringValue(emailalertSettingObj, "ccAddress"));
					tmp.getEmailAlertSetting().setBccAddress(JsonUtil.getStringValue(emailalertSettingObj, "bccAddress"));
					tmp.setStatusCondition(JsonUtil.getStringValue(alertSettingObj, "statusCondition"));
					tmp.setLanguage(JsonUtil.getStringValue(alertSettingObj, "language"));
					// The stored keys "dayTimeFormat" and "timeZone" map onto dateTimeFormat and
					// timeZoneId; setMailAlertList writes these same keys.
					tmp.setDateTimeFormat(JsonUtil.getStringValue(alertSettingObj,"dayTimeFormat"));
					tmp.setTimeZoneId(JsonUtil.getStringValue(alertSettingObj, "timeZone"));

					resDto.getAlertSettingList().add(tmp);
				}

			}
		}
		return resDto;
	}

	/**
	 * Replaces the group's whole alert list with the request's list; entries are not merged with
	 * what is already stored. Returns an empty response bean.
	 */
	public SetMailAlertListResBean setMailAlertList(SetMailAlertListReqBean reqDto) throws SrdmBaseException {
		log.debug("setMailAlertList() start!!");

		SetMailAlertListResBean resDto = new SetMailAlertListResBean();

		DBOperations dbOperations = new DBOperationsImpl();

		// Check Group Authority
		Long loginGroupId = DbUtil.getGroupIdFromSession(reqDto.getSessionId());
		String checkgroupId = reqDto.getGroupId().toString();
		if (DbUtil.checkGroupIdPrivileges(loginGroupId.toString(), checkgroupId)) {
			throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
		}

		JSONArray tcoAlertSettingList  = new JSONArray();
		JSONObject tcoAlertSettingListObj = new JSONObject();
		// Each request entry becomes {"alertSetting":{emailAlertId, statusCondition, language,
		// timeZone, dayTimeFormat, emailAlertSetting:{toAddress, ccAddress, bccAddress}}}, which
		// matches what getMailAlertList parses.
		for(AlertSetting setting :  reqDto.getAlertSettingList()) {

			JSONObject alertSetting = new JSONObject();
			alertSetting.put("emailAlertId",setting.getEmailAlertId());
			alertSetting.put("statusCondition", setting.getStatusCondition());
			alertSetting.put("language",setting.getLanguage());
			alertSetting.put("timeZone",setting.getTimeZoneId());
			alertSetting.put("dayTimeFormat",setting.getDateTimeFormat());

			JSONObject emailalertSettingObject = new JSONObject();
			emailalertSettingObject.put("toAddress", setting.getEmailAlertSetting().getToAddress());
			String ccAddress = setting.getEmailAlertSetting().getCcAddress();
			String bccAddress = setting.getEmailAlertSetting().getBccAddress();
			// A null or empty cc or bcc address is stored as an empty string, while toAddress is
			// stored exactly as given.
			if(ccAddress == null || ccAddress.isEmpty()) {
				ccAddress = "";
			}
			if(bccAddress == null || bccAddress.isEmpty()) {
				bccAddress = "";
			}

			emailalertSettingObject.put("ccAddress", ccAddress);
			emailalertSettingObject.put("bccAddress", bccAddress);

			alertSetting.put("emailAlertSetting", emailalertSettingObject);

			JSONObject alertSettingObj = new JSONObject();

			alertSettingObj.put("alertSetting", alertSetting);

			tcoAlertSettingList.add(alertSettingObj);

		}
		// The dotted key under $set replaces only the array at
		// organizationInfo.tcoAlertSettingList.e; an empty request list stores an empty array.
		tcoAlertSettingListObj.put("organizationInfo.tcoAlertSettingList.e",tcoAlertSettingList);

		// The update filter requires group.groupId to match and group.attribute to be "managed",
		// so a group without that attribute is not changed.
		DBDocument groupIdCondition = new DBDocument("group.groupId",checkgroupId);
		DBDocument attributeCondition = new DBDocument("group.attribute","managed");
		List<DBDocument> conditionList = new ArrayList<>();
		conditionList.add(groupIdCondition);
		conditionList.add(attributeCondition);
		DBDocument searchFields = new DBDocument("$and",conditionList);

		DBDocument updateCondObj = new DBDocument("$set",tcoAlertSettingListObj);
		Map<String, DBDocument> collectionsMap = new HashMap<>();
		collectionsMap.put("iPAUGroupCollection", updateCondObj);
		try {
			StrUtil.trace(1);
			// Only a MongoDBException counts as a failure, so an update that matches no document
			// still returns normally.
			dbOperations.updateDB(searchFields, collectionsMap, false, false);
		}catch (MongoDBException e) {
			StrUtil.trace(3);
			log.error("DB ERROR: setMailAlertList(): " + e);
			throw new SrdmDataAccessException("", "", "DB Error");
		}


		return resDto;
	}
}
