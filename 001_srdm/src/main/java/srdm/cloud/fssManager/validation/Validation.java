/*
 * Input-validation helpers come in two styles. The instance methods check required or ranged
 * request fields, add an error code and message to the caller's ErrorInfoStore on failure, and log
 * a warning. The static predicates only return true or false, using fixed regex patterns and
 * lookup lists. List and array overloads reuse the single-value checks and stop at the first
 * failure. The static lists and patterns are only read, so calls need no particular order.
 */
package srdm.cloud.fssManager.validation;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.validator.GenericValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import srdm.common.bean.ErrorInfoStore;

@Component
public class Validation {

	private static final Logger logger = LoggerFactory.getLogger(Validation.class);

	/**
	 * Anchored at both ends, so find() here accepts only whole strings made of hex digits and
	 * underscores, such as "a1_FF".
	 */
	private static final Pattern PatternSessionId = Pattern.compile("^[_0-9A-Fa-f]+$");
	/**
	 * Matches any one of the characters backslash, slash, colon, asterisk, question mark, double
	 * quote, angle brackets or pipe, anywhere in a string, so a single one is enough to reject a
	 * name.
	 */
	private static final Pattern PatternCommonInvalidChars = Pattern.compile("[\\\\/:*?\"<>|]+");
	private static final Pattern PatternFwUpdateDateTime = Pattern.compile("^([0-9]){12}$");
	/**
	 * Requires two alphanumeric groups and two digit groups joined by underscores, for example
	 * "ab1_CD2_3_45".
	 */
	private static final Pattern PatternAlertId = Pattern.compile("^\\p{Alnum}+_\\p{Alnum}+_[0-9]+_[0-9]+$");

	private static final List<String> ListTheme = Arrays.asList("Enterprise", "EnterpriseBlue", "EnterpriseRed",
			"EnterpriseGreen", "Graphite", "Micas", "Tahoe");

