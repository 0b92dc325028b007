/*
 * Validates a delete-filter request by requiring only a filterId string. The result is collected
 * in a fresh ErrorInfoStore and passed to validation.check for the verdict.
 */
package srdm.cloud.agentManager.validation.filter;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.filter.DeleteFilterReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteFilterValidator implements ConstraintValidator<DeleteFilter, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(DeleteFilter constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The value must be a DeleteFilterReqBean, otherwise the cast throws ClassCastException.
        DeleteFilterReqBean reqBean = (DeleteFilterReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

    private boolean checkParameter(DeleteFilterReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        // filterId is read directly as a field, not through a getter, and its error path is just
        // "filterId".
        validation.checkRequiredString(reqBean.filterId,"filterId", errorStore);

        return validation.check(errorStore, context);
    }

}
