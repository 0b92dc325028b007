/*
 * Reusable field checks sharing one convention: on failure each records an error code, field name,
 * offending value and message in the caller's ErrorInfoStore and returns false, otherwise it
 * returns true. Callers can therefore chain them and test the store once at the end. check()
 * carries every error collected in a store back into Bean Validation as constraint violations on
 * the given context. The checkRequired methods and checkObjectIsNotNull also log a warning; the
 * others only record the error.
 */
package srdm.cloud.agentManager.validation;

import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.GenericValidator;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

import srdm.cloud.common.mib.constants.IPauConstants;
import srdm.cloud.common.mib.util.IpauUtil;
import srdm.common.bean.ErrorInfo;
import srdm.common.bean.ErrorInfoStore;

@Component
public class Validation {
    private static Logger log = Logger.getLogger(Validation.class);

    /**
     * Each stored error becomes one violation whose message template is the error code, plus a
     * slash and the message when present, attached to a property node named by the error field. A
     * null entry or a blank code or field falls back to E9999 and unknown and is logged. For
     * example, code E0011, field name and message This field is required. produce the template
     * E0011/This field is required. on node name.
     */
    public boolean check(ErrorInfoStore errorStore, ConstraintValidatorContext context) {
        boolean bRet = true;
        if (errorStore.hasError()) {
            for (ErrorInfo err : errorStore.getErrorList()) {
                String code = "E9999";
                String field = "unknown";
                if (err == null) {
                    log.error("ErrorInfo is null.");
                } else {
                    String ec = err.getErrorCode();
                    if (ec == null || ec.trim().length() == 0) {
                        log.error("invalid errorCode. errorCode=" + ec);
                    } else {
                        code = ec;
                    }
                    String ef = err.getErrorField();
                    if (ef == null || ef.trim().length() == 0) {
                        log.error("invalid errorField. errorField=" + ef);
                    } else {
                        field = ef;
                    }
                    String em = err.getErrorMessage();
                    if (em != null && em.trim().length() > 0) {
                        code += "/" + em;
                    }
                }
                // Suppresses the validator's default message so that only the built violations are
                // reported; the call is repeated for each error.
                context.disableDefaultConstraintViolation();
                context
                    .buildConstraintViolationWithTemplate(code)
                    .addPropertyNode(field)
                    .addConstraintViolation();
                bRet = false;
            }
        }
        return bRet;
    }

    public boolean checkRequiredInteger(Integer obj, String fieldName, ErrorInfoStore errorStore) {
        // -9999 is treated exactly like null; String.valueOf records a null input as the text
        // null.
        if (obj == null || obj.equals(-9999)) {
            errorStore.addError("E0011", fieldName, String.valueOf(obj), "This field is required.");
            log.warn("This field is required. " + fieldName + ":" + obj);
            return false;
        }
        return true;
    }

    public boolean checkRequiredLong(Long obj, String fieldName, ErrorInfoStore errorStore) {
        // IPauConstants.INVALID_LONG_NUMBER is treated exactly like null.
        if (obj == null || obj.equals(IPauConstants.INVALID_LONG_NUMBER)) {
            errorStore.addError("E0011", fieldName, String.valueOf(obj), "This field is required.");
            log.warn("This field is required. " + fieldName + ":" + obj);
            return false;
        }
        return true;
    }

    public boolean checkRequiredString(String obj, String fieldName, ErrorInfoStore errorStore) {
        // isBlank rejects null, empty and whitespace-only text such as three spaces.
        if (StringUtils.isBlank(obj)) {
            errorStore.addError("E0011", fieldName, obj, "This field is required.");
            log.warn("This field is required. " + fieldName);
            return false;
        }
        return true;
    }

