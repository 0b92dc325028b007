/*
 * Reads and optionally rewrites the security filter configuration of managed groups in
 * iPAUGroupCollection: the high, middle and low level settings with the IP filter mode, the IP
 * address filter ranges, and the MAC address filters. Each public method follows the same path:
 * resolve the caller's group from the session, reject with E0050 when the privilege check returns
 * true, confirm the group through DbUtil.checkGroupId, then, only for exec kind 2, write the
 * request values with $set before reading the stored values back into a response bean. Failed
 * group checks, database errors and empty reads are written as Fault entries in the operation log,
 * and successful reads outside exec kind 1 as Succeeded entries. All reads go through the shared
 * dbrequest field.
 */
package srdm.cloud.tcoManager.domain.service.db;

import com.mongodb.MongoException;
import com.srdm.mongodb.DBDocument;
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

import srdm.cloud.common.tco.constants.TcoManagerConstants;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterIpAddressReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterIpAddressResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterMacAddressReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterMacAddressResBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterSettingReqBean;
import srdm.cloud.tcoManager.app.bean.security.HandleSecurityFilterSettingResBean;
import srdm.cloud.tcoManager.app.bean.security.SecurityFilterIp;
import srdm.cloud.tcoManager.app.bean.security.SecurityFilterMac;
import srdm.cloud.tcoManager.domain.service.BaseService;
import srdm.cloud.tcoManager.domain.service.LogServiceImpl;
import srdm.cloud.tcoManager.util.DbUtil;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.common.exception.SrdmBaseException;
import srdm.common.exception.SrdmDataAccessException;
import srdm.common.exception.SrdmGeneralException;

/**
 * Spring registers this as a bean, by default a single instance, so its fields are shared by every
 * request it serves.
 */
@Service
public class SecurityFilterServiceImpl extends BaseService {

    /**
     * Receives the DB error lines and the debug traces of the values read back.
     */
    private static final Logger log = Logger.getLogger(SecurityFilterServiceImpl.class);

    /**
     * Injected by Spring; records the Fault and Succeeded outcomes of each operation for the
     * group.
     */
    @Autowired
    LogServiceImpl logService;

    /**
     * Created with the bean rather than injected; the settings and IP methods use it for writes
     * and reads, the MAC method only for its read.
     */
    DBOperations dbrequest = new DBOperationsImpl();

