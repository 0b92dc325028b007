/*
 * Validates an increment-counter request. groupId and pattern must be present longs, and pattern
 * must lie between 1 and 3. itemList and timeZoneId must each be present and also accepted by
 * ValidationUtil. Every check runs and adds to one ErrorInfoStore, so a request with several bad
 * fields reports all of them. The shared Validation helper then turns the store into the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.GetGroupIncrementCounterReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetGroupIncrementCounterValidator implements ConstraintValidator<GetGroupIncrementCounter, Object>{
	
	@Autowired
	Validation validation;

	@Override
	public void initialize(GetGroupIncrementCounter constraintAnnotation) {
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context) {
		
		BeanWrapper beanWrapper = new BeanWrapperImpl(value);
		GetGroupIncrementCounterReqBean reqBean = (GetGroupIncrementCounterReqBean) beanWrapper.getWrappedInstance();
		
		return this.checkParameter(reqBean, context);
	}
	
	private boolean checkParameter(GetGroupIncrementCounterReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// The boolean this returns is ignored; only the error it may store counts.
		validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
		
		// The range test runs only when the required check reports success. For example, pattern 0
		// or 4 gives E0014 with the value "0" or "4", while 1, 2 and 3 pass.
		if (validation.checkRequiredLong(reqBean.getPattern(), "pattern", errorStore)) {
			if (reqBean.getPattern() < 1 || reqBean.getPattern() > 3) {
				errorStore.addError("E0014", "pattern", reqBean.getPattern()+ "", "Out of Range.");
			}		
		}
		
		if (validation.checkRequiredList(reqBean.getItemList(), "itemList", errorStore)) {
			if (!ValidationUtil.incrementCounterItem(reqBean.getItemList())) {
				// The rejected list isn't echoed back; the error carries an empty value.
				errorStore.addError("E0014", "itemList", "", "Out of Range.");
			}
		}
		
		if (validation.checkRequiredString(reqBean.getTimeZoneId(), "timeZoneId", errorStore)) {
			if (!ValidationUtil.timeZoneId(reqBean.getTimeZoneId())) {
				errorStore.addError("E0014", "timeZoneId", reqBean.getTimeZoneId(), "Out of Range.");
			}
		}
		
		return validation.check(errorStore, context);
	}
}
