/*
 * Decides, for one alert category and one device group, whether any device's latest data shows a
 * newly alertable change, and if so builds and sends one notification mail. process() passes every
 * DeviceInfo through processDeviceForAlert. That method compares latest against old status flags,
 * service codes, maintenance codes and waste-toner states, appends each qualifying device's
 * formatted text to messageStructureConditional, and rewrites mailSubContent. Only after the loop
 * does sendMessage assemble the group header, the accumulated body and the web URL line, serialize
 * them with the SMTP and alert settings to JSON, and hand them to a local mail-sending endpoint.
 * Labels come from the ResourceBundle, and the group-membership check and the web URL both query
 * the database.
 */
package srdm.cloud.agentManager.server.mail.alert;

import com.srdm.mongodb.DBDocument;
import com.srdm.mongodb.service.DBOperations;
import com.srdm.mongodb.serviceImpl.DBOperationsImpl;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.DeviceInfo;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.DisposalMarkerList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.InTrayList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.LatestStatus;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.MaintenanceCodeList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.MarkerList;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.OldStatus;
import srdm.cloud.agentManager.server.mail.alert.processData.deviceData.ServiceCodeList;
import srdm.cloud.agentManager.server.mail.alert.processData.emailAlert.AlertSetting;
import srdm.cloud.alertAddin.AlertSettings.processData.emailAlert.EmailDetails;
import srdm.cloud.agentManager.server.mail.common.FieldNames;
import srdm.cloud.alertAddin.AlertSettings.processData.smtpSetting.SmtpSetting;
import srdm.cloud.agentManager.server.util.RestComUtil;
import srdm.cloud.common.mib.util.XMLUtil;

import brivenor.cloud.i18n.ResourceBundle;

/**
 * This is a supporting class to send Email alert on basis of category. Setter
 * operations are not provided.
 *
 */
public class EmailAlertProcessor {

    private static final Logger log = Logger.getLogger(EmailAlertProcessor.class);
    /**
     * Category of the update run; it selects which checks processDeviceForAlert performs, and any
     * value outside the known set makes a responding device contribute nothing.
     */
    private String category;
    private SmtpSetting smtpSetting;
    private AlertSetting alertSetting;
    private Set<DeviceInfo> deviceInfoSet;
    private GroupData groupData;
    private ResourceBundle resourceBundle;
    /**
     * Becomes true as soon as one device in process() qualifies and is not reset afterwards.
     */
    private boolean bSendMessage = false;
    /**
     * Body text that is actually sent; it is filled from messageStructureConditional only at the
     * end of process(), so sendMessage sees the blocks of all devices at once.
     */
    private String messageStructure = "";
    /**
     * Per-device message blocks accumulate here during the device loop; whether it is empty also
     * decides what processDeviceForAlert returns.
     */
    private String messageStructureConditional = "";
    /**
     * Mail subject; each qualifying device rewrites it, so the last qualifying device processed
     * determines the subject that is sent.
     */
    private String mailSubContent = "";
    /**
     * Marker type matched, ignoring case, when looking for waste-toner markers in
     * isDisposalTonerLevelChanged.
     */
    private String WASTE_TONER = "wasteToner";
    /**
     * Substrings searched for, case-sensitively, in a waste-toner state; a hit together with a
     * state different from the old one counts as an alertable change.
     */
    private static final List<String> DisposalTonerTroubleStateList = Arrays
            .asList(new String[] { "nearfull", "unequipped", "unknown", "failure", "full" });
    /**
     * Host and port of the mail-sending endpoint; the host is fixed to the local machine and the
     * port comes from the srdm.port.http system property, defaulting to "0".
     */
    private String URL;
    private String port;
    /**
     * Connect and read timeouts handed to RestComUtil.sendMail; they keep the int default 0 when
     * the settings values cannot be parsed.
     */
    private int iConnectTimeout;
    private int iReadTimeout;

    /**
     * Separator between every label and its value in the mail body and subject: a colon followed
     * by two spaces.
     */
    public static final String DELIMITER_COLON = ":  ";

    EmailAlertProcessor(final String category, final AlertSetting alertSetting, final Set<DeviceInfo> deviceInfoSet,
            final SmtpSetting smtpSetting, final GroupData groupData, final ResourceBundle resourceBundle) {
        this.category = category;
        this.alertSetting = alertSetting;
        this.deviceInfoSet = deviceInfoSet;
        this.smtpSetting = smtpSetting;
        this.groupData = groupData;
        this.resourceBundle = resourceBundle;

        // The settings file must be opened before the timeout values below can be read from it.
        final XMLUtil settingFile = new XMLUtil();
        settingFile.open();

        URL = "127.0.0.1";
        // Read once per instance; sendMessage builds the endpoint URL from this port and the fixed
        // host.
        port = System.getProperty("srdm.port.http", "0");

        // Both parses share one try, so a non-numeric connect timeout also leaves the read timeout
        // unparsed at 0; the error is only logged and construction still succeeds.
        try {
            iConnectTimeout = Integer.parseInt(settingFile.read("scheduleServer/connectTimeout"));
            iReadTimeout = Integer.parseInt(settingFile.read("scheduleServer/readTimeout"));
        } catch (final NumberFormatException e) {
            log.error("EmailAlertProcessor", e);
        }
    }

    /**
     * Checks every device for alertable changes and sends the alert mail if
     * any were found.
     */
    public boolean process() {
        // iterate through device information set
        for (final DeviceInfo deviceInfo : deviceInfoSet) {
            // Every device is checked even after one has qualified, because each qualifying device
            // appends its own block to messageStructureConditional and may rewrite the subject.
            boolean bSendAlert = processDeviceForAlert(deviceInfo);
            if (bSendAlert) {
                this.bSendMessage = true;
            }
        }

        log.debug("AlertMailProcessor: category=[" + this.category + "] groupId=" + this.groupData.getGroupId()
                + " bSendMessage=" + this.bSendMessage);

        // The accumulated text moves into messageStructure and the conditional buffer is cleared
        // before sending, since sendMessage reads messageStructure and mailSubContent; when no
        // device qualified, no mail is sent and false is returned.
        if (bSendMessage) {
            messageStructure = messageStructureConditional;
            messageStructureConditional = "";

            // True only when the mail service answered with response code 1.
            boolean bSent = sendMessage();
            log.info("AlertMailProcessor: category=[" + this.category + "] groupId=" + this.groupData.getGroupId()
                    + " bSent=" + bSent);
            return bSent;
        } else {
            return false;
        }
    }

