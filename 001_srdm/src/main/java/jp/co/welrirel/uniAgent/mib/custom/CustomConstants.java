/*
 * Gathers the fixed protocol names, property file paths, command codes and lookup lists used by
 * the MIB agent's custom processing. Nested classes group these values by area: set types, SNMP
 * versions and request types, job types, schedule names and output counter names. The outer class
 * also has one helper, checkTypeList, which picks an allowed-values table by category and tests a
 * value against it.
 */
package jp.co.welrirel.uniAgent.mib.custom;

import java.util.Arrays;
import java.util.List;

public final class CustomConstants {

    public static final String APP_PROTOCOL = "AGENT_MIB";
    public static final String APP_TOPIC_PROTOCOL = "mib";
    public static final String DEFAULT_PROPERTIES = "/MibConfig.properties";
    public static final String CUSTOM_PROPERTIES = "/srdmConf/MibConfig_custom.properties";

    public static final boolean PROP_NO_NEED_WAKEUP = false;

    public static final String CLIENTID_UUID = "UA_MIB_CLIENTIDUUID";
    public static final String THREAD_MAX = "UA_MIB_THREADMAX";

    public static final String UA_MIB_APPDATA_ = "UA_MIB_APPDATA_";

    public static final String CMD_CUSTOM_FINDDEVICE = "fnd";
    public static final String CMD_CUSTOM_DEVICESTATUS = "dev";

    /**
     * The private constructor blocks instantiation, since every member is static and reached
     * through the class name.
     */
    private CustomConstants() {}

    /**
     * Arrays.asList returns a fixed-size list, so add or remove calls on it throw
     * UnsupportedOperationException. It holds the two custom command codes "fnd" and "dev".
     */
    public static final List<String> customCommandList =
            Arrays.asList(CMD_CUSTOM_FINDDEVICE,CMD_CUSTOM_DEVICESTATUS);
    /**
     * commonコマンド 機器設定状態設定処理
     */
    public static class SetType {
        public static final String DEVICE_SET = "setDevice";
        public static final String DEVICE_ADD = "addDevice";
        public static final String DEVICE_REMOVE = "removeDevice";
        public static final String DEVICE_TYPE_ADD = "addDeviceType";
        public static final String DEVICE_TYPE_SET = "setDeviceType";
        public static final String DEVICE_TYPE_REMOVE = "removeDeviceType";
    }
    public static final String SET_TYPE_INIT = "init";
    /**
     * A fixed-size list with a single entry, "init".
     */
    public static final List<String> initialSetTypes =
            Arrays.asList(SET_TYPE_INIT);

    /** 機器情報の設定項目数 */
    public static final int NUMBER_COMMAND = 6;

    /*
     * 検索・問い合わせ
     */
    public static class SNMP{
        public static final String SNMP = "snmp";
        public static final String VERSION_V1 = "v1";
        public static final String VERSION_V3 = "v3";
        /**
         * This array is private, so code outside CustomConstants reads it only through
         * checkTypeList.
         */
        private static final String[] TYPE_LIST = {
                VERSION_V1,
                VERSION_V3
        };
        /**
         * The default is the same string as the first entry of TYPE_LIST, so the default always
         * passes checkTypeList under "snmp".
         */
        public static final String DEFAULT = VERSION_V1;
        public static final String COMMUNITY_DEFAULT = "public";

        public static final String REQUEST_TYPE_GET = "get";
        public static final String REQUEST_TYPE_GETNEXT = "getNext";
        /**
         * A fixed-size list of the two accepted SNMP request kinds, get and getNext.
         */
        public static final List<String> REQUEST_TYPE_LIST = Arrays
                .asList(REQUEST_TYPE_GET, REQUEST_TYPE_GETNEXT);
    }

    /*
    *共通定義
    */
    public static class JobType {

        public static final String DISCOVERY = "discovery";
        public static final String UPDATESTATUS = "updateStatus";
        public static final String QUICKUPDATESTATUS = "quickUpdateStatus";

    }

    public static class ScheduleName {
        public static final String STATUSUPDATE_UI = "manualUpdate";
    }

    /**
     * The method switches on the category and returns a boxed Boolean. A null type throws
     * NullPointerException in the String switch. For example, ("snmp", "v3") returns true and
     * ("snmp", "v2c") returns false. Any category other than "snmp" returns false whatever the
     * value is. The match uses equals, so it is case-sensitive.
     */
    public static Boolean checkTypeList(String type, String value) {
        switch (type) {
            case SNMP.SNMP:
                return Arrays.asList(SNMP.TYPE_LIST).contains(value);
            default:
                return false;
        }
    }

/**
 * 出力
 */
    public static class OutputUsageDeviceCounterName {
        private static final String COPIES_MONO = "CopyBlackWhite";
        private static final String COPIES_COLOR_FULL = "CopyColor";
        private static final String PRINTS_MONO = "PrintsBlackWhite";
        private static final String PRINTS_COLOR_FULL = "PrintsColor";
        private static final String IFAX_MONO = "InternetFaxReceiveBlackWhite";
        private static final String IFAX_COLOR_FULL = "InternetFaxReceiveColor";
        private static final String FAX_MONO = "FaxReceiveBlackWhite";
        private static final String FAX_COLOR_FULL = "FaxReceiveColor";
        private static final String FILINGDATA_MONO = "PrintsDocumentFilingBlackWhite";
        private static final String FILINGDATA_COLOR_FULL = "PrintsDocumentFilingColor";
        private static final String OTHERS_MONO = "OthersBlackWhite";
        private static final String OTHERS_COLOR_FULL = "OthersColor";

        /**
         * Twelve counter names in a fixed order, with each black-and-white name directly followed
         * by its colour partner. Callers that pair entries by position depend on this order.
         */
        public static final List<String>  nameList =
                Arrays.asList(
                        COPIES_MONO,
                        COPIES_COLOR_FULL,
                        PRINTS_MONO,
                        PRINTS_COLOR_FULL,
                        IFAX_MONO,
                        IFAX_COLOR_FULL,
                        FAX_MONO,
                        FAX_COLOR_FULL,
                        FILINGDATA_MONO,
                        FILINGDATA_COLOR_FULL,
                        OTHERS_MONO,
                        OTHERS_COLOR_FULL);

    }
}
