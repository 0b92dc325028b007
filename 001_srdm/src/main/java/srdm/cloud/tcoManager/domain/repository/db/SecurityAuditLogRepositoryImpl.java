/*
 * Reads and writes a managed group's security audit log settings, stored at
 * group.securityPolicySettingsInfo.securityAuditLogSettingsInfo.securityAuditLogSettings in
 * iPAUGroupCollection. The getter filters on the group id plus attribute "managed", projects that
 * subtree, walks the JSON down to the settings node and binds it with Jackson. When nothing
 * matches it returns an empty settings object. The setter builds a $set of dotted paths whose
 * field list depends on the storageServer, serverSend and ssl flags, and it reports success only
 * when updateDB returns 0. Failures are rethrown as SrdmDataAccessException.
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

import srdm.cloud.tcoManager.domain.model.db.SecurityAuditLogSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityAuditLogSettings;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

/**
*　DB操作(監査ログ設定)
*/

@Repository
public class SecurityAuditLogRepositoryImpl implements SecurityAuditLogRepository {

    private static final Logger logger = LoggerFactory.getLogger(SecurityAuditLogRepositoryImpl.class);

    @Autowired
    LogServiceImpl logService;

    /**
     * 監査ログ設定をDBから取得します.
     * 
     * @param groupId グループID
     * @return 監査ログ設定
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    @Override
    public SecurityAuditLogSettings getSecurityAuditLogSettings(String groupId) throws SrdmBaseException {

        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        // Both conditions must hold, so groups whose attribute is not "managed" are never read or
        // updated.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // The projection keeps only the audit-log subtree and drops _id, which gives the nested
        // group/securityPolicySettingsInfo shape that is walked below.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityAuditLogSettingsInfo",
                 1).append("_id",0);

        // This empty object is returned when no managed group matches.
        SecurityAuditLogSettings settings = new SecurityAuditLogSettings();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj,
                    projectFields, new DBDocument());

            // Only the first matching document is used.
            if (listResult.size() != 0) {
                // 取得した結果を抽出
                String strResult = listResult.get(0);
                // 監査ログ設定の抽出
                JSONObject securityAuditLogSettingsObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityAuditLogSettingsInfo");
                // The securityAuditLogSettings child is the same node whose leaves
                // setSecurityAuditLogSettings writes.
                String secAuditLogSettingsStr = securityAuditLogSettingsObj.get("securityAuditLogSettings").toString();
                // JSONからPOJOに変更
                ObjectMapper mapper = new ObjectMapper();
                settings = mapper.readValue(secAuditLogSettingsStr, SecurityAuditLogSettings.class);
            }
            return settings;
        } catch (MongoDBQueryException me) {
            // Code 96 becomes E0096 with no cause attached. Other query errors reuse the driver
            // message and keep the exception.
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getAuditLogSettings] DB access error.", errorMsg);
            if (errNum == 96) {
                // RAM_SIZE_EXCEEDED
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            throw new SrdmDataAccessException(errorMsg.toString(), me);
        } catch (MongoDBException e) {
            logger.error("[getAuditLogSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            // This also catches Jackson's checked IOException and any failure while walking the
            // JSON.
            logger.error("[getAuditLogSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }


    /**
     * 監査ログ設定を設定する. 
     * 
     * @param updateSecurityAuditLogSettings
     *
     * @return 成功時→true
     * @throws SrdmDataAccessException DBアクセスに失敗した場合
     */
    @Override
    public boolean setSecurityAuditLogSettings(UpdateSecurityAuditLogSettings updateSecurityAuditLogSettings)
            throws SrdmDataAccessException {
        // The flag stays false unless updateDB returns 0.
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        // groupIDによる条件を生成
        DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecurityAuditLogSettings.getGroupId());
        // Attributeによる条件を生成
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // これから更新するデータ
        String dbNodePath = "group.securityPolicySettingsInfo.securityAuditLogSettingsInfo.securityAuditLogSettings.";

        // The three log levels and storageServer are written on every call.
        DBDocument updateFields = new DBDocument(dbNodePath + "auditLogHigh", updateSecurityAuditLogSettings.getHigh())
                .append(dbNodePath + "auditLogMiddle", updateSecurityAuditLogSettings.getMiddle())
                .append(dbNodePath + "auditLogLow", updateSecurityAuditLogSettings.getLow())
                .append(dbNodePath + "storageServer", updateSecurityAuditLogSettings.isStorageServer());
                // Connection fields are written only when storageServer is false and serverSend is
                // true. In that case exactly one of sslPort or port is written, chosen by ssl.
                // Example: storageServer=false, serverSend=true, ssl=true writes eight fields
                // (auditLogHigh, auditLogMiddle, auditLogLow, storageServer, serverSend,
                // serverAddress, ssl, sslPort) and leaves the stored port unchanged.
                if(updateSecurityAuditLogSettings.isStorageServer() == false && updateSecurityAuditLogSettings.isServerSend() == true){
                    updateFields.append(dbNodePath + "serverSend", updateSecurityAuditLogSettings.isServerSend());

                    updateFields.append(dbNodePath + "serverAddress", updateSecurityAuditLogSettings.getServerAddress())
                            .append(dbNodePath + "ssl", updateSecurityAuditLogSettings.isSsl());
                    if(updateSecurityAuditLogSettings.isSsl()){
                        updateFields.append(dbNodePath + "sslPort", updateSecurityAuditLogSettings.getSslPort());
                    }else{
                        updateFields.append(dbNodePath + "port", updateSecurityAuditLogSettings.getPort());
                    }
                }else{
                    // In every other case only serverSend is added, so serverAddress, ssl, sslPort
                    // and port keep what the document already holds. For example,
                    // storageServer=true with serverSend=true writes five fields.
                    updateFields.append(dbNodePath + "serverSend", updateSecurityAuditLogSettings.isServerSend());
                }

        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

        Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
        // The update is keyed by collection name, and only iPAUGroupCollection is targeted.
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        try {
            // DBへupdate
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);

            // A nonzero result returns false rather than throwing.
            if (res == 0) {
                updateFlag = true;
            }
            return updateFlag;
        } catch (MongoDBException e) {
            logger.error("DB ERROR: setAuditLogSettings(): update: " + e);
            // The driver error is logged but not attached to the thrown exception.
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }
}
