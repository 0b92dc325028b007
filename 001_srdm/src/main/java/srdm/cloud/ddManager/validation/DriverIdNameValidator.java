/*
 * Checks a driver ID or name string: null, empty or whitespace-only values pass, and anything else
 * must be printable ASCII with no surrounding whitespace and at most 64 characters.
 */
package srdm.cloud.ddManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.regex.Pattern;

public class DriverIdNameValidator implements ConstraintValidator<DriverIdName, String> {
	/**
	 * \p{Print} covers printable ASCII only, so a name with any non-ASCII character fails.
	 */
	private static final Pattern PatternDriverIdName = Pattern.compile("^[\\p{Print}]+$");

	/**
	 * コンストラクタ
	 */
	public DriverIdNameValidator() {
		super();
	}
	
	/**
	 * 初期化処理
	 * @param constraintAnnotation ConstraintValidator
	 */
	@Override
	public void initialize(DriverIdName constraintAnnotation){}
	
	/**
	 * バリデーションチェック処理。
	 * @param value オブジェクト
	 * @param context ConstraintValidatorContext
	 * @return チェック結果
	 */
	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		boolean bRet = false;
		if (value != null) {
			int len = value.trim().length();
			// 空文字はOK
			if (len == 0) {
				bRet = true;
			// 64文字超過、前後の空白・制御文字を含む場合は不可
			} else if (len > 64 || len != value.length()) {
				bRet = false;
			} else {
				bRet = PatternDriverIdName.matcher(value).find();
			}
		} else {
			// A null value is accepted.
			bRet = true;
		}
		return bRet;
	}
}
