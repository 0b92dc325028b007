/*
 * Handles one device status report sent by an agent. smsPropReported parses the payload, checks
 * it, maps the reported mnsn to a device ID and then takes one of three paths. An offline report
 * writes offline details. A report with SMS properties updates an existing device record or asks
 * the owning agent for a fresh status. An smsProps report without properties writes a
 * no-difference record. After a successful write, a mail alert may be sent and the group's last
 * discovery timestamp is set to now. Maintenance mode and shutdown are checked again before each
 * write, mail or follow-up request, so any step can end the call early with only a log line.
 */
package srdm.cloud.agentManager.server.iot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.sub.SubDeviceStatusDto;
import srdm.cloud.agentManager.server.iot.common.Mnsn;
import srdm.cloud.agentManager.server.iot.common.SmsPropUtil;
import srdm.cloud.agentManager.server.iot.db.DeviceCommUtil;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.agentManager.server.iot.sub.PayloadSub;
import srdm.cloud.agentManager.server.mail.alert.AlertMailProcessor;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.common.mib.constants.IotConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.system.MaintenanceStatus;

/**
 * iot device status update handling
 */
public class IotStatusUpdate {

    /**
     * Update kinds as consecutive codes from 0 to 8. The first five name full, quick, scheduled
     * and agent updates, and the last four each name an update limited to one category.
     */
    public static final int FULL_UPDATE = 0;
    public static final int QUICK_UPDATE = 1;
    public static final int SCHED_FULL_UPDATE = 2;
    public static final int SCHED_QUICK_UPDATE = 3;
    public static final int AGENT_UPDATE = 4;
    public static final int CATEGORY_STATUS_UPDATE = 5;
    public static final int CATEGORY_COUNTER_UPDATE = 6;
    public static final int CATEGORY_SUPPLIES_UPDATE = 7;
    public static final int CATEGORY_BASIC_UPDATE = 8;

    /**
     * Text markers for a full or a simple update; the four after the blank line mark an update
     * limited to one category.
     */
    public static final String AddInfo1UpdateStatus = "fullUpdate";
    public static final String AddInfo1QuickUpdateStatus = "simpleUpdate";

    public static final String AddInfo1CategoryStatusOnly = "statusUpdate";
    public static final String AddInfo1CategoryCounterOnly = "counterUpdate";
    public static final String AddInfo1CategorySupplyOnly = "supplyUpdate";
    public static final String AddInfo1CategoryBasicOnly = "basicUpdate";

    /**
     * Operation type names. Each scheduled variant adds the Scheduled suffix to its plain
     * counterpart, and the category ones exist only in scheduled form.
     */
    public static final String OPERATION_TYPE_DEVICEINFO = "deviceInfoUpdate";
    public static final String OPERATION_TYPE_QUICK_UPDATE = "quickStatusUpdate";

    public static final String OPERATION_TYPE_DEVICEINFO_SCHEDULED = "deviceInfoUpdateScheduled";
    public static final String OPERATION_TYPE_QUICK_UPDATE_SCHEDULED = "quickStatusUpdateScheduled";

    public static final String OPERATION_TYPE_AGENTUPDATE = "agentUpdate";

    public static final String OPERATION_TYPE_STATUS_UPDATE_SCHEDULED = "statusUpdateScheduled";
    public static final String OPERATION_TYPE_COUNTER_UPDATE_SCHEDULED = "counterUpdateScheduled";
    public static final String OPERATION_TYPE_SUPPLIES_UPDATE_SCHEDULED = "suppliesUpdateScheduled";
    public static final String OPERATION_TYPE_BASIC_UPDATE_SCHEDULED = "basicUpdateScheduled";

    public static final String OPERATION_TYPE_UNKNOWN = "[unknown] ";

    /** Logging Helper */
    private static final Logger log = Logger.getLogger(IotStatusUpdate.class);

