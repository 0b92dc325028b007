/*
 * Validates a start-device-discovery request: isValid unwraps the annotated object as a
 * StartDeviceDiscoveryReqBean, and checkParameter requires its groupId. Any error goes into a
 * fresh ErrorInfoStore, which validation.check turns into the boolean result.
 */
package srdm.cloud.agentManager.validation.discover;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.discover.StartDeviceDiscoveryReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class StartDeviceDiscoveryValidator implements ConstraintValidator<StartDeviceDiscovery,Object> {
	@Autowired
	Validation validation;

	@Override
	public void initialize( StartDeviceDiscovery constraintAnnotation) {
	}

	public boolean isValid( Object value,  ConstraintValidatorContext context) {
		// The cast below assumes the constrained object is a StartDeviceDiscoveryReqBean; any
		// other type fails with ClassCastException.
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		StartDeviceDiscoveryReqBean reqBean = (StartDeviceDiscoveryReqBean)beanWrapper.getWrappedInstance();

		return checkParameter(reqBean, context);
	}
	
	/**
	 * Check Parameter.
	 * @param reqBean
	 * @param context
	 * @return true:success,false:error
	 */
	private boolean checkParameter(StartDeviceDiscoveryReqBean reqBean, ConstraintValidatorContext context){
		// A new store per call keeps errors from one request out of the next.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		return validation.check(errorStore, context);
	}
}
