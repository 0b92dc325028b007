/*
 * Validates a request bean for setting discovered-device options by checking only that groupId is
 * present as a required long. The result comes from handing the collected errors, together with
 * the constraint context, to validation.check.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetDiscoveredDeviceSettingsValidator implements ConstraintValidator<SetDiscoveredDeviceSettings, Object> {

	@Autowired
	Validation validation;

    @Override
    public void initialize(SetDiscoveredDeviceSettings constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The wrapped instance is cast straight to the request bean, so this constraint on any
        // other type throws ClassCastException instead of returning false.
        SetDiscoveredDeviceSettingsReqBean reqBean = (SetDiscoveredDeviceSettingsReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

	private boolean checkParameter(SetDiscoveredDeviceSettingsReqBean reqBean, ConstraintValidatorContext context) {
		
        ErrorInfoStore errorStore = new ErrorInfoStore();
        
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		return validation.check(errorStore, context);
	}
}
