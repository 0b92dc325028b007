package srdm.cloud.idpManager.validation;

import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Field checks used by the validators (same rules as tcoManager's Validation.filterName and the
 * password pattern of the registration beans).
 */
@Component
public class Validation {

	/** Characters rejected in filter names */
	private static final Pattern PatternCommonInvalidChars = Pattern.compile("[\\\\/:*?\"<>|]+");

	/** Password: empty, or alphanumerics, '-' and '_' (RegisterTargetList.password) */
	private static final Pattern PatternPassword = Pattern.compile("\\A|^[\\p{Alnum}-_]+$");

	//フィルター名	filterName
	public boolean filterName(String filterName) {
		boolean bRet = false;
		// Blank or whitespace-only names fail; the length below counts the untrimmed string, so "
		// a " is 4.
		if (filterName != null && filterName.trim().length() > 0) {
			int len = filterName.length();
			// Range 1 to 64 UTF-16 chars; a character outside the BMP counts as 2.
			if (len >= 1 && len <= 64) {
				bRet = !PatternCommonInvalidChars.matcher(filterName).find();
			}
		}
		return bRet;
	}

	//パスワード	password
	public boolean password(String password) {
		// Null fails; the empty string passes through the \A branch, since matches() needs the
		// whole input.
		return password != null && PatternPassword.matcher(password).matches();
	}
}
