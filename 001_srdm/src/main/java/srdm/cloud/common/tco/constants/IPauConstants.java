/*
 * Collects fixed values shared across the module: paging defaults, invalid-value markers, a JSON
 * content type, a request key, root group id, date, cron and timezone text patterns, and grouped
 * alert and polling settings.
 */
package srdm.cloud.common.tco.constants;

public final class IPauConstants {
	public static final int DEFAULT_PAGE = 1;
	public static final int DEFAULT_OFFSET = 0;
	public static final int DEFAULT_LIMIT = 10;
	public static final int INVALID_NUMBER = -9999;
	public static final Long INVALID_LONG_NUMBER = -9999L;
	public static final String CONTENT_TYPE_JSON_UTF_8 = "application/json; charset=UTF-8";
	public static final String POST_BODY_KEY = "post_body_key";
	public static final Long ROOT_GROUP_ID = 0L;
	public static final String SCPORT = "SCPORT";
	public static final String SHARING = "SHARING";
	/**
	 * The +00:00 offset is literal text in this pattern, not a zone field, so formatted output
	 * always shows that offset whatever time zone the formatter uses.
	 */
	public static final String RFC_UTC_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss+00:00";
	/**
	 * Uses slashes and a space rather than the T separator, and has no offset part.
	 */
	public static final String RFC_UTC_DATE_NOT_MILLI_PATTERN = "yyyy/MM/dd HH:mm:ss";
	public static final String RFC_UTC_DATE_PATTERN_FOR_PRINT = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String RFC_UTC_DATE_ONLY_PATTERN = "yyyy-MM-dd";
	/**
	 * Quoted spaces separate five fields: seconds, minutes, hours, day of month and month; the
	 * pattern has no year or weekday field.
	 */
	public static final String CRON_PATTERN = "ss' 'mm' 'HH' 'dd' 'MM";
	/**
	 * Matches an optional sign character, then two digits, a colon and two digits, as in +09:00 or
	 * 05:30; the digits are not range-checked, so 99:99 also matches.
	 */
	public static final String TIMEZONE_REGEX = "[\\+|\\-]?[0-9][0-9]:[0-9][0-9]";
	public static final String DEFAULT_TIMEZONE_ADJUST = "+00:00";
	public static final Long SERVICE_REPORT_SCHEDULER_TIME = 300000L;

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



}
