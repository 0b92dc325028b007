/*
 * When execKind is 2, requires six print job tracking properties to be present: copy, print,
 * document filing, fax receive, list print and internet fax receive. Each is read by name through
 * a Spring BeanWrapper. Every missing one gets its own E0011 violation on that property, so a bean
 * missing all six reports six. Values are read as Object and never inspected, so any non-null
 * value passes. Any other execKind, or none, passes with no checks.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmSecurityTrackingInfoPrintJobSettingsValidator implements ConstraintValidator<ConfirmSecurityTrackingInfoPrintJobSettings, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmSecurityTrackingInfoPrintJobSettings constraintAnnotation) {
	}

	@Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {

		boolean isValid = true;

        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // A null execKind or any value but 2 returns true at once.
        final Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // execKind が 2 の場合のみチェック
		if(execKind != null && execKind.intValue() == 2) {
			// コピー
			{
				// Presence is the only rule; the same block repeats for each property below, and
				// failures build up instead of ending the check.
				final Object copy = beanWrapper.getPropertyValue("copy");
				if(copy == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("copy").addConstraintViolation();
		    		isValid = false;
				}
			}

			// プリント
			{
				final Object print = beanWrapper.getPropertyValue("print");
				if(print == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("print").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 文書蓄積
			{
				final Object documentFiling = beanWrapper.getPropertyValue("documentFiling");
				if(documentFiling == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("documentFiling").addConstraintViolation();
		    		isValid = false;
				}
			}

			// ファクス受信印刷
			{
				final Object faxReceive = beanWrapper.getPropertyValue("faxReceive");
				if(faxReceive == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("faxReceive").addConstraintViolation();
		    		isValid = false;
				}
			}

			// リスト印刷
			{
				final Object listPrint = beanWrapper.getPropertyValue("listPrint");
				if(listPrint == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("listPrint").addConstraintViolation();
		    		isValid = false;
				}
			}

			// インターネットファクス受信印刷
			{
				final Object internetFaxReceive = beanWrapper.getPropertyValue("internetFaxReceive");
				if(internetFaxReceive == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("internetFaxReceive").addConstraintViolation();
		    		isValid = false;
				}
			}

		}

		// False when at least one of the six properties was null.
		return isValid;
    }

}
