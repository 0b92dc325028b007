/*
 * Names the string values that connect schedules, job types, publish and subscribe message types,
 * SNMP defaults and device property paths. ScheduleNameJobTypeMap turns a schedule name (the
 * values in ScheduleName) into the job type that runs it (the values in JobType). SmsProperty
 * lists the slash-separated property paths to request, with one list per kind of schedule. The map
 * and the lists are wrapped as unmodifiable, so put, add or set on them throws
 * UnsupportedOperationException.
 */
package srdm.cloud.common.mib.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Constants class for IOT.
 *
 */
public class IotConstants {
    /**
     * Built with double-brace initialisation, an anonymous HashMap subclass filled in its instance
     * initialiser and then wrapped; get("counterUpdate") returns "updateStatus", while
     * get("manualUpdate") returns null because ScheduleName.ManualUpdate has no entry.
     */
    public static final Map<String, String> ScheduleNameJobTypeMap = Collections.unmodifiableMap(new HashMap<String, String>() {
                                                                       // HashMap implements Serializable, so the anonymous
                                                                       // subclass declares its own serialVersionUID.
                                                                       private static final long serialVersionUID = 3966764277567018642L;

                                                                       {
                                                                           // Two schedule names map to "discovery", five map to
                                                                           // "updateStatus", and only "quickStatusUpdate" maps
                                                                           // to "quickUpdateStatus".
                                                                           put("discovery", "discovery");
                                                                           put("scansDevice", "discovery");
                                                                           put("deviceStatus", "updateStatus");
                                                                           put("deviceInfo", "updateStatus");
                                                                           put("basicUpdate", "updateStatus");
                                                                           put("suppliesUpdate", "updateStatus");
                                                                           put("counterUpdate", "updateStatus");
                                                                           put("quickStatusUpdate", "quickUpdateStatus");
                                                                       }
                                                                   });

    /**
     * PubSetupPolicyType.
     *
     */
    public static class PubSetupPolicyType {
        public static final String PCY = "pcy";
        public static final String REMOVE = "remove";
    }

    /**
     * PubScheduleInitType.
     *
     */
    public static class PubScheduleInitType {
        public static final String INIT = "init";
    }

    /**
     * PubScheduleSetupType.
     *
     */
    public static class PubScheduleSetupType {
        public static final String SETUP = "setup";
    }

    /**
     * PubScheduleAddDeviceType.
     *
     */
    public static class PubScheduleAddDeviceType {
        /**
         * Both values belong to the add-device group, so a check for that group has to accept
         * either string.
         */
        public static final String SET_DEVICE = "setDevice";
        public static final String ADD_DEVICE = "addDevice";
    }

    /**
     * PubScheduleDelDeviceType.
     *
     */
    public static class PubScheduleDelDeviceType {
        /**
         * The field is named DEL_DEVICE but holds "removeDevice"; match on the value, not the
         * field name.
         */
        public static final String DEL_DEVICE = "removeDevice";
    }

    public static class PubDeviceTypeAdd {
        /**
         * The add and set variants are grouped together, as in PubScheduleAddDeviceType.
         */
        public static final String ADD_DEVICE_TYPE = "addDeviceType";
        public static final String SET_DEVICE_TYPE = "setDeviceType";
    }

    public static class PubDeviceTypeDel {
        public static final String DEL_DEVICE_TYPE = "removeDeviceType";
    }

    /**
     * SnmpCredential.
     *
     */
    public static class SnmpCredential {
        /**
         * The version strings are lower-case "v1" and "v3"; "public" is the usual default SNMP
         * read community.
         */
        public static final String SNMP_V1 = "v1";
        public static final String SNMP_V3 = "v3";
        public static final String DEFAULT_COMMUNITY = "public";
    }

    /**
     * SnmpSetting.
     *
     */
    public static class SnmpSetting {
        /**
         * Both values are longs, so they can be passed to long parameters without a cast.
         */
        public static final long DEFAULT_TIMEOUT = 5000L;
        public static final long DEFAULT_RETRY = 5L;
    }

    /**
     * SubWakeupType.
     *
     */
    public static class SubWakeupType {
        public static final String STARTED = "started";
    }

    /**
     * SubAgentStatusType.
     *
     */
    public static class SubAgentStatusType {
        public static final String ERROR = "error";
        public static final String LOG = "log";
        public static final String STATUS = "status";
    }

    /**
     * SubDeviceFoundType.
     *
     */
    public static class SubDeviceFoundType {
        /**
         * Holds the same "smsProps" string as SubDeviceStatusType.SMS_PROPERTIES, so the value
         * alone does not say which subscription it came from.
         */
        public static final String SMS_PROPERTIES = "smsProps";
    }

    /**
     * SubDeviceStatusType.
     *
     */
    public static class SubDeviceStatusType {
        public static final String SMS_PROPERTIES = "smsProps";
        public static final String DEVICE_OFFLINE = "offline";
    }

