/*
 * Checks the tracking information print settings of a bean whose execKind is 2, reading each
 * property by name through a Spring BeanWrapper; any other execKind, or none, passes unchecked.
 * Job ID, user name and date/time need only be present. Print color, vertical and horizontal
 * position, position adjustment and font size must be present and also accepted by the injected
 * Validation bean. The defaultSerialNumber and serialNumber flags must differ, and choosing
 * serialNumber also requires a non-empty serialNumberText. Each failed check adds its own coded
 * violation, and checking goes on so that all problems are reported together.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

public class ConfirmSecurityTrackingInfoPrintSettingsValidator implements ConstraintValidator<ConfirmSecurityTrackingInfoPrintSettings, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(ConfirmSecurityTrackingInfoPrintSettings constraintAnnotation) {
	}

	@Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {

		boolean isValid = true;

        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // A null execKind or any value but 2 returns true with no checks.
        final Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // execKind が 2 の場合のみチェック
		if(execKind != null && execKind.intValue() == 2) {
			// ジョブID
			{
				// jobId, userName and dateTime are read as Object, so only their presence is
				// checked.
				final Object jobId = beanWrapper.getPropertyValue("jobId");
				if(jobId == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("jobId").addConstraintViolation();
		    		isValid = false;
				}
			}

			// ユーザ名
			{
				final Object userName = beanWrapper.getPropertyValue("userName");
				if(userName == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("userName").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 日時
			{
				final Object dateTime = beanWrapper.getPropertyValue("dateTime");
				if(dateTime == null) {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("dateTime").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 印刷色
			{
				// A null value gets E0011, and a value that controlPrintColor rejects gets E0014.
				final Integer printColor = (Integer)beanWrapper.getPropertyValue("printColor");
				if(printColor != null) {
					if(!validation.controlPrintColor(printColor)) {
						context.disableDefaultConstraintViolation();
			    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("printColor").addConstraintViolation();
			    		isValid = false;
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("printColor").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 縦位置
			{
				final Integer verticalPosition = (Integer)beanWrapper.getPropertyValue("verticalPosition");
				if(verticalPosition != null) {
					// Both positions are range-checked with controlOperation, the same check the
					// security control validator applies to its operation property, so they accept
					// the same values.
					if(!validation.controlOperation(verticalPosition)) {
						context.disableDefaultConstraintViolation();
			    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("verticalPosition").addConstraintViolation();
			    		isValid = false;
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("verticalPosition").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 横位置
			{
				final Integer horizontalPosition = (Integer)beanWrapper.getPropertyValue("horizontalPosition");
				if(horizontalPosition != null) {
					if(!validation.controlOperation(horizontalPosition)) {
						context.disableDefaultConstraintViolation();
			    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("horizontalPosition").addConstraintViolation();
			    		isValid = false;
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("horizontalPosition").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 位置調整
			{
				final Integer positionAdjustment = (Integer)beanWrapper.getPropertyValue("positionAdjustment");
				if(positionAdjustment != null) {
					// Position adjustment and font size share one range check,
					// controlPositionAdjustmentFontSize, and are reported separately on their own
					// properties.
					if(!validation.controlPositionAdjustmentFontSize(positionAdjustment)) {
						context.disableDefaultConstraintViolation();
			    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("positionAdjustment").addConstraintViolation();
			    		isValid = false;
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("positionAdjustment").addConstraintViolation();
		    		isValid = false;
				}
			}


			// フォントサイズ
			{
				final Integer fontSize = (Integer)beanWrapper.getPropertyValue("fontSize");
				if(fontSize != null) {
					if(!validation.controlPositionAdjustmentFontSize(fontSize)) {
						context.disableDefaultConstraintViolation();
			    		context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("fontSize").addConstraintViolation();
			    		isValid = false;
					}
				} else {
					context.disableDefaultConstraintViolation();
		    		context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("fontSize").addConstraintViolation();
		    		isValid = false;
				}
			}

			// 通番設定値
			final Boolean defaultSerialNumberFlag = (Boolean)beanWrapper.getPropertyValue("defaultSerialNumber");
	        // Both flags are required; a null flag gets E0011 and skips the E0018 comparison
	        // below, which needs both values.
	        if(defaultSerialNumberFlag == null) {
	        	context.disableDefaultConstraintViolation();
    			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("defaultSerialNumber").addConstraintViolation();
    			isValid = false;
	        }

	        // 通番
	        final Boolean serialNumberFlag = (Boolean)beanWrapper.getPropertyValue("serialNumber");
	        if(serialNumberFlag == null) {
	        	context.disableDefaultConstraintViolation();
    			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("serialNumber").addConstraintViolation();
    			isValid = false;
	        }

			// どちらか一方は選択されている必要がある。
	        if(defaultSerialNumberFlag != null && serialNumberFlag != null) {
	        	// Equal flags, whether both true or both false, fail with E0018 on serialNumber;
	        	// defaultSerialNumber true with serialNumber false passes, and serialNumberText is
	        	// not read.
	        	if(serialNumberFlag.booleanValue() == defaultSerialNumberFlag.booleanValue()) {
	        		context.disableDefaultConstraintViolation();
	    			context.buildConstraintViolationWithTemplate("E0018").addPropertyNode("serialNumber").addConstraintViolation();
	    			isValid = false;
	        	} else {
	        		// 任意の通番文字列
	        		if(serialNumberFlag) {
	        			// Required only for a custom serial number: null or an empty string gets
	        			// E0011, while a single space has length 1 and passes.
	        			final String serialNumberText = (String)beanWrapper.getPropertyValue("serialNumberText");
	        			if(serialNumberText == null || serialNumberText.length() == 0) {
	        				context.disableDefaultConstraintViolation();
		        			context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("serialNumberText").addConstraintViolation();
		        			isValid = false;
	        			}
	        		}
	        	}
	        }
		}

		// True only when none of the checks above added a violation.
		return isValid;
    }

}
