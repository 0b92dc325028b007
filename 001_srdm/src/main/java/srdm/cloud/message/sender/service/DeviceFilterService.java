/*
 * Finds which devices are in security alert and attaches their check history, friendly names and
 * group memberships to an AlertSettingList for mail building. findAllAlertDevices (or
 * deviceAlertPreProcess) takes a full snapshot of alerted devices and their last check times.
 * findAlertDevices then fetches alerts for specific devices, splits them into new and repeated
 * against that snapshot, and asks the history service for the matching history. The instance
 * fields carry state between these calls, so the full snapshot should be taken first.
 * findErrorStatusDevices and findFriendlyNames query MongoDB collections directly and store their
 * results on the given AlertSettingList.
 */
package srdm.cloud.message.sender.service;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.message.properties.PropertyConfig;
import srdm.cloud.message.sender.SettingType;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertDevice;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertDeviceList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.AlertSettingList;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.ErrorDevice;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistory;
import srdm.cloud.message.sender.basex.dbservice.xstream.config.alert.SecurityCheckHistoryDetail;
import srdm.cloud.message.sender.basex.service.InfoDeviceSecuritySettingChangeHistoryService;
import srdm.cloud.message.sender.basex.service.InfoDeviceSecurityStatusService;
import srdm.common.exception.SrdmDataAccessException;

public class DeviceFilterService {

    private static final Logger log = Logger.getLogger(DeviceFilterService.class);

    /**
     * Snapshot from the last full fetch: alerted device ids first and the union of their group ids
     * second; null when that fetch threw.
     */
    private Pair<List<String>, Set<String>> previousAlertDeviceList;

    /**
     * Fixed at construction and passed with every history request, so it stays the same across
     * repeated findAlertDevices calls on one instance.
     */
    private long createdTimeStamp = System.currentTimeMillis();

    private InfoDeviceSecuritySettingChangeHistoryService infoDeviceSecuritySettingChangeHistoryService;

    private PropertyConfig propertyConfig = new PropertyConfig();

    private InfoDeviceSecurityStatusService infoDeviceSecurityStatusService;

    /**
     * Both services share the one PropertyConfig created with this instance.
     */
    public DeviceFilterService() {
        infoDeviceSecuritySettingChangeHistoryService = new InfoDeviceSecuritySettingChangeHistoryService(propertyConfig);
        infoDeviceSecurityStatusService = new InfoDeviceSecurityStatusService(propertyConfig);
    }

    public void deviceAlertPreProcess() {
        findAllAlertDevices();
    }

    /**
     * Fetches current alerts for the given devices, sorts each device into new or repeated against
     * the snapshot, then loads history and copies the per-device maps into alertSettingList. On a
     * failed or empty fetch it returns without touching alertSettingList.
     */
    public void findAlertDevices(List<String> deviceIds, AlertSettingList alertSettingList)
            throws SrdmDataAccessException {
        Pair<List<String>, Set<String>> alertDeviceList = fetchAlertDevices(deviceIds);

        if (alertDeviceList == null || alertDeviceList.getFirst() == null || alertDeviceList.getFirst().isEmpty()) {
            log.debug(" no device security alert " + deviceIds);

            return;
        }

        List<String> currentAlertedDeviceList = alertDeviceList.getFirst();

        // The snapshot is null if findAllAlertDevices has not run or its fetch failed; every
        // alerted device then counts as new.
        List<String> previousAlertedDeviceList = previousAlertDeviceList == null
                ? Collections.<String>emptyList() : previousAlertDeviceList.getFirst();

        List<String> newAlertedDeviceList = new ArrayList<>();

        List<String> repeatedAlertedDeviceList = new ArrayList<>();

        // Example: snapshot [A, B] and current [B, C] give repeated [B] and new [C]; contains is a
        // linear scan of the snapshot list.
        for (String device : currentAlertedDeviceList) {
            if (previousAlertedDeviceList.contains(device)) {
                repeatedAlertedDeviceList.add(device);
            } else {
                newAlertedDeviceList.add(device);
            }
        }

        // lastAlertTimeMap is filled by the full fetch, not by the targeted fetch above, so its
        // keys come from the snapshot.
        Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> securityCheckHistoryListMap =
                infoDeviceSecuritySettingChangeHistoryService.getSecuriyCheckHistoryList(
                        lastAlertTimeMap, alertDeviceList, createdTimeStamp, newAlertedDeviceList,
                        repeatedAlertedDeviceList);

        alertSettingList.setSecurityCheckHistoryMap(securityCheckHistoryListMap);
        // Both maps were filled as a side effect of fetchAlertDevices(deviceIds) above.
        alertSettingList.setDeviceFriendlyNameMapList(deviceFriendlyNameMapList);
        alertSettingList.setDeviceGroupIdPairList(deviceGroupIdPairList);
    }

    public void findAllAlertDevices() {
        previousAlertDeviceList = fetchAlertDevices();
    }

    /**
     * Device id to its group ids; each targeted fetch puts entries into this same map and nothing
     * clears it between fetches.
     */
    private Map<String, List<String>> deviceGroupIdPairList = new HashMap<>();