    /**
     * Returns true when this device showed a newly alertable change and the accumulated body is
     * non-empty. Category decides the checks: deviceStatus and quickStatusUpdate check status
     * flags, service codes and maintenance codes; deviceInfo and manualUpdate also check waste
     * toner; suppliesUpdate checks only waste toner; basicUpdate and counterUpdate check nothing.
     * A device in the no-response state skips all of this and is judged only on whether its
     * communication result changed.
     */
    private boolean processDeviceForAlert(final DeviceInfo deviceInfo) {
        boolean bSendAlert = false;
        final String strNoResponse = "noResponse";
        boolean bStateChangedToAlertable;
        List<String> currentStatusList;
        List<String> currentDeviceAlertableStatus = new ArrayList<String>();
        bStateChangedToAlertable = false;
        boolean bDisposalTonerLevelChangedToAlertable = false;
        boolean bServiceStatusChanged = false;
        boolean bMaintainanceStatusChanged = false;
        // Configured alert statuses from the alert setting, for example "paperJam;noResponse"
        // gives [paperJam, noResponse].
        List<String> alertableDeviceStatus = getAlertAbleDeviceStatus();

        // get latest status
        currentStatusList = getDeviceLatestStatusList(deviceInfo.latestStatus);
        // getDeviceLatestStatusList returns just ["noResponse"] when the communication result is
        // not "0000", and no other status name is a substring of "noResponse", so this test (does
        // "noResponse" contain the entry) is true exactly in that case.
        boolean isDeviceInNoRespState = currentStatusList.stream().anyMatch(strNoResponse::contains);
        if (!isDeviceInNoRespState) {
            boolean bCheckStateChanges;
            boolean bCheckSupplyHistoryChanges;
            // below options/criterions are in "not mandate to check".

            // "Device Basic Update"
            // "Device Counter Update"

            if (this.isStatusUpdate()) {
                // Status-only categories compare flags and codes but never waste-toner states.
                bCheckStateChanges = true;
                bCheckSupplyHistoryChanges = false;
            } else if (this.isDeviceInformationUpdate()) {
                // perform all checks
                bCheckStateChanges = true;
                // Device-information categories run both the status and the supply checks.
                bCheckSupplyHistoryChanges = true;
            } else if (this.isTrayAndSupplyUpdate()) {
                bCheckStateChanges = false;
                bCheckSupplyHistoryChanges = true;
            } else if (this.isBasicUpdate() || this.isCounterUpdate()) {
                // For these categories a responding device can never raise an alert here; only the
                // no-response branch below can.
                bCheckStateChanges = false;
                bCheckSupplyHistoryChanges = false;
            } else {
                // invalid category
                log.error("unsupported category. category=[" + this.category + "] groupId="
                        + this.groupData.getGroupId());
                // Unknown category: the device adds no text and the result logging below is
                // skipped.
                return false;
            }

            log.info("AlertMailProcessor: check."
                    + " category=[" + this.category + "]"
                    + " groupId=" + this.groupData.getGroupId()
                    + " bCheckStateChanges=" + bCheckStateChanges
                    + " bCheckSupplyHistoryChanges=" + bCheckSupplyHistoryChanges
                    + " alertableDeviceStatus=" + alertableDeviceStatus);

            // check for status
            if (bCheckStateChanges) {
                // get old status
                List<String> oldStatusList = getDeviceOldStatusList(deviceInfo.oldStatus);

                // check for alertable device status
                for (String currentStatusIter : currentStatusList) {
                    if (currentStatusIter.equalsIgnoreCase(strNoResponse)) {
                        String previousCommunicationResult = deviceInfo.latestStatus.communicationResult;
                        String latestCommunicationResult = deviceInfo.oldStatus.communicationResult;

                        if (alertableDeviceStatus.contains(currentStatusIter)
                                && !latestCommunicationResult.equalsIgnoreCase(previousCommunicationResult)) {
                            currentDeviceAlertableStatus.add(currentStatusIter);
                            bStateChangedToAlertable = true;
                        }
                        continue;
                    }
                    // A status alerts only on a transition into it. Example: configured [paperJam,
                    // tonerLow], old [online, tonerLow], latest [online, paperJam, tonerLow] adds
                    // only paperJam, because tonerLow was already present.
                    if (alertableDeviceStatus.contains(currentStatusIter)
                            && !oldStatusList.contains(currentStatusIter)) {
                        currentDeviceAlertableStatus.add(currentStatusIter);
                        bStateChangedToAlertable = true;
                    }
                }

                // check service changes
                bServiceStatusChanged = getServiceStatusChangeInfo(deviceInfo);
                bMaintainanceStatusChanged = getMaintenanceStatusChangeInfo(deviceInfo);

                log.info("AlertMailProcessor: status."
                        + " category=[" + this.category + "]"
                        + " groupId=" + this.groupData.getGroupId()
                        + " bStateChangedToAlertable=" + bStateChangedToAlertable
                        + " bServiceStatusChanged=" + bServiceStatusChanged
                        + " bMaintainanceStatusChanged=" + bMaintainanceStatusChanged);
            }

            // check for supply history
            if (bCheckSupplyHistoryChanges) {
                /* Device Supply Update */
                if (alertableDeviceStatus.contains("disposalToner")) {
                    bDisposalTonerLevelChangedToAlertable = isDisposalTonerLevelChanged(deviceInfo);
                }

                log.info("AlertMailProcessor: supplyHistory."
                        + " category=[" + this.category + "]"
                        + " groupId=" + this.groupData.getGroupId()
                        + " bDisposalTonerLevelChangedToAlertable=" + bDisposalTonerLevelChangedToAlertable);
            }
        } else {
            // General Error check
            String deviceCurrentCommunicationResult = deviceInfo.latestStatus.communicationResult;
            // Without an old communication result the previous value is "", which differs from any
            // current failure value, so the first failure alerts when noResponse is configured.
            String devicePrevCommunicationResult = "";

            if (deviceInfo.oldStatus != null && deviceInfo.oldStatus.communicationResult != null) {
                devicePrevCommunicationResult = deviceInfo.oldStatus.communicationResult;
            }

            // Alerts only when the result changed, compared ignoring case; for example an old
            // "0000" followed by any other value alerts, while the same failure value seen twice
            // does not.
            if (alertableDeviceStatus.contains(strNoResponse)
                    && !devicePrevCommunicationResult.equalsIgnoreCase(deviceCurrentCommunicationResult)) {
                currentDeviceAlertableStatus.add(strNoResponse);
                bStateChangedToAlertable = true;
            }

            log.info("AlertMailProcessor: communication error."
                    + " category=[" + this.category + "]"
                    + " groupId=" + this.groupData.getGroupId()
                    + " bStateChangedToAlertable=" + bStateChangedToAlertable);
        }

        log.info("AlertMailProcessor: category=[" + this.category + "]"
                + " groupId=" + this.groupData.getGroupId()
                + " bStateChangedToAlertable=" + bStateChangedToAlertable
                + " bServiceStatusChanged=" + bServiceStatusChanged
                + " bMaintainanceStatusChanged=" + bMaintainanceStatusChanged
                + " bDisposalTonerLevelChangedToAlertable=" + bDisposalTonerLevelChangedToAlertable
                + " alertableDeviceStatus=" + alertableDeviceStatus
                + " currentDeviceAlertableStatus=" + currentDeviceAlertableStatus);

        // Any one of the four change flags is enough to build this device's message and subject.
        if (bStateChangedToAlertable || bServiceStatusChanged || bMaintainanceStatusChanged
                || bDisposalTonerLevelChangedToAlertable) {
            // all the requested condition are satisfied
            String strgrpId = groupData.getGroupId();

            // Membership is checked by the device's latest IP address and the group; a device not
            // managed in this group contributes no body text.
            boolean isDeviceBelongstoGrp = checkDeviceExistInGrp(deviceInfo, strgrpId);
            if (isDeviceBelongstoGrp) {
                messageStructureConditional += formatMessage(deviceInfo, currentDeviceAlertableStatus);
            }

            // The subject is rewritten even when the device is not in the group, using only this
            // device's statuses.
            mailSubContent = formatMailSubject(deviceInfo, currentDeviceAlertableStatus);
            bSendAlert = true;
        }
        // Because messageStructureConditional holds text from all devices so far, this forces
        // false only while nothing has been added yet; once an earlier device contributed text, a
        // later flagged device returns true even without adding any.
        if (messageStructureConditional.isEmpty()) {
            bSendAlert = false;
        }
        log.info("AlertMailProcessor: category=[" + this.category + "]"
                + " groupId=" + this.groupData.getGroupId()
                + " bSendAlert=" + bSendAlert);

        return bSendAlert;
    }

