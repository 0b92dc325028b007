/*
 * Validates a filter condition bean by reading its column, operationId and valueString properties
 * and checking them in sequence. The column must be one of five known names, the operationId must
 * be allowed for that column, and the valueString must suit both. Missing values get the E0011
 * template and unsupported ones get E0014, each on the property at fault. Each later check runs
 * only while the earlier ones have passed, so filterOperationId and filterValueString always
 * receive a recognised column.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class ConfirmDetailConditionValidator implements ConstraintValidator<ConfirmDetailCondition, Object> {
	public static final Logger log = Logger
			.getLogger(ConfirmDetailConditionValidator.class);

	/**
	 * These names are the entries of ColumnCandidate and the switch labels in both filter methods;
	 * matching is case-sensitive, so "IPAddress" is rejected.
	 */
	private static final String COLUMN_MODEL_NAME = "modelName";
	private static final String COLUMN_IPADDRESS = "ipAddress";
	private static final String COLUMN_FRIENDLY_NAME = "friendlyName";
	private static final String COLUMN_POWER_STATUS = "powerStatus";
	private static final String COLUMN_COMMUNICATION_STATUS = "communicationStatus";

	private static final List<String> ColumnCandidate = Collections
			.unmodifiableList(Arrays.asList(COLUMN_MODEL_NAME, COLUMN_IPADDRESS, COLUMN_FRIENDLY_NAME,
					COLUMN_POWER_STATUS, COLUMN_COMMUNICATION_STATUS));
	/**
	 * Operations accepted for modelName; the friendlyName list below adds isNull and isNotNull,
	 * and ipAddress has its own set.
	 */
	private static final List<String> OperationIdCandidateForModelName = Collections
			.unmodifiableList(Arrays.asList("contains", "notContains", "startsWith", "endsWith", "equal", "notEqual"));
	private static final List<String> OperationIdCandidateForIpAddress = Collections
			.unmodifiableList(Arrays.asList("equal", "notEqual", "between", "subnet"));
	private static final List<String> OperationIdCandidateForName = Collections
			.unmodifiableList(Arrays.asList("contains", "notContains", "startsWith", "endsWith", "equal", "notEqual",
					"isNull", "isNotNull"));
	private static final List<String> ValueStringCandidateForPowerStatus = Collections
			.unmodifiableList(Arrays.asList("STANDBY", "NORMAL", "NOSIGNAL"));
	private static final List<String> ValueStringCandidateForCommStatus = Collections
			.unmodifiableList(Arrays.asList("ok", "communicationError"));

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;

		// Spring's BeanWrapper reads properties by name, so any bean that exposes String getters
		// for these three properties can carry this constraint.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		String column = (String) beanWrapper.getPropertyValue("column");
		String operationId = (String) beanWrapper.getPropertyValue("operationId");
		String valueString = (String) beanWrapper.getPropertyValue("valueString");

		if (column != null && column.length() > 0) {
			if (!ColumnCandidate.contains(column)) {
				// With the default message disabled, only the E-code templates are reported; the
				// call is repeated before each violation because any of them may be the first.
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0014")
						.addPropertyNode("column")
						.addConstraintViolation();
				isValid = false;
			}
		} else {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011")
					.addPropertyNode("column")
					.addConstraintViolation();
			isValid = false;
		}

		if (operationId != null && operationId.length() > 0) {
			// This check is skipped when the column already failed, which keeps a null column out
			// of the switch in filterOperationId, where switching on a null String would throw.
			// Example: column powerStatus with operationId contains gives E0014 on operationId.
			if (isValid) {
				if (!filterOperationId(operationId, column)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode("operationId")
							.addConstraintViolation();
					isValid = false;
				}
			}
		} else {
			context.disableDefaultConstraintViolation();
			context.buildConstraintViolationWithTemplate("E0011")
					.addPropertyNode("operationId")
					.addConstraintViolation();
			isValid = false;
		}

		if (valueString != null && !valueString.isEmpty()) {
			// Value rules depend on both the column and the operation, so they run only when both
			// passed.
			if (isValid) {
				if (!filterValueString(valueString, column, operationId)) {
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0014")
							.addPropertyNode("valueString")
							.addConstraintViolation();
					isValid = false;
				}
			}
		} else {
			if (operationId == null || operationId.length() <= 0) {
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode("operationId")
						.addConstraintViolation();
				isValid = false;
			} else if (operationId.equalsIgnoreCase("isNull") || operationId.equalsIgnoreCase("isNotNull")) {
			} else {
				// Only operations that need a value reach this branch; isNull and isNotNull,
				// compared ignoring case, leave the result unchanged, so friendlyName with isNull
				// and an empty value passes.
				context.disableDefaultConstraintViolation();
				context.buildConstraintViolationWithTemplate("E0011")
						.addPropertyNode("valueString")
						.addConstraintViolation();
				isValid = false;
			}
		}

		return isValid;
	}

	private boolean filterOperationId(String operationId, String column) {
		boolean isValid = false;
		switch (column) {
			case COLUMN_MODEL_NAME:
				isValid = OperationIdCandidateForModelName.contains(operationId);
				break;
			case COLUMN_IPADDRESS:
				isValid = OperationIdCandidateForIpAddress.contains(operationId);
				break;
			case COLUMN_FRIENDLY_NAME:
				isValid = OperationIdCandidateForName.contains(operationId);
				break;
			case COLUMN_POWER_STATUS:
			case COLUMN_COMMUNICATION_STATUS:
				isValid = operationId.equals("equal");
				break;
			default:
				break;
		}
		return isValid;
	}

	/**
	 * Returns whether valueString fits the column and operation: modelName accepts any non-empty
	 * text, and the status columns accept only their listed values, matched exactly.
	 */
	private boolean filterValueString(String valueString, String column, String operationId) {
		boolean isValid = false;
		switch (column) {
			case COLUMN_MODEL_NAME:
				isValid = true;
				break;
			case COLUMN_IPADDRESS:
				// check slash if Between or Subnet.
				if (operationId.equalsIgnoreCase("between") ||
						operationId.equalsIgnoreCase("subnet")) {
					String[] ipAddress = valueString.split("/");
					if (ipAddress.length == 2) {
						isValid = true;
					}
				} else {
					isValid = true;
				}
				break;
			case COLUMN_FRIENDLY_NAME:
				if (valueString.length() > 0) {
					isValid = true;
				}
				break;
			case COLUMN_POWER_STATUS:
				isValid = ValueStringCandidateForPowerStatus.contains(valueString);
				break;
			case COLUMN_COMMUNICATION_STATUS:
				isValid = ValueStringCandidateForCommStatus.contains(valueString);
				break;
			default:
				break;
		}

		return isValid;
	}

}