    /**
     * Device id to friendly name, replaced with a new map on each targeted fetch and also settable
     * from outside.
     */
    private Map<String, String> deviceFriendlyNameMapList;

    /**
     * Device id to last check date, rebuilt on each full fetch.
     */
    private Map<String, Long> lastAlertTimeMap;

    /**
     * Asks the status service for alerts on the given devices, passing the list's string form such
     * as "[d1, d2]". It fills the friendly-name and group maps as it goes and returns the ids with
     * the union of their group ids, or null if anything throws.
     */
    private Pair<List<String>, Set<String>> fetchAlertDevices(List<String> deviceIds) {

        try {
            List<AlertDevice> alertDeviceList = infoDeviceSecurityStatusService.getAlertDevices(deviceIds.toString());

            List<String> alertDeviceIdList = new ArrayList<>();

            deviceFriendlyNameMapList = new HashMap<>();

            Set<String> groupIds = new HashSet<>();

            for (AlertDevice alertDevice : alertDeviceList) {
                alertDeviceIdList.add(alertDevice.getDeviceId());

                deviceGroupIdPairList.put(alertDevice.getDeviceId(), alertDevice.getGroupList());

                deviceFriendlyNameMapList.put(alertDevice.getDeviceId(), alertDevice.getFriendlyName());

                groupIds.addAll(alertDevice.getGroupList());
            }
            return new Pair<>(alertDeviceIdList, groupIds);
        } catch (Exception e) {
            log.error("error while geting alertStatus ", e);
            return null;
        }

    }

    /**
     * Full fetch of every alerted device; a null result from the service yields empty collections
     * and an empty time map rather than null.
     */
    private Pair<List<String>, Set<String>> fetchAlertDevices() {

        try {

            AlertDeviceList entityList = infoDeviceSecurityStatusService.fetchAllAlertDevices();

            if (entityList == null) {
                lastAlertTimeMap = new HashMap<>();
                return new Pair<>(Collections.emptyList(), Collections.emptySet());
            }

            List<String> alertDeviceList = new ArrayList<>();

            Set<String> groupIds = new HashSet<>();

            lastAlertTimeMap = new HashMap<>();

            for (AlertDevice alertDevice : entityList.getAlertDeviceList()) {
                alertDeviceList.add(alertDevice.getDeviceId());
                lastAlertTimeMap.put(alertDevice.getDeviceId(), alertDevice.getLastCheckDate());

                groupIds.addAll(alertDevice.getGroupList());
            }
            return new Pair<>(alertDeviceList, groupIds);

        } catch (Exception e) {
            log.error("error while geting alertStatus ", e);
            return null;
        }
    }

    public Map<String, String> getDeviceFriendlyNameMapList() {
        return deviceFriendlyNameMapList;
    }

    public void setDeviceFriendlyNameMapList(Map<String, String> deviceFriendlyNameMapList) {
        this.deviceFriendlyNameMapList = deviceFriendlyNameMapList;
    }

