/*
 * Attaches the SNMPv3 condition-list request to constraint validation while checking none of its
 * fields. The empty ErrorInfoStore is passed directly to the shared Validation helper, and its
 * answer is returned.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetSNMPv3ConditionListReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetSNMPv3ConditionListValidator implements ConstraintValidator<GetSNMPv3ConditionList, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetSNMPv3ConditionList constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		// Even with no checks, a wrong annotated type still fails here with ClassCastException.
		GetSNMPv3ConditionListReqBean reqBean = (GetSNMPv3ConditionListReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetSNMPv3ConditionListReqBean reqBean, ConstraintValidatorContext context) {
		// Any field rule must add its errors to this store before the check call, or they will not
		// count.
		ErrorInfoStore errorStore = new ErrorInfoStore();
		return validation.check(errorStore, context);
	}

}
