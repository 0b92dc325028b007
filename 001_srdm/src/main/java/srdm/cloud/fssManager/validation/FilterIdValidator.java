/*
 * Accepts a null filter id, or one of the form TN/digits/id, trying the system-defined pattern
 * first and then the user-defined one.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

public class FilterIdValidator implements ConstraintValidator<FilterId, String> {

	// フィルタIDのパターン
	private final static Pattern PatternSystemDefinedFilterId = Pattern.compile("^TN/[1-5]+/[1-9]+$");
	/**
	 * Both patterns are anchored, so find matches only the whole string: "TN/2/1A" fails the first
	 * pattern but passes this one, and "TN/6/1" fails both.
	 */
	private final static Pattern PatternUserDefinedFilterId = Pattern.compile("^TN/[1-5]+/[0-9A-Fa-f]+$");

    @Override
    public void initialize(final FilterId constraintAnnotation) {
    }

    @Override
    public boolean isValid(final String value, final ConstraintValidatorContext context) {
    	boolean bRet = false;

    	if (null != value) {
    		// 「TN/{filterType}/{listId}」が定義一致？
    		bRet = PatternSystemDefinedFilterId.matcher(value).find();
    		if (!bRet) {
    			// 「TN/{filterType}/{userFilterId}」が定義一致？
    			bRet = PatternUserDefinedFilterId.matcher(value).find();
    		}
    	}
    	else {
    		bRet = true;
    	}

    	return (bRet);
    }

}
