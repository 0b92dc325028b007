/*
 * Shared constants for paging, date and time zone text, alert commands, device status codes, group
 * account types and account roles. Plain values are bare fields; each group that has to be checked
 * for membership also gets a read-only set filled once in its static initializer. A caller tests
 * input against those sets with contains, so the element type matters: status codes are Long,
 * account types and roles are String.
 */
package srdm.cloud.common.fss.constants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class IPauConstants {
    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_OFFSET = 0;
    public static final int DEFAULT_LIMIT = 10;
    /**
     * The same value, -9999, in int and Long form, so a caller can compare it with either kind of
     * field.
     */
    public static final int INVALID_NUMBER = -9999;
    public static final Long INVALID_LONG_NUMBER = -9999L;
    public static final String CONTENT_TYPE_JSON_UTF_8 = "application/json; charset=UTF-8";
    public static final String REDIRECT_TRUE = "?redirect=true";
    public static final String POST_BODY_KEY = "post_body_key";
    public static final Long ROOT_GROUP_ID = 0L;

    public static final String SCPORT = "SCPORT";
    public static final String SHARING = "SHARING";

    /**
     * A date pattern whose "+00:00" is taken as literal text rather than as a zone field, so the
     * output only carries a true offset when the formatter's time zone is set to UTC.
     */
    public static final String RFC_UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss+00:00";
    /**
     * The same layout without any offset text.
     */
    public static final String RFC_UTC_DATE_PATTERN_FOR_PRINT = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String RFC_UTC_DATE_ONLY_PATTERN = "yyyy-MM-dd";
    /**
     * An optional sign character followed by two digits, a colon and two digits; with
     * String.matches, "+05:30" and "05:30" match, while "+5:30" and "5:30:00" do not.
     */
    public static final String TIMEZONE_REGEX = "[\\+|\\-]?[0-9][0-9]:[0-9][0-9]";
    /**
     * Fits TIMEZONE_REGEX, so it can stand in when no offset is given.
     */
    public static final String DEFAULT_TIMEZONE_ADJUST = "+00:00";

    public static class AlertCommandConst {
        public static final String ALERT_SERVICE_ID = "alertService";
        public static final String STATUS_ALERT = "statusAlert";
        public static final String SEND_MAIL = "sendMail";
    }

    public static class StatusChangeAlertType {
        public static final String ALERT_TYPE_ERROR = "error";
        public static final String ALERT_TYPE_RECOVERY = "recovery";
        public static final String ALERT_TYPE_WARN = "warn";
    }

    public static class AgentPollingInterval {
        public static final int DEFAULT_COMMAND_POLLING_INTERVAL = 15;
        public static final int DEFAULT_STATUS_POLLING_INTERVAL = 45;
        public static final int DEFAULT_PRINT_COUNT_INTERVAL = 45;
    }

    /**
     * Device status codes run from 1 to 26 with no gaps, so each constant equals its position in
     * the list.
     */
    public static class DeviceStatus {
        public static final Long ONLINE = 1L;
        public static final Long STANDBY = 2L;
        public static final Long PRINTING = 3L;
        public static final Long OFFLINE = 4L;
        public static final Long PRINTER_ERROR = 5L;
        public static final Long ACCOUNT_LIMIT = 6L;
        public static final Long OVERDUE_PREVENT_MAINTENANCE = 7L;
        public static final Long PAPER_JAM = 8L;
        public static final Long MARKER_SUPPLY_MISSING = 9L;
        public static final Long TONER_EMPTY = 10L;
        public static final Long PAPER_EMPTY = 11L;
        public static final Long SPECIFIED_INPUT_TRAY_EMPTY = 12L;
        public static final Long SPECIFIE_DOUTPUT_TRAY_FULL = 13L;
        public static final Long SPECIFIED_INPUT_TRAY_MISSING = 14L;
        public static final Long SPECIFIED_OUTPUT_TRAY_MISSING = 15L;
        public static final Long PRINTER_WARNING = 16L;
        public static final Long TONER_LOW = 17L;
        public static final Long PAPER_LOW = 18L;
        public static final Long INPUT_TRAY_MISSING = 19L;
        public static final Long OUTPUT_TRAY_FULL = 20L;
        public static final Long OUTPUT_TRAY_NEAR_FULL = 21L;
        public static final Long NEAR_OVERDUE_PREVENT_MAINTENANCE = 22L;
        public static final Long OUTPUT_TRAY_MISSING = 23L;
        public static final Long COVER_OPEN = 24L;
        public static final Long WARM_UP = 25L;
        public static final Long UNKNOWN = 26L;

        /**
         * Holds all 26 codes. Because the elements are Long, contains(1L) is true while contains
         * with an Integer 1 is false.
         */
        public static final Set<Long> DEVICE_STATUS_SET;
        static {
            // Initial capacity 26 matches the number of codes added below.
            Set<Long> tmpSet = new HashSet<Long>(26);
            tmpSet.add(ONLINE);
            tmpSet.add(STANDBY);
            tmpSet.add(PRINTING);
            tmpSet.add(OFFLINE);
            tmpSet.add(PRINTER_ERROR);
            tmpSet.add(ACCOUNT_LIMIT);
            tmpSet.add(OVERDUE_PREVENT_MAINTENANCE);
            tmpSet.add(PAPER_JAM);
            tmpSet.add(MARKER_SUPPLY_MISSING);
            tmpSet.add(TONER_EMPTY);
            tmpSet.add(PAPER_EMPTY);
            tmpSet.add(SPECIFIED_INPUT_TRAY_EMPTY);
            tmpSet.add(SPECIFIE_DOUTPUT_TRAY_FULL);
            tmpSet.add(SPECIFIED_INPUT_TRAY_MISSING);
            tmpSet.add(SPECIFIED_OUTPUT_TRAY_MISSING);
            tmpSet.add(PRINTER_WARNING);
            tmpSet.add(TONER_LOW);
            tmpSet.add(PAPER_LOW);
            tmpSet.add(INPUT_TRAY_MISSING);
            tmpSet.add(OUTPUT_TRAY_FULL);
            tmpSet.add(OUTPUT_TRAY_NEAR_FULL);
            tmpSet.add(NEAR_OVERDUE_PREVENT_MAINTENANCE);
            tmpSet.add(OUTPUT_TRAY_MISSING);
            tmpSet.add(COVER_OPEN);
            tmpSet.add(WARM_UP);
            tmpSet.add(UNKNOWN);
            DEVICE_STATUS_SET = Collections.unmodifiableSet(tmpSet);
        }
    }

    /**
     * Account type codes are numeric strings, so a check must pass "10", not the number 10.
     */
    public static class GroupAccountType {
        public static final String ADMINISTRATOR = "10";
        public static final String AGENT_MANAGER = "20";
        public static final String BROWSE_ACCOUNT = "30";

        public static final Set<String> GROUP_ACCOUNT_TYPE_SET;

        static {
            Set<String> tmpSet = new HashSet<String>();
            tmpSet.add(ADMINISTRATOR);
            tmpSet.add(AGENT_MANAGER);
            tmpSet.add(BROWSE_ACCOUNT);
            GROUP_ACCOUNT_TYPE_SET = Collections.unmodifiableSet(tmpSet);
        }
    }

    public static class AccountRole {
        public static final String SYSTEM_MANAGE = "SYSTEM_MANAGE";
        public static final String GROUP_MANAGE = "GROUP_MANAGE";
        public static final String FILTER_MANAGE = "FILTER_MANAGE";
        public static final String AGENT_MANAGE = "AGENT_MANAGE";
        public static final String PRINTER_DRIVER_MANAGE = "PRINTER_DRIVER_MANAGE";
        public static final String SERVICE_MANAGE = "SERVICE_MANAGE";
        public static final String APPLICATION_MANAGE = "APPLICATION_MANAGE";
        public static final String SNMP_SETTING_MANAGE = "SNMP_SETTING_MANAGE";
        public static final String LOGIN_MANAGE = "LOGIN_MANAGE";
        public static final String LINK_MANAGE = "LINK_MANAGE";
        /**
         * Holds all ten roles.
         */
        public static final Set<String> ACCOUNT_ROLE_SET;
        /**
         * Holds seven of the ten roles, leaving out SYSTEM_MANAGE, GROUP_MANAGE and FILTER_MANAGE,
         * so every member is also in ACCOUNT_ROLE_SET.
         */
        public static final Set<String> BROWSE_ACCOUNT_ROLE_SET;

        static {
            Set<String> tmpSet = new HashSet<String>();
            tmpSet.add(SYSTEM_MANAGE);
            tmpSet.add(GROUP_MANAGE);
            tmpSet.add(FILTER_MANAGE);
            tmpSet.add(AGENT_MANAGE);
            tmpSet.add(PRINTER_DRIVER_MANAGE);
            tmpSet.add(SERVICE_MANAGE);
            tmpSet.add(APPLICATION_MANAGE);
            tmpSet.add(SNMP_SETTING_MANAGE);
            tmpSet.add(LOGIN_MANAGE);
            tmpSet.add(LINK_MANAGE);
            ACCOUNT_ROLE_SET = Collections.unmodifiableSet(tmpSet);
            Set<String> tmpSet1 = new HashSet<String>();
            tmpSet1.add(AGENT_MANAGE);
            tmpSet1.add(PRINTER_DRIVER_MANAGE);
            tmpSet1.add(SERVICE_MANAGE);
            tmpSet1.add(APPLICATION_MANAGE);
            tmpSet1.add(SNMP_SETTING_MANAGE);
            tmpSet1.add(LOGIN_MANAGE);
            tmpSet1.add(LINK_MANAGE);
            BROWSE_ACCOUNT_ROLE_SET = Collections.unmodifiableSet(tmpSet1);
        }
    }
}
