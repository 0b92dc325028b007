/*
 * Validates a request to delete discovery conditions from a group: groupId must be present,
 * conditionId must be a list that checkRequiredList accepts, and no entry may be 0, which the
 * error text calls the default condition. Errors gather in one ErrorInfoStore that
 * Validation.check turns into the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.DeleteDiscoverSettingsReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteDiscoverSettingsValidator implements ConstraintValidator<DeleteDiscoverSettings, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(DeleteDiscoverSettings constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteDiscoverSettingsReqBean reqBean = (DeleteDiscoverSettingsReqBean) beanWrapper.getWrappedInstance();
        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(DeleteDiscoverSettingsReqBean reqBean, ConstraintValidatorContext context) {
        ErrorInfoStore errorStore = new ErrorInfoStore();

        //groupId
        this.validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

        //conditionId
        this.validation.checkRequiredList(reqBean.getConditionId(), "conditionId", errorStore);
        // The store is new, so entries are examined only when both the groupId and list checks
        // passed; a missing groupId skips the per-entry checks.
        if (!errorStore.hasError()) {
            for (Long item : reqBean.getConditionId()) {
                // item.longValue() is reached only after checkRequiredLong returns true for that
                // entry, and each zero entry adds its own E0010; for example [5, 0, 0] gives two
                // errors.
                if (this.validation.checkRequiredLong(item, "conditionId", errorStore) 
                        && item.longValue() == 0L) {
                    errorStore.addError("E0010", "conditionId", "0", "default conditionId cannot be removed.");
                }
            }
        }

        return validation.check(errorStore, context);
    }
}
