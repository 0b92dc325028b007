/*
 * Validator for get-filter requests that makes no checks of its own. It unwraps the request bean
 * and hands an empty ErrorInfoStore to validation.check, whose answer becomes the constraint
 * result.
 */
package srdm.cloud.agentManager.validation.filter;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.filter.GetFilterReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class GetFilterValidator implements ConstraintValidator<GetFilter, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(GetFilter constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The value must be a GetFilterReqBean, otherwise the cast throws ClassCastException, even
        // though no field of it is read afterwards.
        GetFilterReqBean reqBean = (GetFilterReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

    private boolean checkParameter(GetFilterReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        return validation.check(errorStore, context);
    }

}
