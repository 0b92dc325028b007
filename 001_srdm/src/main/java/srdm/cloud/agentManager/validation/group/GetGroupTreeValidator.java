/*
 * Checks a group-tree request: groupId must be a present long. expand, when given, must be one of
 * four mode words, compared without regard to case. Errors collect in an ErrorInfoStore that is
 * passed to the shared Validation helper.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetGroupTreeReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetGroupTreeValidator implements ConstraintValidator<GetGroupTree, Object>{
	
	@Autowired
	Validation validation;
	
	/**
	 * These are the accepted expand values. They are matched with equalsIgnoreCase, so "ALL" or
	 * "childrenonly" pass.
	 */
	private static final String EXPAND_NO = "no";
	private static final String EXPAND_CHILDREN = "children";
	private static final String EXPAND_CHILDREN_ONLY = "childrenOnly";
	private static final String EXPAND_ALL = "all";
	

	@Override
	public void initialize(GetGroupTree constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetGroupTreeReqBean reqBean = (GetGroupTreeReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetGroupTreeReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		String expand = reqBean.getExpand();
		// A null expand is allowed and skips the test.
		if(expand != null) {
			if (!expand.equalsIgnoreCase(EXPAND_NO) && !expand.equalsIgnoreCase(EXPAND_CHILDREN) && !expand.equalsIgnoreCase(EXPAND_CHILDREN_ONLY) && !expand.equalsIgnoreCase(EXPAND_ALL)) {
				// Unlike the range errors elsewhere, this one uses the text "Invalid Format."; for
				// example, "none" is rejected with the value "none".
				errorStore.addError("E0014", "expand", expand, "Invalid Format.");
			}     
		}
		return validation.check(errorStore, context);
	}
}
