/*
 * Reads and writes the job-type flags stored at
 * group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintJobSettings
 * inside a group document of iPAUGroupCollection. Both methods find the document with the same
 * pair of conditions, the group ID plus group attribute "managed", so a group without that
 * attribute is neither read nor updated. The read projects the whole
 * securityTrackingPrintSettingsInfo node, which the print and print-setting repositories also
 * project, then takes only the job-settings child and maps it with Jackson. The write sends a $set
 * on six dotted paths, so other children of the node keep their values. Each call builds its own
 * DBOperationsImpl, and no state is shared between calls.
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

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintJobSettings;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintJobSettings;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class SecurityTrackingInfoPrintJobSettingsRepositoryImpl implements SecurityTrackingInfoPrintJobSettingsRepository {

    private static final Logger logger = LoggerFactory.getLogger(SecurityTrackingInfoPrintJobSettingsRepositoryImpl.class);
    //******************** Instance ********************//
    @Autowired
    LogServiceImpl logService;

    @Override
    public SecurityTrackingInfoPrintJobSettings getSecurityTrackingInfoPrintJobSettings(String groupId) throws SrdmBaseException {
        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        // A document matches only when both conditions hold, because they are joined by $and;
        // matching on groupId alone would not exclude groups whose attribute differs from
        // "managed".
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Only the parent node is projected and _id is suppressed, so each result has the shape
        // {"group":{"securityPolicySettingsInfo":{"securityTrackingPrintSettingsInfo":{...}}}},
        // which the chained getJSONObject calls below walk down.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo", 1)
                .append("_id", 0);

        // This empty object is what the method returns when no document matches, so an unknown or
        // unmanaged group yields a blank settings object rather than null.
        SecurityTrackingInfoPrintJobSettings printJobSettings = new SecurityTrackingInfoPrintJobSettings();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());

            // Only the first matching document is used; any further matches are ignored.
            if (listResult.size() != 0) {
                /* convert result to JSONObject */
                String strResult = listResult.get(0);
                JSONObject secTrackingPrintSettingsInfoObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityTrackingPrintSettingsInfo");

                // The child is turned back into a JSON string so Jackson can bind it to the model;
                // if its content does not fit the model, readValue throws and the generic catch
                // below reports it as a data access error.
                String secTrackingPrintJobStr = secTrackingPrintSettingsInfoObj.get("securityTrackingPrintJobSettings").toString();

                ObjectMapper mapper = new ObjectMapper();
                printJobSettings = mapper.readValue(secTrackingPrintJobStr, SecurityTrackingInfoPrintJobSettings.class);
            }
            return printJobSettings;

        } catch (MongoDBQueryException me) {
            // A query failure with error code 96 is reported with the fixed code E0096 and the
            // message "Ram size exceeded."; any other code passes the driver message on with the
            // cause attached.
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getSecurityTrackingInfoPrintJobSettings] DB access error.", errorMsg);
            if (errNum == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            else {
                throw new SrdmDataAccessException(errorMsg.toString(), me);
            }
        } catch (MongoDBException e) {
            logger.error("[getSecurityTrackingInfoPrintJobSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            logger.error("[getSecurityTrackingInfoPrintJobSettings] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }

    /**
     * Returns true only when updateDB returns 0; any other return value gives false without an
     * exception. A null argument fails at getGroupId before the database is touched.
     */
    @Override
    public boolean setSecurityTrackingInfoPrintJobSettings(
            UpdateSecurityTrackingInfoPrintJobSettings updateSecTrackInfoPrintJobSettings
            ) throws SrdmBaseException {
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecTrackInfoPrintJobSettings.getGroupId());
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // The trailing dot lets each field name be appended directly, e.g. dbNodePath + "copy"
        // gives
        // "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintJobSettings.copy".
        String dbNodePath = "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo."
                + "securityTrackingPrintJobSettings.";

        // All six flags are written on every call, each dotted path replacing one key in place, so
        // the update object must carry the current value of any flag that is not meant to change.
        DBDocument updateFields =
                /* Copy */
                new DBDocument(dbNodePath + "copy", updateSecTrackInfoPrintJobSettings.getCopy())
                /* Print */
                .append(dbNodePath + "print", updateSecTrackInfoPrintJobSettings.getPrint())
                /* DocumentFiling */
                .append(dbNodePath + "documentFiling", updateSecTrackInfoPrintJobSettings.getDocumentFiling())
                /* FaxReceive */
                .append(dbNodePath + "faxReceive", updateSecTrackInfoPrintJobSettings.getFaxReceive())
                /* ListPrint */
                .append(dbNodePath + "listPrint", updateSecTrackInfoPrintJobSettings.getListPrint())
                /* InternetFaxReceive */
                .append(dbNodePath + "internetFaxReceive", updateSecTrackInfoPrintJobSettings.getInternetFaxReceive())
                ;
        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);
        Map<String, DBDocument> collectionMap = new HashMap<>();
        // updateDB takes its update keyed by collection name, so this key has to be the same
        // collection that the get method reads.
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        /* Begin update data to DB */
        try {
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
            if (res == 0)
                updateFlag = true;
            return updateFlag;

        } catch (MongoDBException e) {
            // Only MongoDBException is caught here; the original exception is logged, but the
            // thrown SrdmDataAccessException does not carry it as a cause.
            logger.error("DB ERROR: setSecurityTrackingInfoPrintJobSettings(): update: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }

}
