/*
 * Holds, for each list of the FSS manager, a table that turns a sort key string into the
 * dot-separated field path it sorts on, plus one table that turns order text into a signed
 * integer. Each nested class pairs its public key constants with a DB_KEY map, built once in its
 * static initializer from path prefixes and then wrapped read-only. A caller picks the class for
 * its list, looks the requested key up in DB_KEY, and looks the order text up in sortingOrderMap.
 * Both lookups are exact, case-sensitive string matches and return null for anything not listed.
 * The nested classes share no state.
 */
package srdm.cloud.common.fss.constants;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * FSS Manager constants: sort keys mapped to their DB paths, and sort orders.
 */
public class FssManagerConstants {
    /**
     * Sort keys for the service list, and their paths under the device's deviceInfo and status
     * sections.
     */
    public static class ServiceListSortKey {
        public static final String MACHINENAME = "machineName";
        public static final String SERIALNUMBER = "serialNumber";
        public static final String SERVICESTATUS = "serviceStatus";
        public static final String SERVICESTARTED = "serviceStarted";
        public static final String LASTPOLLING = "lastPolling";
        public static final String LASTALERTRECEIVED = "lastAlert";
        public static final String POLLING = "polling";
        public static final String ALERT = "alert";
        /**
         * Read-only once built: put or remove throws UnsupportedOperationException, and get on an
         * unknown key returns null, so callers must handle a missing key.
         */
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            // Each prefix ends with a dot so that appending a field name gives a complete path,
            // e.g. deviceInfoPath + MACHINENAME gives "device.deviceInfo.machineName".
            String deviceInfoPath = "device.deviceInfo.";
            String serviceInfoPath = "device.status.serviceInfo.";
            String pollingInfoPath = "device.status.pollingInfo.";
            String alertInfoPath = "device.status.alertInfo.";
            tmpSet.put(MACHINENAME, deviceInfoPath + MACHINENAME);
            tmpSet.put(SERIALNUMBER, deviceInfoPath + SERIALNUMBER);
            tmpSet.put(SERVICESTATUS, serviceInfoPath + SERVICESTATUS);
            tmpSet.put(SERVICESTARTED, serviceInfoPath + SERVICESTARTED);
            tmpSet.put(LASTPOLLING, pollingInfoPath + LASTPOLLING);
            // The stored field name need not match the key, e.g. get("lastAlert") gives
            // "device.status.alertInfo.lastAlertSentDateTime".
            tmpSet.put(LASTALERTRECEIVED, alertInfoPath + "lastAlertSentDateTime");
            // The key "polling" gives the same path as "lastPolling":
            // "device.status.pollingInfo.lastPolling".
            tmpSet.put(POLLING, pollingInfoPath + LASTPOLLING);
            tmpSet.put(ALERT, alertInfoPath + "lastAlertReceived");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the alert list; unlike the other device lists, the paths start at "alert."
     * rather than "device.".
     */
    public static class AlertListSortKey {
        public static final String MACHINENAME = "machineName";
        public static final String SERIALNUMBER = "serialNumber";
        public static final String ALERTTYPE = "alertType";
        public static final String ALERTSENTDATETIME = "alertSentDateTime";
        public static final String ALERTRECEIVED = "alertReceived";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String deviceInfoPath = "alert.deviceInfo.";
            // Each of the three data keys keeps its own name as the last path segment, e.g.
            // "alertType" gives "alert.data.dataInfo.alertType".
            String dataInfoPath = "alert.data.dataInfo.";
            tmpSet.put(MACHINENAME, deviceInfoPath + MACHINENAME);
            tmpSet.put(SERIALNUMBER, deviceInfoPath + SERIALNUMBER);
            tmpSet.put(ALERTTYPE, dataInfoPath + ALERTTYPE);
            tmpSet.put(ALERTSENTDATETIME, dataInfoPath + ALERTSENTDATETIME);
            tmpSet.put(ALERTRECEIVED, dataInfoPath + ALERTRECEIVED);
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the data access list, split between the dataAccessInfo and
     * dataAccessScheduleInfo sections of the device status.
     */
    public static class DataListSortKey {
        public static final String MACHINENAME = "machineName";
        public static final String SERIALNUMBER = "serialNumber";
        public static final String SCHEDULENAME = "scheduleName";
        /**
         * The key text differs from both the constant name and the stored field: "nextAccess"
         * gives "device.status.dataAccessInfo.nextDataAccess".
         */
        public static final String NEXTGETDATATIME = "nextAccess";
        public static final String PREVIOUSDATARESULT = "lastResult";
        public static final String LASTDATAACCESSTIME = "lastAccess";
        public static final String GETRESERVATIONDATE = "getNow";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String deviceInfoPath = "device.deviceInfo.";
            String dataAccessInfoPath = "device.status.dataAccessInfo.";
            String dataAccessScheduleInfoPath = "device.status.dataAccessScheduleInfo.";
            tmpSet.put(MACHINENAME, deviceInfoPath + MACHINENAME);
            tmpSet.put(SERIALNUMBER, deviceInfoPath + SERIALNUMBER);
            tmpSet.put(GETRESERVATIONDATE, dataAccessInfoPath + "getDataNow");
            tmpSet.put(LASTDATAACCESSTIME, dataAccessInfoPath + "lastDataAccess");
            tmpSet.put(PREVIOUSDATARESULT, dataAccessInfoPath + "lastDataAccessResult");
            tmpSet.put(NEXTGETDATATIME, dataAccessInfoPath + "nextDataAccess");
            tmpSet.put(SCHEDULENAME, dataAccessScheduleInfoPath + "scheduleItemName");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the remote maintenance list, all except the two device keys living under
     * remoteDiagInfo.
     */
    public static class RemoteMaintenanceSortKey {
        public static final String MACHINENAME = "machineName";
        public static final String SERIALNUMBER = "serialNumber";
        /**
         * "lastAccess" here gives "device.status.remoteDiagInfo.lastRemoteDiag", a different path
         * from the one the same key text gives in DataListSortKey.
         */
        public static final String PREVIOUSDATEANDTIME = "lastAccess";

