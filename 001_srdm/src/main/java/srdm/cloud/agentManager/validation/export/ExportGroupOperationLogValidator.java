/*
 * Validates an export request for a group's operation log: a required long target group id, then
 * an optional sort key and sort order checked against what ValidationUtil accepts. Errors go into
 * a fresh ErrorInfoStore on each call, and validation.check turns that store into the boolean
 * verdict for the constraint.
 */
package srdm.cloud.agentManager.validation.export;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.export.ExportGroupOperationLogReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class ExportGroupOperationLogValidator implements ConstraintValidator<ExportGroupOperationLog, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(ExportGroupOperationLog constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The wrapped value must be an ExportGroupOperationLogReqBean, otherwise this cast throws
        // ClassCastException.
        ExportGroupOperationLogReqBean reqBean = (ExportGroupOperationLogReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

    private boolean checkParameter(ExportGroupOperationLogReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        validation.checkRequiredLong(reqBean.getTargetGroupId(), "targetGroupId", errorStore);


        //ソートキーとソート順.
        String key = reqBean.getKey();
        String option = reqBean.getOption();
        if(StringUtils.isNotEmpty(key)){
            if (!ValidationUtil.groupOperationLogSortKey(key)) {
                errorStore.addError("E0014", "key", key, "Out of Range.");
            }
            // Option is only examined inside the key branch, so an option sent with an empty key
            // is never checked; for example, key "" with option "x" adds no error.
            if(StringUtils.isNotEmpty(option)){
                if(!ValidationUtil.groupOperationLogSortOption(option)) {
                    errorStore.addError("E0014", "option", option, "Out of Range.");
                }
            }
        }

        return validation.check(errorStore, context);
    }

}
