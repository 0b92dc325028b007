/*
 * Reads and writes a managed group's hidden-pattern print settings: black, magenta and cyan values
 * plus a template list. The settings live in that group's document in the iPAUGroupCollection
 * MongoDB collection. Each method creates its own DBOperationsImpl and builds the same filter on
 * group.groupId and group.attribute "managed". The getter projects the
 * securityHiddenPatternSettingsInfo subtree and binds its print-settings node with Jackson. The
 * setter issues a $set on dotted leaf paths, so sibling fields stay in place. Database failures
 * reach callers as SrdmDataAccessException.
 */
package srdm.cloud.tcoManager.domain.repository.db;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.exceptions.MongoDBException;
import com.srdm.mongodb.exceptions.MongoDBQueryException;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import srdm.cloud.tcoManager.app.bean.security.Template;
import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintSettings;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class HiddenPatternPrintSettingsRepositoryImpl implements HiddenPatternPrintSettingsRepository{

	private static final Logger logger = LoggerFactory.getLogger(SecurityControlRepositoryImpl.class);

	@Autowired
	LogServiceImpl logService;

	@Override
	public HiddenPatternPrintSettings getHiddenPatternPrintSettings(String groupId) throws SrdmDataAccessException {
		DBOperations dbRequest = new DBOperationsImpl();

		// 検索条件を設定する
		DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);

		// Only groups whose attribute is "managed" match, so a group id with any other attribute
		// finds no document.
		DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(groupIdCondition);
		searchConditionList.add(attributeCondition);

		// Combining both conditions under $and means a document must carry this group id and be
		// managed at the same time.
		DBDocument searchConditionObj = new DBDocument("$and",searchConditionList);

		// 取得項目を設定する
		DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo", 1).append("_id",0);

		// Returned unchanged when no document matches, so callers get an empty bean rather than
		// null.
		HiddenPatternPrintSettings settings = new HiddenPatternPrintSettings();

		try {
			// 共通のread処理を実施する

			List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection",0,0,searchConditionObj, projectFields,new DBDocument());

			// 検索結果が1件以上の場合
			if(listResult.size() != 0) {
				// Only the first matching document is used; any further matches are ignored.
				String strResult = listResult.get(0);
				JSONObject hiddenPatternPrintSettingsObj = JSONObject.fromObject(strResult);
				// Descends group, securityPolicySettingsInfo and
				// securityHiddenPatternSettingsInfo, then turns the print-settings node back into
				// text so Jackson can bind it. A missing level throws a runtime exception, which
				// the last catch wraps.
				String hiddenPatternPrintSettingsStr = hiddenPatternPrintSettingsObj.getJSONObject("group").getJSONObject("securityPolicySettingsInfo").getJSONObject("securityHiddenPatternSettingsInfo").get("securityHiddenPatternPrintSettings").toString();
				ObjectMapper mapper = new ObjectMapper();
				settings = mapper.readValue(hiddenPatternPrintSettingsStr, HiddenPatternPrintSettings.class);

			}

			return settings;
		}catch (MongoDBQueryException me) {
			int errNum = me.getErrorCode();
			String errorMsg = me.getMessage();
        	logger.error("[getHiddenPatternPrintSettings] DB access error.", errorMsg);
			// Query error code 96 becomes the E0096 "Ram size exceeded." exception. Every other
			// code is rethrown with the driver's message and the original exception as cause.
			if (errNum == 96) {
				throw new SrdmDataAccessException("E0096","Ram size exceeded." );
			}
			else {
				throw new SrdmDataAccessException(errorMsg.toString(), me);
			}

		}catch (MongoDBException e) {
			logger.error("[getHiddenPatternPrintSettings] DB access error.",e);
			throw new SrdmDataAccessException("DB access error.",e);
		}

		catch (Exception e) {
			// Wraps any remaining failure, such as JSON lookup or Jackson binding errors, as "DB
			// access error." with the cause kept.
			logger.error("[getHiddenPatternPrintSettings] DB access error.",e);
			throw new SrdmDataAccessException("DB access error.",e);
		}
	}

	@Override
	public boolean setHiddenPatternPrintSettings(UpdateHiddenPatternPrintSettings updateSecurityControlSettings) throws SrdmDataAccessException {

		boolean updateFlag = false;

		DBOperations dbRequest = new DBOperationsImpl();

		// 検索条件を設定する
		DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecurityControlSettings.getGroupId());

		DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(groupIdCondition);
		searchConditionList.add(attributeCondition);

		DBDocument searchConditionObj = new DBDocument("$and",searchConditionList);

		// 登録内容を設定する
		String dbNodePath = "group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo.securityHiddenPatternPrintSettings.";

		// Dotted keys make $set replace only these leaves, e.g. black is written to
		// ...securityHiddenPatternPrintSettings.black, leaving other fields of the node untouched.
		DBDocument updateFields = new DBDocument(dbNodePath+"black", updateSecurityControlSettings.getBlack()).append(
				dbNodePath+"magenta", updateSecurityControlSettings.getMagenta()).append(
				dbNodePath+"cyan", updateSecurityControlSettings.getCyan());

		// テンプレートリストの登録値をdbNodePathから追加:ループ
		List<Template> templateList = updateSecurityControlSettings.getTemplateList();

		// Templates are written by array index: with two templates the keys are templateList.0.id,
		// templateList.0.text, templateList.1.id and templateList.1.text. A null list throws
		// NullPointerException here, before the try.
		for (int idx = 0; idx < templateList.size(); idx++) {
			updateFields.append(dbNodePath+"templateList."+idx+".id", templateList.get(idx).getId());
			updateFields.append(dbNodePath+"templateList."+idx+".text", templateList.get(idx).getText());
		}

		DBDocument updateFieldsObj = new  DBDocument("$set", updateFields);

		// updateDB takes a map from collection name to update document; here only
		// iPAUGroupCollection is targeted.
		Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
		collectionMap.put("iPAUGroupCollection", updateFieldsObj);

		try{
			//共通のUpdate処理を実施する
			int res = dbRequest.updateDB(searchConditionObj,collectionMap,false,false);
			// A result of 0 is taken as success and gives true; any other value returns false
			// without throwing.
			if (res == 0) {
				updateFlag = true;
			}
			return updateFlag;
		}catch (MongoDBException e) {
			// The log line keeps the driver's exception, but the thrown SrdmDataAccessException
			// carries only the generic "DB Error" text.
			logger.error("DB ERROR: setHiddenPatternPrintSettings(): update: "+e);
            throw new SrdmDataAccessException("", "", "DB Error");
		}
	}
}
