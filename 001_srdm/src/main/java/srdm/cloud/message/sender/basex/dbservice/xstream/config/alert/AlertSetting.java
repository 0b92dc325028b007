/*
 * Builds the plain-text body of a security alert email from per-device security check records. It
 * also holds the alert settings that XStream maps from the alertSetting element. The public
 * getMessage walks a set of device ids, takes each device's check history and its detail records
 * keyed by setting type, and appends one block per qualifying device; getErrorMessage does the
 * same for a list of devices whose operation failed. Both entry points first store the resource
 * bundle on the instance, and every later label lookup, value translation and status text reads
 * that stored bundle. Each block is a run of "label:  value" lines from formatHeadMessage, with
 * raw device values passed through getValueFromMap to become bundle keys, while the
 * semicolon-separated statusCondition decides which setting types count.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import srdm.cloud.message.sender.SettingType;
import srdm.cloud.message.sender.basex.service.ErrorMessageSenderService;
import srdm.cloud.message.sender.service.MessageSenderService;
import srdm.cloud.message.sender.service.Pair;

import brivenor.cloud.i18n.ResourceBundle;

/**
 * Model class to hold alert information
 * 
 */
@XStreamAlias("alertSetting")
public class AlertSetting {

	/**
	 * Mapped by XStream from the agentId element and only exposed through getAgentId here.
	 */
	@XStreamAlias("agentId")
	private String agentId;

	@XStreamAlias("emailAlertId")
	private String emailAlertId;

	/**
	 * Semicolon-separated setting type names, parsed again by settingTypeList on every call; it
	 * must be non-null before the public getMessage runs, since split is called on it directly.
	 */
	@XStreamAlias("statusCondition")
	public String statusCondition;

	/**
	 * Deserialized zone id; the message builders take their own timeZone argument and do not read
	 * this field.
	 */
	@XStreamAlias("timeZone")
	private String timeZone;
	
	@XStreamAlias("language")
	private String language;
	
	/**
	 * Deserialized date pattern; like timeZone, the builders use the dayTimeFormat argument
	 * instead, which displayTime replaces with its default pattern when null.
	 */
	@XStreamAlias("dayTimeFormat")
	private String dayTimeFormat;

	/**
	 * Carries no XStream alias and is only stored and returned through its accessor pair.
	 */
	private EmailAlertSetting emailAlertSetting;

	/**
	 * Replaced with a new list each time settingTypeList runs, so it reflects the last parse of
	 * statusCondition.
	 */
	private List<SettingType> settingTypeList;

	/**
	 * Set by getMessage and getErrorMessage at entry and kept on the instance afterwards; every
	 * private lookup calls it without a null check, so getValueFromMap branches that compose text
	 * from labels depend on one of those entry methods having run first.
	 */
	private ResourceBundle resourceBundle;

	static final String empty = "                                                                                                  ";

	public String gettimeZone() {
		return this.timeZone;
	}

	public String getlanguage() {
		return this.language;
	}

	public String getdayTimeFormat() {
		return this.dayTimeFormat;
	}

	public String getAgentId() {
		return agentId;
	}

	public String getEmailAlertId() {
		return emailAlertId;
	}

	public EmailAlertSetting getEmailAlertSetting() {
		return emailAlertSetting;
	}

	public void setEmailAlertSetting(EmailAlertSetting emailAlertSetting) {
		this.emailAlertSetting = emailAlertSetting;
	}

	/**
	 * Splits statusCondition on semicolons and converts each name through
	 * SettingType.converToSettingType, keeping input order. For "A;B" the result has two entries;
	 * String.split drops trailing empty pieces, so "A;B;" gives the same two, while an empty
	 * statusCondition yields one empty name handed to the converter.
	 */
	public List<SettingType> settingTypeList() {
		settingTypeList = new ArrayList<SettingType>();
		String[] settingType = statusCondition.split(";");
		for (String settingTypeName : settingType) {
			settingTypeList.add(SettingType.converToSettingType(settingTypeName));
		}
		return settingTypeList;
	}

	/**
	 * Produces the alert text for every device in deviceSet that has an entry in
	 * securityCheckHistoryMap, concatenated in the set's iteration order. The timeZone and
	 * dayTimeFormat arguments, not the same-named fields, drive the timestamps, and the bundle
	 * argument replaces whatever bundle the instance held before. Devices absent from the map add
	 * nothing.
	 */
	public String getMessage(String groupId, MessageSenderService messageSenderService,
			Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> securityCheckHistoryMap,
			Set<String> deviceSet, ResourceBundle resourceBundle, String timeZone,
			Map<String, String> deviceFriendlyNames, String dayTimeFormat) {
		StringBuffer sb = new StringBuffer();
		this.resourceBundle = resourceBundle;
		// Parsed once here and passed down; the per-device builder also reparses statusCondition
		// inside its loop, so both lists come from the same string.
		List<SettingType> settingTypeList = settingTypeList();
		for (String device : deviceSet) {
			Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>> deviceSecurityCheckHistory = securityCheckHistoryMap
					.get(device);
			// A device qualifies when it has at least one setting type in its detail map, or when
			// its history's security option is dsk in any case, even with no details. The second
			// clause is only reached for an empty detail map and reads the history and its option
			// without null checks, so such a pair must carry both.
			if ((deviceSecurityCheckHistory != null && !deviceSecurityCheckHistory.getSecond().isEmpty())
					|| (deviceSecurityCheckHistory != null
							&& deviceSecurityCheckHistory.getFirst().getSecurityOption().equalsIgnoreCase("dsk"))) {
				// Inclusion here is not final: the builder can still return an empty string for a
				// device of another group, or for a normal-option device whose details are all
				// duplicates.
				sb.append(getMessage(groupId, settingTypeList, messageSenderService, deviceSecurityCheckHistory,
						timeZone, deviceFriendlyNames, dayTimeFormat));
			}
		}
		// Empty when no device produced a block.
		return sb.toString();
	}

	/**
	 * Appends one error block per entry of errDevList in list order; the bundle is stored first
	 * because the private builder reads labels and status texts from it. Unlike getMessage there
	 * is no group filter and statusCondition is not read.
	 */
	public String getErrorMessage(String groupId, ErrorMessageSenderService errorMessageSenderService,
			ResourceBundle resourceBundle, String timeZone, String dayTimeFormat, List<ErrorDevice> errDevList,
			Map<String, String> deviceFriendlyNames) {
		StringBuffer sb = new StringBuffer();
		this.resourceBundle = resourceBundle;
		for (ErrorDevice dev : errDevList) {
			sb.append(getErrorMessage(dev, timeZone, deviceFriendlyNames, dayTimeFormat));
		}
		return sb.toString();
	}