    public boolean checkRequiredBoolean(Object obj, String fieldName, ErrorInfoStore errorStore) {
        if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is null.");
            log.warn("This field is null. " + fieldName);
            return false;
        }
        // Accepts any object whose text is true or false ignoring case, such as Boolean.TRUE or
        // the string FALSE; yes or 1 fails with E0011, while null fails earlier with a different
        // message.
        String str = obj.toString();
        if (!str.equalsIgnoreCase("true") && !str.equalsIgnoreCase("false")) {
            errorStore.addError("E0011", fieldName, str, "This field is required.");
            log.warn("This field is required. " + fieldName + ":" + str);
            return false;
        }
        return true;
    }

    public boolean checkRequiredList(List<?> obj, String fieldName, ErrorInfoStore errorStore) {
        // Unlike checkObjectIsNotNull, an empty list also fails.
        if (obj == null || obj.isEmpty()) {
            errorStore.addError("E0011", fieldName, "", "This field is required.");
            log.warn("This field is required. " + fieldName);
            return false;
        }
        return true;
    }

    public boolean checkObjectIsNotNull(Object obj, String fieldName, ErrorInfoStore errorStore) {
        if (obj == null) {
            errorStore.addError("E0011", fieldName, "", "This field is null.");
            log.warn("This field is null. " + fieldName);
            return false;
        }
        return true;
    }

    public boolean checkDate(String dateStr, String datePattern, String fieldName, ErrorInfoStore errorStore) {
        // With strict set to false, a value that parses under the pattern is accepted even if its
        // length differs from the pattern's.
        if (!GenericValidator.isDate(dateStr, datePattern, false)) {
            errorStore.addError("E0030", fieldName, dateStr,
                "This field does not match the Date pattern [" + datePattern + "]");
            return false;
        }
        return true;
    }

    public boolean checkParseLong(String str, String fieldName, ErrorInfoStore errorStore) {
        if (!GenericValidator.isLong(str)) {
            errorStore.addError("E0012", fieldName, str, "This field is required as a number.");
            return false;
        }
        return true;
    }

    public boolean checkIpAddress(String str, String fieldName, ErrorInfoStore errorStore) {
        if (!IpauUtil.isIpAddress(str)) {
            errorStore.addError("E0012", fieldName, str, "This field is required as a ipAddress.");
            return false;
        }
        return true;
    }

    public boolean checkIsInRangeString(String value, int min, int max, String fieldName, ErrorInfoStore errorStore) {
        // Blank values pass, leaving presence to checkRequiredString; length bounds are inclusive,
        // so with min 1 and max 8 a nine-character value fails with E0014.
        if (!StringUtils.isBlank(value) && !GenericValidator.isInRange(value.length(), min, max)) {
            errorStore.addError("E0014", fieldName, value, "Incorrect range of input values.");
            return false;
        }
        return true;
    }

    public boolean checkIsInRangeStringPassword(
        String value,
        int min,
        int max,
        String fieldName,
        ErrorInfoStore errorStore) {
        // Same rule as checkIsInRangeString, reported under a different error code.
        if (!StringUtils.isBlank(value) && !GenericValidator.isInRange(value.length(), min, max)) {
            errorStore.addError("E0047", fieldName, value, "Incorrect range of input values.");
            return false;
        }
        return true;
    }

    public boolean checkIsInRangeLong(String value, long min, long max, String fieldName, ErrorInfoStore errorStore) {
        // Only text that GenericValidator accepts as a long is range-tested; non-numeric text
        // passes here, so numeric format must be enforced separately, for example with
        // checkParseLong. Bounds are inclusive.
        if (GenericValidator.isLong(value) && (!GenericValidator.isInRange(Long.parseLong(value), min, max))) {
            errorStore.addError("E0049", fieldName, String.valueOf(value), "Incorrect range of input values.");
            return false;
        }
        return true;
    }

    public boolean checkIsParameter(JSONObject jsonObject, String parameterName, ErrorInfoStore errorStore) {
        if (jsonObject == null) {
            errorStore.addError("E0011", parameterName, "", "This field is required.");
            return false;
        }
        // Checks only that the key is present; a null object and a missing key record the same
        // E0011 error.
        if (!jsonObject.has(parameterName)) {
            errorStore.addError("E0011", parameterName, "", "This field is required.");
            return false;
        }
        return true;
    }

    public boolean checkIpRange(String startIp, String endIp, String fieldName, ErrorInfoStore errorStore) {
        // Fails when conpareIpAddress(startIp, endIp) is negative; both addresses are recorded
        // together as start:end.
        if (IpauUtil.conpareIpAddress(startIp, endIp) < 0) {
            errorStore.addError("E0012", fieldName, startIp + ":" + endIp, "The range of IpAddress is not correct. ");
            return false;
        }
        return true;
    }
}
