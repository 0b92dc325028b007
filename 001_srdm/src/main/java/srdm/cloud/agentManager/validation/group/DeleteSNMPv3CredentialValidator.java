/*
 * Validates a request to delete SNMPv3 credentials: the credentialId list must pass
 * checkRequiredList, and every id in it must be present and non-zero, since the error text marks 0
 * as the default credential. Errors gather in a fresh ErrorInfoStore that Validation.check turns
 * into the result.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.DeleteSNMPv3CredentialReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class DeleteSNMPv3CredentialValidator implements ConstraintValidator<DeleteSNMPv3Credential, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(DeleteSNMPv3Credential constraintAnnotation) {

    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        DeleteSNMPv3CredentialReqBean reqBean = (DeleteSNMPv3CredentialReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(DeleteSNMPv3CredentialReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        //credentialId
        this.validation.checkRequiredList(reqBean.getCredentialId(), "credentialId", errorStore);
        // Only the list check has touched the new store, so entries are iterated only when the
        // list itself was accepted.
        if (!errorStore.hasError()) {
            for (Long item : reqBean.getCredentialId()) {
                // Short-circuiting means longValue runs only for entries that checkRequiredLong
                // accepted; each 0 adds one E0010, for example [0, 2, 0] gives two.
                if (this.validation.checkRequiredLong(item, "credentialId", errorStore) 
                        && item.longValue() == 0L) {
                    errorStore.addError("E0010", "credentialId", "", "default credentialId cannot be removed.");
                }
            }
        }

        return validation.check(errorStore, context);
    }
}
