/*
 * Validates an access-test request bean by collecting problems in a fresh ErrorInfoStore and
 * passing the store to Validation.check, whose boolean becomes the constraint result. isValid
 * unwraps the object and calls checkParameter. checkParameter runs separate check chains for the
 * URL, reference domain id, user name, password and encrypt flag, so a failure in one field does
 * not stop the others from being checked. Inside a chain, each later check runs only when the
 * earlier Validation call returned true.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.io.UnsupportedEncodingException;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.AccessTestReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class AccessTestValidator implements ConstraintValidator<AccessTest, Object> {

    @Autowired
    Validation validation;

    @Override
    public void initialize(AccessTest constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        // The constraint is meant for AccessTestReqBean, so the cast on the next line throws
        // ClassCastException for any other type.
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        AccessTestReqBean reqBean = (AccessTestReqBean) beanWrapper.getWrappedInstance();

        return this.checkParameter(reqBean, context);
    }

    private boolean checkParameter(AccessTestReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        // The URL must be present, 1 to 255 characters long, match ValidationUtil.url and contain
        // only single-byte UTF-8 characters, checked in that order.
        if (this.validation.checkRequiredString(reqBean.getURL(), "URL", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getURL(), 1, 255, "URL", errorStore)) {
                if (!ValidationUtil.url(reqBean.getURL())) {
                    errorStore.addError("E0014", "URL", reqBean.getURL(), "Invalid Format.");
                }
                else {
                  try {
                      if (reqBean.getURL().getBytes("UTF-8").length != reqBean.getURL().length()) {
                          errorStore.addError("E0014", "URL", "", "Invalid Format.");
                      }
                  }
                  catch (UnsupportedEncodingException e) {
                      // Every Java platform must support UTF-8; if the lookup fails anyway, the
                      // URL is still recorded as badly formatted.
                      errorStore.addError("E0014", "URL", "", "Invalid Format.");
                  }
                }
            }
        }

        this.validation.checkRequiredString(reqBean.getReferenceDomainId(), "referenceDomainId", errorStore);

        if (this.validation.checkRequiredString(reqBean.getUserName(), "userName", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getUserName(), 0, 64, "userName", errorStore)) {
                // An empty name passes this format test, but a non-empty one fails if it does not
                // match ValidationUtil.userName or is only whitespace; for example "   " trims to
                // length 0 and is rejected.
                if (reqBean.getUserName().length() > 0 
                        && (!ValidationUtil.userName(reqBean.getUserName()) 
                                || (reqBean.getUserName().length() > 0 && reqBean.getUserName().trim().length() < 1))) {
                    errorStore.addError("E0014", "userName", reqBean.getUserName(), "Invalid Format.");
                }
            }
        }

        if (this.validation.checkRequiredString(reqBean.getReferencesPassword(), "referencesPassword", errorStore)) {
            if (this.validation.checkIsInRangeString(reqBean.getReferencesPassword(), 8, 128, "referencesPassword", errorStore)) {
                if (!ValidationUtil.password(reqBean.getReferencesPassword())) {
                    errorStore.addError("E0014", "referencesPassword", reqBean.getReferencesPassword(), "Invalid Format.");
                }
            }
        }

        this.validation.checkRequiredBoolean(reqBean.getEncryptFlag(), "encryptFlag", errorStore);

        return validation.check(errorStore, context);
    }
}
