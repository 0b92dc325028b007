/*
 * Checks the request for a group-move result: requestId is the only field tested, and the errors
 * gathered in an ErrorInfoStore decide whether the constraint passes.
 */
package srdm.cloud.agentManager.validation.db.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.group.GetMoveGroupResultReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetMoveGroupResultValidator implements ConstraintValidator<GetMoveGroupResult, Object>{

	/**
	 * Injected helper through which every check runs; isValid depends on it being set.
	 */
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(GetMoveGroupResult constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The wrapper returns the very object passed in, so a value of any other type fails here
        // with ClassCastException.
        GetMoveGroupResultReqBean reqBean = (GetMoveGroupResultReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(GetMoveGroupResultReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// requestId
		validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);
		
        // errorStore is built new on each call, so check sees only this request's errors, and its
        // boolean is returned as the constraint result.
        return validation.check(errorStore, context);
	}

}
