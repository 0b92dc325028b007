/*
 * Checks a discovered-device-settings request for a required long groupId. Any failure is
 * collected in a per-call ErrorInfoStore, and the shared Validation helper receives that store
 * with the context and decides the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetDiscoveredDeviceSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetDiscoveredDeviceSettingsValidator implements ConstraintValidator<GetDiscoveredDeviceSettings, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetDiscoveredDeviceSettings constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// BeanWrapper only hands back the wrapped object here; the cast throws if the annotation
		// sits on another type.
		GetDiscoveredDeviceSettingsReqBean reqBean = (GetDiscoveredDeviceSettingsReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetDiscoveredDeviceSettingsReqBean reqBean, ConstraintValidatorContext context) {
		// A new store for each call keeps one request's errors out of the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		return validation.check(errorStore, context);
	}
}