        public static final String EXECUTERESULT = "lastResult";
        public static final String COMMENT = "maintenanceComment";
        public static final String DATANO = "maintenanceDataNo";
        public static final String MAINTENANCENAME = "maintenanceName";
        public static final String SIM = "maintenanceSimNo";
        public static final String VALUE = "maintenanceValue";
        public static final String MEMO = "memo";
        public static final String NEXTACCESSDATEANDTIME = "nextAccess";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String deviceInfoPath = "device.deviceInfo.";
            String dataRemDiagInfoPath = "device.status.remoteDiagInfo.";
            tmpSet.put(MACHINENAME, deviceInfoPath + MACHINENAME);
            tmpSet.put(SERIALNUMBER, deviceInfoPath + SERIALNUMBER);
            tmpSet.put(PREVIOUSDATEANDTIME, dataRemDiagInfoPath + "lastRemoteDiag");
            tmpSet.put(EXECUTERESULT, dataRemDiagInfoPath + "lastRemoteDiagResult");
            tmpSet.put(COMMENT, dataRemDiagInfoPath + "lastRemoteDiagItemComment");
            tmpSet.put(DATANO, dataRemDiagInfoPath + "lastRemoteDiagItemDataNo");
            tmpSet.put(MAINTENANCENAME, dataRemDiagInfoPath + "lastRemoteDiagItemName");
            tmpSet.put(SIM, dataRemDiagInfoPath + "lastRemoteDiagItemSimNo");
            tmpSet.put(VALUE, dataRemDiagInfoPath + "lastRemoteDiagItemValue");
            tmpSet.put(MEMO, dataRemDiagInfoPath + "lastRemoteDiagMemo");
            tmpSet.put(NEXTACCESSDATEANDTIME, dataRemDiagInfoPath + "nextRemoteDiag");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the firmware update list, whose paths go several levels deep under
     * firmwareUpdateInfo.
     */
    public static class FWUpdateSortKey {
        public static final String MACHINENAME = "machineName";
        public static final String SERIALNUMBER = "serialNumber";
        public static final String RESERVATIONDATEANDTIME = "fwUpdateDateTime";
        public static final String UPDATENAME = "fileTitle";
        public static final String STATUS = "updateStatus";
        public static final String STATUSCHANGEDATEANDTIME = "timestamp";
        public static final String VERSION = "version";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String deviceInfoPath = "device.deviceInfo.";
            String fwUpdateInfoPath = "device.status.firmwareUpdateInfo.";
            // Prefixes are built from one another, so a change to fwUpdateInfoPath moves every
            // firmware key except the two device keys.
            String fwcurrentInfoPath = fwUpdateInfoPath + "currentInfo.";
            // Status keys resolve beneath this prefix, e.g. "updateStatus" gives
            // "device.status.firmwareUpdateInfo.currentInfo.updateStatusChangeHistory.updateStatusChange.updateStatus".
            String UpdateStatusChnageHistoryPath = fwcurrentInfoPath + "updateStatusChangeHistory." + "updateStatusChange" + ".";
            // "version" resolves to
            // "device.status.firmwareUpdateInfo.firmwareVersionInfo.fwVersion.fwVer".
            String fwVersionListPath = fwUpdateInfoPath + "firmwareVersionInfo" + "." + "fwVersion" + ".";
            tmpSet.put(MACHINENAME, deviceInfoPath + MACHINENAME);
            tmpSet.put(SERIALNUMBER, deviceInfoPath + SERIALNUMBER);
            tmpSet.put(RESERVATIONDATEANDTIME, fwcurrentInfoPath + "fwUpdateDateTime");
            tmpSet.put(UPDATENAME, fwcurrentInfoPath + "fileTitle");
            tmpSet.put(STATUS, UpdateStatusChnageHistoryPath + "updateStatus");
            tmpSet.put(STATUSCHANGEDATEANDTIME, UpdateStatusChnageHistoryPath + "updateStatusTimestamp");
            tmpSet.put(VERSION, fwVersionListPath + "fwVer");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the data history list; these point into device.data.dataInfo rather than the
     * device status section.
     */
    public static class DataHistorySortKey {
        public static final String LASTACCESS = "lastAccess";
        public static final String LASTRESULT = "lastResult";

        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String dataInfoPath = "device.data.dataInfo.";
            tmpSet.put(LASTACCESS, dataInfoPath + "timestamp");
            tmpSet.put(LASTRESULT, dataInfoPath + "result");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the remote maintenance history list, all under device.data.dataInfo.
     */
    public static class RemoteHistorySortKey {
        public static final String LASTACCESS = "lastAccess";
        public static final String LASTRESULT = "lastResult";
        public static final String MAINTENANCEDATANO = "maintenanceDataNo";

