/*
 * Checks a request that asks how far an import has progressed; requestId is the single field
 * tested, and the errors collected in a local store settle the result.
 */
package srdm.cloud.agentManager.validation.device;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.device.CheckImportProgressReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckImportProgressValidator implements ConstraintValidator<CheckImportProgress, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(CheckImportProgress constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // getWrappedInstance gives back value itself, so anything other than the request bean
        // fails this cast.
        CheckImportProgressReqBean reqBean = (CheckImportProgressReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(CheckImportProgressReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// requestId
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
        // check receives a store holding at most what the requestId check added, and its boolean
        // is returned unchanged.
        return validation.check(errorStore, context);
	}

}