    /**
     * Runs an aggregation over tcoSecurityCheckHistoryCollection for log entries of the given
     * group whose logId is in deviceList, and turns each returned log into an ErrorDevice on
     * alertSettingList. Any failure, including a missing JSON key, is logged and rethrown as
     * SrdmDataAccessException, and the error list is then not set.
     */
    public void findErrorStatusDevices(List<String> deviceList, AlertSettingList alertSettingList, String groupId, String operation)
            throws SrdmDataAccessException {

        DBOperations dbRequest = new DBOperationsImpl();

        String dbPath = "securityCheckHistoryList.securityCheckHistoryLog";
        DBDocument projectionFields = new DBDocument();
        projectionFields.append("securityCheckHistoryList.securityCheckHistoryLog", 1).append("_id", 0);
        DBDocument projection = new DBDocument("$project", projectionFields);

        DBDocument searchFields = new DBDocument();
        // Both conditions address fields inside the array elements, so they only match per element
        // after the $unwind stage.
        DBDocument groupIdCondition = new DBDocument(dbPath + ".groupId", groupId);
        DBDocument deviceIdCondition = new DBDocument(dbPath + ".logId", new DBDocument("$in", deviceList));
        List<DBDocument> condition = new ArrayList<DBDocument>();
        condition.add(deviceIdCondition);
        condition.add(groupIdCondition);
        searchFields.put("$and", condition);

        DBDocument sortFields = getSortFields(dbPath, "logId");
        DBDocument sort = new DBDocument("$sort", sortFields);

        DBDocument match = new DBDocument("$match", searchFields);

        DBDocument unwind = new DBDocument("$unwind", "$securityCheckHistoryList");

        // Grouping on a null _id collapses every matched element into one document that holds them
        // all in a single array.
        DBDocument groupFields = new DBDocument("_id", null);
        groupFields.put("securityCheckHistoryList", new DBDocument("$push", "$securityCheckHistoryList"));
        DBDocument group = new DBDocument("$group", groupFields);

        List<DBDocument> opeLogPipeline = new ArrayList<DBDocument>();

        // Stage order matters: unwind before match so each array entry is tested on its own, and
        // sort last so it orders the projected output, by logId descending.
        opeLogPipeline.add(unwind);
        opeLogPipeline.add(match);
        opeLogPipeline.add(group);
        opeLogPipeline.add(projection);
        opeLogPipeline.add(sort);

        List<ErrorDevice> errorDeviceList = new ArrayList<>();

        try {
            List<String> res = dbRequest.readLogData("tcoSecurityCheckHistoryCollection", opeLogPipeline);

            if (res.isEmpty() == false) {
                // The raw result strings are joined into one JSON array by wrapping the list's
                // toString, so a single parse yields every entry.
                String resultData = "{\"securityCheckHistoryList\":" + res.toString() + "}";

                JSONArray listResponse = JSONObject.fromObject(resultData).getJSONArray("securityCheckHistoryList");
                for (Object result : listResponse) {
                    String strResult = result.toString();

                    JSONObject securityCheckHistoryObj = JSONObject.fromObject(strResult).
                            getJSONObject("securityCheckHistoryLog");

                    ErrorDevice dev = new ErrorDevice();

                    String modelName = securityCheckHistoryObj.getString("modelName");

                    String ipAddress = securityCheckHistoryObj.getString("ipAddress");

                    String applyResult = securityCheckHistoryObj.getString("applyResult");

                    String securityOperation = securityCheckHistoryObj.getString("operation");

                    dev.setIpAddress(ipAddress);

                    dev.setModelName(modelName);

                    dev.setResult(applyResult);

                    dev.setOperation(securityOperation);

                    dev.setCheckDatetime(securityCheckHistoryObj.getLong("checkDatetime"));

                    dev.setDeviceId(securityCheckHistoryObj.getString("deviceId"));

                    // securityOption is optional: when absent the field stays unset; "normal" in
                    // any letter case becomes Default and every other value becomes DSK.
                    if (securityCheckHistoryObj.has("securityOption")) {

                        String securityoption = securityCheckHistoryObj.getString("securityOption");

                        if (securityoption.equalsIgnoreCase("normal")) {
                            dev.setSecurityOption("Default");
                        } else {
                            dev.setSecurityOption("DSK");
                        }
                    }

                    errorDeviceList.add(dev);
                }

            }

            alertSettingList.setErrorDeviceList(errorDeviceList);

        } catch (Exception e) {
            log.error("DB ERROR: getItem(): " + e);
            throw new SrdmDataAccessException("DB ERROR", e);
        }
    }

    /**
     * Example: dbPath "securityCheckHistoryList.securityCheckHistoryLog" and key "logId" give
     * {"securityCheckHistoryList.securityCheckHistoryLog.logId": -1}, a descending sort.
     */
    private DBDocument getSortFields(String dbPath, String orderKey) {

        DBDocument sortFields = new DBDocument();
        String dbNodePath = dbPath + ".";
        sortFields.put(dbNodePath + orderKey, -1);

        return sortFields;
    }

    /**
     * Looks up friendly names for deviceList in iPAUBaseCollection. Exceptions are logged and
     * swallowed, so a map is set on alertSettingList even after a DB or parse error, holding only
     * the names read before the failure.
     */
    public void findFriendlyNames(List<String> deviceList, AlertSettingList alertSettingList, String groupId) {

        Map<String, String> deviceFriendlyNameMapList = new HashMap<>();

        DBOperations dbRequest = new DBOperationsImpl();

        DBDocument deviceIdCondition = new DBDocument("device.generalInfo.deviceId",
                new DBDocument("$in",
                        deviceList));
        List<DBDocument> condition = new ArrayList<DBDocument>();
        condition.add(deviceIdCondition);
        DBDocument whereCondition = new DBDocument("$and", condition);

        DBDocument projectFields = new DBDocument();
        projectFields.append("device.groupTreeList.e.groupTree.groupList.e.group.groupId", 1).append("_id", 0);
        projectFields.append("device.y.devicesmsPropertyList.statusInfo.deviceLog.friendlyName", 1);
        projectFields.append("device.generalInfo.deviceId", 1);

        try {
            List<String> sRetLst = dbRequest.readFromDB("iPAUBaseCollection", 0, 0, whereCondition, projectFields,
                    new DBDocument());

            if (sRetLst != null) {

                for (String sItem : sRetLst) {
                    JSONObject responseObj = JSONObject.fromObject(sItem);

                    // Each document must hold the full nested path down to friendlyName; a missing
                    // level throws, which ends the loop and keeps the names collected so far.
                    String friendlyName = responseObj.getJSONObject("device").
                            getJSONObject("y").getJSONObject("devicesmsPropertyList")
                            .getJSONObject("statusInfo").getJSONObject("deviceLog").getString("friendlyName");

                    String deviceId = responseObj.getJSONObject("device").
                            getJSONObject("generalInfo").getString("deviceId");

                    deviceFriendlyNameMapList.put(deviceId, friendlyName);

                }
            }

        } catch (RuntimeException e) {
            log.error("DB ERROR: getItem(): RuntimeException " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            log.error("DB ERROR: getItem(): " + e.getMessage());
        }

        alertSettingList.setDeviceFriendlyNameMapList(deviceFriendlyNameMapList);

    }

}
