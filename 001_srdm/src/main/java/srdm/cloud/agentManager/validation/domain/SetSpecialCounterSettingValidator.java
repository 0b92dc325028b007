/*
 * Validates a special-counter update request whose colorMode, postcardAndA3over and utility fields
 * arrive as strings. Each field must be present and, if present, equal to true or false ignoring
 * case; any other value adds E0014 and a warning log line. All three fields are checked on every
 * call, and validation.check turns the shared ErrorInfoStore into the result.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.SetSpecialCounterSettingReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetSpecialCounterSettingValidator implements ConstraintValidator<SetSpecialCounterSetting,Object> {
	/**
	 * Used only to log each rejected value.
	 */
	private Logger log = Logger.getLogger(SetSpecialCounterSettingValidator.class);
	@Autowired
	Validation validation;

	@Override
	public void initialize( SetSpecialCounterSetting constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		SetSpecialCounterSettingReqBean reqBean = (SetSpecialCounterSettingReqBean)beanWrapper.getWrappedInstance();
		
		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(SetSpecialCounterSettingReqBean reqBean, ConstraintValidatorContext context){
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// The value test runs only when the required check passes, so equalsIgnoreCase is not
		// called on a value that check rejected. For example, TRUE and False pass, while yes gives
		// E0014.
		if( validation.checkRequiredString(reqBean.getColorMode(),
				"colorMode", errorStore) ){
			String colorMode = reqBean.getColorMode();
			if(!colorMode.equalsIgnoreCase("true") && !colorMode.equalsIgnoreCase("false")){
				errorStore.addError("E0014", "colorMode",colorMode , "Invalid value.");
				log.warn("This field is null. colorMode");
			}
		}
		// Same rule as colorMode, checked even if colorMode failed.
		if( validation.checkRequiredString(reqBean.getPostcardAndA3over(),
				"postcardAndA3over", errorStore) ){
			String postcardAndA3over = reqBean.getPostcardAndA3over();
			if(!postcardAndA3over.equalsIgnoreCase("true") && !postcardAndA3over.equalsIgnoreCase("false")){
				errorStore.addError("E0014", "postcardAndA3over",postcardAndA3over , "Invalid value.");
				log.warn("This field is null. postcardAndA3over");
			}
		}
		// This third field is also checked whatever the earlier two produced, so all invalid
		// fields are reported together.
		if( validation.checkRequiredString(reqBean.getUtility(),
				"utility", errorStore) ){
			String utility = reqBean.getUtility();
			if(!utility.equalsIgnoreCase("true") && !utility.equalsIgnoreCase("false")){
				errorStore.addError("E0014", "utility",utility , "Invalid value.");
				log.warn("This field is null. utility");
			}
		}

		return validation.check(errorStore, context);
	}
}
