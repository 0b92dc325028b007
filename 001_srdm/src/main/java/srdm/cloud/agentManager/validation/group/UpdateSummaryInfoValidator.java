/*
 * Checks that an update-summary request carries a groupIdList with no null entries, collecting
 * problems in one ErrorInfoStore whose verdict comes from Validation.check.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.UpdateSummaryInfoReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class UpdateSummaryInfoValidator implements ConstraintValidator<UpdateSummaryInfo, Object> {
	@Autowired
	Validation validation;
	
	@Override
	public void initialize(UpdateSummaryInfo constraintAnnotation) {
	}
	
	@Override
	public boolean isValid(Object obj, ConstraintValidatorContext context) {
        BeanWrapper src = new BeanWrapperImpl(obj);
        UpdateSummaryInfoReqBean reqBean = (UpdateSummaryInfoReqBean)src.getWrappedInstance();
        // Check parameter
        return checkParameter(reqBean, context);
    }
	
	private boolean checkParameter(UpdateSummaryInfoReqBean reqBean, ConstraintValidatorContext context) {
		ErrorInfoStore errorStore = new ErrorInfoStore();
		
		// groupIdList
		if (validation.checkRequiredList(reqBean.groupIdList, "groupIdList", errorStore)) {
			// The list is read straight from the groupIdList field, and elements are visited only
			// when checkRequiredList returns true. The loop stops at the first entry that
			// checkObjectIsNotNull rejects, so in [5, null, null] the last entry is never checked.
			for (Long groupId : reqBean.groupIdList) {
				if (!validation.checkObjectIsNotNull(groupId, "groupIdList", errorStore)) {
					break;
				}
			}
		}
		
		return this.validation.check(errorStore, context);
	}
}
