/*
 * Reads and writes a managed group's security control settings, stored at
 * group.securityPolicySettingsInfo.securityControlSettingsInfo.securityControlSettings in
 * iPAUGroupCollection. Both methods match the group by id together with attribute "managed". The
 * getter projects the subtree, walks the JSON down to the settings node and binds it with Jackson,
 * and it returns an empty object when nothing matches. The setter $sets restrictPrintJobs and
 * rejectRequests, adds operation only when print jobs are restricted, and returns true only when
 * updateDB returns 0.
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

import srdm.cloud.tcoManager.domain.model.db.SecurityControlSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityControlSettings;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmDataAccessException;

/**
 * DB操作（設定コントロール）
*/

@Repository
public class SecurityControlRepositoryImpl implements SecurityControlRepository {

    private static final Logger logger = LoggerFactory.getLogger(SecurityControlRepositoryImpl.class);

    @Autowired
    LogServiceImpl logService;

    /**
     * Returns the securityControlSettings node of the managed group with this id, or an empty
     * SecurityControlSettings when no such group exists.
     */
    @Override
    public SecurityControlSettings getSecurityControlSettings(String groupId) throws SrdmDataAccessException {

        // Each call builds its own operations object, so none is kept between calls.
        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        // Both conditions must match, so a group whose attribute is not "managed" counts as not
        // found.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Only the control subtree is projected and _id is dropped, which is why the result is
        // walked through group and securityPolicySettingsInfo below.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityControlSettingsInfo",
                 1).append("_id",0);

        SecurityControlSettings settings = new SecurityControlSettings();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
                    projectFields, new DBDocument());

            // With no match the empty default is returned; with several matches only the first is
            // used.
            if (listResult.size() != 0) {
                // 取得した結果を抽出
                String strResult = listResult.get(0);
                // Control Settings情報の抽出
                JSONObject securityControlSettingsObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityControlSettingsInfo");
                String secControlSettingsStr = securityControlSettingsObj.get("securityControlSettings").toString();
                // JSONからPOJOに変更
                ObjectMapper mapper = new ObjectMapper();
                // A Jackson binding failure falls through to the generic Exception handler.
                settings = mapper.readValue(secControlSettingsStr, SecurityControlSettings.class);
            }
            return settings;
        } catch (MongoDBQueryException me) {
            // Code 96 becomes E0096 without a cause. Other codes reuse the driver message and keep
            // the exception.
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getSecurityControlSettings] DB access error.", errorMsg);
            if (errNum == 96) {
                // RAM_SIZE_EXCEEDED
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            throw new SrdmDataAccessException(errorMsg.toString(), me);
        } catch (MongoDBException e) {
            logger.error("[getSecurityControlSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            // This catches Jackson's IOException and any failure while walking the JSON.
            logger.error("[getSecurityControlSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }

    /**
     * Updates the control flags of the managed group named by the request's group id. It returns
     * false, not an exception, when updateDB returns a nonzero value.
     */
    @Override
    public boolean setSecurityControlSettings(UpdateSecurityControlSettings updateSecurityControlSettings)
            throws SrdmDataAccessException {

        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecurityControlSettings.getGroupId());
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // これから更新するデータ
        String dbNodePath = "group.securityPolicySettingsInfo.securityControlSettingsInfo.securityControlSettings.";

        // restrictPrintJobs and rejectRequests are written on every call.
        DBDocument updateFields = new DBDocument(dbNodePath + "restrictPrintJobs", updateSecurityControlSettings.isRestrictPrintJobs())
                .append(dbNodePath + "rejectRequests", updateSecurityControlSettings.isRejectRequests());
        // operation is written only while restrictPrintJobs is true. For example,
        // restrictPrintJobs=false writes two fields and leaves the stored operation as it was.
        if (updateSecurityControlSettings.isRestrictPrintJobs()) {
            updateFields
                    .append(dbNodePath + "operation", updateSecurityControlSettings.getOperation());
        }


        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

        Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
        // The update is keyed by collection name, and only iPAUGroupCollection is targeted.
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        try {
            // DBへupdate
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);

            // Only a result of 0 counts as success.
            if (res == 0) {
                updateFlag = true;
            }
            return updateFlag;
        } catch (MongoDBException e) {
            logger.error("DB ERROR: securityFilterIpAddress(): update: " + e);
            // The driver error is logged but not attached to the thrown exception.
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }
}