        public static final String MAINTENANCEVALUE = "maintenanceValue";
        public static final String MEMO = "memo";
        public static final String SIMNO = "maintenanceSimNo";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String dataInfoPath = "device.data.dataInfo.";
            tmpSet.put(LASTACCESS, dataInfoPath + "timestamp");
            tmpSet.put(LASTRESULT, dataInfoPath + "result");
            tmpSet.put(MAINTENANCEDATANO, dataInfoPath + "diagItemDataNo");
            // "maintenanceValue" and "lastResult" give the same path,
            // "device.data.dataInfo.result".
            tmpSet.put(MAINTENANCEVALUE, dataInfoPath + "result");
            tmpSet.put(MEMO, dataInfoPath + "diagMemo");
            tmpSet.put(SIMNO, dataInfoPath + "diagItemSimNo");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    /**
     * Sort keys for the firmware history list, spread over the fileInfo, updateInfo and resultInfo
     * sub-sections of dataInfo.
     */
    public static class FwHistorySortKey {
        public static final String FILETITLE = "fileTitle";
        public static final String REQUEST = "request";
        public static final String RESULT = "result";
        public static final String RESULTTIMESTAMP = "resultTimestamp";
        public static final String FILECOMMENT = "fileComment";
        public static final String FWUPDATEMEMO = "fwUpdateMemo";
        public static final Map<String, String> DB_KEY;

        static {
            Map<String, String> tmpSet = new HashMap<String, String>();
            String dataInfoPath = "device.data.dataInfo.";
            // The sub-section is written into the appended text rather than into the prefix, e.g.
            // "fileTitle" gives "device.data.dataInfo.fileInfo.fileTitle".
            tmpSet.put(FILETITLE, dataInfoPath + "fileInfo.fileTitle");
            tmpSet.put(REQUEST, dataInfoPath + "updateInfo.fwUpdateMode");
            tmpSet.put(RESULT, dataInfoPath + "resultInfo.execResult");
            tmpSet.put(RESULTTIMESTAMP, dataInfoPath + "resultInfo.execTimestamp");
            tmpSet.put(FILECOMMENT, dataInfoPath + "fileInfo.fileComment");
            tmpSet.put(FWUPDATEMEMO, dataInfoPath + "updateInfo.fwUpdateMemo");
            DB_KEY = Collections.unmodifiableMap(tmpSet);
        }
    }

    private static final String SORT_DESC_ORDER = "DESC";
    private static final String SORT_ASC_ORDER = "ASC";

    /**
     * Maps order text to a direction sign: get("ASC") gives 1 and get("DESC") gives -1; "asc" or
     * any other text gives null. The map is filled by the static block below and can still be
     * changed by callers.
     */
    public static Map<String, Integer> sortingOrderMap = new HashMap<String, Integer>();
    static {
        sortingOrderMap.put(SORT_ASC_ORDER, 1);
        sortingOrderMap.put(SORT_DESC_ORDER, -1);
    }
}
