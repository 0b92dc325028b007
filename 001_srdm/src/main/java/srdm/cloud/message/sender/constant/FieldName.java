/*
 * Holds the string keys that mail-building code passes to a resource bundle to fetch localized
 * labels and separators, as DeviceChangeHistoryDetails does with secDBLine or secDBItem. It also
 * holds a read-only table that turns numeric result codes, stored as strings, into status names.
 * Callers use only the string values, never the constant names.
 */
package srdm.cloud.message.sender.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface FieldName {

	// Field name for email template
	public static final String secDBIPAddress = "secDBIPAddress";
	public static final String secDBSecurityPolicySettings = "secDBSecurityPolicySettings";

	public static final String secDBItem = "secDBItem";
	public static final String secDBFetchedValue = "secDBFetchedValue";
	public static final String secDBSettingValue = "secDBSettingValue";
	public static final String secDBModelName = "secDBModelName";
	public static final String secDBName = "secDBName";
	public static final String secDBCheckedDateAndTime = "secDBCheckedDateAndTime";
	public static final String secDBMailSubject = "secDBMailSubject";
	public static final String secDBSecurityPolicyChanged = "secDBSecurityPolicyChanged";
	public static final String secSecurityPolicyFailed = "secSecurityPolicyFailed";
	public static final String autoApplyStatusFail = "autoApplyStatusFail";
	public static final String autoApplyStatusSuccess = "autoApplyStatusSuccess";
	public static final String autoApplyStatus = "autoApplyStatus";
	public static final String secDBLine = "secDBLine";
	public static final String secDBFailed = "secDBFailed";
	public static final String secDBSucceeded = "secDBSucceeded";
	public static final String secDBPolicySettings = "secDBPolicySettings";
	/**
	 * Lookups go by the value, which spells deviceSettings with a lowercase d, so the bundle key
	 * must use that exact spelling rather than the constant name.
	 */
	public static final String secDBDeviceSettings = "secDBdeviceSettings";
	public static final String secDBType = "secDBType";
	public static final String secDBCategory = "secDBCategory";
	public static final String secDBSecurityOption = "secDBSecurityOption";

	public static final String Normal = "normal";
	public static final String Default = "Default";

	/**
	 * The names and values of DSK and secDBDSK do not mirror each other, so choose by the value
	 * you need, not by the name.
	 */
	public static final String DSK = "secDBDSKModel";
	public static final String secDBDSK = "dsk";
	public static final String operation = "secDBOperation";
	public static final String result = "secDBResult";
	public static final String dateAndTime = "dateAndTime";
	public static final String secDBMFPStatusException = "secDBMFPStatusException";
	public static final String secDBAuthenticationFailed = "secDBAuthenticationFailed";
	public static final String secDBApplySecurityPolicy = "secDBApplySecurityPolicy";

	public static final String securityPolicyCheck = "securityPolicyCheck";
	public static final String secSecurityDoNtMeetPolicy = "secSecurityDoNtMeetPolicy";

	// result values
	class getResultStatus {
			/**
			 * Keys are decimal strings such as "1", not integers, so a lookup with a padded string
			 * like "01" returns null.
			 */
			public static final Map<String, String> result;
			static
			{
				Map<String, String> tmpSet = new HashMap<String, String>();

				// Codes 9 and 10 have no entry, so get returns null for them. Insertion order does
				// not matter in a HashMap, so putting 7 before 6 changes nothing.
				tmpSet.put("0", "NOT_EXECUTED");
				tmpSet.put("1", "CHANGED_AUTO_APPLIED");
				tmpSet.put("2", "NO_DIFFERENCE");
				tmpSet.put("3", "DSK");
				tmpSet.put("4", "CHANGED_NOT_AUTO_APPLIED");
				tmpSet.put("5", "CHANGED_AUTO_APPLY_FAILED");
				tmpSet.put("7", "COMMUNICATION_ERROR");
				tmpSet.put("6", "AUTHENTICATION_ERROR");
				tmpSet.put("8", "CHECK_FAILED_OTHER_REASONS");
				tmpSet.put("11", "SUCCEEDED");
				tmpSet.put("12", "APPLY_AUTHENTICATIONERROR");
				tmpSet.put("13", "APPLY_COMMUNICATIONERROR");
				tmpSet.put("14", "GET_AUTHENTICATIONERROR");
				tmpSet.put("15", "GET_COMMUNICATIONERROR");
				tmpSet.put("16", "FAILED_OTHER_REASONS_WHEN_APPLYING");
				tmpSet.put("17", "FAILED_OTHER_REASONS_WHEN_GETTING_SNAPSHOT");

				// Nothing else keeps a reference to the local map, so the table cannot change
				// after class initialization, and any put on result throws
				// UnsupportedOperationException.
				result = Collections.unmodifiableMap(tmpSet);
			}
	}

}
