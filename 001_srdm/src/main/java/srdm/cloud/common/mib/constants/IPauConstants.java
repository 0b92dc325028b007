/*
 * Holds the shared constants for paging defaults, sentinel numbers, date and time-zone formats,
 * alert commands, agent polling intervals, device status codes, account types and roles, and
 * expand options. Each nested class that owns a set fills a HashSet in its static block and
 * publishes it through Collections.unmodifiableSet. The set is therefore complete once the class
 * is loaded, and calls that try to change it throw UnsupportedOperationException. A contains check
 * against these sets only matches values of the same element type: Long for status codes and
 * String for account types and roles.
 */
package srdm.cloud.common.mib.constants;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants class for IPaU.
 *
 */
public final class IPauConstants {

    // Default page number
    public static final int DEFAULT_PAGE = 1;

    // Default offset
    public static final int DEFAULT_OFFSET = 0;

    // Default limit
    public static final int DEFAULT_LIMIT = 10;

    // Invalid number
    public static final int INVALID_NUMBER = -9999;

    /**
     * The boxed counterpart of INVALID_NUMBER with the same value; compare it with equals, because
     * Long values outside -128 to 127 are not cached, so two boxed -9999L may not be == to each
     * other.
     */
    public static final Long INVALID_LONG_NUMBER = -9999L;

    /**
     * Content Type Values
     *
     */
    public static final String CONTENT_TYPE_JSON_UTF_8 = "application/json; charset=UTF-8";

    /**
     * Starts with '?', so it only forms a valid URL when appended to a path that has no query
     * string yet.
     */
    public static final String REDIRECT_TRUE = "?redirect=true";

    public static final String POST_BODY_KEY = "post_body_key";

    public static final Long ROOT_GROUP_ID = 0L;

    public static final String SCPORT = "SCPORT";

    public static final String SHARING = "SHARING";

    /**
     * In date-format patterns '+' and ':' are not pattern letters, so "+00:00" is written as fixed
     * text; the date being formatted must already be in UTC or the printed offset will not match
     * it.
     */
    public static final String RFC_UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss+00:00";

    public static final String RFC_UTC_DATE_PATTERN_FOR_PRINT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final String RFC_UTC_DATE_ONLY_PATTERN = "yyyy-MM-dd";

    /**
     * Matches an optional sign followed by two digits, a colon and two digits, for example
     * "+09:00", "-05:30" or "05:30"; "9:00" fails because each part needs two digits.
     */
    public static final String TIMEZONE_REGEX = "[\\+|\\-]?[0-9][0-9]:[0-9][0-9]";

    /**
     * Has the same shape that TIMEZONE_REGEX accepts, so it passes that check when used as a
     * fallback.
     */
    public static final String DEFAULT_TIMEZONE_ADJUST = "+00:00";

    public static class AlertCommandConst {
        public static final String ALERT_SERVICE_ID = "alertService";
        public static final String STATUS_ALERT = "statusAlert";
        public static final String SEND_MAIL    = "sendMail";
    }

    public static class StatusChangeAlertType {
        public static final String ALERT_TYPE_ERROR    = "error";
        public static final String ALERT_TYPE_RECOVERY = "recovery";
        public static final String ALERT_TYPE_WARN     = "warn";
    }

    // The recommended polling periods for the agent
    public static class AgentPollingInterval {
        /**
         * The status and print-count intervals share the value 45, which is three times the
         * command interval of 15.
         */
        public static final int DEFAULT_COMMAND_POLLING_INTERVAL = 15;
        public static final int DEFAULT_STATUS_POLLING_INTERVAL = 45;
        public static final int DEFAULT_PRINT_COUNT_INTERVAL = 45;
    }

    /**
     * DeviceStatus.
     *
     */
    public static class DeviceStatus {

        /**
         * The codes run from 1 to 26 with no gaps and are boxed Longs, so compare them with equals
         * rather than ==.
         */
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
         * Contains all 26 codes above; contains(5) is false because 5 boxes to an Integer and
         * Long.equals only accepts a Long, while contains(5L) is true.
         */
        public static final Set<Long> DEVICE_STATUS_SET;

        static {
            Set<Long> tmpSet = new HashSet<>(26);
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
            // Only the unmodifiable view is published and tmpSet is local to this block, so the
            // view cannot change after initialisation.
            DEVICE_STATUS_SET = Collections.unmodifiableSet(tmpSet);
        }
    }

    /**
     * GroupAccountType.
     *
     */
    public static class GroupAccountType {
        /**
         * The type codes are strings, so matching is textual: "10" is in GROUP_ACCOUNT_TYPE_SET,
         * but "010" or the number 10 is not.
         */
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

    /**
     * AccountRole.
     *
     */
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

        public static final Set<String> ACCOUNT_ROLE_SET;

        /**
         * Holds 7 of the 10 roles in ACCOUNT_ROLE_SET, leaving out SYSTEM_MANAGE, GROUP_MANAGE and
         * FILTER_MANAGE; a role added to the full set is not added here unless it is listed in the
         * second block too.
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

    /**
     * These are primitive longs, unlike the boxed Long constants above, so == comparisons with
     * them compare values.
     */
    public static class PaginationCount {
        public static final long COUNT_TEN = 10L;
        public static final long COUNT_NINE = 9L;
        public static final long COUNT_ZERO = 0L;
        public static final long COUNT_ONE = 1L;
    }

    /**
     * Expand.
     *
     */
    public static class Expand {
        /**
         * The values are case-sensitive tokens under String.equals; "childrenOnly" does not match
         * "childrenonly".
         */
        public static final String NO = "no";
        public static final String CHILDREN = "children";
        public static final String CHILDREN_ONLY = "childrenOnly";
        public static final String ALL = "all";
    }
}
