/*
 * Cross-field constraint check for a print status settings bean, run only when execKind is 2. Two
 * Boolean switches, copy and documentFiling, must simply be present. Seven Integer properties are
 * read first, then each is checked in turn: null gives E0011, and a value rejected by its
 * Validation method gives E0014. Some properties share a checker, so color and exposure accept the
 * same range, as do fontType and printType. All failures accumulate in the context, and the method
 * returns false if any occurred.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Bound to the ConfirmHandleprintStatusSetting annotation, so it runs wherever that annotation is
 * placed on a type.
 */
public class ConfirmHiddenPrintStatusSettingValidator implements ConstraintValidator<ConfirmHandleprintStatusSetting, Object> {

	/**
	 * Filled by Spring field injection; each of the seven range checks calls through it.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmHandleprintStatusSetting constraintAnnotation) {
	}

	/**
	 * No check returns early, so a bean missing every property gets one E0011 violation per
	 * property, nine in all.
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);

		// コントロールカード実行種別
		Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");
		if (execKind != null) {
			// A null execKind, or any value other than 2, skips every check and the bean is valid.
			if (execKind == 2) {
				// コントロールカード実行種別：実行

				// コピー
				Boolean copy = (Boolean) beanWrapper.getPropertyValue("copy");

				// Only presence is checked for copy and documentFiling; true and false are both
				// accepted.
				if (copy == null) {
					// コピー未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("copy").addConstraintViolation();
					isValid = false;
				}

				// 文書保管
				Boolean documentFiling = (Boolean) beanWrapper.getPropertyValue("documentFiling");

				if (documentFiling == null) {
					// 文書保管:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("documentFiling").addConstraintViolation();
					isValid = false;
				}

				// カラー
				Integer color = (Integer) beanWrapper.getPropertyValue("color");
				// 濃度
				Integer exposure = (Integer) beanWrapper.getPropertyValue("exposure");
				// フォントサイズ
				Integer fontSize = (Integer) beanWrapper.getPropertyValue("fontSize");
				// パターン角度
				Integer angle = (Integer) beanWrapper.getPropertyValue("angle");
				// フォント種類
				Integer fontType = (Integer) beanWrapper.getPropertyValue("fontType");
				// 効果
				Integer effect = (Integer) beanWrapper.getPropertyValue("effect");
				// 印刷種別
				Integer printType = (Integer) beanWrapper.getPropertyValue("printType");

				// The seven values above are cast to Integer, so the bean's getters for them must
				// return Integer or null.
				if (color != null) {
					// カラー種類
					boolean valcolor = validation.controlOperationRangeThree(color);
					if (!valcolor) {
						// カラー種類:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("color").addConstraintViolation();
						isValid = false;
					}
				} else {
					// カラー種類:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("color").addConstraintViolation();
					isValid = false;
				}
				// exposure uses the same checker as color, so any value accepted for one is
				// accepted for the other.
				if (exposure != null) {
					// 濃度
					boolean valexposure = validation.controlOperationRangeThree(exposure);
					if (!valexposure) {
						// 濃度:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("exposure").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 濃度:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("exposure").addConstraintViolation();
					isValid = false;
				}
				// fontSize has its own range via controlOperationFontRange.
				if (fontSize != null) {
					// フォントサイズ
					boolean valfontSize = validation.controlOperationFontRange(fontSize);
					if (!valfontSize) {
						// フォントサイズ:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("fontSize").addConstraintViolation();
						isValid = false;
					}
				} else {
					// フォントサイズ:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("fontSize").addConstraintViolation();
					isValid = false;
				}
				// angle is checked by controlOperationAngel, effect below by
				// controlOperationEffect.
				if (angle != null) {
					// パターン角度
					boolean valangle = validation.controlOperationAngel(angle);
					if (!valangle) {
						// パターン角度:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("angle").addConstraintViolation();
						isValid = false;
					}
				} else {
					// パターン角度:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("angle").addConstraintViolation();
					isValid = false;
				}
				if (fontType != null) {
					// フォント種類
					boolean valfontType = validation.controlOperation(fontType);
					if (!valfontType) {
						// フォント種類:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("fontType").addConstraintViolation();
						isValid = false;
					}
				} else {
					// フォント種類:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("fontType").addConstraintViolation();
					isValid = false;
				}
				if (effect != null) {
					// 効果
					boolean valeffect = validation.controlOperationEffect(effect);
					if (!valeffect) {
						// 効果:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("effect").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 効果:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("effect").addConstraintViolation();
					isValid = false;
				}
				// printType shares controlOperation with fontType above.
				if (printType != null) {
					// 印刷種別
					boolean valprintType = validation.controlOperation(printType);
					if (!valprintType) {
						// 印刷種別:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("printType").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 印刷種別:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("printType").addConstraintViolation();
					isValid = false;
				}
			}
		}
		return isValid;
	}
}
