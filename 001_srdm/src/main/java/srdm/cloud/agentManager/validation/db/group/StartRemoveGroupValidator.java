/*
 * Checks a request to start removing groups. It needs a required list of group ids whose elements
 * each pass the long check, and an operation string that passes the required check and is accepted
 * by ValidationUtil.removeGroupOperation.
 */
package srdm.cloud.agentManager.validation.db.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.db.group.StartRemoveGroupReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class StartRemoveGroupValidator implements ConstraintValidator<StartRemoveGroup, Object>{

	@Autowired
	Validation validation;
	
	@Override
	public void initialize(StartRemoveGroup constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        StartRemoveGroupReqBean reqBean = (StartRemoveGroupReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
	}

	private boolean checkParameter(StartRemoveGroupReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// groupIds
		if(validation.checkRequiredList(reqBean.getGroupIds(), "groupIds", errorStore)) {
			// Reached only when checkRequiredList returns true; every element is checked with no
			// early stop, and all share the path "groupIds", so an error does not name the failing
			// index.
			for(var id : reqBean.getGroupIds()) {
				validation.checkRequiredLong(id, "groupIds", errorStore);
			}
		}
		
		// operation
		if(validation.checkRequiredString(reqBean.getOperation(), "operation", errorStore)) {
			// Runs only once the operation string has passed its required check; a value
			// removeGroupOperation rejects is recorded as E0014 "Out of Range." together with the
			// value itself.
			if(!ValidationUtil.removeGroupOperation(reqBean.getOperation())) {
				errorStore.addError("E0014", "operation", reqBean.getOperation(), "Out of Range.");
			}
		}

        return validation.check(errorStore, context);
	}

}