    /**
     * Updates (exec kind 2) and reads the security filter level settings of a group.
     * 
     * @param in request holding the session, group and settings
     * @return the stored filter settings of the group
     * @throws SrdmBaseException on a bad group id or a DB error
     */
    public HandleSecurityFilterSettingResBean securityFilterSetting(HandleSecurityFilterSettingReqBean in) throws SrdmBaseException {
        // The session id serves both to find the caller's own group and to tag every operation log
        // entry.
        String sessionId = in.getSessionId();

        HandleSecurityFilterSettingResBean resDto = new HandleSecurityFilterSettingResBean();

        // group id
        Long groupId = in.getGroupId();
        // Unboxing means a request without a group id fails here with NullPointerException, before
        // any check or log entry.
        long lngGroupId = groupId;
        // The group id is set on the response first, so it is present even when the read below
        // finds nothing.
        resDto.setGroupId(lngGroupId);

        // [E0050]Bad groupId
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String tgroupId1 = loginGroupId.toString();
        String tgroupId2 = groupId.toString();

        // Both ids are passed as decimal strings, e.g. 12 becomes "12"; a true result means the
        // caller may not act on the requested group.
        boolean bln = DbUtil.checkGroupIdPrivileges(tgroupId1, tgroupId2);
        if (bln) {
            // This rejection is thrown without an operation log entry, unlike the group check
            // below.
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        // Only a failing group check is logged here; the caught exception is rethrown unchanged so
        // the caller receives the original error.
        try {
            // groupId check
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException ex) {
            log.error("DB ERROR: securityFilterSetting(): " + ex);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter Setting", "Fault", "", sessionId);
            throw ex;
        }

        // search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        // Only groups marked managed match, and the group id is compared as a string, so a
        // document must hold it as a string to be found.
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        // The same $and filter serves the optional update and the read, so both reach the same set
        // of documents.
        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);
        // exec kind 2: update before reading
        int execKind = in.getExecKind();
        // Exec kind 2 writes the request values and then reads; any other kind only reads, so the
        // response reflects what is stored rather than echoing the request.
        if (2 == execKind) {

            // field
            DBDocument updateFields = new DBDocument();
            // Each value is written in string form, e.g. a high level of 3 is stored as "3" and
            // parsed back to 3 on the read below.
            updateFields
                    .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.highLevelSetting", String.valueOf(in.getHigh()))
                    .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.middleLevelSetting", String.valueOf(in.getMiddle()))
                    .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.lowLevelSetting", String.valueOf(in.getLow()))
                    .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.filterMode",
                            String.valueOf(in.getFilterMode()));

            // $set changes only these four paths and leaves the rest of the group document as it
            // is.
            DBDocument updateFieldObj = new DBDocument("$set", updateFields);

            Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
            collectionMap.put("iPAUGroupCollection", updateFieldObj);

            try {
                dbrequest.updateDB(searchConditionObj, collectionMap, false, false);
                // The timestamp refresh runs only after updateDB returns without a MongoException.
                DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);

            } catch (MongoException e) {
                // DB error
                log.error("DB ERROR: securityFilterSetting(): update: " + e);
                logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter Setting", "Fault", "", sessionId);
                // The MongoException detail goes only to the error log; the caller gets a generic
                // DB Error.
                throw new SrdmDataAccessException("", "", "DB Error");
            }

        }

        // security Filter Setting get
        DBDocument projectFields = new DBDocument();
        // select
        projectFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.highLevelSetting", 1).append("_id", 0)
                .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.middleLevelSetting", 1)
                .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.filterSettings.lowLevelSetting", 1)
                .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.filterMode", 1);

        List<String> listResult = null;
        try {
            // The projection keeps the three level fields and the filter mode and excludes _id, so
            // each result string holds only the nested group path walked below.
            listResult = dbrequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            // DB error
            log.error("DB ERROR: securityFilterSetting(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter Setting", "Fault", "", sessionId);

            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // An empty read is logged as a Fault but throws nothing; the response then carries the
        // group id while the level and mode fields are left unset.
        if (listResult.size() == 0) {
            // result is nothing
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter Setting", "Fault", "", sessionId);
        } else {
            // only the first result is used
            String strResult = listResult.get(0);

            // Only the first matching document is used; the getJSONObject chain walks the same
            // nested path that was projected.
            JSONObject securityFilterSettingsInfoObj = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                    .getJSONObject("securityFilterSettingsInfo");

            JSONObject filterSettingsObj = securityFilterSettingsInfoObj.getJSONObject("filterSettings");
            String strHighLevelSetting = JsonUtil.getStringValue(filterSettingsObj, "highLevelSetting");
            String strMiddleLevelSetting = JsonUtil.getStringValue(filterSettingsObj, "middleLevelSetting");
            String strLowLevelSetting = JsonUtil.getStringValue(filterSettingsObj, "lowLevelSetting");

            JSONObject ipAddressFilterListObj = securityFilterSettingsInfoObj.getJSONObject("ipAddressFilterList");
            // The mode, written above as text, is read back here as a boolean.
            boolean strFilterMode = JsonUtil.getBooleanValue(ipAddressFilterListObj, "filterMode");

            log.debug("(1) highLevelSetting  =" + strHighLevelSetting);
            log.debug("(2) middleLevelSetting=" + strMiddleLevelSetting);
            log.debug("(3) lowLevelSetting   =" + strLowLevelSetting);
            log.debug("(4) filterMode        =" + strFilterMode);

            // res
            boolean blnSecurityIEEE802SettingsUseFlag = Boolean.valueOf(strFilterMode);
            // The levels come back as strings; a stored value that is not a decimal integer makes
            // parseInt throw NumberFormatException, which is not caught here.
            int intHighLevelSetting = Integer.parseInt(strHighLevelSetting);
            int intMiddleevelSetting = Integer.parseInt(strMiddleLevelSetting);
            int intLowLevelSetting = Integer.parseInt(strLowLevelSetting);

            resDto.setHigh(intHighLevelSetting);
            resDto.setMiddle(intMiddleevelSetting);
            resDto.setLow(intLowLevelSetting);
            resDto.setFilterMode(blnSecurityIEEE802SettingsUseFlag);

            // Succeeded is logged for every exec kind except 1, so kind 1 acts as a read that
            // leaves no success entry.
            if (execKind != 1) {
                logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "Filter Setting", "Succeeded", "", sessionId);
            }
        }

        // Returned normally after an empty read as well; only the operation log records that case.
        return resDto;
    }

    /**
     * Updates (exec kind 2) and reads the IP address filters of a group.
     * 
     * @param in request holding the session, group and IP address filters
     * @return the stored IP address filters of the group
     * @throws SrdmBaseException on a bad group id or a DB error
     */
    public HandleSecurityFilterIpAddressResBean securityFilterIpAddress(HandleSecurityFilterIpAddressReqBean in) throws SrdmBaseException {
        String sessionId = in.getSessionId();

        HandleSecurityFilterIpAddressResBean resBean = new HandleSecurityFilterIpAddressResBean();

        // Same session, privilege and group checks as the settings method, logged under the Filter
        // IP Address target.
        Long groupId = in.getGroupId();
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // [E0050]Bad groupId
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String tgroupId1 = loginGroupId.toString();
        String tgroupId2 = groupId.toString();

        boolean bln = DbUtil.checkGroupIdPrivileges(tgroupId1, tgroupId2);
        if (bln) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        try {
            // groupId check
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException ex) {
            // Only the exception message is logged here, not the whole exception as in the
            // settings method.
            log.error(ex.getMessage());
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter IP Address", "Fault", "", sessionId);
            throw ex;
        }

        // Exec kind 2 rewrites the IP filters one at a time, with one update call per filter name.
        if (2 == in.getExecKind()) {

            // idx ties each filter name to the request entry and the array position of the same
            // number, and advances only after a successful write.
            int idx = 0;

            // The loop runs once per name in TcoManagerConstants.IpAddressFilter.name, so the
            // request list must hold at least that many entries, nulls allowed, or get(idx) fails.
            for (String ipAddressFilterName : TcoManagerConstants.IpAddressFilter.name) {

                // search condition
                DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
                DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
                // The name only decides whether the group document matches; the element changed is
                // picked by position idx. E.g. the second name updates element e.1 of a managed
                // group that has a filter of that name anywhere in its list.
                DBDocument filterNameCondition = new DBDocument("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e.ipAddressFilter.filterName", ipAddressFilterName);

                List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
                searchConditionList.add(groupIdCondition);
                searchConditionList.add(filterNameCondition);
                searchConditionList.add(attributeCondition);

                DBDocument searchConditonObject = new DBDocument("$and", searchConditionList);
                // fields
                DBDocument updateFields = new DBDocument();

                List<SecurityFilterIp> ipAddressFilterList = in.getIpAddressFilterList();
                SecurityFilterIp securityFilterIp = ipAddressFilterList.get(idx);
                // A null request entry clears the range: both start and end at that position are
                // set to empty strings.
                if (securityFilterIp != null) {
                    // The numeric segment e.<idx> addresses the array element by position, so
                    // position 0 receives the first request entry.
                    updateFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e." + idx + ".ipAddressFilter.ipAddressStart",
                            securityFilterIp.getStartIpAddress())
                            .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e." + idx + ".ipAddressFilter.ipAddressEnd",
                                    securityFilterIp.getEndIpAddress());

                } else {
                    updateFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e." + idx + ".ipAddressFilter.ipAddressStart", "")
                            .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e." + idx + ".ipAddressFilter.ipAddressEnd", "");
                }

                try {

                    DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

                    Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                    collectionMap.put("iPAUGroupCollection", updateFieldsObj);

                    // Each filter is a separate call, so a MongoException on a later name leaves
                    // the earlier positions written and the timestamp refreshed.
                    dbrequest.updateDB(searchConditonObject, collectionMap, false, false);
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);

                    // Not reached when the write throws, because the method leaves through the
                    // catch.
                    idx++;

                } catch (MongoException e) {
                    // DB error
                    log.error("DB ERROR: securityFilterIpAddress(): update: " + e);
                    logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter IP Address", "Fault", "", sessionId);

                    throw new SrdmDataAccessException("", "", "DB Error");
                }
            }
        }

        // search condition
        DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
        // The read filter drops the name condition and so fetches the whole IP filter list of the
        // group.
        DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

        List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
        searchConditionList.add(groupIdCondition);
        searchConditionList.add(attributeCondition);

        DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Projecting through the array keeps only ipAddressStart and ipAddressEnd inside each
        // ipAddressFilter element, in array order, and excludes _id.
        DBDocument projectFields = new DBDocument();
        // select
        projectFields
                .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e.ipAddressFilter.ipAddressStart",
                        1)
                .append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.ipAddressFilterList.e.ipAddressFilter.ipAddressEnd",
                        1)
                .append("_id", 0);
        List<String> listResult = null;
        try {
            listResult = dbrequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            // DB error
            log.error("DB ERROR: securityFilterIpAddress(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter IP Address", "Fault", "", sessionId);

            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // A missing group document is logged as a Fault without an exception, and nothing is added
        // to the response list.
        if (listResult.size() == 0) {
            // result is nothing
            log.debug("<<ERROR>> SecurityFilterLogic.securityFilterIpAddress() Error Occured!!");
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter IP Address", "Fault", "", sessionId);
        } else {

            // Every matching document is read, not only the first; entries from all of them are
            // appended to one list in read order.
            for (String strResult : listResult) {
                log.debug("strResult=" + strResult);

                JSONArray result = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                        .getJSONObject("securityFilterSettingsInfo").getJSONObject("ipAddressFilterList").getJSONArray("e");

                // Response entries follow array order, so entry i of a single group corresponds to
                // position e.i written by the update.
                for (int idx = 0; idx < result.size(); idx++) {
                    // The stored text is returned as is; a range cleared by a null request entry
                    // comes back as two empty strings.
                    String strIpAddressStart = result.getJSONObject(idx).getJSONObject("ipAddressFilter").getString("ipAddressStart");
                    String strIpAddressEnd = result.getJSONObject(idx).getJSONObject("ipAddressFilter").getString("ipAddressEnd");

                    log.debug("(1) ipAddressStart  =" + strIpAddressStart);
                    log.debug("(2) ipAddressEnd  =" + strIpAddressEnd);

                    SecurityFilterIp securityFilterIp = new SecurityFilterIp();
                    securityFilterIp.setStartIpAddress(strIpAddressStart);
                    securityFilterIp.setEndIpAddress(strIpAddressEnd);
                    resBean.getIpAddressFilterList().add(securityFilterIp);

                    log.debug("(1) ipAddressStart  =" + strIpAddressStart);
                    log.debug("(2) ipAddressEnd  =" + strIpAddressEnd);
                }
            }

            // Same logging rule as the settings read: Succeeded unless exec kind is 1.
            if (in.getExecKind() != 1) {
                logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "Filter IP Address", "Succeeded", "", sessionId);
            }
        }

        return resBean;
    }

    /**
     * Updates (exec kind 2) and reads the MAC address filters of a group.
     * 
     * @param in request holding the session, group and MAC address filters
     * @return the stored MAC address filters of the group
     * @throws SrdmBaseException on a bad group id or a DB error
     */
    public HandleSecurityFilterMacAddressResBean securityFilterMacAddress(HandleSecurityFilterMacAddressReqBean in) throws SrdmBaseException {
        String sessionId = in.getSessionId();

        HandleSecurityFilterMacAddressResBean resBean = new HandleSecurityFilterMacAddressResBean();

        // Same checks and logging pattern as the other two methods, under the Filter MAC Address
        // target.
        Long groupId = in.getGroupId();
        long lngGroupId = groupId;
        resBean.setGroupId(lngGroupId);

        // [E0050]Bad groupId
        Long loginGroupId = DbUtil.getGroupIdFromSession(sessionId);
        String tgroupId1 = loginGroupId.toString();
        String tgroupId2 = groupId.toString();

        boolean bln = DbUtil.checkGroupIdPrivileges(tgroupId1, tgroupId2);
        if (bln) {
            throw new SrdmGeneralException("E0050", "", "", "Bad groupId.");
        }

        try {
            // groupId check
            DbUtil.checkGroupId(lngGroupId);
        } catch (SrdmBaseException ex) {
            log.error(ex.getMessage());
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter MAC Address", "Fault", "", sessionId);

            throw ex;
        }

        // Exec kind 2 writes one MAC address per name in
        // TcoManagerConstants.MacAddressFilter.name, pairing name, request entry and array
        // position through idx.
        if (2 == in.getExecKind()) {

            int idx = 0;

            for (String macAddressFilterName : TcoManagerConstants.MacAddressFilter.name) {

                List<SecurityFilterMac> macAddressFilterList = in.getMacAddressFilterList();
                // Fetched before the query is built; the request list needs an entry, possibly
                // null, for every filter name.
                SecurityFilterMac securityFilterMac = macAddressFilterList.get(idx);

                DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
                DBDocument attributeCondition = new DBDocument("group.attribute", "managed");
                // As with IP filters, the name only gates the match; the element written is the
                // one at position e.<idx>.
                DBDocument macAddNameCondition = new DBDocument("group.securityPolicySettingsInfo.securityFilterSettingsInfo.macAddressFilterList.e.macAddressFilter.filterName",
                        macAddressFilterName);

				List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
				searchConditionList.add(groupIdCondition);
				searchConditionList.add(macAddNameCondition);
				searchConditionList.add(attributeCondition);

				DBDocument searchConditonObject = new DBDocument("$and", searchConditionList);

                DBDocument updateFields = new DBDocument();
                if (securityFilterMac != null) {
                    updateFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.macAddressFilterList.e." + idx + ".macAddressFilter.macAddress",
                            String.valueOf(securityFilterMac.getMacAddress()));
                } else {
                    // A null request entry clears the stored address at that position to an empty
                    // string.
                    updateFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.macAddressFilterList.e." + idx + ".macAddressFilter.macAddress", "");
                }

                try {
                    // This local DBOperationsImpl shadows the field for the update only; the read
                    // further down still goes through the field.
                    DBOperations dbrequest = new DBOperationsImpl();

                    DBDocument updateFieldsObj = new DBDocument("$set", updateFields);

                    Map<String, DBDocument> collectionMap = new HashMap<String, DBDocument>();
                    collectionMap.put("iPAUGroupCollection", updateFieldsObj);

                    // One write per name, so a failure stops the loop with the earlier addresses
                    // already stored.
                    dbrequest.updateDB(searchConditonObject, collectionMap, false, false);
                    DbUtil.updateUpdateTimestamp("iPAUGroupCollection", lngGroupId);

                    // Advanced only after both the write and the timestamp refresh return.
                    idx++;

                } catch (MongoException e) {
                    // DB error
                    log.error("DB ERROR: securityFilterMacAddress(): update: " + e);
                    logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter MAC Address", "Fault", "", sessionId);

                    throw new SrdmDataAccessException("", "", "DB Error");
                }

            }
        }
		// The read filter omits the name condition and returns the whole MAC list of the group.
		DBDocument groupIdCondition = new DBDocument("group.groupId", String.valueOf(groupId));
		DBDocument attributeCondition = new DBDocument("group.attribute", "managed");

		List<DBDocument> searchConditionList = new ArrayList<DBDocument>();
		searchConditionList.add(groupIdCondition);
		searchConditionList.add(attributeCondition);

		DBDocument searchConditionObj = new DBDocument("$and", searchConditionList);

        // Only macAddress inside each list element is projected, with _id excluded.
        DBDocument projectFields = new DBDocument();
        // select
        projectFields.append("group.securityPolicySettingsInfo.securityFilterSettingsInfo.macAddressFilterList.e.macAddressFilter.macAddress", 1).append("_id", 0);

        List<String> listResult = null;
        try {
            listResult = dbrequest.readFromDB("iPAUGroupCollection", 0, 0, searchConditionObj, projectFields, new DBDocument());
        } catch (MongoException e) {
            // DB error
            log.error("DB ERROR: securityFilterMacAddress(): " + e);
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter MAC Address", "Fault", "", sessionId);

            throw new SrdmDataAccessException("", "", "DB Error");
        }

        // An empty read is logged as a Fault, throws nothing and adds no MAC entries.
        if (listResult.size() == 0) {
            // result is nothing
            logService.addOperationLog(String.valueOf(groupId), "Error", "Change Security Settings", "Filter MAC Address", "Fault", "", sessionId);
        } else {

            // All matching documents contribute, appended in read order, so for a single group
            // response entry i matches stored position e.i.
            for (String strResult : listResult) {
                log.debug("strResult=" + strResult);

                JSONArray resultArray = JSONObject.fromObject(strResult).getJSONObject("group").getJSONObject("securityPolicySettingsInfo")
                        .getJSONObject("securityFilterSettingsInfo").getJSONObject("macAddressFilterList").getJSONArray("e");

                for (int idx = 0; idx < resultArray.size(); idx++) {
                    // A position cleared by a null request entry is read back as an empty string.
                    String strMacAddress = resultArray.getJSONObject(idx).getJSONObject("macAddressFilter").getString("macAddress");

                    log.debug("(1) macAddress  =" + strMacAddress);

                    SecurityFilterMac securityFilterMac = new SecurityFilterMac();
                    securityFilterMac.setMacAddress(strMacAddress);
					resBean.getMacAddressFilterList().add(securityFilterMac);
                }

            }

            // Succeeded is logged unless exec kind is 1.
            if (in.getExecKind() != 1) {
                logService.addOperationLog(String.valueOf(groupId), "Information", "Change Security Settings", "Filter MAC Address", "Succeeded", "", sessionId);
            }
        }

        // As in the other two methods, an empty read still returns normally with only the group id
        // set.
        return resBean;
	}    
}
