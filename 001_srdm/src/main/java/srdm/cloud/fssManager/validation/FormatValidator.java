package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

import srdm.cloud.fssManager.server.util.FileFormat;

/**
 * Export format: empty (the controllers then take their default) or json / xml.
 */
public class FormatValidator implements ConstraintValidator<Format, String> {

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		// Null and empty pass; add @NotEmpty at the field to make the format mandatory.
		if (StringUtils.isEmpty(value)) {
			return true;
		}
		// The comparison ignores case: "JSON" and "Xml" pass too.
		return FileFormat.JSON.equalsIgnoreCase(value) || FileFormat.XML.equalsIgnoreCase(value);
	}
}
