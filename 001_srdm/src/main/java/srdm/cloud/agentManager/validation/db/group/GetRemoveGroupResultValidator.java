/*
 * Checks the request for a group-removal result: requestId is the single field tested, and the
 * outcome comes from the errors gathered along the way.
 */
package srdm.cloud.agentManager.validation.db.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.group.GetRemoveGroupResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetRemoveGroupResultValidator implements ConstraintValidator<GetRemoveGroupResult, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(GetRemoveGroupResult constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        // The wrapper adds nothing beyond handing value back through getWrappedInstance; the cast
        // that follows requires the request bean type.
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        GetRemoveGroupResultReqBean reqBean = (GetRemoveGroupResultReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetRemoveGroupResultReqBean reqBean, ConstraintValidatorContext context) {
		// The store starts empty on each call; the requestId check's return value is dropped, so
		// that check affects the result only through this store.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// requestId
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
        return validation.check(errorStore, context);
	}

}