    // for deviceStatus and quickStatusUpdate
    private boolean isStatusUpdate() {
        // True for the deviceStatus and quickStatusUpdate categories, compared case-sensitively.
        if (!("deviceStatus".equals(this.category) || "quickStatusUpdate".equals(this.category))) {
            return false;
        }
        return true;
    }

    // for deviceInfo and manualUpdate
    private boolean isDeviceInformationUpdate() {
        // True for the deviceInfo and manualUpdate categories, compared case-sensitively.
        if (!("deviceInfo".equals(this.category) || "manualUpdate".equals(this.category))) {
            return false;
        }
        return true;
    }

    // for basicUpdate
    private boolean isBasicUpdate() {
        // Exact, case-sensitive match, so "BasicUpdate" would fall through to the
        // unsupported-category branch.
        return "basicUpdate".equals(this.category);
    }

    // for suppliesUpdate
    private boolean isTrayAndSupplyUpdate() {
        return "suppliesUpdate".equals(this.category);
    }

    // counterUpdate
    private boolean isCounterUpdate() {
        return "counterUpdate".equals(this.category);
    }

    /*
     * Method to check with Device GroupId equality between the Device Info and
     * Grp selected for sending email.
     */
    private boolean checkDeviceExistInGrp(final DeviceInfo deviceInfo, final String strgrpId) {
        // Queries iPAUBaseCollection for a device document whose general-info IP address equals
        // the latest IP and whose group list has one element with this groupId and deviceAttribute
        // "managed"; any returned row means the device belongs to the group.
        boolean present = false;
        DBOperations dbrequest = new DBOperationsImpl();
        DBDocument projectionFields = new DBDocument();
        DBDocument sortField = new DBDocument();

        List<DBDocument> conditionList = new ArrayList<DBDocument>();
        // $elemMatch requires both conditions to hold on the same array element; without it one
        // element could supply the id and another the attribute.
        DBDocument deviceGroupElemMatchObj = new DBDocument("$elemMatch",
                new DBDocument("group.groupId", strgrpId)
                        .append("group.deviceAttribute", "managed"));
        DBDocument groupCondition = new DBDocument("device.groupTreeList.e.groupTree.groupList.e",
                deviceGroupElemMatchObj);

        conditionList.add(new DBDocument("device.generalInfo.ipAddress", deviceInfo.latestData.ipAddress));
        conditionList.add(groupCondition);
        DBDocument searchFields = new DBDocument("$and", conditionList);

        // Only the IP field is projected and _id is suppressed; the content is not used, only
        // whether any row came back.
        projectionFields.append("_id", 0).append("device.generalInfo.ipAddress", 1);

        List<String> result = dbrequest.readFromDB("iPAUBaseCollection", 0, 0, searchFields,
                projectionFields, sortField);

        if (!result.isEmpty()) {
            present = true;
        }
        return present;
    }

    /**
     * Returns true when the latest supported service-code list holds a code absent from the old
     * one. Example: old [A, B] and latest [B, C] gives true because of C; latest [A] gives false,
     * since removed codes never alert. If the old list is unsupported or null the old set is
     * empty, so any latest code alerts. oldData and latestData must be non-null.
     */
    private boolean getServiceStatusChangeInfo(final DeviceInfo deviceInfo) {
        boolean bServiceStatus = false;
        Set<String> OldServiceCodes = new HashSet<>();
        // The supported flag must equal "true" ignoring case; any other value, including null,
        // treats the list as absent.
        if (null != deviceInfo.oldData.getServiceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.oldData.getServiceCodeList().supported)) {
            List<ServiceCodeList.ServiceCode> oldServiceList = deviceInfo.oldData.getServiceCodeList().getLIST();
            if (null != oldServiceList) {
                for (ServiceCodeList.ServiceCode serviceCode : oldServiceList) {
                    OldServiceCodes.add(serviceCode.value);
                }
            }
        }

