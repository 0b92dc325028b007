/*
 * Validates a request for a device's web page URL, whose only rule is that deviceId is present.
 * Unlike the driver-info request, no format test is applied to the id. isValid unwraps the
 * annotated object as a GetEWebPageUrlReqBean, and checkParameter reports through a fresh
 * ErrorInfoStore that validation.check converts into the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.GetEWebPageUrlReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetEWebPageUrlValidator
	implements ConstraintValidator<GetEWebPageUrl, Object> {

	@Autowired
	Validation validation;

	@Override
	public void initialize(GetEWebPageUrl constraintAnnotation) {}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {

		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetEWebPageUrlReqBean reqBean = (GetEWebPageUrlReqBean)beanWrapper.getWrappedInstance();

		return this.checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetEWebPageUrlReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();

		//deviceId
		validation.checkRequiredString(reqBean.getDeviceId(), "deviceId", errorStore);

		return validation.check(errorStore, context);
	}
}
