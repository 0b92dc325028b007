/*
 * Spring bean with three required-value checks. Each check that fails adds an E0011 error for the
 * given field name to the caller's ErrorInfoStore, logs a warning and returns false. A caller can
 * therefore run several checks and collect every error before answering.
 */
package srdm.cloud.commonService.validation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import srdm.common.bean.ErrorInfoStore;

/**
 * Required-value checks that add E0011 to an ErrorInfoStore (as in the other managers' Validation).
 */
@Component
public class Validation {

	private static final Logger logger = LoggerFactory.getLogger(Validation.class);

	/**
	 * Only null fails; zero and negative numbers pass.
	 */
	public boolean checkRequiredInteger(Integer obj, String fieldName, ErrorInfoStore errorStore) {
		if (obj == null) {
			errorStore.addError("E0011", fieldName, "", "This field is required.");
			logger.warn("This field is required. " + fieldName + ": null");
			return false;
		}
		return true;
	}

	public boolean checkRequiredString(String obj, String fieldName, ErrorInfoStore errorStore) {
		// StringUtils.hasText treats null, "" and whitespace-only text such as "  " as missing;
		// the offending value is stored with the error.
		if (!StringUtils.hasText(obj)) {
			errorStore.addError("E0011", fieldName, obj, "This field is required.");
			logger.warn("This field is required. " + fieldName + ":" + obj);
			return false;
		}
		return true;
	}

	public boolean checkRequiredBoolean(Object obj, String fieldName, ErrorInfoStore errorStore) {
		if (obj == null) {
			errorStore.addError("E0011", fieldName, "", "This field is null.");
			logger.warn("This field is null. " + fieldName);
			return false;
		}
		String str = obj.toString();
		// Any object whose toString is true or false in any letter case passes, so Boolean.TRUE
		// and "FALSE" pass, while "yes" or 1 fails with that text recorded.
		if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
			errorStore.addError("E0011", fieldName, str, "This field is required.");
			logger.warn("This field is required. " + fieldName + ":" + str);
			return false;
		}
		return true;
	}
}
