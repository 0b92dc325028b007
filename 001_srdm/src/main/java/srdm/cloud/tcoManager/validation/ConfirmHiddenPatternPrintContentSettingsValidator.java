/*
 * Cross-field constraint check for a print content settings bean, which reads its properties by
 * name through a Spring BeanWrapper. Checks run only when execKind is 2; any other value, or null,
 * lets the bean pass untouched. When checks run, five properties must be non-null. The two Boolean
 * switches presetWord and dateTime each decide whether further properties are required and must be
 * accepted by the injected Validation helper. Each failure is recorded against its own property
 * and checking continues, so one call can report several violations.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmHiddenPatternPrintContentSettingsValidator implements ConstraintValidator<ConfirmHiddenPatternPrintContentSettings, Object> {

	/**
	 * Filled by Spring field injection, so the validator has to be created through a Spring-aware
	 * constraint validator factory; every range check below dereferences this field.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmHiddenPatternPrintContentSettings constraintAnnotation) {
	}

	/**
	 * Returns false if any violation was added. A missing value is reported with template E0011,
	 * and a value that a Validation check rejects is reported with E0014.
	 * disableDefaultConstraintViolation runs before each addition so only these property-level
	 * messages reach the caller; calling it again has no further effect.
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;
		// Properties are fetched by exact name, so the bean must expose matching getters; a value
		// of another type fails the casts below with ClassCastException.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);

		// コントロールカード実行種別
		Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");
		if (execKind != null) {
			if (execKind == 2) {
				// コントロールカード実行種別：実行
				// 装置シリアル番号
				Object serialNumber = beanWrapper.getPropertyValue("serialNumber");
				// These five properties are only checked for presence; any non-null value is
				// accepted whatever its content.
				if (serialNumber == null) {
					// 未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("serialNumber").addConstraintViolation();
					isValid = false;
				}

				Object jobId = beanWrapper.getPropertyValue("jobId");
				if (jobId == null) {
					// ジョブID（MFPジョブID）
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("jobId").addConstraintViolation();
					isValid = false;
				}

				Object userName = beanWrapper.getPropertyValue("userName");
				if (userName == null) {
					// ユーザーID
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("userName").addConstraintViolation();
					isValid = false;
				}
				Object controlNo = beanWrapper.getPropertyValue("controlNo");
				if (controlNo == null) {
					// コントロール番号
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("controlNo").addConstraintViolation();
					isValid = false;
				}

				Object disabledirectEntry = beanWrapper.getPropertyValue("disabledirectEntry");
				if (disabledirectEntry == null) {
					// 直接入力無効
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("disabledirectEntry")
							.addConstraintViolation();
					isValid = false;
				}

				// プリセットワード
				Boolean presetWord = (Boolean) beanWrapper.getPropertyValue("presetWord");
				// A false presetWord needs nothing more, true requires presetValue, and null is
				// itself an error. For example, presetWord=true with presetValue=null adds E0011
				// on presetValue, and the dateTime checks still run afterwards.
				if (presetWord != null) {
					if (presetWord) {
						// プリセットワード(有効 )
						// プリセットワード表示設定
						Integer presetValue = (Integer) beanWrapper.getPropertyValue("presetValue");
						if (presetValue != null) {
							if (!validation.protocolPreset(presetValue)) {
								// プリセットワード表示設定
								context.disableDefaultConstraintViolation();
								context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("presetValue")
										.addConstraintViolation();
								isValid = false;
							}
						} else {
							// プリセットワード表示設定:未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("presetValue")
									.addConstraintViolation();
							isValid = false;
						}
					}
				} else {
					// プリセットワード:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("presetWord").addConstraintViolation();
					isValid = false;
				}
				// 日時
				Boolean dateTime = (Boolean) beanWrapper.getPropertyValue("dateTime");
				// Same three-way rule as presetWord. When dateTime is true, dateTimeFormat,
				// seperator and time are each required and each range-checked, so a true dateTime
				// with all three missing yields three E0011 violations on separate nodes.
				if (dateTime != null) {
					if (dateTime) {
						// 日時（有効 )
						// 日時 書式形式
						Integer dateTimeFormat = (Integer) beanWrapper.getPropertyValue("dateTimeFormat");
						if (dateTimeFormat != null) {
							if (!validation.protocoldateTimeFormat(dateTimeFormat)) {
								// 日時 書式形式
								context.disableDefaultConstraintViolation();
								context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("dateTimeFormat")
										.addConstraintViolation();
								isValid = false;
							}
						} else {
							// 日時 書式形式:未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("dateTimeFormat")
									.addConstraintViolation();
							isValid = false;
						}
						// 年月日、時分の間に表示する文字
						Integer seperator = (Integer) beanWrapper.getPropertyValue("seperator");
						if (seperator != null) {
							if (!validation.protocoldateTimeFormat(seperator)) {
								// 日時 年月日、時分の間に表示する文字
								context.disableDefaultConstraintViolation();
								context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("seperator")
										.addConstraintViolation();
								isValid = false;
							}
						} else {
							// 日時 年月日、時分の間に表示する文字:未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("seperator")
									.addConstraintViolation();
							isValid = false;
						}
						// 秒
						Integer time = (Integer) beanWrapper.getPropertyValue("time");
						if (time != null) {
							if (!validation.protocolTime(time)) {
								// 日時 秒
								context.disableDefaultConstraintViolation();
								context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("time")
										.addConstraintViolation();
								isValid = false;
							}
						} else {
							// 日時 秒:未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("time").addConstraintViolation();
							isValid = false;
						}
					}
				} else {
					// 日時:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("dateTime").addConstraintViolation();
					isValid = false;
				}
			}
		}
		// The flag is true only when no branch above cleared it; the violations themselves travel
		// in the context.
		return isValid;
	}
}
