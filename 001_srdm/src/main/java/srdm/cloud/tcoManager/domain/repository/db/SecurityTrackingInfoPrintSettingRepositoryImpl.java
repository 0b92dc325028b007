/*
 * Reads and writes the print settings stored at
 * group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintInfoSettings
 * in a group document of iPAUGroupCollection: serial number options, job ID, user name, date and
 * time, colour, position, position adjustment and font size. Both methods find the document by
 * group ID plus group attribute "managed". The read projects the shared
 * securityTrackingPrintSettingsInfo node and binds only this child with Jackson, returning an
 * empty model when nothing matches. The write builds a $set whose serial-number fields depend on
 * two flags, so the stored values of those fields stay as they are when their flags are off, while
 * defaultSerialNumber and the remaining eight fields are written on every call.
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

import srdm.cloud.tcoManager.domain.model.db.SecurityTrackingInfoPrintSetting;
import srdm.cloud.tcoManager.domain.model.db.UpdateSecurityTrackingInfoPrintSetting;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;

@Repository
public class SecurityTrackingInfoPrintSettingRepositoryImpl implements SecurityTrackingInfoPrintSettingRepository {

    private static final Logger logger = LoggerFactory.getLogger(SecurityTrackingInfoPrintSettingRepositoryImpl.class);
    //******************** Instance ********************//
    @Autowired
    LogServiceImpl logService;

    /**
     * Returns a new, empty SecurityTrackingInfoPrintSetting when no managed group matches groupId,
     * so the result is never null; query, JSON and mapping failures are all rethrown as
     * SrdmDataAccessException.
     */
    @Override
    public SecurityTrackingInfoPrintSetting getSecurityTrackingInfoPrintSetting(String groupId) throws SrdmBaseException {
        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", groupId);
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Projecting the parent and suppressing _id leaves each result as
        // {"group":{"securityPolicySettingsInfo":{"securityTrackingPrintSettingsInfo":{...}}}},
        // the shape the getJSONObject chain below expects.
        DBDocument projectFields = new DBDocument("group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo", 1)
                .append("_id", 0);

        SecurityTrackingInfoPrintSetting printSettings = new SecurityTrackingInfoPrintSetting();
        try {
            List<String> listResult = dbRequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());

            // Only the first matching document is used.
            if (listResult.size() != 0) {
                /* convert result to JSONObject */
                String strResult = listResult.get(0);
                JSONObject secTrackingPrintSettingsInfoObj = JSONObject.fromObject(strResult).getJSONObject("group")
                        .getJSONObject("securityPolicySettingsInfo").getJSONObject("securityTrackingPrintSettingsInfo");

                // The child read here is securityTrackingPrintInfoSettings, which is not the same
                // key as the securityTrackingPrintSettings child the print repository reads,
                // although both sit under the same parent.
                String secTrackPrintSettingsStr = secTrackingPrintSettingsInfoObj.get("securityTrackingPrintInfoSettings").toString();

                ObjectMapper mapper = new ObjectMapper();
                printSettings = mapper.readValue(secTrackPrintSettingsStr, SecurityTrackingInfoPrintSetting.class);
            }
            return printSettings;

        } catch (MongoDBQueryException me) {
            int errNum = me.getErrorCode();
            String errorMsg = me.getMessage();
            logger.error("[getSecurityTrackingInfoPrintSetting] DB access error.", errorMsg);
            // Error code 96 is reported as E0096 with "Ram size exceeded."; other codes keep the
            // driver message and attach the cause.
            if (errNum == 96) {
                throw new SrdmDataAccessException("E0096", "Ram size exceeded.");
            }
            else {
                throw new SrdmDataAccessException(errorMsg.toString(), me);
            }
        } catch (MongoDBException e) {
            logger.error("[getSecurityTrackingInfoPrintSetting] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        } catch (Exception e) {
            // Jackson mapping failures and errors while walking the JSON end here and surface as
            // the generic data access error.
            logger.error("[getSecurityTrackingInfoPrintSetting] DB access error.", e);
            throw new SrdmDataAccessException("DB access error.", e);
        }
    }

    /**
     * Returns true only when updateDB returns 0 and false for any other value; a database
     * exception becomes SrdmDataAccessException, and a null argument fails at getGroupId before
     * any query.
     */
    @Override
    public boolean setSecurityTrackingInfoPrintSetting(
            UpdateSecurityTrackingInfoPrintSetting updateSecTrackInfoPrintSetting
            ) throws SrdmBaseException {
        boolean updateFlag = false;

        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument groupIdCondition = new DBDocument("group.groupId", updateSecTrackInfoPrintSetting.getGroupId());
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
        /* create logical list to combine group ID condition and attribute condition together */
        List<DBDocument> searchConditionList = new ArrayList<>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Each field name is appended after the trailing dot, e.g. dbNodePath + "fontSize" gives
        // "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo.securityTrackingPrintInfoSettings.fontSize".
        String dbNodePath = "group.securityPolicySettingsInfo.securityTrackingPrintSettingsInfo." +
                            "securityTrackingPrintInfoSettings.";

        // defaultSerialNumber goes into the update on every call, whatever its value.
        DBDocument updateFields =
                /* DefaultSerialNumber */
                new DBDocument(dbNodePath + "defaultSerialNumber", updateSecTrackInfoPrintSetting.getDefaultSerialNumber());

        // serialNumber is written only if either flag is true. Traced: default false and serial
        // false writes neither serialNumber nor serialNumberText, so both keep their stored
        // values; default true and serial false writes serialNumber=false but leaves the text;
        // serial true writes serialNumber and serialNumberText.
        if (updateSecTrackInfoPrintSetting.getDefaultSerialNumber() || updateSecTrackInfoPrintSetting.getSerialNumber()) {
            /* SerialNumber */
            updateFields.append(dbNodePath + "serialNumber", updateSecTrackInfoPrintSetting.getSerialNumber());

            // The text is written only while serialNumber is true, so switching serialNumber off
            // keeps the last stored text.
            if (updateSecTrackInfoPrintSetting.getSerialNumber()) {
                /* SerialNumberText */
                updateFields.append(dbNodePath + "serialNumberText", updateSecTrackInfoPrintSetting.getSerialNumberText());
            }
        }
        /* JobId */
        updateFields.append(dbNodePath + "jobId", updateSecTrackInfoPrintSetting.getJobId())
                /* UserName */
                .append(dbNodePath + "userName", updateSecTrackInfoPrintSetting.getUserName())
                /* DateTime */
                .append(dbNodePath + "dateTime", updateSecTrackInfoPrintSetting.getDateTime())
                /* PrintColor */
                .append(dbNodePath + "printColor", updateSecTrackInfoPrintSetting.getPrintColor())
                /* VerticalPosition */
                .append(dbNodePath + "verticalPosition", updateSecTrackInfoPrintSetting.getVerticalPosition())
                /* HorizontalPosition */
                .append(dbNodePath + "horizontalPosition", updateSecTrackInfoPrintSetting.getHorizontalPosition())
                /* PositionAdjustment */
                .append(dbNodePath + "positionAdjustment", updateSecTrackInfoPrintSetting.getPositionAdjustment())
                /* FontSize */
                .append(dbNodePath + "fontSize", updateSecTrackInfoPrintSetting.getFontSize())
                ;

        // $set with dotted keys changes only the listed keys inside
        // securityTrackingPrintInfoSettings, which is what lets the serial-number fields that were
        // skipped above keep their stored values.
        DBDocument updateFieldsObj = new DBDocument("$set", updateFields);
        Map<String, DBDocument> collectionMap = new HashMap<>();
        collectionMap.put("iPAUGroupCollection", updateFieldsObj);

        /* Begin update data to DB */
        try {
            // updateDB receives the update keyed by the same collection name that the get method
            // reads.
            int res = dbRequest.updateDB(searchConditionObj, collectionMap, false, false);
            if (res == 0)
                updateFlag = true;
            return updateFlag;

        } catch (MongoDBException e) {
            // Only MongoDBException is caught; it is logged, and the thrown
            // SrdmDataAccessException has a fixed message and no cause.
            logger.error("DB ERROR: setSecurityTrackingInfoPrintSetting(): update: " + e);
            throw new SrdmDataAccessException("", "", "DB Error");
        }
    }

}
