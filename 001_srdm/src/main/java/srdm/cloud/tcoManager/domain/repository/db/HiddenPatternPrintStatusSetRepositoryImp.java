/*
 * Loads and saves a managed group's hidden-pattern print status settings in iPAUGroupCollection.
 * These cover copy, document filing, color, exposure, font size, angle, font type, effect and
 * print type. Each method creates its own DBOperationsImpl and the same filter on group.groupId
 * plus group.attribute "managed". The read projects the securityHiddenPatternSettingsInfo subtree,
 * takes the first match and binds its securityHiddenPatternPrintStatusSettings node with Jackson.
 * The write sets each field through its own dotted path.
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

import srdm.cloud.tcoManager.domain.model.db.HiddenPatternPrintStatusSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintStatusSet;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class HiddenPatternPrintStatusSetRepositoryImp implements HiddenPatternPrintStatusSetRepository{

	private static final Logger logger = LoggerFactory.getLogger(HiddenPatternPrintStatusSetRepositoryImp.class);

	@Autowired
	LogServiceImpl logService;

	@Override
	public HiddenPatternPrintStatusSettings  getHiddenPatternPrintStatusSettings(String groupId) throws SrdmDataAccessException {

		// DB操作のインスタンスを取得する
				DBOperations dbRequest = new DBOperationsImpl();

				// 検索条件を作成する
				DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);

				// Requiring attribute "managed" means unmanaged groups are treated as having no
				// stored settings.
				DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

				List<DBDocument> searchConditionList = new ArrayList<>();
				searchConditionList.add(groupIdCondition);
				searchConditionList.add(attributeCondition);

				DBDocument searchConditionObj = new DBDocument("$and",searchConditionList);

				// 取得項目の作成
				DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo", 1).append("_id",0);

				// Stays default-constructed when the query finds nothing, so an unknown or
				// unmanaged group yields an empty bean, not null.
				HiddenPatternPrintStatusSettings settings = new HiddenPatternPrintStatusSettings();

				try {

					// The projection keeps only the securityHiddenPatternSettingsInfo subtree and
					// drops _id. That is why the lookup below still has to descend through group
					// and securityPolicySettingsInfo.
					List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection",0,0,searchConditionObj, projectFields,new DBDocument());

					// 検索結果が1件以上の場合
					if(listResult.size() != 0) {
						// Only the first matching document is read; further matches are ignored.
						String strResult = listResult.get(0);
						JSONObject hiddenPatternSettingsObj = JSONObject.fromObject(strResult);
						// Turns the status node back into a JSON string for Jackson. If any level
						// is missing, the runtime exception raised here is caught by the last
						// catch and wrapped.
						String hiddenPatPrintStatusSettingsStr = hiddenPatternSettingsObj.getJSONObject("group").getJSONObject("securityPolicySettingsInfo").getJSONObject("securityHiddenPatternSettingsInfo").get("securityHiddenPatternPrintStatusSettings").toString();
						ObjectMapper mapper = new ObjectMapper();
						settings  = mapper.readValue(hiddenPatPrintStatusSettingsStr, HiddenPatternPrintStatusSettings.class);

					}

					return settings;
				}catch (MongoDBQueryException me) {
					int errNum = me.getErrorCode();
					String errorMsg = me.getMessage();
					logger.error("[getHiddenPatternPrintStatusSettings] DB access error.", errorMsg);
					// Error code 96 is mapped to the E0096 "Ram size exceeded." exception. Other
					// codes keep the driver's message and chain the original exception.
					if (errNum == 96) {
						throw new SrdmDataAccessException("E0096","Ram size exceeded." );
					}
					else {
						throw new SrdmDataAccessException(errorMsg.toString(), me);
					}

				}catch (MongoDBException e) {
					logger.error("[getHiddenPatternPrintStatusSettings] DB access error.",e);
					throw new SrdmDataAccessException("DB access error.",e);
				}

				catch (Exception e) {
					// Catches everything not handled above, including JSON navigation and binding
					// errors, and rethrows it as "DB access error." with the cause.
					logger.error("[getHiddenPatternPrintStatusSettings] DB access error.",e);
					throw new SrdmDataAccessException("DB access error.",e);
				}
	}

	@Override
	public boolean setHiddenPatternPrintStatusSettings(UpdateHiddenPatternPrintStatusSet updateSecurityControlSettings)
			throws SrdmDataAccessException {
		boolean updateFlag = false;

		// DB操作のインスタンスを取得する
		DBOperations dbRequest = new DBOperationsImpl();

		// 検索条件を設定する
		DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecurityControlSettings.getGroupId());

		DBDocument attaributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<>();
		searchConditionList.add(groupIdCondition);
		searchConditionList.add(attaributeCondition);

		// The $and filter means the update can only reach a document that has this group id and is
		// marked managed.
		DBDocument searchConditionObj = new DBDocument("$and",searchConditionList);

		// 登録内容を設定する
		String dbNodePath = "group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo.securityHiddenPatternPrintStatusSettings.";

		// ネストは考慮ずみ
		DBDocument updateFields = new DBDocument(dbNodePath+"copy", updateSecurityControlSettings.getCopy()).append(
				dbNodePath+"documentFiling", updateSecurityControlSettings.getDocumentFiling()).append(
				dbNodePath+"color", updateSecurityControlSettings.getColor()).append(
				dbNodePath+"exposure", updateSecurityControlSettings.getExposure()).append(
				dbNodePath+"fontSize", updateSecurityControlSettings.getFontSize()).append(
				dbNodePath+"angle", updateSecurityControlSettings.getAngle()).append(
				dbNodePath+"fontType", updateSecurityControlSettings.getFontType()).append(
				dbNodePath+"effect", updateSecurityControlSettings.getEffect()).append(
				dbNodePath+"printType", updateSecurityControlSettings.getPrintType());

		// The $set writes nine dotted leaf paths, e.g. copy goes to
		// ...securityHiddenPatternPrintStatusSettings.copy. Fields under that node that are not
		// named here are left as stored.
		DBDocument updateFieldsObj = new  DBDocument("$set", updateFields);

		Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
		// The update is keyed by collection name; only iPAUGroupCollection receives it.
		collectionMap.put("iPAUGroupCollection", updateFieldsObj);
		try{
			//共通のUpdate処理を実施する
			int res = dbRequest.updateDB(searchConditionObj,collectionMap,false,false);
			// Only a result of 0 counts as success; any other value makes the method return false
			// rather than throw.
			if (res == 0) {
				updateFlag = true;
			}
			return updateFlag;
		}catch (MongoDBException e) {
			// Only MongoDBException is translated. The driver's details appear in the log, while
			// callers receive just "DB Error".
			logger.error("DB ERROR: setHiddenPatternPrintStatusSettings(): update: "+e);
            throw new SrdmDataAccessException("", "", "DB Error");
		}
	}

}
