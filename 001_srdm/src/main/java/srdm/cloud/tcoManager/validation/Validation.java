/*
 * Provides field checks used by request validation, as a Spring component so it can be injected
 * into constraint validators such as the target device-id list check. One family of methods only
 * answers true or false from length limits, inclusive numeric ranges, fixed allowed-value lists
 * and regular expressions. The other family, the check* methods, also records an error code, field
 * name and value in the caller's ErrorInfoStore, and some of them log a warning. List overloads
 * loop over the single-item check and stop at the first failure. The compiled patterns and value
 * lists are static and only read, so calls share no changing state.
 */
package srdm.cloud.tcoManager.validation;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import srdm.cloud.tcoManager.app.bean.security.Template;
import srdm.common.bean.ErrorInfoStore;

@Component
public class Validation {

	private static final Logger logger = LoggerFactory.getLogger(Validation.class);

    /**
     * Java's \p{Print} without UNICODE_CHARACTER_CLASS is printable US-ASCII, space through tilde;
     * anchored at both ends, so a single non-ASCII or control character makes find() fail.
     */
    private static final Pattern PatternCommonANS = Pattern.compile("^[\\p{Print}]+$");

    /**
     * Finds any of backslash, slash, colon, asterisk, question mark, double quote, less-than,
     * greater-than or pipe; callers use find(), so one occurrence anywhere rejects the text.
     */
    private static final Pattern PatternCommonInvalidChars = Pattern.compile("[\\\\/:*?\"<>|]+");

    /**
     * Only underscores and hexadecimal digits in either case; the anchors make find() act as a
     * whole-string match.
     */
    private static final Pattern PatternSessionId = Pattern.compile("^[_0-9A-Fa-f]+$");

    /**
     * Compile-time constants, so they can serve as case labels in the filter switches;
     * ListFilterColumn repeats the same six strings and must be kept in step with them.
     */
    public static final class FilterColumn{
    	public final static String MODEL_NAME = "modelName";
    	public final static String IPADDRESS = "ipAddress";
    	public final static String NAME = "name";
    	public final static String SECURITY_POLICY = "securityPolicy";
    	public final static String POWER_MANAGE = "powerManage";
    	public final static String SERVICE_REPORT = "serviceReport";
    }
    
	/**
	 * Backs filterColumn; the match is exact and case-sensitive, so "IPAddress" is rejected while
	 * "ipAddress" passes.
	 */
	private static final List<String> ListFilterColumn = Arrays.asList(
		"modelName",
		"ipAddress",
		"name",
		"securityPolicy",
		"powerManage",
		"serviceReport"
	);

	/**
	 * The name column alone allows isNull and isNotNull; filterValueString then demands the
	 * literal value "null" for those two.
	 */
	private static final List<String> ListFilterOperationIdForName = Arrays.asList(
		"contains",
		"notContains",
		"startsWith",
		"endsWith",
		"equal",
		"notEqual",
		"isNull",
		"isNotNull"
	);

	/**
	 * between and subnet are offered only for IP addresses; filterValueString checks the shape of
	 * a between value.
	 */
	private static final List<String> ListFilterOperationIdForIpAddress = Arrays.asList(
		"equal",
		"notEqual",
		"between",
		"subnet"
	);

	private static final List<String> ListFilterOperationIdForModelName = Arrays.asList(
		"contains",
		"notContains",
		"startsWith",
		"endsWith",
		"equal",
		"notEqual"
	);

	// List of reserved filenames that cannot be created in windows
	// File name comparison is case insensitive
	// System dependencies
	private static final List<String> ListInvalidFilename = Arrays.asList(
		"CON",
		"PRN",
		"AUX",
		"CLOCK$",
		"NUL",
		"COM0",
		"COM1",
		"COM2",
		"COM3",
		"COM4",
		"COM5",
		"COM6",
		"COM7",
		"COM8",
		"COM9",
		"LPT0",
		"LPT1",
		"LPT2",
		"LPT3",
		"LPT4",
		"LPT5",
		"LPT6",
		"LPT7",
		"LPT8",
		"LPT9"
	);

