/*
 * Checks a request to start moving a group: the source and destination group ids are each tested
 * as required longs. Both checks run whatever the first one returns, and the store they share
 * settles the result.
 */
package srdm.cloud.agentManager.validation.db.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.group.StartMoveGroupReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class StartMoveGroupValidator implements ConstraintValidator<StartMoveGroup, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(StartMoveGroup constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // A bean of any other type makes this cast throw ClassCastException.
        StartMoveGroupReqBean reqBean = (StartMoveGroupReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(StartMoveGroupReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// srcGroupId
		validation.checkRequiredLong(reqBean.getSrcGroupId(), "srcGroupId", errorStore);

		// dstGroupId
		validation.checkRequiredLong(reqBean.getDstGroupId(), "dstGroupId", errorStore);
		
        // The store is local to this call, and check turns its contents into the boolean that
        // isValid returns.
        return validation.check(errorStore, context);
	}

}
