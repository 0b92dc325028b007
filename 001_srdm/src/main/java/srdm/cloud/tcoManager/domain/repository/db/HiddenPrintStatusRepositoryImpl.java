/*
 * Reads and writes two parts of a managed group's hidden-pattern settings in the MongoDB
 * collection iPAUGroupCollection: the print-status levels (high, middle, low) and the
 * print-content options. Every method builds the same filter, which matches group.groupId together
 * with group.attribute "managed". The two getters project the securityHiddenPatternSettingsInfo
 * subtree, walk the returned JSON down to one child and bind it with Jackson onto a model class.
 * The two setters send a $set of dotted field paths, so only the listed leaves change, and they
 * report success only when updateDB returns 0. Each call creates its own DBOperationsImpl, and
 * database failures are rethrown as SrdmDataAccessException.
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

import srdm.cloud.tcoManager.domain.model.db.HiddenPrintStatusSetting;
import srdm.cloud.tcoManager.domain.model.db.SecurityHiddenPatternContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPatternPrintContentSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateHiddenPrintStatusSettings;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class HiddenPrintStatusRepositoryImpl implements HiddenPrintStatusRepository {
    private static final Logger logger = LoggerFactory.getLogger(HiddenPrintStatusRepositoryImpl.class);

    @Autowired
    LogServiceImpl logService;

    /**
     * DBより非表示印字指示情報取得
     *
     * @param groupId グループID
     *
     * @return 非表示印字指示情報
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    @Override
    public HiddenPrintStatusSetting getHiddenPrintStatusSettings(String groupId) throws SrdmDataAccessException {

        // A new DBOperationsImpl is made on each call, so this repository keeps no operations
        // object between calls.
        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        // $and requires both conditions, so a document is read only when its group.groupId equals
        // the argument and its group.attribute is "managed". A group with any other attribute is
        // handled as if it were not found.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Only the hidden-pattern subtree is projected and _id is dropped. Each result string
        // therefore has the shape
        // {group:{securityPolicySettingsInfo:{securityHiddenPatternSettingsInfo:{...}}}}, which
        // the getJSONObject chain below walks back down.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo",
                 1).append("_id",0);

        // This default is what gets returned when no managed group matches, so callers receive an
        // empty settings object rather than null.
        HiddenPrintStatusSetting settings = new HiddenPrintStatusSetting();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
                    projectFields, new DBDocument());

            // Each matching document comes back as one JSON string. With no match the default
            // object above is returned; with several matches only the first is read.
            if (listResult.size() != 0) {
                // 取得した結果を抽出
                String strResult = listResult.get(0);
                // Hidden pattern Settings情報の抽出
                JSONObject hiddenPatternSettingsObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityHiddenPatternSettingsInfo");
                // Only the securityHiddenPatternPrintStatus child is used here.
                // getHiddenPatternPrintContentSettings reads its sibling
                // securityHiddenPatternPrintContentSettings from the same projected subtree.
                String hiddenPatternSettingsStr = hiddenPatternSettingsObj.get("securityHiddenPatternPrintStatus").toString();
                // JSONからPOJOに変更
                ObjectMapper mapper = new ObjectMapper();
                // Jackson binds the child's fields onto HiddenPrintStatusSetting. A binding
                // failure is caught by the generic Exception handler below.
                settings = mapper.readValue(hiddenPatternSettingsStr, HiddenPrintStatusSetting.class);
            }
            return settings;
        } catch (MongoDBQueryException me) {
            // Query errors carry a numeric code. Code 96 becomes the fixed code E0096 and the
            // driver exception is not attached to it. Any other code reuses the driver's message
            // and keeps the exception as the cause.
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getHiddenPrintStatusSettings] DB access error.", errorMsg);
            if (errNum == 96) {
                // RAM_SIZE_EXCEEDED
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            throw new SrdmDataAccessException(errorMsg.toString(), me);
        } catch (MongoDBException e) {
            // Other database failures are logged and rethrown with one generic message, with the
            // cause kept.
            logger.error("[getHiddenPrintStatusSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            // This catches whatever the earlier handlers miss, including the checked IOException
            // that Jackson's readValue declares and any failure while walking the JSON.
            logger.error("[getHiddenPrintStatusSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }


    /**
     * DBに非表示パターン情報を設定
     *
     * @param updateHiddenPrintStatusSettings
     *
     * @return 成功時→true
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    @Override
    public boolean setHiddenPrintStatusSettings(UpdateHiddenPrintStatusSettings updateHiddenPrintStatusSettings) throws SrdmDataAccessException {

        // The flag stays false unless updateDB returns 0, which this code treats as success.
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId",
                updateHiddenPrintStatusSettings.getGroupId());
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // これから更新するデータ
        String dbNodePath = "group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo.securityHiddenPatternPrintStatus.";

        // $set with dotted paths writes only these three leaves under
        // securityHiddenPatternPrintStatus, and any sibling fields stored there keep their values.
        // The request's high, low and middle go to highLevelSetting, lowLevelSetting and
        // middleLevelSetting respectively.
        DBDocument updateFields = new DBDocument()
                .append(dbNodePath + "highLevelSetting", updateHiddenPrintStatusSettings.getHigh())
                .append(dbNodePath + "lowLevelSetting", updateHiddenPrintStatusSettings.getLow())
                .append(dbNodePath + "middleLevelSetting", updateHiddenPrintStatusSettings.getMiddle());

        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

        // The update document is keyed by the collection it applies to, and only
        // iPAUGroupCollection is targeted.
        Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        try {
            // DBへupdate
            int res = dbRequest.updateDB(searchConditionObj, collectionMap,false, false);

            // Any other result returns false instead of throwing, so callers must check the
            // returned flag.
            if ( res == 0 ) {
                updateFlag = true;
            }
            return updateFlag;
        } catch (MongoDBException e) {
            logger.error("DB ERROR: setHiddenPrintStatusSettings: update: " + e);
            // Only MongoDBException is caught here. The driver error appears in the log line but
            // is not attached to the thrown exception.
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }

    /**
     * Writes the print-content options of a managed group's hidden pattern. The group id is taken
     * from the separate argument, not from the request object, and the filter, success rule and
     * error handling match setHiddenPrintStatusSettings.
     */
    @Override
    public boolean setHiddenPatternPrintContentSettings(UpdateHiddenPatternPrintContentSettings updateHiddenPrintcontent,String groupId)
            throws SrdmDataAccessException {
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();
        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId",groupId);
        
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // これから更新するデータ
        String dbNodePath = "group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo.securityHiddenPatternPrintContentSettings.";
        
        DBDocument updateFields = new DBDocument()
                .append(dbNodePath + "presetWord", updateHiddenPrintcontent.getPresetWord());
                // presetvalue is written only when presetWord is true. When presetWord is false,
                // the presetvalue already stored keeps its earlier value.
                if (updateHiddenPrintcontent.getPresetWord()) {
                    updateFields.append(dbNodePath + "presetvalue", updateHiddenPrintcontent.getPresetvalue());
                }
                updateFields.append(dbNodePath + "serialNumber", updateHiddenPrintcontent.getSerialNumber())
                        .append(dbNodePath + "jobId", updateHiddenPrintcontent.getJobId())
                        .append(dbNodePath + "userName", updateHiddenPrintcontent.getUserName())
                        .append(dbNodePath + "controlNo", updateHiddenPrintcontent.getControlNo())
                        .append(dbNodePath + "dateTime", updateHiddenPrintcontent.getDateTime());
                // dateTimeFormat, seperator and time are written only when dateTime is true.
                // Example: presetWord=false and dateTime=true sets ten fields (presetWord,
                // serialNumber, jobId, userName, controlNo, dateTime, dateTimeFormat, seperator,
                // time, disabledirectEntry) and leaves presetvalue untouched.
                if (updateHiddenPrintcontent.getDateTime()) {
                    updateFields.append(dbNodePath + "dateTimeFormat", updateHiddenPrintcontent.getDateTimeFormat())
                            .append(dbNodePath + "seperator", updateHiddenPrintcontent.getSeperator())
                            .append(dbNodePath + "time", updateHiddenPrintcontent.getTime());
                }
                updateFields.append(dbNodePath + "disabledirectEntry", updateHiddenPrintcontent.getDisabledirectEntry());

        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

        Map<String,DBDocument> collectionMap = new HashMap<String,DBDocument>();
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        try {
            // DBへupdate
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);

            // A nonzero result from updateDB yields false, not an exception.
            if ( res == 0 ) {
                updateFlag = true;
            }
            return updateFlag;
        } catch (MongoDBException e) {
            logger.error("DB ERROR: setHiddenPrintContentSettings: update: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }

    /**
     * Reads the print-content part of the subtree that getHiddenPrintStatusSettings projects. It
     * uses the same filtering, the same empty-result default and the same error mapping.
     */
    @Override
    public SecurityHiddenPatternContentSettings getHiddenPatternPrintContentSettings(String groupId)
                throws SrdmDataAccessException {

            DBOperations dbRequest = new DBOperationsImpl();

            // groupIDによる条件を生成
            DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
            // Attributeによる条件を生成
            DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

            List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
            searchConditionList.add(groupIdCondition);
            searchConditionList.add(attributeCondition);

            DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

            DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityHiddenPatternSettingsInfo",
                     1).append("_id",0);

            // This object is returned unchanged when no managed group has this id.
            SecurityHiddenPatternContentSettings settings = new SecurityHiddenPatternContentSettings();
            try {
                List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
                        projectFields, new DBDocument());

                if (listResult.size() != 0) {
                    // 取得した結果を抽出
                    String strResult = listResult.get(0);
                    // Hidden pattern Settings情報の抽出
                    JSONObject hiddenPatternSettingsObj = JSONObject.fromObject(strResult).getJSONObject("group")
                            .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityHiddenPatternSettingsInfo");
                    // Picks the securityHiddenPatternPrintContentSettings child, which is the node
                    // that setHiddenPatternPrintContentSettings writes into.
                    String hiddenPatternSettingsStr = hiddenPatternSettingsObj.get("securityHiddenPatternPrintContentSettings").toString();
                    // JSONからPOJOに変更
                    ObjectMapper mapper = new ObjectMapper();
                    settings = mapper.readValue(hiddenPatternSettingsStr, SecurityHiddenPatternContentSettings.class);
                }
                return settings;
            } catch (MongoDBQueryException me) {
                int errNum = me.getErrorCode();
                String errorMsg = me.getMessage();
                logger.error("[getHiddenPrintContentSettings] DB access error.", errorMsg);
                // As in the status getter, code 96 is rethrown as E0096 without a cause, while
                // other codes keep the driver exception.
                if (errNum == 96) {
                    // RAM_SIZE_EXCEEDED
                    throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
                }
                throw new SrdmDataAccessException(errorMsg.toString(), me);
            } catch (MongoDBException e) {
                logger.error("[getHiddenPrintContentSettings] DB access error.", e);
                throw new SrdmDataAccessException("DB access error.", e);
            } catch (Exception e) {
                // Jackson's IOException and any JSON navigation failure end up here and are
                // reported with the generic message.
                logger.error("[getHiddenPrintContentSettings] DB access error.", e);
                throw new SrdmDataAccessException("DB access error.", e);
            }
    }
}
