/*
 * Checks request values for the agent manager server: each public static method takes one value
 * and returns true when it passes a fixed rule. Most rules take one of three forms: membership in
 * a fixed list, matching a precompiled regular expression, or a length range combined with a
 * non-blank test. Most patterns are anchored with ^ and $, so find() must cover the whole string.
 * The list and array overloads apply the single-value check to each element, stop at the first
 * failure, and treat a null or empty collection as invalid. The only state is the static patterns
 * and lists, built once at class load; no method writes to them, so calls need no particular
 * order.
 */
package srdm.cloud.agentManager.server.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtil {
	// pattern
	private static final Pattern PatternCommonANS = Pattern.compile("^[\\p{Print}]+$");
	/**
	 * Matches any one of the characters \ / : * ? " < > |; it is unanchored, so callers use find()
	 * to reject a value containing any of them anywhere.
	 */
	private static final Pattern PatternCommonInvalidChars = Pattern.compile("[\\\\/:*?\"<>|]+");
	/**
	 * Only underscores and hex digits in either case, with at least one character, so "a1_FF"
	 * passes and "a1-FF" fails.
	 */
	private static final Pattern PatternSessionId = Pattern.compile("^[_0-9A-Fa-f]+$");
	/**
	 * Requires a path that starts with device/counter/, has at least one letter, digit or slash,
	 * and ends with /value, e.g. "device/counter/total/value".
	 */
	private static final Pattern PatternCounterSmsPath = Pattern.compile("^device/counter/[\\p{Alnum}/]+/value$");
	/**
	 * Contains the same characters as the common invalid set plus [ ] + = ; , and @, so a value
	 * such as "user@host" is rejected as a mail server.
	 */
	private static final Pattern PatternMailServerInvalidChars = Pattern.compile("[\\\\/:*?\"<>|\\[\\]+=;,@]");
	/**
	 * Letters, digits, hyphen and underscore only, with a length of 1 to 32; "ABC-01_x" passes,
	 * and a 33-character id fails because of the {1,32} bound.
	 */
	private static final Pattern PatternDeviceTypeId = Pattern.compile("^[A-Za-z0-9\\-_]{1,32}$");
	private static final Pattern PatternReferenceId = Pattern.compile("^[\\p{Alnum}]+$");
	/**
	 * Accepts dotted decimal numbers with an optional leading and trailing dot, so ".1.3.6.1" and
	 * "1.3.6." pass while "1..3" and "1.a" fail.
	 */
	private static final Pattern PatternOid = Pattern.compile("^\\.?[0-9]+(\\.[0-9]+)*\\.?$");
		
	// ip address type
	private static final List<String> ListIpAddressType = Arrays.asList("IPv4");
	
	// increment counter item
	private static final List<String> ListIncrementCounterItem = Arrays.asList(
			"copies", "prints", "internetFax", "fax", "filingData", "others");
	
	// day time format
	private static final List<String> ListDayTimeFormat = Arrays.asList(
			"MM/dd/yyyy HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "dd/MM/yyyy HH:mm:ss");
	
	// theme
	private static final List<String> ListTheme = Arrays.asList("Enterprise", "EnterpriseBlue", "EnterpriseRed", "EnterpriseGreen", "Graphite", "Tahoe");
	
	/**
	 * Accepted zone ids, compared exactly; in the Etc/GMT entries the sign follows the tz database
	 * convention, so "Etc/GMT+5" is five hours behind UTC.
	 */
	private static final List<String> ListTimeZoneId = Arrays.asList(	
			"Etc/GMT+12",
			"Etc/GMT+11",
			"Etc/GMT+10",
			"Pacific/Marquesas",
			"Etc/GMT+9",
			"Etc/GMT+8",
			"Etc/GMT+7",
			"Etc/GMT+6",
			"Etc/GMT+5",
			"America/Caracas",
			"Etc/GMT+4",
			"Etc/GMT+3",
			"Etc/GMT+2",
			"Etc/GMT+1",
			"Etc/GMT+0",
			"Etc/GMT-1",
			"Etc/GMT-2",
			"Etc/GMT-3",
			"Etc/GMT-4",
			"Asia/Kabul",
			"Etc/GMT-5",
			"IST",
			"Etc/GMT-6",
			"Asia/Rangoon",
			"Etc/GMT-7",
			"Etc/GMT-8",
			"Etc/GMT-9",
			"ACT",
			"Etc/GMT-10",
			"Etc/GMT-11",
			"Pacific/Norfolk",
			"Etc/GMT-12",
			"Etc/GMT-13",
			"Etc/GMT-14"
			);
	
	/**
	 * Day names must be upper case to match, because List.contains uses String.equals.
	 */
	private static final List<String> ListStartDay = Arrays.asList(
			"MONDAY",
			"TUESDAY",
			"WEDNESDAY",
			"THURSDAY",
			"FRIDAY",
			"SATURDAY",
			"SUNDAY"
			);
	
	private static final List<String> ListExecDateType = Arrays.asList(
			"EVERYDAY",
			"EVERYWEEK",
			"EVERYMONTH"
			);
	
	private static final List<String> ListExecTimeType = Arrays.asList(
			"TIMED",
			"TIMERANGE"
			);
	
	// schedule Name
	private static final List<String> ListScheduleName = Arrays.asList(
			"summaryInfo", "deviceUsageReport", "deviceReport");
	
	// agent schedule Name
	private static final List<String> ListAgentScheduleName = Arrays.asList(
			"discovery", "deviceStatus", "deviceInfo", "basicUpdate", "suppliesUpdate", "counterUpdate", "quickStatusUpdate");
	
	// register type for discovery
	private static final List<String> ListRegisterTypeForDiscovery = Arrays.asList(
			"auto", "manual");
	
	// group operation log sort key
	private static final List<String> ListGroupOperationLogSortKey = Arrays.asList(
			"kind", "date", "loginDomainId", "loginGroupId", "accountName",	"operation",
			"addinfo1item", "addinfo1value", "addinfo2item", "addinfo2value", "result");
	
	// group operation log sort option
	private static final List<String> ListGroupOperationLogSortOption = Arrays.asList(
			"ascending", "descending");
	
	// device operation log sort key
	private static final List<String> ListDeviceOperationLogSortKey = Arrays.asList(
			"kind", "date", "loginDomainId", "loginGroupId", "accountName",	"operation", "result");

	// device operation log sort option
	private static final List<String> ListDeviceOperationLogSortOption = Arrays.asList(
			"ascending", "descending");
	
	// invalid filename
	private static final List<String> ListInvalidFilename = Arrays.asList(
			"CON", "PRN", "AUX", "CLOCK$", "NUL", "COM0", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
			"LPT0", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");
	
	/**
	 * Status condition names, compared case-sensitively by statusCondition.
	 */
	private static final List<String> ListStatusCondition = Arrays.asList(
		"noResponse",
		"printerError",
		"accountLimit",
		"overduePreventMaintenance",
		"paperJam",
		"markerSupplyMissing",
		"tonerEmpty",
		"coverOpen",
		"paperEmpty",
		"specifiedInputTrayEmpty",
		"specifiedInputTrayMissing",
		"allOutputTrayFull",
		"specifiedOutputTrayMissing",
		"offline",
		"printerWarning",
		"tonerLow",
		"paperLow",
		"inputTrayMissing",
		"outputTrayFull",
		"outputTrayNearFull",
		"outputTrayMissing",
		"stackerNotInstalled",
		"nearOverduePreventMaintenance",
		"disposalToner"
	);
	
	private static final List<String> ListDisplayErrorLevel = Arrays.asList(
			"error",
			"warning",
			"normal"
		);
	
	/**
	 * Category names accepted by updateStatusCategoryName; "all" is simply one more member of the
	 * list.
	 */
	private static final List<String> ListUpdateStatusCategoryName = Arrays.asList(
			"basic",
			"status",
			"supply",
			"counter",
			"all"
	);
		
	// session
	public static boolean sessionId(String sessionId) {
		// PatternSessionId is anchored, so find() succeeds only if every character is an
		// underscore or a hex digit.
		boolean bRet = false;
		if (sessionId != null && sessionId.length() > 0) {
			Matcher matcher = PatternSessionId.matcher(sessionId);
			bRet = matcher.find();
		}
		return bRet;
	}
	
	// filter identification
	public static boolean filterId(String filterId) {
		boolean bRet = false;
		// Any non-empty string passes, including one made only of spaces; only null and "" fail.
		if (filterId != null && filterId.length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	// device
	public static boolean deviceId(String deviceId) {
		boolean bRet = false;
		if (deviceId != null && deviceId.length() > 0) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * Returns false for a null or zero-length array; otherwise returns false at the first element
	 * that is null or empty, and true only if every element passes.
	 */
	public static boolean deviceId(String[] deviceIds) {
		boolean bRet = false;
		if (deviceIds != null && deviceIds.length > 0) {
			for (String devId : deviceIds) {
				bRet = deviceId(devId);
				if (bRet == false) {
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	public static boolean deviceId(List<String> deviceIds) {
		boolean bRet = false;
		// A null or empty list yields false, because bRet keeps its initial value when the loop
		// never runs.
		if (deviceIds != null && deviceIds.size() > 0) {
			for (String devId : deviceIds) {
				bRet = deviceId(devId);
				if (bRet == false) {
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	public static boolean driverId(String driverId) {
		boolean bRet = false;
		if (driverId != null && driverId.length() > 0) {
			bRet = true;
		}
		return bRet;
	}
	
	public static boolean counterItem(String smsPath) {
		boolean bRet = false;
		// The pattern is anchored, so find() here works as a whole-string match.
		if (smsPath != null && smsPath.length() > 0) {
			Matcher matcher = PatternCounterSmsPath.matcher(smsPath);
			bRet = matcher.find();
		}
		return bRet;
	}
	
	public static boolean counterItem(List<String> itemList) {
		boolean bRet = false;
		// Each entry must be a full counter path; e.g. ["device/counter/a/value", "x"] returns
		// false at the second entry.
		if (itemList != null && itemList.size() > 0) {
			for (String item : itemList) {
				bRet = counterItem(item);
				if (bRet == false) {
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	public static boolean incrementCounterItem(String item) {
		// A null item returns false, because the list holds no null element.
		return ListIncrementCounterItem.contains(item);
	}
	
	public static boolean incrementCounterItem(List<String> itemList) {
		// A null or empty list yields false; otherwise every item must be one of the fixed
		// increment counter names.
		boolean bRet = false;
		if (itemList != null && itemList.size() > 0) {
			for (String item : itemList) {
				bRet = incrementCounterItem(item);
				if (bRet == false) {
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	private static final List<String> ListRemoveGroupOperation = Arrays.asList("moveTrash", "restore", "delete");
	
	public static boolean removeGroupOperation(String operation) {
		return ListRemoveGroupOperation.contains(operation);
	}
	
	/**
	 * Same operations as for groups plus "discard".
	 */
	private static final List<String> ListRemoveDeviceOperation = Arrays.asList("moveTrash", "restore", "delete", "discard");
	
	public static boolean removeDeviceOperation(String operation) {
		return ListRemoveDeviceOperation.contains(operation);
	}
	
	private static final List<String> ListUpdateStatusItem = Arrays.asList("device", "service", "interface");
	
	public static boolean updateStatusItem(String item) {
		return ListUpdateStatusItem.contains(item);
	}
	
	public static boolean updateStatusItemList(List<String> itemList) {
		boolean bRet = false;
		if (itemList != null && itemList.size() > 0) {
			for (String item : itemList) {
				bRet = updateStatusItem(item);
				if (bRet == false) {
					return bRet;
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Attribute values are case-sensitive, so "Managed" is rejected.
	 */
	private static final List<String> ListDeviceAttributeGet = Arrays.asList("managed", "new", "trash");
	
	public static boolean deviceAttributeGet(String attribute) {
		return ListDeviceAttributeGet.contains(attribute);
	}

	// setting
	public static boolean dayTimeFormat(String dayTimeFormat) {
		// Only the three listed patterns are accepted, character for character; "yyyy-MM-dd
		// HH:mm:ss" fails.
		return ListDayTimeFormat.contains(dayTimeFormat);
	}
	
	public static boolean theme(String theme) {
		return ListTheme.contains(theme);
	}
	
	public static boolean language(String lang) {
		boolean bRet = false;
		// Any non-blank string is accepted; the value itself is not compared against a list of
		// languages.
		if (lang != null && lang.trim().length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	// group
	public static boolean groupName(String groupName) {
		boolean bRet = false;
		// The blank test uses the trimmed value, but the 64-character limit counts the untrimmed
		// value, so leading and trailing spaces count toward the limit.
		if (groupName != null && groupName.trim().length() > 0) {
			int len = groupName.length();
			if (1 <= len && len <= 64) {
				Matcher matcher = PatternCommonInvalidChars.matcher(groupName);
				bRet = !matcher.find();
			}
		}
		return bRet;
	}
	
	// account
	public static boolean userName(String userName) {
		boolean bRet = false;
		if (userName != null && userName.trim().length() > 0) {
			int len = userName.length();
			if (1 <= len && len <= 64) {
				// \p{Print} covers only ASCII space through tilde by default in Java, so a name
				// with accented or other non-ASCII letters fails here before the invalid-character
				// check runs.
				Matcher matcher = PatternCommonANS.matcher(userName);
				bRet = matcher.find();
				if (bRet) {
					bRet = !PatternCommonInvalidChars.matcher(userName).find();
				}
			}
		}
		return bRet;
	}

	public static boolean password(String password) {
		boolean bRet = false;
		if (password != null && password.trim().length() > 0) {
			int len = password.length();
			// Lengths of 8 to 128 characters, all printable ASCII; a value made only of spaces is
			// already rejected by the trim test above.
			if (8 <= len && len <= 128) {
				Matcher matcher = PatternCommonANS.matcher(password);
				bRet = matcher.find();
			}
		}
		return bRet;
	}
	
	public static boolean url(String url) {
		boolean bRet = false;
		if (url != null) {
			bRet = url.matches("^(http|https)://.+");
		}
		return bRet;
	}
	
	public static boolean mailServer(String mailServer) {
		boolean bRet = false;
		if (mailServer != null && mailServer.trim().length() > 0) {
			int len = mailServer.length();
			// A 1 to 255 character value that is all printable ASCII and contains none of the mail
			// server's excluded characters, e.g. "smtp.example.com" passes.
			if (1 <= len && len <= 255) {
				Matcher matcher = PatternCommonANS.matcher(mailServer);
				bRet = matcher.find();
				if (bRet) {
					bRet = !PatternMailServerInvalidChars.matcher(mailServer).find();
				}
			}
		}
		return bRet;
	}

	public static boolean mailFromAddress(String fromAddress) {
		boolean bRet = false;
		if (fromAddress != null && fromAddress.trim().length() > 0) {
			int len = fromAddress.length();
			if (1 <= len && len <= 256) {
				Matcher matcher = PatternCommonANS.matcher(fromAddress);
				bRet = matcher.find();
				// The '@' and '.' counts are taken only after the printable ASCII test has passed.
				if (bRet) {
					// exactly one '@' and at least one '.'
					if (count(fromAddress, "@") != 1) {
						bRet = false;
					}
					else if (count(fromAddress, ".") == 0) {
						bRet = false;
					}
				}
			}
		}
		return bRet;
	}
	
	public static boolean mailUserName(String userName) {
		boolean bRet = false;
		if (userName != null && userName.trim().length() > 0) {
			int len = userName.length();
			// Same rule as mailPassword: 1 to 256 printable ASCII characters, not blank.
			if (1 <= len && len <= 256) {
				Matcher matcher = PatternCommonANS.matcher(userName);
				bRet = matcher.find();
			}
		}
		return bRet;
	}
	
	public static boolean mailPassword(String password) {
		boolean bRet = false;
		if (password != null && password.trim().length() > 0) {
			int len = password.length();
			if (1 <= len && len <= 256) {
				Matcher matcher = PatternCommonANS.matcher(password);
				bRet = matcher.find();
			}
		}
		return bRet;
	}
	
	public static boolean timeZoneId(String timeZoneId) {
		return ListTimeZoneId.contains(timeZoneId);
	}

	public static boolean startDay(String startDay) {
		return ListStartDay.contains(startDay);
	}

	public static boolean execDateType(String execDateType) {
		return ListExecDateType.contains(execDateType);
	}

	public static boolean execTimeType(String execTimeType) {
		return ListExecTimeType.contains(execTimeType);
	}
	
	// discovery
	public static boolean ipAddressType(String type) {
		boolean bRet = false;
		if (type != null && type.trim().length() > 0) {
			// ListIpAddressType holds only "IPv4", so the loop accepts exactly that string,
			// compared case-sensitively.
			for (String ipType : ListIpAddressType) {
				if (ipType.equals(type)) {
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}
	
	public static boolean ipAddressValue(String type, String value) {
		boolean bRet = false;
		// The type argument is not used; any non-blank value is accepted whatever type is given.
		if (value != null && value.trim().length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	public static boolean discoverConditionName(String name) {
		boolean bRet = false;
		if (name != null && name.trim().length() > 0) {
			int len = name.length();
			if (1 <= len && len <= 64) {
				bRet = !PatternCommonInvalidChars.matcher(name).find();
			}
		}
		return bRet;
	}

	public static boolean discoverConditionExplanation(String exp) {
		boolean bRet = false;
		// Null fails, but an empty explanation passes, since only the upper bound of 100
		// characters and the invalid-character test apply.
		if (exp != null && exp.length() <= 100) {
			bRet = !PatternCommonInvalidChars.matcher(exp).find();
		}
		return bRet;
	}
	
	public static boolean snmpCredentialName(String name) {
		boolean bRet = false;
		if (name != null && name.trim().length() > 0) {
			int len = name.length();
			if (1 <= len && len <= 64) {
				bRet = !PatternCommonInvalidChars.matcher(name).find();
			}
		}
		return bRet;
	}

	public static boolean snmpCredentialExplanation(String exp) {
		boolean bRet = false;
		if (exp != null && exp.length() <= 100) {
			bRet = !PatternCommonInvalidChars.matcher(exp).find();
		}
		return bRet;
	}

	public static boolean snmpv1CredentialGetCommunity(String name) {
		boolean bRet = false;
		if (name != null) {
			int len = name.length();
			// Unlike the name checks there is no trim test, so a community of up to 15 spaces
			// passes, because space counts as printable.
			if (1 <= len && len <= 15) {
				bRet = PatternCommonANS.matcher(name).find();
			}
		}
		return bRet;
	}

	public static boolean snmpv3CredentialContextName(String name) {
		boolean bRet = false;
		if (name != null && name.trim().length() > 0) {
			int len = name.length();
			// No character rule applies; any non-blank string of 1 to 256 characters is accepted.
			if (1 <= len && len <= 256) {
				bRet = true;
			}
		}
		return bRet;
	}
	public static boolean snmpv3CredentialUsername(String name) {
		boolean bRet = false;
		if (name != null) {
			int len = name.length();
			// 1 to 32 printable ASCII characters, with no trim test.
			if (1 <= len && len <= 32) {
				bRet = PatternCommonANS.matcher(name).find();
			}
		}
		return bRet;
	}
	public static boolean snmpv3CredentialSecurityAuthType(String  securityAuthType) {
		// Accepts exactly "MD5" or "SHA-1"; calling equals on the literals makes a null argument
		// return false.
		if((!"MD5".equals(securityAuthType))&&(!"SHA-1".equals(securityAuthType))){
			return false;
		}
		return true;
	}
	public static boolean snmpv3CredentialSecurityPrivType(String  securityPrivType) {
		if( securityPrivType.equals("DES") || securityPrivType.equals("usmAesCfb128Protocol") ){
			return true;
		}
		return false;
	}
	public static boolean snmpv3CredentialSecurityKey(String key) {
		boolean bRet = false;
		if (key != null) {
			int len = key.length();
			// 8 to 32 printable ASCII characters; e.g. a 7-character key fails on length before
			// the pattern runs.
			if (8 <= len && len <= 32) {
				bRet = PatternCommonANS.matcher(key).find();
			}
		}
		return bRet;
	}
	
	public static boolean scheduleId(String scheduleId) {
		// Only null is rejected; an empty string counts as a valid id.
		if (scheduleId == null) {
			return false;
		}
		return true;
	}
	
	public static boolean scheduleName(String scheduleName) {
		return ListScheduleName.contains(scheduleName);
	}
	
	public static boolean agentScheduleName(String scheduleName) {
		return ListAgentScheduleName.contains(scheduleName);
	}
	
	public static boolean registerTypeForDiscovery(String registerTypeForDiscovery) {
		return ListRegisterTypeForDiscovery.contains(registerTypeForDiscovery);
	}
	
	public static boolean groupOperationLogSortKey(String key) {
		return ListGroupOperationLogSortKey.contains(key);
	}
	
	public static boolean groupOperationLogSortOption(String option) {
		return ListGroupOperationLogSortOption.contains(option);
	}
	
	public static boolean deviceOperationLogSortKey(String key) {
		return ListDeviceOperationLogSortKey.contains(key);
	}
	
	public static boolean deviceOperationLogSortOption(String option) {
		return ListDeviceOperationLogSortOption.contains(option);
	}

	public static boolean fileName(String fileName) {
		boolean bRet = false;
		// A blank name fails at once; the following steps each return false as soon as one rule is
		// broken.
		if (fileName != null && fileName.trim().length() > 0) {
			bRet = !PatternCommonInvalidChars.matcher(fileName).find();
			if (bRet == false) {
				return bRet;
			}
			
			// reject names made only of periods and spaces
			bRet = !fileName.matches("^[ \\.]+$");
			if (bRet == false) {
				return bRet;
			}

			// There is no space on the head and the tail
			bRet = !(fileName.startsWith(" ") || fileName.endsWith(" "));
			if (bRet == false) {
				return bRet;
			}

			bRet = true;
			// Only the part before the first dot is compared with the reserved device names,
			// ignoring case: "con.txt" becomes "con" and matches "CON", while "report.v1.txt"
			// becomes "report" and passes.
			String tmpFilename = fileName;
			// remove extension
			int idx = tmpFilename.indexOf(".");
			if (idx >= 0) {
				tmpFilename = fileName.substring(0, idx);
			}
			for(String reserved : ListInvalidFilename) {
				if(reserved.equalsIgnoreCase(tmpFilename)) {
					bRet = false;
					break;
				}
			}
		}
		return bRet;
	}
	
	public static boolean agentVersion(String version) {
		// Only null is rejected; the content of the version string is not checked.
		if (version == null) {
			return false;
		}
		return true;
	}
	
	public static boolean macAddress(String macAddress) {
		if (macAddress == null) {
			return false;
		}
		return true;
	}


	/**
	 * Returns 0 when either argument is null; mailFromAddress requires a result of exactly 1 for
	 * "@" and a result of at least 1 for ".".
	 */
	private static int count(String buf, String str) {
		int n = 0;
		if (buf != null && str != null) {
			int len = buf.length();
			int idx;
			for (int pos = 0; pos < len; ) {
				idx = buf.indexOf(str, pos);
				if (idx < 0) {
					break;
				}
				++n;
				pos += idx + 1;
			}
		}
		return n;
	}
	
	/**
	 * Any non-empty string passes; only null and "" fail.
	 */
	public static boolean accountId(String accountId) {
		boolean bRet = false;
		if (accountId != null && accountId.length() > 0) {
			bRet = true;
		}
		return bRet;
	}
	
	public static boolean statusCondition(String alertCondition) {
		return ListStatusCondition.contains(alertCondition);
	}
	
	/**
	 * The value must be exactly "error", "warning" or "normal".
	 */
	public static boolean displayErrorLevel(String alertCondition) {
		return ListDisplayErrorLevel.contains(alertCondition);
	}
	
	public static boolean updateStatusCategoryName(String categoryName) {
		return ListUpdateStatusCategoryName.contains(categoryName);
	}
	
	public static boolean deviceTypeId(String deviceTypeId) {
		// The pattern is anchored and length-limited, so find() requires the whole id to have 1 to
		// 32 allowed characters.
		return PatternDeviceTypeId.matcher(deviceTypeId).find();
	}
	
	public static boolean referenceId(String referenceId) {
		// Letters and digits only, with at least one character; "ab12" passes and "ab-12" fails.
		return PatternReferenceId.matcher(referenceId).find();
	}
	
	public static boolean oid(String oid) {
		return PatternOid.matcher(oid).find();
	}
	
	/**
	 * Request kinds are matched case-sensitively, so "getnext" is rejected and only "getNext"
	 * passes.
	 */
	private static final List<String> ListSnmpRequest = Arrays.asList("get", "getNext");

	public static boolean snmpRequest(String snmpRequest) {
		return ListSnmpRequest.contains(snmpRequest);
	}

}
