/*
 * Cross-field constraint check for a print pattern settings bean, active only when execKind is 2.
 * In that case the three colour properties black, cyan and magenta must be present and pass
 * Validation.protocolColor. templateList must be non-empty and pass a whole-list check, and each
 * entry must have its text and id set, with text passing textRange. Failures are collected as
 * separate violations rather than stopping at the first.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.Template;

public class ConfirmHiddenPatternPrintSettingsValidator implements ConstraintValidator<ConfirmHiddenPatternPrintSettings, Object> {

	/**
	 * Injected by Spring; every range check in isValid goes through this field.
	 */
	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmHiddenPatternPrintSettings constraintAnnotation) {
	}

	/**
	 * Returns false if any violation was added. E0011 marks a missing value and E0014 a value that
	 * Validation rejects; each addition first disables the default violation so only
	 * property-level messages are reported.
	 */
	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		boolean isValid = true;
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);

		// コントロールカード実行種別
		Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");
		if (execKind != null) {
			// Integer unboxes here; a null execKind, or any value other than 2, returns true with
			// no checks.
			if (execKind == 2) {
				// コントロールカード実行種別：実行

				// K
				Integer black = (Integer) beanWrapper.getPropertyValue("black");
				if (black != null) {
					// 印字色(K)
					boolean valblack = validation.protocolColor(black);
					if (!valblack) {
						// 印字色(K):見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("black").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 印字色(K):未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("black").addConstraintViolation();
					isValid = false;
				}

				// C
				Integer cyan = (Integer) beanWrapper.getPropertyValue("cyan");
				if (cyan != null) {
					// 印字色(C)
					boolean valcyan = validation.protocolColor(cyan);
					if (!valcyan) {
						// 印字色(C):見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("cyan").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 印字色(C):未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("cyan").addConstraintViolation();
					isValid = false;
				}

				// M
				Integer magenta = (Integer) beanWrapper.getPropertyValue("magenta");
				if (magenta != null) {
					// 印字色(M)
					boolean valmagenta = validation.protocolColor(magenta);
					if (!valmagenta) {
						// 印字色(M):見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("magenta").addConstraintViolation();
						isValid = false;
					}
				} else {
					// 印字色(M):未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("magenta").addConstraintViolation();
					isValid = false;
				}

				// テンプレートリスト
				List<Template> templateList = (List<Template>) beanWrapper.getPropertyValue("templateList");
				// A null list and an empty list are treated alike, and both get E0011 on
				// templateList.
				if (templateList != null && !templateList.isEmpty()) {
					// 見出し違反チェック
					boolean valtemplateList = validation.protocolTemplateList(templateList);
					if (!valtemplateList) {
						// テンプレートリスト:見出し違反
						context.disableDefaultConstraintViolation();
						context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("templateList").addConstraintViolation();
						isValid = false;
					}
					// テンプレートリスト配下の入力チェック
					String text = "";
					// Every per-entry violation is attached to the templateList node with no
					// index, so the caller cannot tell which entry failed. For example,
					// [{text=null, id=null}] adds E0011 twice.
					for (int i = 0; i < templateList.size(); i++) {
						Template templateValue = templateList.get(i);
						text = templateValue.getText();
						if (text == null) {
							// テキスト:未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("templateList").addConstraintViolation();
							isValid = false;
						}
						Integer id = templateValue.getId();
						if (id == null) {
							// 未入力
							context.disableDefaultConstraintViolation();
							context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("templateList").addConstraintViolation();
							isValid = false;
						}
						// The length check runs only for non-null text, so a missing text gets
						// E0011 alone and not E0014 as well.
						if (text != null) {
							// 文字入力
							boolean valText = validation.textRange(text);
							if (!valText) {
								// 文字数違反
								context.disableDefaultConstraintViolation();
								context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("templateList").addConstraintViolation();
								isValid = false;
							}
						}
					}
				} else {
					// テンプレートリスト:未入力
					context.disableDefaultConstraintViolation();
					context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("templateList").addConstraintViolation();
					isValid = false;
				}
			}
		}
		return isValid;
	}
}