	//MFP
    private static final List<String> ListProtocolPortServer = Arrays.asList(
    	"HTTP",
    	"HTTPS",
    	"FTP Print",
    	"Raw Print",
    	"LPD",
    	"IPP",
    	"IPP-SSL",
    	"Tandem Output Receive",
    	"PC Scan",
    	"Remote Operation Panel",
    	"SNMPD",
    	"Telnet",
    	"NBT/WINS",
    	"JCP",
    	"RARP",
    	"SMTP",
    	"BMLinkS",
    	"WSD",
    	"USB-Device Expansion",
    	"Sharp OSA HTTP",
    	"Sharp OSA HTTPS",
    	"Print Release"
	);

    /**
     * The four protocol lists back the protocolPort* and protocolSSL* lookups; entries match
     * exactly, including case, spaces and punctuation, so "raw print" would not match "Raw Print".
     */
    private static final List<String> ListProtocolPortClient = Arrays.asList(
    	"HTTP",
    	"HTTPS",
	    "FTP",
 	    "FTPS",
 	    "SMTP",
 	    "SMTP-SSL",
 	    "POP3",
 	    "POP3-SSL",
 	    "SNMP-TRAP",
 	    "Notify Job End",
 	    "LDAP",
 	    "LDAP-SSL",
 	    "SMB/WINS",
 	    "SNTP",
 	    "mDNS",
 	    "Tandem Output Send",
 	    "Data Backup(Send)",
 	    "Print Release",
 	    "XMPP",
 	    "syslog",
 	    "syslog-SSL"
	);

    private static final List<String> ListProtocolSSLServer = Arrays.asList(
    	"HTTPS",
    	"IPP-SSL",
    	"HTTP-TO-HTTPS"
	);

    private static final List<String> ListProtocolSSLClient = Arrays.asList(
    	"HTTPS",
    	"FTPS",
    	"SMTP-SSL",
    	"POP3-SSL",
    	"LDAP-SSL"
	);


	//session id
	public boolean sessionId(String sessionId) {

		boolean bRet = false;
		// Null or empty returns false without running the pattern; e.g. "a1_F0" passes, while
		// "a1-F0" fails on the hyphen.
		if (sessionId != null && sessionId.length() > 0){
			Matcher ma = PatternSessionId.matcher(sessionId);
	        bRet=ma.find();
		}
		return bRet;

	}