    /**
     * SubDeviceStatusCode.
     *
     */
    public static class SubDeviceStatusCode {
        /**
         * The codes are strings, so they are matched as text, not as numbers.
         */
        public static final String NO_RESPONSE = "90";
        public static final String LOGIN_ERROR = "91";
    }

    /**
     * ScheduleName.
     *
     */
    public static class ScheduleName {
        /**
         * Each value except ManualUpdate is a key in ScheduleNameJobTypeMap.
         */
        public static final String Discovery = "discovery";
        public static final String DeviceScan = "scansDevice";
        public static final String DeviceStatus = "deviceStatus";
        public static final String DeviceInfo = "deviceInfo";
        public static final String BasicUpdate = "basicUpdate";
        public static final String SuppliesUpdate = "suppliesUpdate";
        public static final String CounterUpdate = "counterUpdate";
        public static final String QuickStatusUpdate = "quickStatusUpdate";
        public static final String ManualUpdate = "manualUpdate";
    }

    /**
     * JobType.
     *
     */
    public static class JobType {
        /**
         * These values are exactly the values stored in ScheduleNameJobTypeMap.
         */
        public static final String Discovery = "discovery";
        public static final String UpdateStatus = "updateStatus";
        public static final String QuickUpdateStatus = "quickUpdateStatus";
    }

    /**
     * SmsProperty.
     *
     */
    public static class SmsProperty {
        /**
         * Each path starts with "device/" or "interface/", and deeper segments name nested
         * properties, as in "device/location/country".
         */
        public static final String ModelName = "device/modelName";
        public static final String Address = "device/address";
        public static final String SerialId = "device/serialId";
        public static final String LocationCountry = "device/location/country";
        public static final String LocationLanguage = "device/location/language";
        public static final String LocationAddress = "device/location/address";
        public static final String FamilyName = "device/familyName";
        public static final String StatusRawValue = "device/statusRawValue";
        public static final String Description = "device/description";
        public static final String FirmwareVersion = "device/firmwareVersion";
        public static final String FriendlyName = "device/friendlyName";
        public static final String EthernetList = "interface/ethernetList";
        public static final String IpList = "interface/ipList";

        /**
         * Uses 10 of the 13 paths above, leaving out Description, FirmwareVersion and
         * FriendlyName.
         */
        public static final List<String> DiscoveryList = Collections.unmodifiableList(Arrays.asList(ModelName, Address, SerialId, LocationCountry, LocationLanguage,
                LocationAddress, FamilyName, StatusRawValue, EthernetList, IpList));

        /**
         * Requests whole top-level groups instead of single paths, so it covers every property
         * under "device", "interface" and "service".
         */
        public static final List<String> DeviceInfoList = Collections.unmodifiableList(Arrays.asList("device", "interface", "service"));

        /**
         * Holds the same paths as QuickStatusUpdateList in the same order, plus "device/alertList"
         * at the front; like every update list below, it includes "device/statusRawValue" and
         * "interface".
         */
        public static final List<String> DeviceStatusList = Collections.unmodifiableList(Arrays.asList("device/alertList", "device/statusSet", "device/statusRawValue", "device/serviceCodeList",
                "device/maintenanceCodeList", "device/familyName", "device/counter/TYPE/lifeCount", "interface"));

        /**
         * The longest list; it names each device property path one by one and also requests the
         * whole "service" and "interface" groups.
         */
        public static final List<String> BasicUpdateList = Collections.unmodifiableList(Arrays.asList("device/address", "device/serialId",
                "device/machineId", "device/configuration", "device/capability", "device/codeSet", "device/firmwareVersion", "device/familyName", "device/location",
                "device/modelName", "device/friendlyName", "device/contactAddress", "device/description", "device/errorLevel", "device/statusRawValue", "device/deviceEntryList",
                "device/upTime", "device/engine/pagesPerMinitues", "device/memory/size", "device/embededWebServerSupported", "device/trapSupported", "device/outTrayDefault",
                "device/inTrayDefault", "device/coverList", "device/finishingList", "device/deviceImage", "service", "interface"));

        public static final List<String> SuppliesUpdateList = Collections.unmodifiableList(Arrays.asList("device/markerList", "device/disposalMarkerList",
                "device/inTrayList", "device/outTrayList", "device/statusRawValue", "interface"));

        /**
         * Requests the whole "device/counter" subtree, whereas the status lists only request
         * "device/counter/TYPE/lifeCount".
         */
        public static final List<String> CounterUpdateList = Collections.unmodifiableList(Arrays.asList("device/counter", "device/statusRawValue", "interface"));

        /**
         * Equal to DeviceStatusList without "device/alertList"; a path added to one list is not
         * added to the other automatically.
         */
        public static final List<String> QuickStatusUpdateList = Collections.unmodifiableList(Arrays.asList("device/statusSet", "device/statusRawValue",
                "device/serviceCodeList", "device/maintenanceCodeList", "device/familyName", "device/counter/TYPE/lifeCount", "interface"));
    }
}