        if (null != deviceInfo.latestData.getServiceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.latestData.getServiceCodeList().supported)) {
            List<ServiceCodeList.ServiceCode> latestServiceList = deviceInfo.latestData.getServiceCodeList().getLIST();
            if (null != latestServiceList) {
                for (ServiceCodeList.ServiceCode serviceCode : latestServiceList) {
                    if (!OldServiceCodes.contains(serviceCode.value)) {
                        bServiceStatus = true;
                        break;
                    }
                }
            }
        }
        return bServiceStatus;
    }

    /**
     * Same rule as the service-code check, applied to maintenance codes: true only when a latest
     * supported code is missing from the old supported set, so removals never alert and an
     * unsupported old list makes every latest code new.
     */
    private boolean getMaintenanceStatusChangeInfo(final DeviceInfo deviceInfo) {
        boolean bMaintainanceStatus = false;
        Set<String> OldMaintenanceCodes = new HashSet<>();
        if (null != deviceInfo.oldData.getMaintenanceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.oldData.getMaintenanceCodeList().supported)) {
            List<MaintenanceCodeList.MaintenanceCode> oldMaintenanceList = deviceInfo.oldData
                    .getMaintenanceCodeList().getLIST();
            if (null != oldMaintenanceList) {
                for (MaintenanceCodeList.MaintenanceCode serviceCode : oldMaintenanceList) {
                    OldMaintenanceCodes.add(serviceCode.value);
                }
            }
        }

        if (null != deviceInfo.latestData.getMaintenanceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.latestData.getMaintenanceCodeList().supported)) {
            List<MaintenanceCodeList.MaintenanceCode> latestMaintenanceList = deviceInfo.latestData
                    .getMaintenanceCodeList().getLIST();
            if (null != latestMaintenanceList) {
                for (MaintenanceCodeList.MaintenanceCode serviceCode : latestMaintenanceList) {
                    if (!OldMaintenanceCodes.contains(serviceCode.value)) {
                        bMaintainanceStatus = true;
                        break;
                    }
                }
            }
        }
        return bMaintainanceStatus;
    }

    /**
     * For each wasteToner marker in the latest list, a change is reported when its state contains
     * one of the trouble substrings and differs, ignoring case, from the state of the old marker
     * with the same description. Example: old "nearfull", latest "full" gives true; latest
     * "nearfull" again gives false. Both lists must be non-null and non-empty, otherwise the
     * result is false.
     */
    private boolean isDisposalTonerLevelChanged(final DeviceInfo deviceInfo) {
        boolean isChangeInDispoLevel = false;
        // Both marker-list objects are read before the try, so they must be non-null; exceptions
        // inside the loop are logged and the result found so far is returned.
        List<DisposalMarkerList.DisposalMarker> latestDispoMarkerList = deviceInfo.latestData.getDisposalMarkerList()
                .getLIST();
        List<DisposalMarkerList.DisposalMarker> oldDispoMarkerList = deviceInfo.oldData.getDisposalMarkerList()
                .getLIST();

        try {
            if (latestDispoMarkerList != null && oldDispoMarkerList != null && latestDispoMarkerList.size() > 0
                    && oldDispoMarkerList.size() > 0) {

                for (DisposalMarkerList.DisposalMarker toner : latestDispoMarkerList) {

                    if (WASTE_TONER.equalsIgnoreCase(toner.type)) {

                        // contains is case-sensitive: "nearfull" matches both the "nearfull" and
                        // "full" entries, while "nearFull" matches none and so never alerts.
                        if (DisposalTonerTroubleStateList.stream().anyMatch(toner.getAmount().state::contains)
                                && !toner.getAmount().state
                                        .equalsIgnoreCase(getOldDisposalMarkerState(oldDispoMarkerList,
                                                toner.description))) {

                            isChangeInDispoLevel = true;
                        }

                    }
                }
            }
        } catch (Exception e) {
            log.error("deviceInfo=" + deviceInfo, e);
        }

        return isChangeInDispoLevel;
    }

    /**
     * Returns the state of the first old marker found whose description equals the given one
     * exactly, or "" when none matches, which then differs from any latest trouble state.
     */
    private String getOldDisposalMarkerState(List<DisposalMarkerList.DisposalMarker> oldDispoMarkerList,
            String description) {
        StringBuilder state = new StringBuilder();

        DisposalMarkerList.DisposalMarker disposalMarker = oldDispoMarkerList.stream()
                .filter(toner -> toner.description.equals(description))
                .findAny()
                .orElse(null);

        if (disposalMarker != null) {
            state.append(disposalMarker.getAmount().state);
        }

        return state.toString();
    }

    /**
     * Splits statusCondition on ";" into the configured statuses; a value without ";" becomes a
     * single entry, and null gives an empty list, so no status alert can fire.
     */
    private List<String> getAlertAbleDeviceStatus() {
        String[] deviceAlertableStatus = null;
        List<String> alertableDeviceList = new ArrayList<String>();

        String alertAbleDeviceStatus = alertSetting.statusCondition;

        if (null != alertAbleDeviceStatus && alertAbleDeviceStatus.contains(";")) {
            deviceAlertableStatus = alertAbleDeviceStatus.split(";");
        }

        if (null != deviceAlertableStatus) {
            for (String deviceStatus : deviceAlertableStatus) {
                alertableDeviceList.add(deviceStatus);
            }
        } else if (null != alertAbleDeviceStatus) {
            alertableDeviceList.add(alertAbleDeviceStatus);
        }

        return alertableDeviceList;
    }

    /**
     * When the communication result is not "0000", including null, only ["noResponse"] is returned
     * and the flags are not read. Otherwise there is one entry per StatusSet flag equal to "true"
     * ignoring case, in this fixed order, which is also the order statuses appear in the mail.
     */
    private List<String> getDeviceLatestStatusList(final LatestStatus status) {
        List<String> deviceStatusList = new ArrayList<String>();

        String communicationResult = status.communicationResult;
        if (!"0000".equalsIgnoreCase(communicationResult)) {
            deviceStatusList.add("noResponse");
            return deviceStatusList;
        }

        if ("true".equalsIgnoreCase(status.getStatusSet().accountLimit)) {
            deviceStatusList.add("accountLimit");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().allOutputTrayFull)) {
            deviceStatusList.add("allOutputTrayFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().coverOpen)) {
            deviceStatusList.add("coverOpen");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().inputTrayMissing)) {
            deviceStatusList.add("inputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().markerSupplyMissing)) {
            deviceStatusList.add("markerSupplyMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().nearOverduePreventMaintenance)) {
            deviceStatusList.add("nearOverduePreventMaintenance");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().offline)) {
            deviceStatusList.add("offline");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().online)) {
            deviceStatusList.add("online");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayFull)) {
            deviceStatusList.add("outputTrayFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayMissing)) {
            deviceStatusList.add("outputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayNearFull)) {
            deviceStatusList.add("outputTrayNearFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().overduePreventMaintenance)) {
            deviceStatusList.add("overduePreventMaintenance");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperEmpty)) {
            deviceStatusList.add("paperEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperJam)) {
            deviceStatusList.add("paperJam");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperLow)) {
            deviceStatusList.add("paperLow");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printerError)) {
            deviceStatusList.add("printerError");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printerWarning)) {
            deviceStatusList.add("printerWarning");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printing)) {
            deviceStatusList.add("printing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedInputTrayEmpty)) {
            deviceStatusList.add("specifiedInputTrayEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedInputTrayMissing)) {
            deviceStatusList.add("specifiedInputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedOutputTrayMissing)) {
            deviceStatusList.add("specifiedOutputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().stackerNotInstalled)) {
            deviceStatusList.add("stackerNotInstalled");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().standby)) {
            deviceStatusList.add("standby");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().tonerEmpty)) {
            deviceStatusList.add("tonerEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().tonerLow)) {
            deviceStatusList.add("tonerLow");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().warmUp)) {
            deviceStatusList.add("warmUp");
        }
        return deviceStatusList;
    }

    /**
     * A null oldStatus gives an empty list. Unlike the latest list, a failed result adds
     * "noResponse" and the flags are still read; a null StatusSet stops after that.
     */
    private List<String> getDeviceOldStatusList(final OldStatus status) {
        List<String> deviceStatusList = new ArrayList<String>();

        if (status == null) {
            return deviceStatusList;
        }

        String communicationResult = status.communicationResult;
        // A null result here also adds "noResponse", because equalsIgnoreCase(null) is false.
        if (!"0000".equalsIgnoreCase(communicationResult)) {
            deviceStatusList.add("noResponse");
        }

        if (status.getStatusSet() == null) {
            return deviceStatusList;
        }

        if ("true".equalsIgnoreCase(status.getStatusSet().accountLimit)) {
            deviceStatusList.add("accountLimit");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().allOutputTrayFull)) {
            deviceStatusList.add("allOutputTrayFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().coverOpen)) {
            deviceStatusList.add("coverOpen");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().inputTrayMissing)) {
            deviceStatusList.add("inputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().markerSupplyMissing)) {
            deviceStatusList.add("markerSupplyMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().nearOverduePreventMaintenance)) {
            deviceStatusList.add("nearOverduePreventMaintenance");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().offline)) {
            deviceStatusList.add("offline");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().online)) {
            deviceStatusList.add("online");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayFull)) {
            deviceStatusList.add("outputTrayFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayMissing)) {
            deviceStatusList.add("outputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().outputTrayNearFull)) {
            deviceStatusList.add("outputTrayNearFull");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().overduePreventMaintenance)) {
            deviceStatusList.add("overduePreventMaintenance");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperEmpty)) {
            deviceStatusList.add("paperEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperJam)) {
            deviceStatusList.add("paperJam");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().paperLow)) {
            deviceStatusList.add("paperLow");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printerError)) {
            deviceStatusList.add("printerError");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printerWarning)) {
            deviceStatusList.add("printerWarning");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().printing)) {
            deviceStatusList.add("printing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedInputTrayEmpty)) {
            deviceStatusList.add("specifiedInputTrayEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedInputTrayMissing)) {
            deviceStatusList.add("specifiedInputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().specifiedOutputTrayMissing)) {
            deviceStatusList.add("specifiedOutputTrayMissing");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().stackerNotInstalled)) {
            deviceStatusList.add("stackerNotInstalled");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().standby)) {
            deviceStatusList.add("standby");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().tonerEmpty)) {
            deviceStatusList.add("tonerEmpty");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().tonerLow)) {
            deviceStatusList.add("tonerLow");
        }
        if ("true".equalsIgnoreCase(status.getStatusSet().warmUp)) {
            deviceStatusList.add("warmUp");
        }
        return deviceStatusList;
    }

    /**
     * One device block: general details, error codes, maintenance codes, and the toner and paper
     * sections only when lastSuppliesUpdate is non-null.
     */
    private String formatMessage(final DeviceInfo deviceInfo, List<String> currentDeviceAlertableStatus) {
        String deviceMessage = formatMessageDeviceDetails(deviceInfo, currentDeviceAlertableStatus);
        deviceMessage += formatMessageTroubleCode(deviceInfo);
        deviceMessage += formatMessageMaintainanceCode(deviceInfo);
        if (deviceInfo.latestData.lastSuppliesUpdate != null) {
            deviceMessage += formatMessageToner(deviceInfo);
            deviceMessage += formatMessagePaper(deviceInfo);
        }
        return deviceMessage;
    }

    /**
     * Group header placed at the top of the body: a heading, a blank line, then the group id and
     * group name lines.
     */
    private String formatMessagGroup() {

        String mailGroupData = resourceBundle.getProperty("DeviceStatusChangesIn") + " \n\n";
        mailGroupData += resourceBundle.getProperty("groupID") + DELIMITER_COLON + this.groupData.getGroupId() + "\n"
                + resourceBundle.getProperty("groupName") + DELIMITER_COLON + this.groupData.getGroupName() + "\n";
        return mailGroupData;
    }

    /**
     * Subject: notification text, "<friendly name>" when the name is non-empty, ": ", then the
     * texts of the alert statuses joined by ", ". noResponse carries the communication result in
     * parentheses. Example: [paperJam, tonerLow] gives "<text>: <paperJam text>, <tonerLow text>".
     * The waste-toner suffix is recomputed here regardless of category or configured statuses.
     */
    private String formatMailSubject(final DeviceInfo deviceInfo, List<String> currentDeviceAlertableStatus) {

        boolean changeInDisposalTonerLevel = this.isDisposalTonerLevelChanged(deviceInfo);
        String mailSubjectData = resourceBundle.getProperty("srdmStatusChangeNotification");

        String deviceName = deviceInfo.latestData.friendlyName == null ? "" : deviceInfo.latestData.friendlyName;

        if (!deviceName.isEmpty() && deviceName.length() > 0) {
            mailSubjectData += "<" + deviceName + ">";
        }

        mailSubjectData += ": ";

        StringBuffer deviceStatusValueBuffer = new StringBuffer();
        for (String currentDeviceStatus : currentDeviceAlertableStatus) {

            if (currentDeviceStatus.equalsIgnoreCase("noResponse")) {
                deviceStatusValueBuffer
                        .append(resourceBundle.getProperty(currentDeviceStatus)).append("(")
                        .append(deviceInfo.latestStatus.communicationResult).append(")")
                        .append(", ");
            } else {
                deviceStatusValueBuffer.append(resourceBundle.getProperty(currentDeviceStatus))
                        .append(", ");
            }
        }

        String deviceStatusValue = deviceStatusValueBuffer.toString();

        // Drops the trailing ", "; with no statuses the value stays "".
        if (deviceStatusValue.endsWith(", ")) {
            deviceStatusValue = deviceStatusValue.substring(0,
                    deviceStatusValue.length() - 2);
        }

        mailSubjectData += deviceStatusValue;

        if (changeInDisposalTonerLevel) {
            // The status text is passed only to decide whether a ", " separator is needed before
            // the waste-toner part.
            mailSubjectData += formatDisposalTonerForSubj(deviceInfo, deviceStatusValue);
        }

        return mailSubjectData;
    }

    /**
     * Builds two sections: basic information with the lastBasicUpdate time and identity fields,
     * then a status section with the updateTimestamp time, the newly alertable statuses and every
     * current status. Null identity fields print as "".
     */
    private String formatMessageDeviceDetails(final DeviceInfo deviceInfo, List<String> currentDeviceAlertableStatus) {
        /* Device General Details */
        StringBuilder basicInformation = new StringBuilder(resourceBundle.getProperty("basicInformation"));
        StringBuilder serialNumber = new StringBuilder(resourceBundle.getProperty("serialNumber"));
        StringBuilder ipAddress = new StringBuilder(resourceBundle.getProperty("ipAddress"));
        StringBuilder modelName = new StringBuilder(resourceBundle.getProperty("modelName"));
        StringBuilder deviceName = new StringBuilder(resourceBundle.getProperty("deviceName"));
        StringBuilder location = new StringBuilder(resourceBundle.getProperty("location"));
        StringBuilder status = new StringBuilder(resourceBundle.getProperty("discoveryStatus"));

        // translate format to user readable string (of selected format)
        SimpleDateFormat simpleDateFormatter = new SimpleDateFormat(alertSetting.getDayTimeFormat());
        simpleDateFormatter.setTimeZone(TimeZone.getTimeZone(alertSetting.getTimeZone()));

        String strBasicUpdateTimeStamp = "";
        // A missing, empty or non-numeric basic-update time leaves the date blank; only the
        // non-numeric case is logged.
        if (deviceInfo.latestData.lastBasicUpdate != null && !deviceInfo.latestData.lastBasicUpdate.isEmpty()) {
            try {
                long t = Long.parseLong(deviceInfo.latestData.lastBasicUpdate);
                Date d = new Date(t);
                strBasicUpdateTimeStamp = simpleDateFormatter.format(d);
            } catch (NumberFormatException e) {
                log.error("lastBasicUpdate=[" + deviceInfo.latestData.lastBasicUpdate + "]");
            }
        }

        String strStatusInfoDatetime = "";
        // updateTimestamp is not null-checked, but Long.parseLong(null) throws
        // NumberFormatException, so a null also just leaves the date blank.
        try {
            long t = Long.parseLong(deviceInfo.latestData.updateTimestamp);
            Date d = new Date(t);
            strStatusInfoDatetime = simpleDateFormatter.format(d);
        } catch (NumberFormatException e) {
            log.error("updateTimestamp=[" + deviceInfo.latestData.updateTimestamp + "]");
        }

        String mailDeviceData = "\n"
                + basicInformation + ":\n"
                + resourceBundle.getProperty("dateAndTime") + DELIMITER_COLON + strBasicUpdateTimeStamp + "\n"
                + serialNumber + DELIMITER_COLON + (deviceInfo.latestData.serialId == null ? "" : deviceInfo.latestData.serialId) + "\n"
                + ipAddress + DELIMITER_COLON + (deviceInfo.latestData.ipAddress == null ? "" : deviceInfo.latestData.ipAddress) + "\n"
                + modelName + DELIMITER_COLON + (deviceInfo.latestData.modelName == null ? "" : deviceInfo.latestData.modelName) + "\n"
                + deviceName + DELIMITER_COLON + (deviceInfo.latestData.friendlyName == null ? "" : deviceInfo.latestData.friendlyName) + "\n"
                + location + DELIMITER_COLON + (deviceInfo.latestData.location == null ? "" : deviceInfo.latestData.location) + "\n\n"
                + status + ":\n"
                + resourceBundle.getProperty("dateAndTime") + DELIMITER_COLON + strStatusInfoDatetime + "\n";

        /* Alertable Status */
        String toState = resourceBundle.getProperty("alertStatus");
        String deviceStatusValue;
        StringBuffer deviceStatusValueBuffer = new StringBuffer();
        for (String currentDeviceStatus : currentDeviceAlertableStatus) {

            if (currentDeviceStatus.equalsIgnoreCase("noResponse")) {
                deviceStatusValueBuffer
                        .append(resourceBundle.getProperty(currentDeviceStatus)).append("(")
                        .append(deviceInfo.latestStatus.communicationResult).append(")")
                        .append(", ");
            } else {
                deviceStatusValueBuffer.append(resourceBundle.getProperty(currentDeviceStatus))
                        .append(", ");
            }
        }

        deviceStatusValue = deviceStatusValueBuffer.toString();
        if (deviceStatusValue.endsWith(", ")) {
            deviceStatusValue = deviceStatusValue.substring(0,
                    deviceStatusValue.length() - 2);
        }
        mailDeviceData = mailDeviceData + toState + DELIMITER_COLON + deviceStatusValue + "\n";

        /* Current Device Status */
        List<String> currentStatusList = getDeviceLatestStatusList(deviceInfo.latestStatus);
        String currentDeviceState = resourceBundle.getProperty("currentStatus", "currentStatus");
        String allDeviceStatusValue;

        StringBuffer allDeviceStatusValueBuffer = new StringBuffer();
        for (String currentDeviceStatus : currentStatusList) {

            if (currentDeviceStatus.equalsIgnoreCase("noResponse")) {
                allDeviceStatusValueBuffer
                        .append(resourceBundle.getProperty(currentDeviceStatus)).append("(")
                        .append(deviceInfo.latestStatus.communicationResult).append(")")
                        .append(", ");
            } else {
                allDeviceStatusValueBuffer.append(resourceBundle.getProperty(currentDeviceStatus))
                        .append(", ");
            }
        }

        allDeviceStatusValue = allDeviceStatusValueBuffer.toString();
        if (allDeviceStatusValue.endsWith(", ")) {
            allDeviceStatusValue = allDeviceStatusValue.substring(0,
                    allDeviceStatusValue.length() - 2);
        }
        mailDeviceData = mailDeviceData + currentDeviceState + DELIMITER_COLON + allDeviceStatusValue + "\n";

        return mailDeviceData;
    }

    /**
     * Produces "label:  A, B\n" when the list is supported and present, the label plus the "none"
     * text when supported but null, and just "\n" when unsupported or absent; a supported empty
     * list prints the label with nothing after the separator.
     */
    private String formatMessageTroubleCode(final DeviceInfo deviceInfo) {
        String troubleInformation = resourceBundle.getProperty("errorCodes");
        String mailtroubleData = troubleInformation + DELIMITER_COLON;
        if (null != deviceInfo.latestData.getServiceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.latestData.getServiceCodeList().supported)) {
            List<ServiceCodeList.ServiceCode> latestServiceList = deviceInfo.latestData.getServiceCodeList().getLIST();
            if (null != latestServiceList) {
                StringBuffer mailtroubleDataBuffer = new StringBuffer();
                for (ServiceCodeList.ServiceCode serviceCode : latestServiceList) {
                    mailtroubleDataBuffer.append(serviceCode.value + ", ");
                }
                mailtroubleData += mailtroubleDataBuffer.toString();
                if (mailtroubleData.endsWith(", ")) {
                    mailtroubleData = mailtroubleData.substring(0, mailtroubleData.length() - 2);
                }
            } else {
                mailtroubleData += resourceBundle.getProperty("none");
            }

        } else {
            mailtroubleData = "";
        }
        mailtroubleData += "\n";
        return mailtroubleData;
    }

    /**
     * Same layout rules as the error-code line, applied to maintenance codes: joined values, the
     * "none" text for a null supported list, or an empty line when unsupported.
     */
    private String formatMessageMaintainanceCode(final DeviceInfo deviceInfo) {
        String maintainanceInformation = resourceBundle.getProperty("maintenanceCode");
        String mailMaintainanceData = maintainanceInformation + DELIMITER_COLON;
        if (null != deviceInfo.latestData.getMaintenanceCodeList()
                && "true".equalsIgnoreCase(deviceInfo.latestData.getMaintenanceCodeList().supported)) {
            List<MaintenanceCodeList.MaintenanceCode> latestMaintenanceList = deviceInfo.latestData
                    .getMaintenanceCodeList().getLIST();
            if (null != latestMaintenanceList) {
                StringBuffer mailMaintainanceDataBuffer = new StringBuffer();
                for (MaintenanceCodeList.MaintenanceCode maintenanceCode : latestMaintenanceList) {
                    mailMaintainanceDataBuffer.append(maintenanceCode.value + ", ");
                }
                mailMaintainanceData += mailMaintainanceDataBuffer.toString();
                if (mailMaintainanceData.endsWith(", ")) {
                    mailMaintainanceData = mailMaintainanceData.substring(0, mailMaintainanceData.length() - 2);
                }
            } else {
                mailMaintainanceData += resourceBundle.getProperty("none");
            }

        } else {
            mailMaintainanceData = "";
        }
        mailMaintainanceData += "\n";
        return mailMaintainanceData;
    }

    private String formatSRDMUrl() {

        String DB_NETWORK_SETTINGS_PATH = "systemSettings.networkSetting";

        StringBuilder strURLFormat = new StringBuilder();
        strURLFormat.append("");

        DBOperations dbRequest = new DBOperationsImpl();

        // Search condition
        DBDocument searchCondition = new DBDocument();
        searchCondition.append(DB_NETWORK_SETTINGS_PATH,
                new DBDocument("$exists", true));

        // Projection fields
        DBDocument dbOutputObj = new DBDocument();
        dbOutputObj.append("_id", 0)
                .append("systemSettings.networkSetting.ipAddress.enablePublic", 1)
                .append("systemSettings.networkSetting.ipAddress.publicIp", 1)
                .append("systemSettings.networkSetting.ipAddress.privateIp", 1)
                .append("systemSettings.networkSetting.httpPort.enablePublic", 1)
                .append("systemSettings.networkSetting.httpPort.publicPort", 1)
                .append("systemSettings.networkSetting.httpPort.privatePort", 1)
                .append("systemSettings.networkSetting.httpsPort.enablePublic", 1)
                .append("systemSettings.networkSetting.httpsPort.publicPort", 1)
                .append("systemSettings.networkSetting.httpsPort.privatePort", 1)
                .append("systemSettings.networkSetting.enableSsl", 1);

        try {
            //// Fetch URL details ////
            List<String> listResult = dbRequest.readFromDB("iPAUSysSettingsCollection", 0, 0,
                    searchCondition, dbOutputObj, new DBDocument());

            // returned value is expected to be single object so get first one object
            if (listResult.size() > 0) {

                JSONObject resultJso = JSONObject.fromObject(listResult.get(0));
                JSONObject networkSettingObj = resultJso.getJSONObject("systemSettings")
                        .getJSONObject("networkSetting");

                // Getting the IP
                String host = "";
                // enablePublic is compared through toString, so both a boolean true and the string
                // "true" select the public value.
                if (networkSettingObj.getJSONObject("ipAddress").get("enablePublic").toString()
                        .equalsIgnoreCase("true")) {
                    host = networkSettingObj.getJSONObject("ipAddress").getString("publicIp");
                } else {
                    host = networkSettingObj.getJSONObject("ipAddress").getString("privateIp");
                }

                // Getting Port
                String httpsPort = "";
                if (networkSettingObj.getJSONObject("httpsPort").get("enablePublic").toString()
                        .equalsIgnoreCase("true")) {
                    httpsPort = networkSettingObj.getJSONObject("httpsPort").getString("publicPort");
                } else {
                    httpsPort = networkSettingObj.getJSONObject("httpsPort").getString("privatePort");
                }

                // Ports go through Integer.parseInt, so a port stored as " 8080" or "08080" is
                // printed in normalized or failing form rather than verbatim.
                if (networkSettingObj.getBoolean("enableSsl")) {
                    strURLFormat.append("https://").append(host).append(":")
                            .append(Integer.parseInt(httpsPort)).append("/WebUI/" + " \n");
                } else {
                    String httpPort = "";
                    if (networkSettingObj.getJSONObject("httpPort").get("enablePublic").toString()
                            .equalsIgnoreCase("true")) {
                        httpPort = networkSettingObj.getJSONObject("httpPort").getString("publicPort");
                    } else {
                        httpPort = networkSettingObj.getJSONObject("httpPort").getString("privatePort");
                    }
                    strURLFormat.append("http://").append(host).append(":")
                            .append(Integer.parseInt(httpPort)).append("/WebUI/" + "\n");
                }
            }
        } catch (RuntimeException e) {
            log.error("getSRDMUrl: RuntimeException", e);
        } catch (Exception e) {
            log.error("getSRDMUrl: Exception", e);
        }

        // The label line is emitted even when no URL could be built.
        StringBuilder SrdmUrl = new StringBuilder();

        String urlInfo = resourceBundle.getProperty("URL");
        SrdmUrl.append("\n" + urlInfo + DELIMITER_COLON + strURLFormat.toString());
        return SrdmUrl.toString();
    }

    /**
     * Supplies section: supplies update time, toner heading, one line per toner marker, then the
     * waste-toner lines from formatMessageForDispoToner.
     */
    private String formatMessageToner(final DeviceInfo deviceInfo) {

        String tonerInformation = resourceBundle.getProperty("tonerResidualInformation");
        String trayAndSupply = resourceBundle.getProperty("trayAndSupply");
        String dateAndTime = resourceBundle.getProperty("dateAndTime");

        // translate format to user readable string (of selected format)
        SimpleDateFormat supplyDateAndTime = new SimpleDateFormat(alertSetting.getDayTimeFormat());
        supplyDateAndTime.setTimeZone(TimeZone.getTimeZone(alertSetting.getTimeZone()));

        String strSuppliesUpdateDate = "";
        try {
            long t = Long.parseLong(deviceInfo.latestData.lastSuppliesUpdate);
            Date d = new Date(t);
            strSuppliesUpdateDate = supplyDateAndTime.format(d);
        } catch (NumberFormatException e) {
            log.error("lastSuppliesUpdate=[" + deviceInfo.latestData.lastSuppliesUpdate + "]", e);
        }

        StringBuffer mailToner = new StringBuffer();
        mailToner.append("\n" + trayAndSupply + ":\n"
                + dateAndTime + DELIMITER_COLON + strSuppliesUpdateDate + "\n"
                + tonerInformation + DELIMITER_COLON + " \n");
        List<MarkerList.Marker> latestMarkerList = deviceInfo.latestData.getMarkerList().getLIST();
        // Only markers of type "toner", ignoring case, get a line; other marker types are skipped.
        if (latestMarkerList != null && latestMarkerList.size() > 0) {

            for (MarkerList.Marker toner : latestMarkerList) {
                if ("toner".equalsIgnoreCase(toner.type)) {
                    String tonerName = "";
                    try {
                        // The key is color plus type, for example "Black" and "toner" give
                        // "blacktoner"; a failed lookup is logged and the name stays "".
                        tonerName = resourceBundle.getProperty(getTonerNameKey(toner.color, toner.type));
                    } catch (Exception e) {
                        log.error("Toner is not available" + e.getMessage());
                    }

                    // A second black cartridge is told apart by appending " 2" to its name.
                    if (("black".equalsIgnoreCase(toner.color)
                            && "Black Toner 2".equalsIgnoreCase(toner.description))) {
                        tonerName += " 2";
                    }
                    mailToner.append(tonerName);
                    // State "ok" prints a remaining percentage; any other state prints the
                    // localized state text instead.
                    if (null != toner.getAmount().state && "ok".equalsIgnoreCase(toner.getAmount().state)) {
                        String percentUnit = "percent";
                        String remaingAmountString = "";
                        // For units other than percent the level is typical*100/capacity rounded,
                        // for example 300 of 1200 gives 25%; a missing or empty value gives "#NA",
                        // and an unparsable or zero value leaves nothing after the separator.
                        if (!toner.getAmount().unit.equalsIgnoreCase(percentUnit)) {
                            if (toner.getAmount().typical != null && !toner.getAmount().typical.isEmpty()
                                    && toner.getAmount().capacity != null
                                    && !toner.getAmount().capacity.isEmpty()) {
                                /*
                                 * Toner remaining amount calculation
                                 */
                                float typical = 0;
                                float capacity = 0;
                                try {
                                    typical = Float.parseFloat(toner.getAmount().typical);
                                    capacity = Float.parseFloat(toner.getAmount().capacity);
                                } catch (NumberFormatException e) {
                                    log.error("typical=[" + toner.getAmount().typical
                                            + "] capacity=[" + toner.getAmount().capacity + "]", e);
                                }
                                if (typical != 0 && capacity != 0) {
                                    int remainingAmountInt = Math.round(typical * 100 / capacity);
                                    remaingAmountString = Integer.toString(remainingAmountInt) + "%";
                                }
                            } else {
                                remaingAmountString = "#NA";
                            }

                        } else {
                            // With the percent unit, typical is already a percentage and is
                            // printed as is.
                            remaingAmountString = toner.getAmount().typical + "%";
                        }
                        mailToner.append(DELIMITER_COLON);
                        mailToner.append(remaingAmountString);
                        mailToner.append("\n");
                    } else {
                        mailToner.append(DELIMITER_COLON);
                        mailToner.append(resourceBundle.getProperty(toner.getAmount().state));
                        mailToner.append("\n");
                    }
                }
            }
        }

        mailToner.append(formatMessageForDispoToner(deviceInfo));

        return mailToner.toString();
    }

    /**
     * For each wasteToner marker appends "<name>:  !!! <state text> !!!\n". State "notFull" uses
     * key disposalToner_dis_ok, and other states use "disposalToner_" plus the state, for example
     * "full" gives "disposalToner_full". An empty state leaves the name and separator with no
     * newline. An exception on one marker is logged and the rest still run.
     */
    private String formatMessageForDispoToner(DeviceInfo deviceInfo) {
        StringBuilder dispoTonerInfo = new StringBuilder();
        List<DisposalMarkerList.DisposalMarker> latestDispMarkerList = deviceInfo.latestData.getDisposalMarkerList()
                .getLIST();
        if (latestDispMarkerList != null && latestDispMarkerList.size() > 0) {
            latestDispMarkerList.forEach(toner -> {
                if ("wasteToner".equalsIgnoreCase(toner.type)) {
                    String tonerName = "";
                    try {
                        // getTonerNameKey("", "wasteToner") yields the key "wastetoner".
                        tonerName = resourceBundle.getProperty(getTonerNameKey("", toner.type));
                        dispoTonerInfo.append(tonerName).append(DELIMITER_COLON);

                        if (null != toner.getAmount().state && toner.getAmount().state.length() > 0) {
                            if (toner.getAmount().state.equalsIgnoreCase("notFull")) {
                                dispoTonerInfo.append("!!! ")
                                        .append(resourceBundle.getProperty("disposalToner_dis_ok")).append(" !!!")
                                        .append("\n");
                            } else {
                                dispoTonerInfo.append("!!! ")
                                        .append(resourceBundle.getProperty("disposalToner_" + toner.getAmount().state))
                                        .append(" !!!")
                                        .append("\n");
                            }
                        }
                    } catch (Exception e) {
                        log.error("Disposal toner is not available", e);
                    }
                }
            });
        }

        return dispoTonerInfo.toString();
    }

    /**
     * Concatenates the trimmed, default-locale lowercased color and type, for example " Cyan " and
     * "Toner" give "cyantoner"; returns "" when either is null.
     */
    public String getTonerNameKey(String color, String type) {
        String tonerNameKey = "";
        if ((color != null) && (type != null)) {
            tonerNameKey = color.trim().toLowerCase(Locale.getDefault())
                    + type.trim().toLowerCase(Locale.getDefault());
        }
        return tonerNameKey;
    }

    /**
     * Paper section: one line per physical input tray, skipping trays whose description (ignoring
     * case) names auto selection or a bypass tray and trays whose virtual flag is "true".
     */
    private String formatMessagePaper(final DeviceInfo deviceInfo) {

        String paperStatus = resourceBundle.getProperty("paperResidualInformation");

        StringBuffer mailPaparData = new StringBuffer();
        mailPaparData.append(paperStatus);
        mailPaparData.append(": " + " \n");
        try {
            List<InTrayList.InTray> inTrayList = deviceInfo.latestData.getInTrayList().getLIST();
            if (inTrayList != null && inTrayList.size() > 0) {
                for (InTrayList.InTray inTray : inTrayList) {

                    if (!inTray.description.equalsIgnoreCase("Auto Select")
                            && !inTray.description.equalsIgnoreCase("Bypass Tray")
                            && !inTray.description.equalsIgnoreCase("Bypass Manual")
                            && !inTray.description.equalsIgnoreCase("Bypass Tray (Manual)")
                            && !inTray.description.equalsIgnoreCase("Automatic Tray Selection")
                            && !inTray.getVirtual().equalsIgnoreCase("true")) {
                        // FieldNames.mapperTrayName maps a tray description to its resource key;
                        // otherwise the description itself is used as the key.
                        String inTrayName = FieldNames.mapperTrayName.get(inTray.description);
                        if (inTrayName != null) {
                            mailPaparData.append(resourceBundle.getProperty(inTrayName));
                        } else {
                            mailPaparData.append(resourceBundle.getProperty(inTray.description));
                        }
                        // A non-empty state is shown as localized text; otherwise a percentage is
                        // computed from typical and capacity.
                        if (null != inTray.getAmount().getState() && inTray.getAmount().getState().length() > 0) {
                            mailPaparData.append(DELIMITER_COLON);
                            mailPaparData.append(resourceBundle.getProperty(inTray.getAmount().getState()));
                            mailPaparData.append("\n");
                        } else {
                            try {
                            /*
                             * computing the paper data.
                             */
                                float typical = Float.parseFloat(inTray.getAmount().getTypical());
                                float capacity = Float.parseFloat(inTray.getAmount().getCapacity());
                                Float trayStatusLevelFloat = 100 * typical / capacity;
                                String mediaStatus = Integer.toString(Math.round(trayStatusLevelFloat));
                                mailPaparData.append(DELIMITER_COLON);
                                mailPaparData.append(mediaStatus + "% \n");
                            } catch (ArithmeticException | NumberFormatException | NullPointerException e) {
                                log.error("Exception in Computing the Tray Capacity", e);
                            }
                        }
                    }
                }
            }
        } catch (ArithmeticException e) {
            log.error("Exception in Computing the Tray Capacity", e);
        } catch (Exception e) {
            log.error("Exception in formating the Paper Contents", e);
        }
        return mailPaparData.toString();
    }

    /**
     * Returns true only when the mail service answers with response code 1; every other outcome
     * gives false.
     */
    private boolean sendMessage() {
        boolean bSent = false;

        // set message structure to attach with email
        String mailbody = formatMessagGroup() + messageStructure + formatSRDMUrl();

        // invoke email sender API via REST
        EmailDetails emailDetails = new EmailDetails();

        emailDetails.emailAlertSetting = alertSetting.getEmailAlertSetting();
        emailDetails.smtpSetting = smtpSetting;
        emailDetails.mailBody = mailbody;
        emailDetails.mailSubject = mailSubContent;

        // JettisonMappedXmlDriver makes XStream emit JSON; NO_REFERENCES writes shared objects in
        // full instead of as references, and the alias names the root element "emailAlertSetting".
        XStream xEmailDetailStream = new XStream(new JettisonMappedXmlDriver());
        xEmailDetailStream.setMode(XStream.NO_REFERENCES);
        xEmailDetailStream.alias("emailAlertSetting", EmailDetails.class);
        String emailAlertSettingData = xEmailDetailStream.toXML(emailDetails);

        // An empty serialization skips the call and returns false.
        if (emailAlertSettingData.length() > 0) {
            // Fixed local endpoint on the configured port, using the timeouts read in the
            // constructor.
            String url = "http://" + URL + ":" + port + "/mailSender/SendMail";
            log.info("AlertMailProcessor: calling " + url);
            String responseBody = new RestComUtil().sendMail(url, emailAlertSettingData, iConnectTimeout,
                    iReadTimeout);
            try {
                JSONObject responseObj = JSONObject.fromObject(responseBody);
                JSONArray responeArray = responseObj.getJSONArray("resultData");
                // The first array element that has a "response" key decides the outcome and ends
                // the method; when no element has one, false is returned.
                for (int i = 0; i < responeArray.size(); i++) {
                    JSONObject resultObj = responeArray.getJSONObject(i);

                    if (resultObj.has("response")) {
                        int result = resultObj.getInt("response");
                        String reason;
                        // Only 1 counts as success; the other codes just map to a reason text for
                        // the error log.
                        switch (result) {
                            case 1:
                                bSent = true;
                                reason = "ok";
                                break;
                            case 0:
                                reason = "unknown error";
                                break;
                            case -1:
                                reason = "authentication failed";
                                break;
                            case -2:
                                reason = "unable to connect to mail server";
                                break;
                            case -3:
                                reason = "unable to reach mail server";
                                break;
                            default:
                                reason = "unknown";
                                break;
                        }
                        if (!bSent) {
                            log.error("AlertMailProcessor: mail send error. reason=" + result + " (" + reason + ")");
                        }

                        return bSent;
                    }
                }
            } catch (JSONException e) {
                log.error("responseBody=" + responseBody, e);
            }
        }

        return bSent;
    }

    /**
     * Subject suffix: ", " when the subject already lists statuses, then for each wasteToner
     * marker "<name><<state text>>\n", using the same key rules as formatMessageForDispoToner.
     * Example: state "full" after existing statuses gives ", <wastetoner text><<disposalToner_full
     * text>>\n".
     */
    private String formatDisposalTonerForSubj(final DeviceInfo deviceInfo, String strSubj) {
        StringBuilder dispoTonerInfo = new StringBuilder();

        if ((strSubj != null) && (!strSubj.isEmpty())) {
            dispoTonerInfo.append(", ");
        }

        List<DisposalMarkerList.DisposalMarker> latestDispMarkerList = deviceInfo.latestData.getDisposalMarkerList()
                .getLIST();
        if (latestDispMarkerList != null && latestDispMarkerList.size() > 0) {
            latestDispMarkerList.forEach(toner -> {
                if ("wasteToner".equalsIgnoreCase(toner.type)) {
                    String tonerName = "";
                    try {
                        tonerName = resourceBundle.getProperty(getTonerNameKey("", toner.type));
                        dispoTonerInfo.append(tonerName);

                        // An empty or null state appends only the name, with no angle brackets and
                        // no newline.
                        if (null != toner.getAmount().state && toner.getAmount().state.length() > 0) {
                            if (toner.getAmount().state.equalsIgnoreCase("notFull")) {
                                dispoTonerInfo.append("<")
                                        .append(resourceBundle.getProperty("disposalToner_dis_ok")).append(">")
                                        .append("\n");
                            } else {
                                dispoTonerInfo.append("<")
                                        .append(resourceBundle.getProperty("disposalToner_" + toner.getAmount().state))
                                        .append(">")
                                        .append("\n");
                            }
                        }
                    } catch (Exception e) {
                        log.error("Disposal toner is not available", e);
                    }
                }
            });
        }

        return dispoTonerInfo.toString();
    }
}