	//deviceId
	public boolean deviceId(String deviceId) {
		boolean bRet = false;
		// Only null and empty are rejected; a whitespace-only id such as " " passes.
		if (deviceId != null && deviceId.length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	//deviceId
	public boolean deviceId(List<String> deviceIds) {
		// Starts true, so a null or empty list passes; each id goes through deviceId(String) and
		// the loop stops at the first null or empty one, e.g. ["d1", "", "d3"] returns false at
		// the second entry.
		boolean bRet = true;
		if (deviceIds != null && deviceIds.size() > 0) {
			for (String devId : deviceIds) {
				bRet = this.deviceId(devId);
				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	//Filter valueString
	public boolean filterValueString(String valueString, String column, String operationId) {

		boolean isValid = false;
		// The String switch needs a non-null column; an unknown column matches no case and leaves
		// false.
		switch(column) {
			case FilterColumn.MODEL_NAME : {
				isValid = true;
				break;
			}
			case FilterColumn.IPADDRESS : {
				if (operationId.equalsIgnoreCase("between")) {
					String[] ipAddress = valueString.split("/");
					if(ipAddress.length == 2) {
						isValid = true;
					}
				} else {
					isValid = true;
				}
				break;
			}
			case FilterColumn.NAME : {
				// For the null tests the value must be the word "null" in any case; every other
				// operation accepts any value.
				if (operationId.equalsIgnoreCase("isNull") || operationId.equalsIgnoreCase("isNotNull")) {
					if(valueString.equalsIgnoreCase("null")) {
						isValid = true;
					}
				} else {
					isValid = true;
				}
				break;
			}
			case FilterColumn.SECURITY_POLICY : {
				// The three boolean columns accept only "true" or "false", ignoring case.
				if (valueString.equalsIgnoreCase("true") || valueString.equalsIgnoreCase("false")) {
					isValid = true;
				}
				break;
			}
			case FilterColumn.POWER_MANAGE : {
				if (valueString.equalsIgnoreCase("true") || valueString.equalsIgnoreCase("false")) {
					isValid = true;
				}
				break;
			}
			case FilterColumn.SERVICE_REPORT : {
				if (valueString.equalsIgnoreCase("true") || valueString.equalsIgnoreCase("false")) {
					isValid = true;
				}
				break;
			}
		}

		return isValid;
	}

	//Filter operationId
	public boolean filterOperationId(String operationId, String column) {

		boolean isValid = false;
		// The list lookups here are case-sensitive, while the three boolean columns accept "equal"
		// in any case; e.g. "Equal" passes for securityPolicy but fails for name.
		switch(column) {
			case FilterColumn.MODEL_NAME : {
				isValid = ListFilterOperationIdForModelName.contains(operationId);
				break;
			}
			case FilterColumn.IPADDRESS : {
				isValid = ListFilterOperationIdForIpAddress.contains(operationId);
				break;
			}
			case FilterColumn.NAME : {
				isValid = ListFilterOperationIdForName.contains(operationId);
				break;
			}
			case FilterColumn.SECURITY_POLICY : {
				if (operationId.equalsIgnoreCase("equal")) {
					isValid = true;
				}
				break;
			}
			case FilterColumn.POWER_MANAGE : {
				if (operationId.equalsIgnoreCase("equal")) {
					isValid = true;
				}
				break;
			}
			case FilterColumn.SERVICE_REPORT : {
				if (operationId.equalsIgnoreCase("equal")) {
					isValid = true;
				}
				break;
			}
		}

		return isValid;
	}

	//Filter column
	public boolean filterColumn(String column) {

		return ListFilterColumn.contains(column);

	}

	//language 言語
	public boolean language(String lang) {

		boolean bRet = false;
		// Rejects null, empty and whitespace-only text; any other non-blank string passes, with no
		// list of known languages.
		if (lang != null && lang.trim().length() > 0){
			bRet = true;
		}
		return bRet;

	}

	//MFP Password
	public boolean mfpPassword(String password) {

		boolean bRet = false;
		if (password != null){
            int len = password.length();
            // Length counts UTF-16 units of the untrimmed value, inclusive at both ends: 5
            // characters pass, 4 or 256 fail.
            if (len >= 5 && len <= 255) {
                bRet = true;
            }
		}
		return bRet;

	}

	//EAP　Password
	public boolean eapPassword(String password) {

		boolean bRet = false;
		if (password != null){
            int len = password.length();
            // Inclusive 1 to 64, so an empty string fails.
            if (len >= 1 && len <= 64) {
                bRet = true;
            }
		}
		return bRet;

	}

	//暗号化Password
	public boolean encryptPassword(String password) {
		boolean bRet = false;
		if (password != null){
			int len = password.length();
			// Inclusive 5 to 16 characters.
			if (len >= 5 && len <=16) {
				bRet = true;
			}
		}
		return bRet;
	}

	//ダウンロードPassword
	public boolean downloadPassword(String password) {
		boolean bRet = false;
		// The blank test trims, but the length limit counts the untrimmed text: "  abcd  " is
		// non-blank and 8 long, so it passes, while "abc" fails at 3.
		if (password != null && password.trim().length() > 0){
			int len = password.length();
			if (len >= 8 && len <=128) {
				bRet = true;
			}
		}
		return bRet;
	}

	public boolean passwordPattern(String password) {

		if (password == null){
			return false;
		}
        // Only the character set is checked here, not the length; an empty string fails because
        // the pattern needs at least one character.
        Matcher ma = PatternCommonANS.matcher(password);
        return ma.find();

	}

	//スケジュールID	scheduleId
	public boolean scheduleId(String scheduleId) {
		// Only null is rejected; an empty id passes.
		if (scheduleId == null){
			return false;
		}
		return true;
	}

	//スケジュールID	scheduleId
	public boolean scheduleId(List<String> scheduleId) {
		// Unlike deviceId(List), starts false, so a null or empty list fails; otherwise the result
		// is false at the first null entry and true when there is none.
		boolean bRet = false;
		if (scheduleId != null && scheduleId.size() > 0) {
			for (String schedId : scheduleId) {
				bRet = this.scheduleId(schedId);
				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	//スケジュールセットID	scheduleSetId
	public boolean scheduleSetId(String scheduleSetId) {
		if (scheduleSetId == null){
			return false ;
		}
		return true;
	}

	//フィルター名	filterName
	public boolean filterName(String filterName) {

		boolean bRet = false;
		// After the trim test len is at least 1, so the effective rule is 1 to 64 untrimmed
		// characters containing no reserved character; e.g. "a/b" fails on the slash. scheduleName
		// and scheduleSetName apply the same rule.
		if (filterName != null && filterName.trim().length() > 0){
            int len = filterName.length();
            if (len >= 1 && len <= 64) {
            	bRet = !PatternCommonInvalidChars.matcher(filterName).find();
            }
		}
		return bRet;

	}

	//スケジュール名	scheduleName
	public boolean scheduleName(String scheduleName) {

		boolean bRet = false;
		if (scheduleName != null && scheduleName.trim().length() > 0){
            int len = scheduleName.length();
            if (len >= 1 && len <= 64) {
            	bRet = !PatternCommonInvalidChars.matcher(scheduleName).find();
            }
		}
		return bRet;

	}

	//スケジュールセット名	scheduleSetName
	public boolean scheduleSetName(String scheduleSetName) {

		boolean bRet = false;
		if (scheduleSetName != null && scheduleSetName.trim().length() > 0){
            int len = scheduleSetName.length();
            if (len >= 1 && len <= 64) {
            	bRet = !PatternCommonInvalidChars.matcher(scheduleSetName).find();
            }
		}
		return bRet;

	}

	// ファイル名	fileName
	public boolean fileName(String fileName) {

		// Starts true, so null, empty and whitespace-only names pass; other names must clear each
		// rule below in order.
		boolean bRet = true;
		if (fileName != null && fileName.trim().length() > 0) {
			// Any reserved character rejects the name at once.
			bRet = PatternCommonInvalidChars.matcher(fileName).find();
			if (bRet == true) {
				bRet = false;
			} else {
				// Names made only of spaces and dots, such as ".." or ". .", are rejected.
				bRet = fileName.matches("^[ \\.]+$");
				if (bRet == true) {
					bRet = false;
				} else {
					// Leading or trailing spaces are rejected; a trailing dot on its own, as in
					// "a.", is not.
					if (fileName.startsWith(" ") == true || fileName.endsWith(" ") == true) {
						bRet = false;
					} else {
						bRet = true;

						String tmpFilename = fileName;
						// Only the part before the first dot is compared, so "con.txt" and
						// "Con.tar.gz" reduce to a base that matches CON ignoring case, while
						// "console.txt" passes.
						int idx = tmpFilename.indexOf(".");
						if (idx >= 0) {
							tmpFilename = fileName.substring(0, idx);
						}

						for (final String reserved : ListInvalidFilename) {
							if (reserved.equalsIgnoreCase(tmpFilename)) {
								bRet = false;
								break;
							}
						}
					}
				}
			}
		}

		return bRet;
	}

	//	MACアドレス	macAddress
	public boolean macAddress(String macAddress) {
		// Only null is rejected; the address format is not checked.
		if (macAddress == null){
			return false ;
		}
		return true;
	}

	//	IPv4アドレス	ipv4Address
	public boolean ipv4Address(String ipAddress) {
		boolean bRet = false;
		// Only null and empty are rejected; no address syntax is checked here, and ipv6Address
		// applies the same rule.
		if (ipAddress != null && ipAddress.length() > 0){
			bRet = true;
		}
		return bRet;
	}

	//	IPv6アドレス	ipv6Address
	public boolean ipv6Address(String ipAddress) {
		boolean bRet = false;
		if (ipAddress != null && ipAddress.length() > 0){
			bRet = true;
		}
		return bRet;
	}

	//	ExecutionId実行ID
	public boolean executionId(String executionId) {
		if (executionId == null){
			return false ;
		}
		return true;
	}

	//	ExecutionId実行ID
	public boolean executionId(List<String> executionId) {
		// Same shape as scheduleId(List): a null or empty list fails, and so does any null entry.
		boolean bRet = false;
		if (executionId != null && executionId.size() > 0) {
			for (String execId : executionId) {
				bRet = this.executionId(execId);
				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	//	サーバー用Port開放機能	protocolPortServer
	public boolean protocolPortServer(String protocol){
		// Exact, case-sensitive membership; null returns false, because no list entry is null.
		return ListProtocolPortServer.contains(protocol);
	}

	//	クライアント用Port開放機能	protocolPortClient
	public boolean protocolPortClient(String protocol){
		return ListProtocolPortClient.contains(protocol);
	}

	//	サーバー用SSL開放機能	protocolSSLServer
	public boolean protocolSSLServer(String protocol){
		return ListProtocolSSLServer.contains(protocol);
	}

	//	クライアント用SSL開放機能	protocolSSLClient
	public boolean protocolSSLClient(String protocol){
		return ListProtocolSSLClient.contains(protocol);
	}

	//	セキュリティーレベル：ハイ　protocolHigh
	public boolean protocolHigh(Integer value){

		// value != null comes first so that && short-circuits before auto-unboxing; the range is
		// inclusive, so 1 and 3 pass and 0 and 4 fail.
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	セキュリティーレベル：ミドル　protocolMiddle
	public boolean protocolMiddle(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	セキュリティーレベル：カラー　protocolColor
	public boolean protocolColor(Integer value){
		// Color allows 1 to 9, wider than the 1 to 3 of the other security levels.
		if(value != null && (1 <= value && value <= 9)) {
			return true;
		}
		return false;
	}


	//	セキュリティーレベル：ロー　protocolLow
	public boolean protocolLow(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	securityLevel
	public boolean securityLevel(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	securityLevelDescription
	public boolean securityLevelDescription(String description){
		// Inclusive 1 to 64 characters, so an empty description fails; ruleName and eapUsername
		// use the same limits.
		if(description != null && 1 <= description.length() && description.length() <= 64) {
			return true;
		}
		return false;
	}

	//	ruleName
	public boolean ruleName(String ruleName){
		if(ruleName != null && 1 <= ruleName.length() && ruleName.length() <= 64) {
			return true;
		}
		return false;
	}

	//	eapUsername
	public boolean eapUsername(String eapUsername){
		if(eapUsername != null && 1 <= eapUsername.length() && eapUsername.length() <= 64) {
			return true;
		}
		return false;
	}

	//priorCommonKey (empty is allowed)
	public static boolean priorCommonKey(String priorCommonKey) {
		// Static, unlike most checks here; null and empty pass, and other values pass up to 127
		// characters, so 128 fails.
		if (priorCommonKey == null || priorCommonKey.length() == 0) {
			return true;
		}
		if (priorCommonKey.length() <= 127) {
			return true;
		}
		return false;
	}

	//controlOperation
	public boolean controlOperation(Integer value){
		if(value != null && (1 <= value && value <= 2)) {
			return true;
		}
		return false;
	}

	//controlOperationEffect
	public boolean controlOperationEffect(Integer value){
		if(value != null && (1 <= value && value <= 5)) {
			return true;
		}
		return false;
	}

	//controlOperationAngel
	public boolean controlOperationAngel(Integer value){
		if(value != null && (1 <= value && value <= 4)) {
			return true;
		}
		return false;
	}

	//controlOperationfontRange
	public boolean controlOperationFontRange(Integer value){
		// Inclusive 24 to 80: 24 and 80 pass, 23 and 81 fail.
		if(value != null && (24 <= value && value <= 80)) {
			return true;
		}
		return false;
	}

	//controlOperationRangeThree
	public boolean controlOperationRangeThree(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//relationId
	public static boolean relationId(String relationId) {
		// Static; only null is rejected, and an empty id passes.
		if (relationId == null) {
			return false;
		}
		return true;
	}

	//	protocolPort
	public boolean protocolPort(Integer value){
		// Accepts TCP/UDP port numbers 1 to 65535; port 0 fails.
		if(value != null && (1 <= value && value <= 65535)) {
			return true;
		}
		return false;
	}

	//controlPrintColor
	public boolean controlPrintColor(Integer value){
		if(value != null && (1 <= value && value <= 7)) {
			return true;
		}
		return false;
	}

	//controlPositionAdjustmentFontSize
	public boolean controlPositionAdjustmentFontSize(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	protocolPreset
	public boolean protocolPreset(Integer value){
		if(value != null && (1 <= value && value <= 8)) {
			return true;
		}
		return false;
	}

	//	protocoldateTimeFormat
	public boolean protocoldateTimeFormat(Integer value){
		if(value != null && (1 <= value && value <= 4)) {
			return true;
		}
		return false;
	}


	//	protocolTime
	public boolean protocolTime(Integer value){
		if(value != null && (1 <= value && value <= 3)) {
			return true;
		}
		return false;
	}

	//	protocolTemplateList
	public boolean protocolTemplateList(List<Template> templateList){
		// A null list or one with more than 30 templates fails; an empty list passes.
		if(templateList != null && 0 <= templateList.size() && templateList.size() <= 30) {
			return true;
		}
		return false;
	}

	//	textRange
	public boolean textRange(String text){
		// Empty passes and over 32 characters fails; text must not be null, since length() is
		// called on it directly.
		if(0 <= text.length() && text.length() <= 32) {
			return true;
		}
		return false;
	}

	public boolean checkRequiredInteger(Integer obj, String fieldName, ErrorInfoStore errorStore) {
		// Records E0011 with an empty value string and logs the field name; checkRequiredLong does
		// the same for Long.
		if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is required.");
            logger.warn("This field is required. " + fieldName + ": null");
            return false;
        }
		return true;
	}

	public boolean checkRequiredLong(Long obj, String fieldName, ErrorInfoStore errorStore) {
		if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is required.");
            logger.warn("This field is required. " + fieldName + ": null");
            return false;
        }
		return true;
	}

	public boolean checkRequiredString(String obj, String fieldName, ErrorInfoStore errorStore) {
		// Empty counts as missing; the error records null as the value, unlike the Integer and
		// Long checks, which record an empty string.
		if (obj == null || obj.length() <= 0) {
            errorStore.addError("E0011", fieldName, null, "This field is required.");
            logger.warn("This field is required. " + fieldName + ":" + obj);
            return false;
        }
		return true;
	}

	public boolean checkRequiredBoolean(Object obj, String fieldName, ErrorInfoStore errorStore) {
		// Accepts any object whose toString() is "true" or "false" ignoring case, so Boolean.TRUE
		// and the string "FALSE" pass, while "yes" records E0011 with "yes" as the value.
		if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is null.");
            logger.warn("This field is null. " + fieldName);
            return false;
        } else {
        	String str = obj.toString();
            if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
            	return true;
            }
           	errorStore.addError("E0011", fieldName, str, "This field is required.");
            logger.warn("This field is required. " + fieldName + ":" + str);
            return false;
        }
	}

	public boolean checkRequiredStringSize(String obj, String fieldName, ErrorInfoStore errorStore) {
		// This check does not log; with a String argument, overload resolution picks this method
		// over the Object overload at the end of the class.
		if (obj == null || obj.isEmpty()) {
            errorStore.addError("E0011", fieldName, obj, "This field is required.");
            return false;
        } else {
        	return true;
        }
	}

	/**
     * Required List Check
     *
     * @param obj       フィールド値
     * @param fieldName フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkRequiredList(List<?> obj, String fieldName, ErrorInfoStore errorStore) {
        // Null and empty lists both record E0011; the list contents are not inspected.
        if (obj == null || obj.isEmpty()) {
            errorStore.addError("E0011", fieldName, "", "This field is required.");
            logger.warn("This field is required. " + fieldName);
            return false;
        }
        return true;
    }

	/**
     * objectのnullチェック
     */
    public boolean checkObjectIsNull(Object objValue, String fieldName, ErrorInfoStore errorInfoStore) {
    	// The sense is inverted against the check* methods: true means the value was null and an
    	// error was recorded, false means it is present.
    	if(objValue == null) {
    		errorInfoStore.addError("E0011", fieldName, "", "This field is null.");
    		return true;
    	}
    	return false;
    }

    /**
     * 日付のフォーマットチェック
     *
     * @param dateStr     日付文字列
     * @param datePattern 日付フォーマット
     * @param fieldName   フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkDate(String dateStr, String datePattern, String fieldName, ErrorInfoStore errorInfoStore) {
        // The third argument false turns off strict length matching, so text whose length differs
        // from the pattern's, such as a one-digit month against MM, can still pass; failures
        // record E0030 with the pattern in the message.
        if (!GenericValidator.isDate(dateStr, datePattern, false)) {

        	errorInfoStore.addError("E0030", fieldName, dateStr, "This field does not match the Date pattern [" + datePattern + "]");
            return false;
        }
        return true;
    }

    /**
     * 入力文字列長チェック
     * 入力値が空の場合はチェックしない
     *
     * @param value     チェック対象文字列
     * @param min       文字列長の最小値
     * @param max       文字列長の最大値
     * @param fieldName フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkIsInRangeString(String value, int min, int max, String fieldName, ErrorInfoStore errorStore) {
        // Blank values (null, empty or whitespace) pass unchecked; others need a length within
        // min..max inclusive, e.g. with 1 and 64 a 65-character value records E0047.
        if (!StringUtils.isBlank(value) && !GenericValidator.isInRange(value.length(), min, max)) {
        	errorStore.addError("E0047", fieldName, value, "Incorrect range of input values\u200b\u200b.");
            return false;
        }
        return true;
    }

    /**
     * 入力文字列長チェック
     * 入力値が空の場合はチェックする
     *
     * @param value     チェック対象文字列
     * @param min       文字列長の最小値
     * @param max       文字列長の最大値
     * @param fieldName フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkIsInRangeStringAllowBlank(String value, int min, int max, String fieldName, ErrorInfoStore errorInfoStore) {
        // Unlike checkIsInRangeString, an empty value is measured as length 0 and fails when min
        // is above 0; value must not be null, since length() is called on it directly.
        int StringLength = value.length();
        if (!GenericValidator.isInRange(StringLength, min, max)) {
            errorInfoStore.addError("E0047", fieldName, value, "Invalid Password Format.");
            return false;
        }
        return true;
    }
    
    /**
     * 入力された数値の範囲チェック
     * 問題の場合、エラーコード: E0049
     *
     * @param value     チェック対象数値
     * @param min       最小値
     * @param max       最大値
     * @param fieldName フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkIsInRangeLong(String value, long min, long max, String fieldName, ErrorInfoStore errorStore) {
        // Values that do not parse as a long, including null, pass here; only numeric text outside
        // min..max inclusive records E0049, e.g. "100" with max 50.
        if (GenericValidator.isLong(value)) {
            if (!GenericValidator.isInRange(Long.parseLong(value), min, max)) {
            	errorStore.addError("E0049", fieldName, String.valueOf(value), "Incorrect range of input values.");
                return false;
            }
        }
        return true;
    }
    
    /**
	 * String type validate Function
	 * verify the double byte character
	 *
	 * @param str (String)Input Data
	 * @return ( boolean )true if the string contains multi-byte characters
	 */
    public boolean checkFullWidth(String str) {
    	// length() counts UTF-16 units, while UTF-8 uses 1 byte per ASCII character and 2 to 4
    	// otherwise: "abc" gives 3 and 3, so false, and "aé" gives 2 and 3, so true. str must not
    	// be null.
    	int StringLength = str.length();
    	// Any multi-byte character makes the UTF-8 byte count exceed the character count
    	try {
    		byte[] bytes = str.getBytes("UTF-8");
    		if (StringLength == bytes.length) {
    			return false;
    		} else {
    			return true;
    		}
    	} catch (UnsupportedEncodingException e) {
    		// Every Java platform is required to support UTF-8, so this branch is not expected to
    		// run; if it did, it would print the trace and report no multi-byte characters.
    		e.printStackTrace();
    		return false;
    	}
    }

    /**
     * 文字列の必須チェック＋値の存在チェック
     *
     * @param dateStr     チェック対象文字列
     * @param datePattern 許容値リスト
     * @param fieldName   フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkEnumString(String dateStr, List<String> datePattern, String fieldName, ErrorInfoStore errorInfoStore) {
        // datePattern holds the allowed values; List.contains uses equals, so "Abc" does not match
        // "abc", and a miss records E0029 with the given text.
        if (!datePattern.contains(dateStr)) {
        	errorInfoStore.addError("E0029", fieldName, dateStr, "Invalid pattern");
            return false;
        }
        return true;
    }

    /**
     * 値の存在チェック
     *
     * @param obj         チェック対象値
     * @param datePattern 許容値リスト
     * @param fieldName   フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkEnumInteger(Integer obj, List<Integer> datePattern, String fieldName, ErrorInfoStore errorStore) {
        // Integer.equals compares values, so a boxed 300 matches a listed 300 even outside the
        // small-integer cache.
        if (!datePattern.contains(obj)) {
        	// A null obj not in the list is recorded as the text "null".
        	errorStore.addError("E0029", fieldName, String.valueOf(obj), "Invalid pattern");
            return false;
        }
        return true;
    }

    /**
     * 文字列の必須チェック
     *
     * @param obj       フィールド値
     * @param fieldName フィールド名
     * @return 入力値チェック結果
     */
    public boolean checkRequiredStringSize(Object obj, String fieldName, ErrorInfoStore errorStore) {
        // String arguments reach the String overload instead, so this handles other types;
        // toString() decides emptiness, e.g. an empty StringBuilder records E0011, while an empty
        // List prints "[]" and passes.
        if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is null.");
            logger.warn("This field is null. " + fieldName);
            return false;
        }
        String str = obj.toString();
        if (str.isEmpty()) {
            errorStore.addError("E0011", fieldName, str, "This field is required.");
            logger.warn("This field is required. " + fieldName + ":" + str);
            return false;
        }
        return true;
    }
}