    /**
     * execute IoT device status update
     * @param agentId agent ID
     * @param groupId group ID
     * @param payload payload
     *
     */
    public static void smsPropReported(Long agentId, Long groupId, String payload) {

        // Checked before any parsing, so nothing is read or written once shutdown has begun.
        if (IotLib.isShutdown()) {
            log.info("shutdown: canceled. agentId=" + agentId + " groupId=" + groupId);
            return;
        }

        log.info("smsPropReported: agentId=" + agentId + " groupId=" + groupId);
        PayloadSub ps = new PayloadSub();
        // A null result is treated as an unreadable payload and rejected, with the raw text logged
        // for diagnosis.
        SubDeviceStatusDto dto = ps.parseDeviceStatus(payload);

        if (dto == null) {
            log.error("smsPropReported: invalid payload (null). agentId=" + agentId +" groupId=" + groupId + " payload:\n"  + payload);
            return;
        }

        String type = dto.getType();

        // Only the two report types are accepted; a null type fails both equals calls and is
        // rejected as well.
        if (!"smsProps".equals(type) && !"offline".equals(type)) {
            log.error("smsPropReported: invalid type: " + type);
            return;
        }

        String mnsn = dto.getMnsn();

        if (mnsn == null) {
            log.error("smsPropReported: invalid mnsn (null). agentId=" + agentId +" groupId=" + groupId + " payload:\n"  + payload);
            return;
        }

        // Device records are looked up by this derived ID, not by mnsn itself; the lookup and the
        // offline and no-difference writes all use it.
        String deviceId = Mnsn.convertMnsnToDeviceId(mnsn);

        // Timestamp and scheduleName must both be present. scheduleName is later passed to each
        // write and used as the mail alert category.
        Long timestamp = dto.getTimestamp();
        if (timestamp == null) {
            log.error("smsPropReported: invalid timestamp (null). agentId=" + agentId +" groupId=" + groupId + " payload:\n"  + payload);
            return;
        }

        String scheduleName = dto.getScheduleName();
        if (scheduleName == null) {
            log.error("smsPropReported: invalid scheduleName (null). agentId=" + agentId +" groupId=" + groupId + " payload:\n"  + payload);
            return;
        }

        // Created once and handed to updateDatabase, so the same instance serves the device lookup
        // and the managed check.
        DeviceDbLib ddl = new DeviceDbLib();

        // Offline reports are handled before the properties check, so any properties they carry
        // are ignored.
        if ("offline".equals(type)) {

            // During maintenance the report is dropped, not queued. Shutdown is checked again
            // because it may have begun since the first check.
            if (MaintenanceStatus.isInMaintenance()) {
                log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Data Discarded >>> offline. agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");
                return;
            }

            if (IotLib.isShutdown()) {
                log.info("shutdown: canceled. (offline) agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");
                return;
            }

            String code = dto.getCode();

            log.info("smsPropReported: offline. agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");

            // Only a SUCCESS result leads to the alert and the group timestamp; any other result
            // ends the call silently. The alert goes first, and since sendMailAlert catches its
            // own errors, a failed mail never blocks the timestamp update.
            DeviceCommUtil.ResultOfWriteDetailsInfo result = new DeviceCommUtil(agentId).writeDetailsInfoOffline(scheduleName, agentId, groupId, deviceId, code);
            if (result == DeviceCommUtil.ResultOfWriteDetailsInfo.SUCCESS) {
                sendMailAlert(scheduleName, groupId, deviceId);
                finalizeDatabase(groupId);
            }

            return;

        }

        JsonNode smsProperties = dto.getSmsProperties();

        // Reached only for smsProps reports. A properties node that is absent or a Jackson missing
        // node sends the report to the no-difference path below instead.
        if ((smsProperties != null) && (!smsProperties.isMissingNode())) {

            if (IotLib.isShutdown()) {
                log.info("shutdown: canceled. (smsProps) agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");
                return;
            }

            SmsPropUtil spu = new SmsPropUtil();
            // JsonNode.at returns a missing node for an absent path, and its textValue is null, so
            // familyName and ipAddress may be null here and are passed on as such.
            String familyName = smsProperties.at("/device/familyName").textValue();
            String ipAddress = smsProperties.at("/device/address").textValue();
            // The MAC address is taken from the properties, with the IP address given as extra
            // input.
            String macAddress = spu.getMacAddress(smsProperties, ipAddress);
            log.info("smsPropReported: smsProps. agentId=" + agentId + " groupId=" + groupId + " scheduleName=[" + scheduleName + "] mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] familyName=[" + familyName + "] ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "]");

            try {

                boolean bDeviceFound = false;

                // A null result means the group has no record for this device ID. Reports for
                // unknown devices are only logged, never inserted.
                DeviceDbLib.DeviceGeneralInfo dgi = ddl.getDeviceGeneralInfo(groupId, deviceId);
                if (dgi != null) {
                    bDeviceFound = true;
                    updateDatabase(ddl, dgi, agentId, groupId, deviceId, ipAddress, macAddress, familyName, scheduleName, smsProperties);
                }


                // Found devices end here whatever updateDatabase did, so the not-found log below
                // runs only when the lookup returned null.
                if (bDeviceFound) {
                    return;
                }

                log.error("smsPropReported: device not found. agentId=" + agentId + " groupId=" + groupId + " scheduleName=[" + scheduleName + "] mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] familyName=[" + familyName + " ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "]");

            } catch (IOException e) {
                // Also catches the JsonProcessingException declared by updateDatabase, a subclass
                // of IOException. The error is logged and the report dropped.
                log.error("smsPropReported", e);
            }
            return;
        }

        // An smsProps report without properties is logged as having no differences. This path
        // writes a no-difference record and, unlike the offline and changed paths, sends no mail
        // alert.
        if ("smsProps".equals(type)) {

            if (MaintenanceStatus.isInMaintenance()) {
                log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Data Discarded >>> No differences. agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");
                return;
            }

            if (IotLib.isShutdown()) {
                log.info("shutdown: canceled. (no diff) agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");
                return;
            }

            log.info("smsPropReported: No differences. agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");

            // On SUCCESS only the group's last discovery timestamp is refreshed.
            DeviceCommUtil.ResultOfWriteDetailsInfo result = new DeviceCommUtil(agentId).writeDetailsInfoNoDiff(scheduleName, agentId, groupId, deviceId);
            if (result == DeviceCommUtil.ResultOfWriteDetailsInfo.SUCCESS) {
                finalizeDatabase(groupId);
            }

            return;
        }

        log.error("smsPropReported: No SMS Properties & unknown type. [" + type + "] agentId=" + agentId + " groupId=" + groupId + " mnsn=[" + mnsn + "] deviceId=[" + deviceId + "] scheduleName=[" + scheduleName + "]");

    }

