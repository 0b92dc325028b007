/*
 * Checks that a progress-summary request carries a requestId: isValid unwraps the bean,
 * checkParameter records a missing value in a fresh ErrorInfoStore, and Validation.check turns
 * that store into the constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.CheckProgressUpdateSummaryReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class CheckProgressUpdateSummaryValidator implements ConstraintValidator<CheckProgressUpdateSummary, Object> {
    @Autowired
    Validation validation;
    
    @Override
    public void initialize(CheckProgressUpdateSummary constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast requires the annotated object to be a CheckProgressUpdateSummaryReqBean; any
        // other type throws ClassCastException.
        CheckProgressUpdateSummaryReqBean reqBean = (CheckProgressUpdateSummaryReqBean) beanWrapper.getWrappedInstance();

        return checkParameter(reqBean, context);
    }
    
    private boolean checkParameter(CheckProgressUpdateSummaryReqBean reqBean, ConstraintValidatorContext context) {

        // A new store per call means only this request's errors reach Validation.check.
        ErrorInfoStore errorStore = new ErrorInfoStore();

        this.validation.checkRequiredLong(reqBean.getRequestId(), "requestId", errorStore);

        return validation.check(errorStore, context);
    }
}
