/*
 * Reads and writes the high, middle and low values stored at
 * group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintSettings
 * in a group document of iPAUGroupCollection. The lookup and the update share one filter, the
 * given group ID and group attribute "managed", joined by $and. The read projects the shared
 * securityTrackingPrintSettingsInfo node, the same node the job-settings and print-setting
 * repositories project, and binds only the securityTrackingPrintSettings child with Jackson. The
 * write issues a $set on three dotted paths and reports success from the return code of updateDB.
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

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrint;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrint;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class SecurityTrackingInfoPrintRepositoryImpl implements SecurityTrackingInfoPrintRepository {

    private static final Logger logger = LoggerFactory.getLogger(SecurityTrackingInfoPrintRepositoryImpl.class);
    //******************** Instance ********************//
    @Autowired
    LogServiceImpl logService;

    /**
     * Returns a new, empty SecurityTrackingInfoPrint when no managed group matches groupId, so the
     * result is never null; a failure in the query, the JSON walk or the mapping is rethrown as
     * SrdmDataAccessException.
     */
    @Override
    public SecurityTrackingInfoPrint getSecurityTrackingInfoPrint(String groupId) throws SrdmBaseException {
        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // With the parent node projected and _id left out, each result string starts at "group"
        // and holds only the securityTrackingPrintSettingsInfo subtree that the code below walks
        // into.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo", 1)
                .append("_id", 0);

        SecurityTrackingInfoPrint printSettings = new SecurityTrackingInfoPrint();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());

            // Only the first matching document is read; any others are ignored.
            if (listResult.size() != 0) {
                /* convert result to JSONObject */
                String strResult = listResult.get(0);
                JSONObject secTrackingPrintSettingsInfoObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityTrackingPrintSettingsInfo");

                // Of the children under the shared parent, only securityTrackingPrintSettings is
                // bound here; the job-settings and print-setting children are left to their own
                // repositories.
                String secTrackingPrintStr = secTrackingPrintSettingsInfoObj.get("securityTrackingPrintSettings").toString();

                ObjectMapper mapper = new ObjectMapper();
                printSettings = mapper.readValue(secTrackingPrintStr, SecurityTrackingInfoPrint.class);
            }
            return printSettings;

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getSecurityTrackingInfoPrint] DB access error.", errorMsg);
            // Error code 96 becomes the fixed code E0096 with "Ram size exceeded."; every other
            // query error code forwards the driver message and the cause.
            if (errNum == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            else {
                throw new SrdmDataAccessException(errorMsg.toString(), me);
            }
        } catch (MongoDBException e) {
            logger.error("[getSecurityTrackingInfoPrint] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            logger.error("[getSecurityTrackingInfoPrint] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }

    /**
     * Returns true only when updateDB returns 0 and false for any other value; a database
     * exception becomes SrdmDataAccessException, and a null argument fails at getGroupId.
     */
    @Override
    public boolean setSecurityTrackingInfoPrint(UpdateSecurityTrackingInfoPrint updateSecurityTrackingInfoPrint
            ) throws SrdmDataAccessException {
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecurityTrackingInfoPrint.getGroupId());
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Field names are appended straight after the trailing dot, e.g. dbNodePath + "high" gives
        // "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintSettings.high".
        String dbNodePath = "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo." +
                            "securityTrackingPrintSettings.";

        // All three levels are written on every call, so the update object must hold the current
        // value of any level that is not meant to change.
        DBDocument updateFields =
                /* High */
                new DBDocument(dbNodePath + "high", updateSecurityTrackingInfoPrint.getHigh())
                /* Middle */
                .append(dbNodePath + "middle", updateSecurityTrackingInfoPrint.getMiddle())
                /* Low */
                .append(dbNodePath + "low", updateSecurityTrackingInfoPrint.getLow())
                ;
        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);
        Map<String, DBDocument> collectionMap = new HashMap<>();
        // The update is keyed by collection name and must name the same collection the get method
        // reads from.
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        /* Begin update data to DB */
        try {
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
            if (res == 0)
                updateFlag = true;
            return updateFlag;

        } catch (MongoDBException e) {
            // The exception is only logged; the SrdmDataAccessException thrown next carries a
            // fixed message and no cause.
            logger.error("DB ERROR: setSecurityTrackingInfoPrint(): update: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }

}