    /**
     * update database
     * @param ddl device database
     * @param deviceGeneralInfo general info
     * @param agentId agent ID
     * @param groupId group ID
     * @param deviceId device ID
     * @param ipAddress IP address
     * @param macAddress MAC address
     * @param familyName family name
     * @param scheduleName schedule name
     * @param smsProperties SMS properties
     */
    private static void updateDatabase(DeviceDbLib ddl, DeviceDbLib.DeviceGeneralInfo deviceGeneralInfo, Long agentId, Long groupId, String deviceId, String ipAddress, String macAddress, String familyName, String scheduleName, JsonNode smsProperties) throws JsonProcessingException {

        // The stored record supplies the agent and device ID used for the write and any follow-up
        // request, in place of the values from the report.
        Long dbAgentId = deviceGeneralInfo.getAgentId();
        String dbDeviceId = deviceGeneralInfo.getDeviceId();
        String dbFamilyName = deviceGeneralInfo.getFamilyName();
        String dbIpAddress = deviceGeneralInfo.getIpAddress();
        String dbMacAddress = deviceGeneralInfo.getMacAddress();

        if (MaintenanceStatus.isInMaintenance()) {
            log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Data Discarded >>> agentId=" + agentId + " groupId=" + groupId + " deviceId=[" + deviceId + "]");
            return;
        }

        if (IotLib.isShutdown()) {
            log.info("shutdown: canceled. (update db) agentId=" + agentId + " groupId=" + groupId + " deviceId=[" + deviceId + "]");
            return;
        }

        log.info("smsPropReported: Existing Device found. calling writeDetailsInfo(). agentId=" + agentId + " dbAgentId=" + deviceGeneralInfo.getAgentId() + " deviceId=[" + deviceId + "] dbDeviceId=[" + dbDeviceId + "] ipAddress=[" + ipAddress + "] dbIpAddress=[" + dbIpAddress + "] macAddress=[" + macAddress + "] dbMacAddress=[" + dbMacAddress + "] familyName=[" + familyName + "] dbFamilyName=[" + dbFamilyName + "]");

        // The write is keyed by the stored device ID and uses the reported address, MAC, family
        // name and properties. Only STATUS_UPDATE_REQUIRED and SUCCESS lead to further work; any
        // other result ends the method.
        DeviceCommUtil.ResultOfWriteDetailsInfo result = new DeviceCommUtil(agentId).writeDetailsInfo(scheduleName, agentId, groupId, ipAddress, macAddress, familyName, dbDeviceId, smsProperties);

        if (result == DeviceCommUtil.ResultOfWriteDetailsInfo.STATUS_UPDATE_REQUIRED) {

            // The follow-up asks for the whole device-info property list, not just the properties
            // that were reported.
            List<String> targetSmsProperties = IotConstants.SmsProperty.DeviceInfoList;

            if (MaintenanceStatus.isInMaintenance()) {
                log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Status Update Cancelled >>> dbDeviceId=[" + dbDeviceId + "] dbAgentId=" + dbAgentId + " dbIpAddress=[" + dbIpAddress + "] dbMacAddress=[" + dbMacAddress + "] oldFamilyName=[" + dbFamilyName + "]");
                return;
            }

            if (IotLib.isShutdown()) {
                log.info("shutdown: canceled. (status update request) agentId=" + agentId + " groupId=" + groupId + " deviceId=[" + deviceId + "]");
                return;
            }

            log.info("smsPropReported: familyId might be changed. dbDeviceId=[" + dbDeviceId + "] dbAgentId=" + dbAgentId + " dbIpAddress=[" + dbIpAddress + "] dbMacAddress=[" + dbMacAddress + "] oldFamilyName=[" + dbFamilyName + "] newFamilyName=[" + familyName + "]");
            // The request goes to the agent stored for the device, not the one that sent the
            // report. For example, if agent 5 reports on a device recorded under agent 7, agent 7
            // is asked. The set holds this one device only.
            new IotRequest().statusUpdateRequested(dbAgentId, groupId, targetSmsProperties, new HashSet<String>(Arrays.asList(dbDeviceId)));

        } else if (result == DeviceCommUtil.ResultOfWriteDetailsInfo.SUCCESS) {

            // Alert and group timestamp follow only for devices the group manages. For an
            // unmanaged device the write still stands but triggers neither.
            if (ddl.isDeviceManaged(groupId, dbDeviceId)) {
                // Managed Device
                sendMailAlert(scheduleName, groupId, dbDeviceId);
                finalizeDatabase(groupId);
            }

        }

    }

