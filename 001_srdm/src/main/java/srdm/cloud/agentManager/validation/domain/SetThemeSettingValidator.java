/*
 * Validates a theme setting request. isValid unwraps the bean, checkParameter checks theme as a
 * required string and then against ValidationUtil.theme, and validation.check turns the error
 * store into the result.
 */
package srdm.cloud.agentManager.validation.domain;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.domain.SetThemeSettingReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetThemeSettingValidator implements ConstraintValidator<SetThemeSetting, Object> {

    @Autowired
    Validation validation;
    
    @Override
    public void initialize(SetThemeSetting constraintAnnotation) {
        // Do nothing
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // Check error information.
        SetThemeSettingReqBean reqBean =(SetThemeSettingReqBean)beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }
    
    private boolean checkParameter(SetThemeSettingReqBean reqBean, ConstraintValidatorContext context){
        ErrorInfoStore errorStore = new ErrorInfoStore();
        // The format test runs only when the required-string check returns true. A rejected value
        // is recorded under error code E0004 with the raw theme string, unlike the E0014 code used
        // for status conditions.
        if(validation.checkRequiredString(reqBean.getTheme(), "theme", errorStore)){
            if (!ValidationUtil.theme(reqBean.getTheme())) {
                errorStore.addError("E0004", "theme", reqBean.getTheme(), "Invalid Format.");
            }
        }
        return validation.check(errorStore, context);
    }

}