	/**
	 * Builds one block for a device whose operation failed: separator, then each field the device
	 * carries, then the checked time and the translated result code, then a blank line. Every
	 * field test also checks dev for null, so a null entry yields just the separator followed by
	 * two newlines.
	 */
	private String getErrorMessage(ErrorDevice dev, String timeZone, Map<String, String> deviceFriendlyNames,
			String dayTimeFormat) {
		// Starts with the localised separator text; a missing key gives an empty first line.
		String mailDeviceData = getMessage("secDBLine");
		mailDeviceData = mailDeviceData + "\n";
		// getMessage never returns null, so the label half of each test always passes and only the
		// device field decides whether the line appears.
		if (getMessage("secDBIPAddress") != null && dev != null && (dev.getIpAddress() != null)) {
			mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBIPAddress"), dev.getIpAddress());
		}
		if (getMessage("secDBModelName") != null && dev != null && null != dev.getModelName()) {
			mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBModelName"), dev.getModelName());
		}
		// The value shown is the friendly-name map entry, not the id; when the map has no entry,
		// string concatenation prints the null as the word null, whereas the history path leaves
		// the line out in that case.
		if (getMessage("secDBName") != null && dev != null && null != dev.getDeviceId()) {
			mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBName"),
					deviceFriendlyNames.get(dev.getDeviceId()));
		}
		if (getMessage("secDBSecurityOption") != null && dev != null && null != dev.getSecurityOption()) {
			// Only the word Default, in any case, counts as the normal option here; every other
			// value is shown with the DSK model text.
			if (dev.getSecurityOption().equalsIgnoreCase("Default")) {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBSecurityOption"),
						resourceBundle.getProperty("normal"));
			} else {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBSecurityOption"),
						resourceBundle.getProperty("secDBDSKModel"));
			}
		}
		if (getMessage("secDBOperation") != null && dev != null && null != dev.getOperation()) {
			// Operations other than the two listed add no line.
			if (dev.getOperation().equalsIgnoreCase("Apply Security Policy")) {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBOperation"),
						resourceBundle.getProperty("secDBApplySecurityPolicy"));
			} else if (dev.getOperation().equalsIgnoreCase("Security Check")) {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBOperation"),
						resourceBundle.getProperty("securityPolicyCheck"));
			}
		}

		// displayTime returns an empty string rather than null when formatting fails, so the date
		// line still appears, with an empty value, whenever the device has a check time.
		if ((dev != null) && null != dev.getCheckDatetime()) {
			String checkedTime = displayTime(dayTimeFormat, timeZone, dev.getCheckDatetime());
			if (getMessage("dateAndTime") != null && checkedTime != null) {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("dateAndTime"), checkedTime);

			}
		}

		if (getMessage("secDBResult") != null && null != dev && null != dev.getResult()) {
			// The result must be decimal integer text; Integer.valueOf throws
			// NumberFormatException for anything else, and nothing in this method catches it.
			int errorResult = Integer.valueOf(dev.getResult());
			// Codes 6, 12 and 14 report an authentication failure and 7, 13 and 15 a device status
			// exception; every other code, including 8, 16 and 17, gets the generic failed text.
			// For a result of "13" the line is the secDBResult label, a colon, two spaces and the
			// secDBMFPStatusException text.
			switch (errorResult) {
			case 6:
			case 12:
			case 14:
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBResult"),
						resourceBundle.getProperty("secDBAuthenticationFailed"));
				break;
			case 7:
			case 13:
			case 15:
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBResult"),
						resourceBundle.getProperty("secDBMFPStatusException"));
				break;
			case 8:
			case 16:
			case 17:
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBResult"),
						resourceBundle.getProperty("secDBFailed"));
				break;
			default:
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBResult"),
						resourceBundle.getProperty("secDBFailed"));
				break;
			}

		}
		// Closes the block with a blank line so consecutive device blocks stay apart.
		mailDeviceData = mailDeviceData + "\n";
		return mailDeviceData;
	}

	/**
	 * Builds one block for a device with check results: header lines, an optional detail section,
	 * the option and checked time lines, and the automatic apply status. A history from another
	 * group returns an empty string, and so does a normal-option device with no non-duplicate
	 * detail, so callers can append the result unconditionally.
	 */
	private String getMessage(String groupId, List<SettingType> settingTypeList,
			MessageSenderService messageSenderService,
			Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>> deviceSecurityCheckHistory,
			String timeZone, Map<String, String> deviceFriendlyNames, String dayTimeFormat) {

		Map<SettingType, List<SecurityCheckHistoryDetail>> deviceSecurityCheckHistoryDetailsMap = deviceSecurityCheckHistory
				.getSecond();
		// The history may be null; each use below checks it first, so a null history yields a
		// block with little more than the separator and the epoch time.
		SecurityCheckHistory securityCheckHistory = deviceSecurityCheckHistory.getFirst();

		// Keeps only devices of the requested group; a null history skips this filter.
		if ((securityCheckHistory != null) && (!securityCheckHistory.getGroupId().equals(groupId))) {
			return "";
		}

		// Same separator line as the error block.
		String mailDeviceData = getMessage("secDBLine");
		mailDeviceData = mailDeviceData + "\n";
		if (getMessage("secDBIPAddress") != null && securityCheckHistory != null
				&& null != securityCheckHistory.getIpAddress()) {
			mailDeviceData = mailDeviceData
					+ formatHeadMessage(getMessage("secDBIPAddress"), securityCheckHistory.getIpAddress());

		}

		if (getMessage("secDBModelName") != null && securityCheckHistory != null
				&& null != securityCheckHistory.getModelName()) {
			mailDeviceData = mailDeviceData
					+ formatHeadMessage(getMessage("secDBModelName"), securityCheckHistory.getModelName());
		}

		// Unlike the error block, the name line is left out when the device id has no friendly
		// name.
		if (getMessage("secDBName") != null && securityCheckHistory != null
				&& deviceFriendlyNames.get(securityCheckHistory.getDeviceId()) != null) {
			mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBName"),
					deviceFriendlyNames.get(securityCheckHistory.getDeviceId()));
		}

		// The detail section is assembled before the option and time lines so that an empty
		// section can abort the whole block early.
		StringBuffer detailedInfo = new StringBuffer();
		// Only the normal option lists details; any other option, such as dsk, goes on to the
		// header lines with no detail section. The option must be non-null whenever a history is
		// present.
		if (securityCheckHistory != null && securityCheckHistory.getSecurityOption().equalsIgnoreCase("normal")) {
			detailedInfo.append(formatHeadMessage(getMessage("secDBSecurityPolicySettings"), "  "));
			// Length of the section heading alone, used below to tell whether any detail was
			// appended.
			int headLength = detailedInfo.length();
			// The outer loop follows statusCondition order, so details appear grouped by setting
			// type in that order, not in the map's order.
			for (SettingType settingType : settingTypeList()) {
				if (settingTypeList.contains(settingType)) {
					// A selected type with no entry in the detail map contributes nothing.
					if (deviceSecurityCheckHistoryDetailsMap.containsKey(settingType)) {
						List<SecurityCheckHistoryDetail> securityCheckHistoryList = deviceSecurityCheckHistoryDetailsMap
								.get(settingType);
						// A type that is present with a null or empty list also adds nothing.
						if ((securityCheckHistoryList != null) && (!securityCheckHistoryList.isEmpty())) {
							StringBuffer securityCheckDetails = new StringBuffer();
							for (SecurityCheckHistoryDetail securityCheckHistoryDetail : securityCheckHistoryList) {
								// Records flagged as duplicate are dropped; a type whose records
								// are all duplicates appends an empty buffer and so leaves the
								// length unchanged.
								if (securityCheckHistoryDetail.isDuplicate()) {
									continue;
								}

								// Each kept record adds five label lines, type, category, item,
								// policy value and device value, then a blank line. The type label
								// comes from the setting type's own message id.
								securityCheckDetails.append(
										formatHeadMessage(getMessage("secDBType"), getMessage(settingType.getMessageId())));
								securityCheckDetails.append(formatHeadMessage(getMessage("secDBCategory"),
										getMessage(getValueFromMap(securityCheckHistoryDetail.getCategory(), null, null, null))));
								securityCheckDetails.append(formatHeadMessage(getMessage("secDBItem"),
										getMessage(getValueFromMap(securityCheckHistoryDetail.getItem(), null, null, null))));
								// The stored old value is shown as the policy setting and the new
								// value as the device setting; see getSettingValue and
								// getFetchedValue.
								String serverSettingValue = getSettingValue(securityCheckHistoryDetail);
								securityCheckDetails.append(
										formatHeadMessage(getMessage("secDBPolicySettings"), serverSettingValue));
								String serverFetchValue = getFetchedValue(securityCheckHistoryDetail);
								securityCheckDetails
										.append(formatHeadMessage(getMessage("secDBdeviceSettings"), serverFetchValue));
								securityCheckDetails.append("\n");
							}
							detailedInfo.append(securityCheckDetails);
						}
					}
				}
			}
			// Example: a normal-option device whose only detail list holds duplicates leaves
			// detailedInfo at headLength, so this device returns an empty string and is left out
			// of the mail.
			if (detailedInfo.length() == headLength)
				return "";
		}

		// This test looks for normal, while the error block looks for Default; the dsk devices
		// admitted by getMessage get the DSK model text.
		if (getMessage("secDBSecurityOption") != null && securityCheckHistory != null
				&& null != securityCheckHistory.getSecurityOption()) {
			if (securityCheckHistory.getSecurityOption().equalsIgnoreCase("normal")) {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBSecurityOption"),
						resourceBundle.getProperty("normal"));
			} else {
				mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBSecurityOption"),
						resourceBundle.getProperty("secDBDSKModel"));
			}
		}

		// With no history the timestamp stays 0, which displayTime renders as the epoch instant in
		// the given zone, for example 01/01/1970 00:00:00 in UTC with the default pattern.
		long time = 0;
		if (securityCheckHistory != null)
			time = securityCheckHistory.getCreateTimestamp();
		String checkedTime = displayTime(dayTimeFormat, timeZone, time);
		if (getMessage("secDBCheckedDateAndTime") != null && checkedTime != null) {
			mailDeviceData = mailDeviceData + formatHeadMessage(getMessage("secDBCheckedDateAndTime"), checkedTime);

		}
		mailDeviceData = mailDeviceData + "\n";
		// The detail section follows the header and a blank line; for non-normal options it is
		// empty, leaving two consecutive newlines.
		mailDeviceData = mailDeviceData + detailedInfo;
		mailDeviceData = mailDeviceData + "\n";

		// Apply results 1 and 4 both print the automatic apply heading; any other value prints no
		// apply section. getApplyResult is compared without a null check, so it must be non-null
		// when a history is present.
		if (securityCheckHistory != null && (securityCheckHistory.getApplyResult().equals("1")
				|| securityCheckHistory.getApplyResult().equals("4"))) {
			mailDeviceData = mailDeviceData + resourceBundle.getProperty("autoApplyStatus");
			mailDeviceData = mailDeviceData + "\n";
		}

		// Example for result 1: the heading line, then the succeeded text in square brackets on
		// its own line, then a tab and the success text; the final newline below then ends the
		// block.
		if (securityCheckHistory != null && securityCheckHistory.getApplyResult().equals("1")) {
			mailDeviceData = mailDeviceData + "[" + resourceBundle.getProperty("secDBSucceeded") + "]";
			mailDeviceData = mailDeviceData + "\n";
			mailDeviceData = mailDeviceData + "\t" + resourceBundle.getProperty("autoApplyStatusSuccess");
		}

		// Same layout as the success case, with the failed text in brackets and the failure
		// message.
		if (securityCheckHistory != null && securityCheckHistory.getApplyResult().equals("4")) {
			mailDeviceData = mailDeviceData + "[" + resourceBundle.getProperty("secDBFailed") + "]";
			mailDeviceData = mailDeviceData + "\n";
			mailDeviceData = mailDeviceData + "\t" + resourceBundle.getProperty("autoApplyStatusFail");
		}
		mailDeviceData = mailDeviceData + "\n";
		return mailDeviceData;
	}

	/**
	 * Joins a label and value with a colon and two spaces and ends the line; ("Model", "X") gives
	 * "Model:  X\n". Neither argument is checked, so a null shows as the word null.
	 */
	private String formatHeadMessage(String message1, String message2) {
		return message1 + ":  " + message2 + "\n";
	}

	/**
	 * Returns message1 unchanged, without a newline, when it is non-empty; otherwise returns
	 * message2 and message3 followed by a newline. Callers pass two empty strings, so an empty
	 * translation becomes a lone newline, and a null message1 lands in the catch, which joins all
	 * three with spaces.
	 */
	private String formatMessage(String message1, String message2, String message3) {
		try {

			if (message1.length() != 0) {
				return message1;
			}

			return message2 + message3 + "\n";

		} catch (RuntimeException re) {
			return message1 + " " + message2 + " " + message3 + "\n";
		} catch (Exception e) {
			return message1 + " " + message2 + " " + message3 + "\n";
		}

	}

	/**
	 * Maps a raw value to a bundle key with getValueFromMap, then looks that key up. Values passed
	 * through unchanged, or text composed from labels, appear only if the bundle holds an entry
	 * under that exact string; otherwise the result is empty.
	 */
	private String localisedMessage(String message, String category, String item, String kind) {
		return getMessage((getValueFromMap(message, category, item, kind)));
	}

	/**
	 * Never returns null: a missing key yields an empty string, so labels for absent keys print as
	 * empty text rather than dropping the line.
	 */
	private String getMessage(String key) {
		String localisedString = resourceBundle.getProperty(key);
		if (null != localisedString) {
			return localisedString;
		}
		return "";
	}

	/**
	 * Formats an epoch-millisecond timestamp with the given pattern in the given zone, building a
	 * new SimpleDateFormat per call. Any exception, such as one from an invalid pattern, yields an
	 * empty string instead of propagating.
	 */
	private String displayTime(String dayTimeFormat, String timeZone, long timeStamp) {
		try {
			// Without a pattern the default shows month, day, four-digit year and a 24-hour time
			// with seconds.
			String format = (dayTimeFormat != null) ? dayTimeFormat : "MM/dd/yyyy HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date datetime = new Date(timeStamp);
			// TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so an
			// unknown zone formats in GMT rather than failing.
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			return sdf.format(datetime);

		} catch (RuntimeException re) {
			return "";

		} catch (Exception e) {
			return "";

		}
	}

	/**
	 * Turns a raw setting name or value into a bundle key, or in a few cases into ready text. The
	 * item is checked first for the password mask, then the trimmed value is compared
	 * case-insensitively against a fixed chain where the first match wins, and finally item- and
	 * kind-specific rules may override that choice. Anything unmatched is returned as given, or as
	 * a hyphenated MAC address under the MAC filter category.
	 */
	public String getValueFromMap(String value, String category, String item, String kind) {
		String strReturn = "";

		// Masks any value of the EAP Password item before the value is read, so this method never
		// returns that value itself; the mask text is then looked up as a key by localisedMessage.
		if (item != null && "EAP Password".equalsIgnoreCase(item))
			return "*****";

		// value must be non-null, since it is trimmed without a check; the trimmed form is what
		// every comparison, the MAC formatting and the passthrough below use.
		value = value.trim();
		// Protocol and service names map to one key each; matching ignores case, so HTTP and http
		// give the same key.
		if ("HTTP".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTP";
		} else if ("HTTPS".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTPS";
		} else if ("FTP".equalsIgnoreCase(value)) {
			strReturn = "secDBFTP";
		} else if ("Raw Print".equalsIgnoreCase(value)) {
			strReturn = "secDBRawPrint";
		} else if ("LPD".equalsIgnoreCase(value)) {
			strReturn = "secDBLPD";
		} else if ("IPP".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP";
		} else if ("IPP-SSL".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP_SSL";
		} else if ("Tandem Output Receive".equalsIgnoreCase(value)) {
			strReturn = "secDBTandemOutputReceive";
		} else if ("PC Scan".equalsIgnoreCase(value)) {
			strReturn = "secDBPCScan";
		} else if ("SNMPD".equalsIgnoreCase(value)) {
			strReturn = "secDBSNMPD";
		} else if ("Telnet".equalsIgnoreCase(value)) {
			strReturn = "secDBTELNET";
		} else if ("NBT/WINS".equalsIgnoreCase(value)) {
			strReturn = "secDBNBT_WINS";
		} else if ("JCP".equalsIgnoreCase(value)) {
			strReturn = "secDBJCP";
		} else if ("RARP".equalsIgnoreCase(value)) {
			strReturn = "secDBRARP";
		} else if ("SMTP".equalsIgnoreCase(value)) {
			strReturn = "secDBSMTP";
		} else if ("BMLinkS".equalsIgnoreCase(value)) {
			strReturn = "secDBBMLINKS";
		} else if ("FTPS".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPS";
		} else if ("POP3".equalsIgnoreCase(value)) {
			strReturn = "secDBPOP3";
		} else if ("SNMP-TRAP".equalsIgnoreCase(value)) {
			strReturn = "secDBSNMP_TRAP";
		} else if ("Notify Job End".equalsIgnoreCase(value)) {
			strReturn = "secDBNotifyJobEnd";
		} else if ("LDAP".equalsIgnoreCase(value)) {
			strReturn = "secDBLDAP";
		} else if ("SMB/WINS".equalsIgnoreCase(value)) {
			strReturn = "secDBSMB_WINS";
		} else if ("SNTP".equalsIgnoreCase(value)) {
			strReturn = "secDBSNTP";
		} else if ("mDNS".equalsIgnoreCase(value)) {
			strReturn = "secDBmDNS";
		} else if ("Tandem Output Send".equalsIgnoreCase(value)) {
			strReturn = "secDBTandemOutputSend";
		} else if ("WSD".equalsIgnoreCase(value)) {
			strReturn = "secDBWSD";
		} else if ("USB-Device Expansion".equalsIgnoreCase(value)) {
			strReturn = "secDBUSBDeviceExpansion";
		} else if ("Data Backup(Send)".equalsIgnoreCase(value)) {
			strReturn = "secDBDataBackupSend";
		} else if ("FTP Print".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPPrint";
		} else if ("SMTP-SSL".equalsIgnoreCase(value)) {
			strReturn = "secDBSMTP_SSL";
		} else if ("POP3-SSL".equalsIgnoreCase(value)) {
			strReturn = "secDBPOP3_SSL";
		} else if ("LDAP-SSL".equalsIgnoreCase(value)) {
			strReturn = "secDBLDAP_SSL";
		} else if ("Sharp OSA HTTP".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTP";
		} else if ("Sharp OSA HTTPS".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTPS";
		} else if ("Remote Operation Panel".equalsIgnoreCase(value)) {
			strReturn = "secDBRemoteOperationPanel";
		} else if ("HTTP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTP_Setting";
		} else if ("Port Control".equalsIgnoreCase(value)) {
			strReturn = "secDBPortControl";
		} else if ("Server Port".equalsIgnoreCase(value)) {
			strReturn = "secDBServerPort";
		} else if ("low".equalsIgnoreCase(value)) {
			strReturn = "secDBLow";
		} else if ("high".equalsIgnoreCase(value)) {
			strReturn = "secDBHigh";
		} else if ("middle".equalsIgnoreCase(value)) {
			strReturn = "secDBMedium";
		} else if ("unset".equalsIgnoreCase(value)) {
			strReturn = "secDBUnset";
		} else if ("Enable".equalsIgnoreCase(value)) {
			strReturn = "secDBEnable";
		} else if ("Disable".equalsIgnoreCase(value)) {
			strReturn = "secDBDisable";
		} else if ("Don't Care".equalsIgnoreCase(value)) {
			strReturn = "secDBDontCare";
		} else if ("Allow".equalsIgnoreCase(value)) {
			strReturn = "secDBAllow";
		} else if ("Deny".equalsIgnoreCase(value)) {
			strReturn = "secDBDeny";
		} else if ("Changed".equalsIgnoreCase(value)) {
			strReturn = "secDBChanged";
		} else if ("true".equalsIgnoreCase(value)) {
			strReturn = "secDBTrue";
		} else if ("false".equalsIgnoreCase(value)) {
			strReturn = "secDBFalse";
		} else if ("HTTP(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTP_Port_Number";
		} else if ("HTTPS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTPS_Setting";
		} else if ("HTTPS(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTPS_Port_Number";
		} else if ("FTP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTP_Setting";
		} else if ("FTP(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTP_Port_Number";
		} else if ("Raw Print(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBRaw_Print_Setting";
		} else if ("Raw Print(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBRaw_Print_Port_Number";
		} else if ("LPD(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBLPD_Setting";
		} else if ("LPD(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBLPD_Port_Number";
		} else if ("IPP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP_Setting";
		} else if ("IPP(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP_Port_Number";
		} else if ("IPP-SSL(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP_SSL_Setting";
		} else if ("IPP-SSL(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPP_SSL_Port_Number";
		} else if ("Tandem Output Receive(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBTandem_Output_Recive_Setting";
		} else if ("Tandem Output Receive(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBTandem_Output_Recive_Port_Number";
		} else if ("PC Scan(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBPC_Scan_Setting";
		} else if ("PC Scan(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBPC_Scan_Port_Number";
		} else if ("Remote Operation Panel(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBRemote_Oparation_Panel_Setting";
		} else if ("Remote Operation Panel(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBRemote_Oparation_Panel_Port_Number";
		} else if ("SNMPD(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSNMPD_Setting";
		} else if ("Telnet(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBTelnet_Setting";
		} else if ("NBT/WINS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBNBT_WINS_Setting";
		} else if ("JCP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBJCP_Setting";
		} else if ("RARP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBRARP_Setting";
		} else if ("SMTP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSMTP_Setting";
		} else if ("BMLinkS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBBMLinkS_Setting";
		} else if ("WSD(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBWSD_Setting";
		} else if ("USB-Device Expansion(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBUSB_Device_Expansion_Setting";
		} else if ("FTPS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPS_Setting";
		} else if ("SMTP-SSL(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSMTP_SSL_Setting";
		} else if ("POP3(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBPOP3_Setting";
		} else if ("POP3-SSL(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBPOP3_SSL_Setting";
		} else if ("SNMP-TRAP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSNMP_TRAP_Setting";
		} else if ("SNMP_TRAP(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBSNMP_TRAP_Setting";
		} else if ("Notify Job End(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBNotify_Job_End_Setting";
		} else if ("LDAP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBLDAP_Setting";
		} else if ("LDAP-SSL(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBLDAP_SSL_Setting";
		} else if ("SMB/WINS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSMB_WINS_Setting";
		} else if ("SNTP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSNTP_Setting";
		} else if ("mDNS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBmDNS_Setting";
		} else if ("Tandem Output Send(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBTandem_Output_Send_Setting";
		} else if ("Filter".equalsIgnoreCase(value)) {
			strReturn = "secDBFilter";
		} else if ("Filter Mode".equalsIgnoreCase(value)) {
			strReturn = "secDBFilterMode";
		} else if ("Filter Address1 Start IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "1 " + (getMessage("secDBStartIPAddress"));
		} else if ("Filter Address2 Start IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "2 " + (getMessage("secDBStartIPAddress"));
		} else if ("Filter Address3 Start IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "3 " + (getMessage("secDBStartIPAddress"));
		} else if ("Filter Address4 Start IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "4 " + (getMessage("secDBStartIPAddress"));
		} else if ("Filter Address1 End IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "1 " + (getMessage("secDBEndIPAddress"));
		} else if ("Filter Address2 End IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "2 " + (getMessage("secDBEndIPAddress"));
		} else if ("Filter Address3 End IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "3 " + (getMessage("secDBEndIPAddress"));
		} else if ("Filter Address4 End IP Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "4 " + (getMessage("secDBEndIPAddress"));
		} else if ("Filter Address1 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "1 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address2 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "2 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address3 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "3 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address4 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "4 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address5 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "5 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address6 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "6 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address7 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "7 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address8 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "8 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address9 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "9 " + (getMessage("secDBMACAddress"));
		} else if ("Filter Address10 MAC Address".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBFilterAddress")) + "10 " + (getMessage("secDBMACAddress"));
		} else if ("Redirect HTTP-TO-HTTPS".equalsIgnoreCase(value)) {
			strReturn = "secDBRedirectHTTP_HTTPS";
		} else if ("Level".equalsIgnoreCase(value)) {
			strReturn = "secDBLevelOfEncryp";
		} else if ("IPsec".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSec";
		} else if ("Pre-Shared Key".equalsIgnoreCase(value)) {
			strReturn = "secDBPreSharedKey";
		} else if ("SA lifetime(time)".equalsIgnoreCase(value)) {
			strReturn = "secDBSAlifetime";
		} else if ("SA lifetime(size)".equalsIgnoreCase(value)) {
			strReturn = "secDBSAlifetimesize";
		} else if ("SA Lifetime".equalsIgnoreCase(value)) {
			strReturn = "secDBSALifeTime";
		} else if ("list".equalsIgnoreCase(value)) {
			strReturn = "secDBList";
		} else if ("EAP User Name".equalsIgnoreCase(value)) {
			strReturn = "secDBEAPUsername";
		} else if ("EAP Password".equalsIgnoreCase(value)) {
			strReturn = "secDBEAPPasswd";
		} else if ("EAP Timeout".equalsIgnoreCase(value)) {
			strReturn = "secDBEAPTimeOut";
		} else if ("EAP Retries".equalsIgnoreCase(value)) {
			strReturn = "secDBEAPRetries";
		} else if ("IEEE802.1X Authentication".equalsIgnoreCase(value)) {
			strReturn = "secDBIEEE802Auth";
		} else if ("EAP Authentication Method".equalsIgnoreCase(value)) {
			strReturn = "secDBEAPAuthMethod";
		} else if ("Server Authentication".equalsIgnoreCase(value)) {
			strReturn = "secDBServerAuth";
		} else if ("HTTP-TO-HTTPS".equalsIgnoreCase(value)) {
			strReturn = "secDBHTTP_TO_HTTPS";
		} else if ("Client Port".equalsIgnoreCase(value)) {
			strReturn = "secDBClientPort";
		} else if ("Filter Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBFilterSetting";
		} else if ("IP Address Filter Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBIPFilterSetting";
		} else if ("IPsec Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecSettings";
		} else if ("IKEv1 Setting".equalsIgnoreCase(value)) {
			strReturn = "secDBIKEv1Setting";
		} else if ("IEEE802.1X Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBIEEE802Settings";
		} else if ("IPsec Rules".equalsIgnoreCase(value)) {
			strReturn = "secDBIPsecRule";
		} else if ("SSL Setting".equalsIgnoreCase(value)) {
			strReturn = "secDBSSLSettings";
		} else if ("Level of Encryption".equalsIgnoreCase(value)) {
			strReturn = "secDBLevelOfEncryp";
		} else if ("EAP-TLS".equalsIgnoreCase(value)) {
			strReturn = "secDBEAP_TLS";
		} else if ("PEAP".equalsIgnoreCase(value)) {
			strReturn = "secDBPEAP";
		} else if ("MAC Address Filter Settings".equalsIgnoreCase(value)) {
			strReturn = (getMessage("secDBMACAddress")) + " " + (getMessage("secDBFilterSetting"));
		} else if ("Unsetting".equalsIgnoreCase(value)) {
			strReturn = "secDBUnsetting";
		} else if ("Setting".equalsIgnoreCase(value)) {
			strReturn = "secDBSetting";
		} else if ("Redirect HTTP to HTTPS in Device Web Page Access".equalsIgnoreCase(value)) {
			strReturn = "secDBRedirect";
		} else if ("Mfp side ipAddress type".equalsIgnoreCase(value)) {
			strReturn = "secDBMfpSideIPAddressType";
		} else if ("Mfp side port number".equalsIgnoreCase(value)) {
			strReturn = "secDBMfpSidePortNumber";
		} else if ("Mfp side ipAddress".equalsIgnoreCase(value)) {
			strReturn = "secDBMfpSideIPAddress";
		} else if ("Mfp side prefix length".equalsIgnoreCase(value)) {
			strReturn = "secDBMfpSidePrefixLength";
		} else if ("Client side ipAddress type".equalsIgnoreCase(value)) {
			strReturn = "secDBClientSideIPAddressType";
		} else if ("Client side prefix length".equalsIgnoreCase(value)) {
			strReturn = "secDBClientSidePrefixLength";
		} else if ("Client side port number".equalsIgnoreCase(value)) {
			strReturn = "secDBClientSidePortNumber";
		} else if ("Client side ipAddress".equalsIgnoreCase(value)) {
			strReturn = "secDBClientSideIPAddress";
		} else if ("IPSec rule(01)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_01";
		} else if ("IPSec rule(02)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_02";
		} else if ("IPSec rule(03)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_03";
		} else if ("IPSec rule(04)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_04";
		} else if ("IPSec rule(05)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_05";
		} else if ("IPSec rule(06)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_06";
		} else if ("IPSec rule(07)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_07";
		} else if ("IPSec rule(08)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_08";
		} else if ("IPSec rule(09)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_09";
		} else if ("IPSec rule(10)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_10";
		} else if ("IPSec rule(11)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_11";
		} else if ("IPSec rule(12)".equalsIgnoreCase(value)) {
			strReturn = "secDBIPSecRule_12";
		} else if ("FTP Print(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPPrintPortNumber";
		} else if ("Data Backup(Send)(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBDataBackupSendSetting";
		} else if ("Rule name".equalsIgnoreCase(value)) {
			strReturn = "secDBRuleName";
		} else if ("Communication type".equalsIgnoreCase(value)) {
			strReturn = "secDBCommType";
		} else if ("Protocol".equalsIgnoreCase(value)) {
			strReturn = "secDBProtocol";
		} else if ("Ah Unused Accept Flag".equalsIgnoreCase(value)) {
			strReturn = "secDBNotUsingAH";
		} else if ("EAP Retries".equalsIgnoreCase(value)) {
			strReturn = "secDBEAP_Retries";
		} else if ("Esp effective flag".equalsIgnoreCase(value)) {
			strReturn = "secDBESP";
		} else if ("Esp unused accept flag".equalsIgnoreCase(value)) {
			strReturn = "secDBNotUsingESP";
		} else if ("Ah effective flag".equalsIgnoreCase(value)) {
			strReturn = "secDBAH";
		} else if ("Priority".equalsIgnoreCase(value)) {
			strReturn = "secDBPriority";
		} else if ("allipv4".equalsIgnoreCase(value)) {
			strReturn = "secDBAllIPv4Address";
		} else if ("allipv6".equalsIgnoreCase(value)) {
			strReturn = "secDBAllIPv6Address";
		} else if ("specified-ipv4".equalsIgnoreCase(value)) {
			strReturn = "secDBManualIPv4Address";
		} else if ("specified-ipv6".equalsIgnoreCase(value)) {
			strReturn = "secDBManualIPv6Address";
		} else if ("out".equalsIgnoreCase(value)) {
			strReturn = "secDBCommToClientMac";
		} else if ("in".equalsIgnoreCase(value)) {
			strReturn = "secDBCommToThisClient";
		} else if ("both".equalsIgnoreCase(value)) {
			strReturn = "secDBBothDirections";
		} else if ("FTP Print (Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPPrintSetting";
		} else if ("all-ipv4".equalsIgnoreCase(value)) {
			strReturn = "secDBAllIPv4Address";
		} else if ("all-ipv6".equalsIgnoreCase(value)) {
			strReturn = "secDBAllIPv6Address";
		} else if ("block".equalsIgnoreCase(value)) {
			strReturn = "secDBBlock";
		} else if ("tls".equalsIgnoreCase(value)) {
			strReturn = "secDBEAP_TLS";
		} else if ("peap".equalsIgnoreCase(value)) {
			strReturn = "secDBPEAP";
		} else if ("FTP Print(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBFTPPrintSetting";
		} else if ("tcp".equalsIgnoreCase(value)) {
			strReturn = "secDBTCP";
		} else if ("udp".equalsIgnoreCase(value)) {
			strReturn = "secDBUDP";
		} else if ("icmp".equalsIgnoreCase(value)) {
			strReturn = "secDBICMP";
		} else if ("all".equalsIgnoreCase(value)) {
			strReturn = "secDBAll";
		} else if ("Permission".equalsIgnoreCase(value)) {
			strReturn = "secDBPermission";
		} else if ("Sharp OSA HTTP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTPSetting";
		} else if ("Sharp OSA HTTPS(Setting)".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTPSSetting";
		} else if ("Sharp OSA HTTP(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTPPortNumber";
		} else if ("Sharp OSA HTTPS(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "secDBSharpOSAHTTPSPortNumber";
		} else if ("Print Release".equalsIgnoreCase(value)) {
			strReturn = "printRelease";
		} else if ("XMPP".equalsIgnoreCase(value)) {
			strReturn = "xmpp";
		} else if ("syslog".equalsIgnoreCase(value)) {
			strReturn = "sysLog";
		} else if ("syslog-SSL".equalsIgnoreCase(value)) {
			strReturn = "sysLogSSL";
		} else if ("Print Release(Setting)".equalsIgnoreCase(value)) {
			strReturn = "printReleaseSettings";
		} else if ("Print Release(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "printReleasePortNo";
		} else if ("syslog(Setting)".equalsIgnoreCase(value)) {
			strReturn = "sysLogSetting";
		} else if ("syslog(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "sysLogPortNo";
		} else if ("syslog-SSL(Setting)".equalsIgnoreCase(value)) {
			strReturn = "sysLogSSLSetting";
		} else if ("syslog-SSL(Port Number)".equalsIgnoreCase(value)) {
			strReturn = "sysLogSSLPortNo";
		} else if ("XMPP(Setting)".equalsIgnoreCase(value)) {
			strReturn = "xmppSettings";
		} else if ("Security Control".equalsIgnoreCase(value)) {
			strReturn = "secDBSecurityControl";
		} else if ("Hidden Pattern print Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBHiddenPattern";
		} else if ("Tracking Information Print".equalsIgnoreCase(value)) {
			strReturn = "secDBTrackingInfo";
		} else if ("Audit Log".equalsIgnoreCase(value)) {
			strReturn = "secDBAuditLog";
		} else if ("Settings".equalsIgnoreCase(value)) {
			strReturn = "settings";
		} else if ("Default Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBDefaultSettings";
		} else if ("Print Content settings".equalsIgnoreCase(value)) {
			strReturn = "secDBPrintContent";
		} else if ("Contrast".equalsIgnoreCase(value)) {
			strReturn = "secDBContrast";
		} else if ("Custom Text Resgistration".equalsIgnoreCase(value)) {
			strReturn = "secDBCustomText";
		} else if ("Initial Status Settings".equalsIgnoreCase(value)) {
			strReturn = "secDBInitialStatus";
		} else if ("Storage/Send Settings".equalsIgnoreCase(value)) {
			strReturn = "secStorageSendSettings";
		} else if ("Send Settings".equalsIgnoreCase(value)) {
			strReturn = "secSendSettings";
		} else if ("Restrict Print Jobs".equalsIgnoreCase(value)) {
			strReturn = "secDBRestrictPrint";
		} else if ("Restrict Operation".equalsIgnoreCase(value)) {
			strReturn = "secDBRestrictOperation";
		} else if ("Reject Requests".equalsIgnoreCase(value)) {
			strReturn = "secDBRejectRequest";
		} else if ("storage".equalsIgnoreCase(value)) {
			strReturn = "secStoredToStorage";
		} else if ("server".equalsIgnoreCase(value)) {
			strReturn = "secServerSend";
		} else if ("Server Address".equalsIgnoreCase(value)) {
			strReturn = "secHostNameOrIp";
		} else if ("SSL".equalsIgnoreCase(value)) {
			strReturn = "secEnableSSL";
		} else if ("Port".equalsIgnoreCase(value)) {
			strReturn = "secPortNumber";
		} else if ("SSL Port".equalsIgnoreCase(value)) {
			strReturn = "secPortNumberSSL";
		} else if ("Unit Serial Number".equalsIgnoreCase(value)) {
			strReturn = "unitSerialNumber";
		} else if ("Text".equalsIgnoreCase(value)) {
			strReturn = "secdbText";
		} else if ("Text Value".equalsIgnoreCase(value)) {
			strReturn = "textValue";
		} else if ("Jobid".equalsIgnoreCase(value)) {
			strReturn = "accountJobID";
		} else if ("UserName".equalsIgnoreCase(value)) {
			strReturn = "loginNameUserNo";
		} else if ("Date/Time".equalsIgnoreCase(value)) {
			strReturn = "secDBdateAndTime";
		} else if ("DateTime".equalsIgnoreCase(value)) {
			strReturn = "secDBdateAndTime";
		} else if ("Print Color".equalsIgnoreCase(value)) {
			strReturn = "secDBPrintColor";
		} else if ("Vertical Position".equalsIgnoreCase(value)) {
			strReturn = "secDBVerticalPosition";
		} else if ("Horizontal Position".equalsIgnoreCase(value)) {
			strReturn = "secDBHorizontalPosition";
		} else if ("Position Adjustment".equalsIgnoreCase(value)) {
			strReturn = "secDBpositionAdjustment";
		} else if ("Copy".equalsIgnoreCase(value)) {
			strReturn = "secDBCopyCheck";
		} else if ("Print".equalsIgnoreCase(value)) {
			strReturn = "secDBPrint";
		} else if ("Prints".equalsIgnoreCase(value)) {
			strReturn = "secDBPrintsDocFiling";
		} else if ("Internet Fax".equalsIgnoreCase(value)) {
			strReturn = "secDBinternetFax";
		} else if ("Fax".equalsIgnoreCase(value)) {
			strReturn = "secDBFaxRecieve";
		} else if ("List Prints".equalsIgnoreCase(value)) {
			strReturn = "secDBListPrints";
		} else if ("Document Filing".equalsIgnoreCase(value)) {
			strReturn = "secDBDocumentFill";
		} else if ("Print Colour".equalsIgnoreCase(value)) {
			strReturn = "secDBPrintColour";
		} else if ("Exposure".equalsIgnoreCase(value)) {
			strReturn = "secDBExposure";
		} else if ("Font Size".equalsIgnoreCase(value)) {
			strReturn = "secDBfontSize";
		} else if ("Angle".equalsIgnoreCase(value)) {
			strReturn = "secDBAngle";
		} else if ("Font Style".equalsIgnoreCase(value)) {
			strReturn = "secDBFontStyle";
		} else if ("Camouflage Pattern".equalsIgnoreCase(value)) {
			strReturn = "secDBCamouflage";
		} else if ("Print Method".equalsIgnoreCase(value)) {
			strReturn = "secDBPrintMethod";
		} else if ("Pre-Set Word".equalsIgnoreCase(value)) {
			strReturn = "secDBPreSet";
		} else if ("Account Job ID".equalsIgnoreCase(value)) {
			strReturn = "accountJobID";
		} else if ("Login Name".equalsIgnoreCase(value)) {
			strReturn = "loginNameUserNo";
		} else if ("Control No".equalsIgnoreCase(value)) {
			strReturn = "controlNo";
		} else if ("Format".equalsIgnoreCase(value)) {
			strReturn = "secDBFormat";
		} else if ("Seperator".equalsIgnoreCase(value)) {
			strReturn = "secDBSeparator";
		} else if ("Time".equalsIgnoreCase(value)) {
			strReturn = "secDBTTime";
		} else if ("Disable Direct Entry".equalsIgnoreCase(value)) {
			strReturn = "secDBDisableEntry";
		} else if ("Black".equalsIgnoreCase(value)) {
			strReturn = "secDBBlack";
		} else if ("Magenta".equalsIgnoreCase(value)) {
			strReturn = "secDBMagenta";
		} else if ("Cyan".equalsIgnoreCase(value)) {
			strReturn = "secDBCyan";
		} else if ("Template".equalsIgnoreCase(value)) {
			strReturn = "secDBTemplate";
		} else if ("Light".equalsIgnoreCase(value)) {
			strReturn = "secDBLight";
		} else if ("Standard".equalsIgnoreCase(value)) {
			strReturn = "standard";
		} else if ("Dark".equalsIgnoreCase(value)) {
			strReturn = "secDBDark";
		} else if ("Italic".equalsIgnoreCase(value)) {
			strReturn = "secDBItalic";
		} else if ("Normal".equalsIgnoreCase(value)) {
			strReturn = "standard";
		} else if ("pattern1".equalsIgnoreCase(value)) {
			strReturn = "secDBPatternOne";
		} else if ("pattern2".equalsIgnoreCase(value)) {
			strReturn = "secDBPatternTwo";
		} else if ("pattern3".equalsIgnoreCase(value)) {
			strReturn = "secDBPatternThree";
		} else if ("pattern4".equalsIgnoreCase(value)) {
			strReturn = "secDBPatternFour";
		} else if ("pattern5".equalsIgnoreCase(value)) {
			strReturn = "secDBPatternFive";
		} else if ("Positive".equalsIgnoreCase(value)) {
			strReturn = "secDBPositive";
		} else if ("Negative".equalsIgnoreCase(value)) {
			strReturn = "secDBNegative";
		} else if ("Disable Copy".equalsIgnoreCase(value)) {
			strReturn = "disableCopy";
		} else if ("TOP SECRET".equalsIgnoreCase(value)) {
			strReturn = "topSecret";
		} else if ("Internal use Only".equalsIgnoreCase(value)) {
			strReturn = "internalUseOnly";
		} else if ("Handle with Care".equalsIgnoreCase(value)) {
			strReturn = "handleWithCare";
		} else if ("CONFIDENTIAL".equalsIgnoreCase(value)) {
			strReturn = "confidential";
		} else if ("Copy Invalid".equalsIgnoreCase(value)) {
			strReturn = "copyInvalid";
		} else if ("IMPORTANT".equalsIgnoreCase(value)) {
			strReturn = "important";
		} else if ("Copy".equalsIgnoreCase(value)) {
			strReturn = "copy";
		} else if ("None".equalsIgnoreCase(value)) {
			strReturn = "secDBNone";
		} else if ("text1".equalsIgnoreCase(value)) {
			strReturn = "disableCopy";
		} else if ("text2".equalsIgnoreCase(value)) {
			strReturn = "topSecret";
		} else if ("text3".equalsIgnoreCase(value)) {
			strReturn = "internalUseOnly";
		} else if ("text4".equalsIgnoreCase(value)) {
			strReturn = "handleWithCare";
		} else if ("text5".equalsIgnoreCase(value)) {
			strReturn = "confidential";
		} else if ("text6".equalsIgnoreCase(value)) {
			strReturn = "copyInvalid";
		} else if ("text7".equalsIgnoreCase(value)) {
			strReturn = "important";
		} else if ("text8".equalsIgnoreCase(value)) {
			strReturn = "copy";
		} else if ("yymmdd".equalsIgnoreCase(value)) {
			strReturn = "yearMonthDay";
		} else if ("mmddyy".equalsIgnoreCase(value)) {
			strReturn = "monthDayYear";
		} else if ("ddmmyy".equalsIgnoreCase(value)) {
			strReturn = "dateMonthYear";
		} else if ("nengetsu".equalsIgnoreCase(value)) {
			strReturn = "dateMonth";
		} else if ("slash".equalsIgnoreCase(value)) {
			strReturn = "\" / \"";
		} else if ("comma".equalsIgnoreCase(value)) {
			strReturn = "\" . \"";
		} else if ("hyphen".equalsIgnoreCase(value)) {
			strReturn = "\" - \"";
		} else if ("space".equalsIgnoreCase(value)) {
			strReturn = "\"  \"";
		} else if ("Blue".equalsIgnoreCase(value)) {
			strReturn = "secDBBlue";
		} else if ("Red".equalsIgnoreCase(value)) {
			strReturn = "secDBRed";
		} else if ("Green".equalsIgnoreCase(value)) {
			strReturn = "secDBGreen";
		} else if ("Yellow".equalsIgnoreCase(value)) {
			strReturn = "secDBYellow";
		} else if ("prohibit".equalsIgnoreCase(value)) {
			strReturn = "secDBDisableJob";
		} else if ("retention".equalsIgnoreCase(value)) {
			strReturn = "secDBForceReten";
		} else if ("background".equalsIgnoreCase(value)) {
			strReturn = "secDBNegative";
		} else if ("character".equalsIgnoreCase(value)) {
			strReturn = "secDBPositive";
		} else if (category != null && category.equalsIgnoreCase("MAC Address Filter Settings")) {
			try {
				strReturn = getMacFormat(value);
			} catch (Exception e) {
				strReturn = value;
			}
		} else
			strReturn = value;

		// The item overrides run after the chain, so they replace its result. For item Exposure
		// and value middle, the chain first picks the medium key and this rule changes it to
		// standard.
		if (item != null && item.equalsIgnoreCase("Exposure")) {
			if ("middle".equalsIgnoreCase(value)) {
				strReturn = ("standard");
			}
		}
		// For Position Adjustment the listed position words map to outer and inner keys, and
		// middle becomes the literal text 2, which localisedMessage then tries as a key.
		if (item != null && item.equalsIgnoreCase("Position Adjustment")) {
			if ("ouside".equalsIgnoreCase(value)) {
				strReturn = "secDBOuter";
			} else if ("inside".equalsIgnoreCase(value)) {
				strReturn = "secDBInner";
			} else if ("middle".equalsIgnoreCase(value)) {
				strReturn = "2";
			}
		}
		// Reached only with a non-null item, but kind is then read without a check, so a caller
		// that passes an item must also pass a kind. Example: kind Tracking Information Print,
		// item Font Size, value normal gives the medium key, replacing the standard key the chain
		// chose.
		if (item != null && kind.equalsIgnoreCase("Tracking Information Print")
				&& item.equalsIgnoreCase("Font Size")) {
			if ("big".equalsIgnoreCase(value)) {
				strReturn = "secDBLarge";
			} else if ("normal".equalsIgnoreCase(value)) {
				strReturn = "secDBMedium";
			} else if ("small".equalsIgnoreCase(value)) {
				strReturn = "secDBSmall";
			}
		}

		// Paper side words for the two position items of Tracking Information Print map to upper,
		// lower, left and right side keys.
		if (item != null && kind.equalsIgnoreCase("Tracking Information Print")
				&& (item.equalsIgnoreCase("Horizontal Position") || item.equalsIgnoreCase("Vertical Position"))) {
			if ("top".equalsIgnoreCase(value)) {
				strReturn = "secDBPrintUpperSidePaper";
			} else if ("bottom".equalsIgnoreCase(value)) {
				strReturn = "secDBPrintLowerSidePaper";
			} else if ("left".equalsIgnoreCase(value)) {
				strReturn = "secDBPrintLeftSidePaper";
			} else if ("right".equalsIgnoreCase(value)) {
				strReturn = "secDBPrintRightSidePaper";
			}
		}

		// For the status item of the Tracking Information Print or Audit Log kind, true and false
		// become the enable and disable keys instead of the true and false keys.
		if (item != null && item.equalsIgnoreCase("status")) {
			if ((kind.equalsIgnoreCase("Tracking Information Print")) || (kind.equalsIgnoreCase("Audit Log"))) {
				if ("true".equalsIgnoreCase(value)) {
					strReturn = "secDBEnable";
				}
				if ("false".equalsIgnoreCase(value)) {
					strReturn = "secDBDisable";
				}
			}

		}
		// Usually a key rather than display text, except for the password mask, composed filter
		// labels, separator literals and passthrough values.
		return strReturn;
	}

	/**
	 * Inserts a hyphen after every second character except after the twelfth, so 001122334455
	 * becomes 00-11-22-33-44-55. The loop only counts characters, so input of another length or
	 * with its own separators is still split into pairs; a null value throws, which
	 * getValueFromMap catches.
	 */
	public static String getMacFormat(String value) {
		StringBuffer strMACaddr = new StringBuffer();
		int valueint = 1;
		for (int j = 0; j < value.length(); j++) {
			strMACaddr.append(value.charAt(j));
			// valueint is the 1-based position of the character just appended; positions 2, 4, 6,
			// 8 and 10 get a hyphen and 12 does not. Past twelve the pattern continues, with 24
			// the next position left without one.
			if ((valueint % 2 == 0) && (valueint % 12 != 0)) {
				strMACaddr.append("-");
			}
			valueint++;
		}
		return strMACaddr.toString();
	}

	/**
	 * Formats a record's new value, the value read from the device, for the device settings line.
	 * An empty new value gives an empty string; a non-empty one that translates to nothing becomes
	 * a lone newline through formatMessage, so that label line is followed by an extra blank line.
	 * getNewValue must be non-null.
	 */
	private String getFetchedValue(SecurityCheckHistoryDetail securityCheckHistoryDetail) {
		String newValue = "";
		if (!securityCheckHistoryDetail.getNewValue().isEmpty()) {
			newValue = formatMessage(
					localisedMessage(securityCheckHistoryDetail.getNewValue(), securityCheckHistoryDetail.getCategory(),
							securityCheckHistoryDetail.getItem(), securityCheckHistoryDetail.getKind()),
					"", "");
		}
		return newValue;
	}

	/**
	 * Same as getFetchedValue but for the old value, shown as the policy setting; item and kind
	 * come from the record, so the item-specific rules and the password mask apply here.
	 */
	private String getSettingValue(SecurityCheckHistoryDetail securityCheckHistoryDetail) {

		String oldValue = "";
		if (!securityCheckHistoryDetail.getOldValue().isEmpty()) {
			oldValue = formatMessage(
					localisedMessage(securityCheckHistoryDetail.getOldValue(), securityCheckHistoryDetail.getCategory(),
							securityCheckHistoryDetail.getItem(), securityCheckHistoryDetail.getKind()),
					"", "");

		}
		return oldValue;

	}

}