    /**
     * finalize database
     * @param targetGroupId target group ID
     */
    private static void finalizeDatabase(Long targetGroupId) {
        // Skipped during maintenance. Unlike the other steps, shutdown is not checked here, so a
        // finalize that has been reached still runs.
        if (MaintenanceStatus.isInMaintenance()) {
            log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< Finalization Cancelled >>> targetGroupId=" + targetGroupId);
        } else {
            GroupDBService gdb = new GroupDBService();
            try {
                // Stores the time this report was processed, not the report's own timestamp, as
                // the group's last device discovery time. A database error is logged and
                // swallowed, so the caller carries on.
                gdb.setLastDeviceDiscoveryTimestamp(targetGroupId, System.currentTimeMillis());
            } catch (IPauDBErrorException e) {
                log.error("smsPropReported: setLastDeviceDiscoveryTimestamp. targetGroupId=" + targetGroupId, e);
            }
        }
    }

    /**
     * send mail alert
     * @param category category name
     * @param groupId group ID
     * @param deviceId device ID
     */
    private static void sendMailAlert(String category, Long groupId, String deviceId) {

        if (MaintenanceStatus.isInMaintenance()) {
            log.error("smsPropReported: [MAINTENANCE] status=" + MaintenanceStatus.getStatusName() + " <<< sendMailAlert >>>  groupId=" + groupId + " deviceId=[" + deviceId + "]");
            return;
        }

        if (IotLib.isShutdown()) {
            log.info("shutdown: canceled. (mail alert) groupId=" + groupId + " deviceId=[" + deviceId + "]");
            return;
        }

        // Checked after maintenance and shutdown; a blank or whitespace-only device ID counts as
        // missing.
        if ((groupId == null) || (deviceId == null) || (deviceId.trim().length() == 0)) {
            log.error("sendMailAlert: invalid parameter(s). groupId=" + groupId + " deviceId=[" + deviceId + "]");
            return;
        }

        try {
            log.info("sendMailAlert: calling AlertMailProcessor: category=[" + category + "] groupId=" + groupId + " deviceId=[" + deviceId + "]");
            // The category is the schedule name from the report, and the group ID is passed as
            // text. Any exception, including runtime ones, is logged and not rethrown, so alert
            // problems never reach smsPropReported.
            new AlertMailProcessor(category, groupId.toString(), deviceId).process();
        } catch (Exception e) {
            log.error("sendMailAlert: failed to execute AlertMailProcessor#process()", e);
        }
    }

}