	/**
	 * Base names rejected by fileName, compared case-insensitively against the text before the
	 * first dot.
	 */
	private static final List<String> ListInvalidFilename = Arrays.asList("CON", "PRN", "AUX", "CLOCK$",
			"NUL", "COM0", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
			"LPT0", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");

	private static List<String> ListSimNoSet = Arrays.asList("2602", "2603", "2605", "2618", "2635", "2638", "2649",
			"2653", "2665", "2669", "2704", "2707", "2709", "4404", "4428");

	private static List<String> ListSimNoExec = Arrays.asList("1400", "1500", "1600", "2401", "2402", "2403", "2710",
			"4406", "4417", "4426", "4462", "5022", "6206", "6308", "6728", "10010");

	// Check sessionId
	public boolean sessionId(String sessionId) {

		// Null or empty input skips the regex and returns false.
		boolean bRet = false;
		Matcher m;

		if (sessionId != null) {
			if (sessionId.length() > 0) {
				m = PatternSessionId.matcher(sessionId);
				bRet = m.find();
			}
		}

		return bRet;
	}

	// Check required
	public boolean checkRequiredInteger(Integer obj, String fieldName,
			ErrorInfoStore errorStore) {
		if (obj == null) {
			// Uses an empty string as the rejected value, because there is no value to report.
			errorStore.addError("E0011", fieldName, "", "This field is required.");
			logger.warn("This field is required. " + fieldName + ": null");
			return false;
		}

		return true;
	}

	public boolean checkRequiredLong(Long obj, String fieldName,
			ErrorInfoStore errorStore) {
		if (obj == null) {
			errorStore.addError("E0011", fieldName, "", "This field is required.");
			logger.warn("This field is required. " + fieldName + ": null");
			return false;
		}

		return true;
	}

	public boolean checkRequiredString(String obj, String fieldName,
			ErrorInfoStore errorStore) {
		// hasText is false for null, "" and whitespace-only strings such as "  ", so all three are
		// reported as missing.
		if (!StringUtils.hasText(obj)) {
			errorStore.addError("E0011", fieldName, obj, "This field is required.");
			logger.warn("This field is required. " + fieldName + ":" + obj);
			return false;
		}

		return true;
	}

	public boolean checkRequiredBoolean(Object obj, String fieldName,
			ErrorInfoStore errorStore) {
		if (obj == null) {
			errorStore.addError("E0011", fieldName, "", "This field is null.");
			logger.warn("This field is null. " + fieldName);
			return false;
		}

		// Any object is accepted if its string form is true or false in any letter case, so both
		// Boolean.TRUE and the string "TRUE" pass.
		String str = obj.toString();
		if (!str.equalsIgnoreCase("true")
				&& !str.equalsIgnoreCase("false")) {
			errorStore.addError("E0011", fieldName, str, "This field is required.");
			logger.warn("This field is required. " + fieldName + ":" + str);
			return false;
		}

		return true;
	}

	public boolean checkRequiredList(List<?> obj, String fieldName,
			ErrorInfoStore errorStore) {
		if (obj == null
				|| obj.isEmpty()) {
			errorStore.addError("E0011", fieldName, "", "This field is required.");
			logger.warn("This field is required. " + fieldName);
			return false;
		}

		return true;
	}

	public boolean checkIsInRangeLong(String value, long min, long max,
			String fieldName, ErrorInfoStore errorStore) {
		boolean ret = true;
		// A value that does not parse as a long adds no error and returns true. Only parsable
		// values are compared with min and max, both inclusive: with min 1 and max 10, "11" adds
		// E0049 and returns false.
		if (GenericValidator.isLong(value)) {
			if (!GenericValidator.isInRange(Long.parseLong(value), min, max)) {
				ret = false;
				errorStore.addError("E0049", fieldName, String.valueOf(value),
						"Incorrect range of input values.");
			}
		}

		return ret;
	}

	// filter
	public static boolean filterId(String filterId) {

		boolean bRet = false;

		if (filterId != null) {
			if (filterId.length() > 0) {
				bRet = true;
			}
		}
		return bRet;
	}
	
	public static boolean userDefinedFilterId(String filterId) {
		boolean bRet = false;
		if (filterId != null) {
			if (filterId.length() > 0) {
				bRet = true;
			}
		}
		return bRet;
	}

	// theme master
	public static boolean theme(String theme) {
		// Exact, case-sensitive match, so "enterprise" is rejected while "Enterprise" passes. Null
		// returns false.
		return ListTheme.contains(theme);
	}

	// schedule
	public static boolean scheduleId(String scheduleId) {

		if (scheduleId == null) {
			return false;
		}
		return true;
	}

	// scheduleDataId
	public static boolean scheduleDataId(String scheduleId) {

		if (scheduleId == null) {
			return false;
		}
		return true;
	}

	public static boolean scheduleName(String scheduleName) {
		boolean bRet = false;

		if (scheduleName != null) {

			// Whitespace-only names fail here, but the 1 to 64 length limit below counts the
			// untrimmed string, so leading and trailing spaces count toward the limit.
			if (scheduleName.trim().length() > 0) {
				int len = scheduleName.length();
				if (len >= 1
				&& len <= 64) {
					bRet = !PatternCommonInvalidChars.matcher(scheduleName).find();
				}
			}
		}

		return bRet;
	}

	// fwFile
	public static boolean fileName(String fileName) {
		boolean bRet = false;
		if (fileName != null) {
			if (fileName.trim().length() > 0) {
				// The extension is taken from the last dot, while the reserved-name check below
				// uses the text before the first dot.
				int idx = fileName.lastIndexOf(".");
				if (idx >= 0) {
					String ext = fileName.substring(idx);
					if (".sfu".equalsIgnoreCase(ext)
							&& !PatternCommonInvalidChars.matcher(fileName).find()
							&& !fileName.startsWith(" ")) {
						bRet = true;

						//対象ファイル名の"."より前の文字列
						String tmpFilename;
						// For "con.fw.sfu" the base is "con", which matches a reserved entry, so
						// the name is rejected. "update.sfu" passes.
						idx = fileName.indexOf(".");
						tmpFilename = fileName.substring(0, idx);
						for(String reserved:ListInvalidFilename){
							if(reserved.equalsIgnoreCase(tmpFilename)){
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

	public static boolean machineName(String machineName) {

		if (machineName == null) {
			return false;
		}
		return true;
	}

	public static boolean serialNumber(String serialNumber) {
		if (serialNumber == null) {
			return false;
		}
		return true;
	}

	public static boolean diagItemId(String diagItemId) {

		if (diagItemId == null) {
			return false;
		}
		return true;
	}

	public static boolean diagId(String diagId) {

		if (diagId == null) {
			return false;
		}
		return true;
	}

	public static boolean fwFileId(String fileId) {

		if (fileId == null) {
			return false;
		}
		return true;
	}

	// fw
	public static boolean fwUpdateId(String fwUpdateId) {

		if (fwUpdateId == null) {
			return false;
		}
		return true;
	}

	public static boolean fwUpdateId(String[] fwUpdateIds) {

		// Stays false for a null or empty array. Otherwise it takes the result of the last element
		// checked and stops at the first null element.
		boolean bRet = false;
		if (null != fwUpdateIds) {
			if (fwUpdateIds.length > 0) {
				for (String fwUpdateId : fwUpdateIds) {
					bRet = Validation.fwUpdateId(fwUpdateId);
					if (!bRet) {
						break;
					}
				}
			}
		}
		return bRet;
	}

	public static boolean fwUpdateDateTime(String fwUpdateDateTime) {

		if (fwUpdateDateTime == null) {
			return false;
		}
		// Exactly twelve ASCII digits: "123456789012" passes, while eleven digits or any separator
		// fails.
		return Validation.PatternFwUpdateDateTime.matcher(fwUpdateDateTime).find();
	}

	public static boolean dataId(String dataId) {

		if (dataId == null) {
			return false;
		}
		return true;
	}

	public static boolean dataId(List<String> dataIds) {

		boolean bRet = false;
		// A null or empty list returns false, the same as a list containing a null entry.
		if (null != dataIds && dataIds.size() > 0) {
			for (String dataId : dataIds) {
				bRet = Validation.dataId(dataId);
				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	public static boolean alertId(String alertId) {

		if (alertId == null) {
			return false;
		}

		return Validation.PatternAlertId.matcher(alertId).find();
	}

	public static boolean alertId(List<String> alertIds) {

		boolean bRet = false;
		// Each entry must match the alert-id pattern. The loop stops at the first mismatch, so one
		// bad entry makes the whole list fail.
		if (null != alertIds && alertIds.size() > 0) {
			for (String alertId : alertIds) {
				bRet = Validation.alertId(alertId);
				if (!bRet) {
					break;
				}
			}
		}
		return bRet;
	}

	public static boolean format(String format) {

		// Only "xml", in any letter case, is accepted. Null returns false.
		return "xml".equalsIgnoreCase(format);
	}

	public static boolean filterName(String filterName) {

		boolean bRet = false;
		if (filterName != null) {

			if (filterName.trim().length() > 0) {
				int len = filterName.length();
				if (len >= 1
				&& len <= 64) {
					// Same rules as scheduleName: 1 to 64 characters, counted before trimming, and
					// none of the forbidden characters.
					bRet = !PatternCommonInvalidChars.matcher(filterName).find();
				}
			}
		}
		return bRet;
	}

	public static boolean diagSimNo(String simType, String simNo) {

		boolean bRet = false;
		// The sim type picks the allowed code list. Any type other than set or exec, including
		// null, returns false.
		if ("set".equalsIgnoreCase(simType)) {
			bRet = Validation.ListSimNoSet.contains(simNo);
		} else if ("exec".equalsIgnoreCase(simType)) {
			bRet = Validation.ListSimNoExec.contains(simNo);
		}
		return bRet;
	}

	public static boolean diagDataNo(String simType, String dataNo) {

		boolean bRet = false;
		int value;

		if ("set".equalsIgnoreCase(simType)) {
			// Null, empty or a single dash means no data number and is accepted for this type.
			if (dataNo == null
					|| dataNo.length() == 0
					|| "-".equals(dataNo)) {
				bRet = true;
			} else {
				try {
					value = Integer.parseInt(dataNo);
					// Set data numbers must lie in 1 to 99. For example "0" and "100" fail, and
					// non-numeric text such as "1a" fails through the exception.
					if (value >= 1
					&& value <= 99) {
						bRet = true;
					}
				} catch (NumberFormatException e) {
					bRet = false;
				}
			}
		} else if ("exec".equalsIgnoreCase(simType)) {
			if (dataNo == null
					|| dataNo.length() == 0
					|| "-".equals(dataNo)) {
				bRet = true;
			} else {
				try {
					value = Integer.parseInt(dataNo);
					// Exec allows a wider range, 1 to 255.
					if (value >= 1
					&& value <= 255) {
						bRet = true;
					}
				} catch (NumberFormatException e) {
					bRet = false;
				}
			}
		}
		return bRet;
	}

	public static boolean diagDataValue(String simType, String dataValue) {

		boolean bRet = false;
		int value;
		if ("set".equalsIgnoreCase(simType)) {

			// The same placeholder values as in diagDataNo are accepted, but numeric values here
			// may start at zero.
			if (dataValue == null
					|| dataValue.length() == 0
					|| "-".equals(dataValue)) {
				bRet = true;
			} else {
				try {
					value = Integer.parseInt(dataValue);
					// Set values must lie in 0 to 1023, so "1024" and negative numbers fail.
					if (value >= 0
					&& value <= 1023) {
						bRet = true;
					}
				} catch (NumberFormatException e) {
					bRet = false;
				}
			}
		} else if ("exec".equalsIgnoreCase(simType)) {

			if (dataValue == null
					|| dataValue.length() == 0
					|| "-".equals(dataValue)) {
				bRet = true;
			} else {
				try {
					value = Integer.parseInt(dataValue);
					// Exec values must lie in 0 to 255.
					if (value >= 0
					&& value <= 255) {
						bRet = true;
					}
				} catch (NumberFormatException e) {
					bRet = false;
				}
			}
		}
		return bRet;
	}

	//relationId
	public static boolean relationId(String relationId) {
		if (relationId == null) {
			return false;
		}
		return true;
	}
}
