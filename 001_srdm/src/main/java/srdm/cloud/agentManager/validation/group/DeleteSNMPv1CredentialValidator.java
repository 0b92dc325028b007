/*
 * Validates a request to delete SNMPv1 credentials: credentialId must be a list that
 * checkRequiredList accepts, and no id in it may be 0, which the error text calls the default
 * credential. Errors gather in a fresh ErrorInfoStore that Validation.check turns into the
 * constraint result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv1CredentialReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteSNMPv1CredentialValidator implements ConstraintValidator<DeleteSNMPv1Credential, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(DeleteSNMPv1Credential constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteSNMPv1CredentialReqBean reqBean = (DeleteSNMPv1CredentialReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(DeleteSNMPv1CredentialReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        //credentialId
        this.validation.checkRequiredList(reqBean.getCredentialId(), "credentialId", errorStore);
        // The store starts empty and only the list check has run, so this test is true exactly
        // when the list passed, and only then are its entries read.
        if (!errorStore.hasError()) {
            for (Long item : reqBean.getCredentialId()) {
                // Each zero entry adds its own E0010, so [7, 0] gives one error; longValue is
                // called only after checkRequiredLong returns true.
                if (this.validation.checkRequiredLong(item, "credentialId", errorStore) 
                        && item.longValue() == 0L) {
                    errorStore.addError("E0010", "credentialId", "", "default credentialId cannot be removed");
                }
            }
        }

        return validation.check(errorStore, context);
    }
}
