/*
 * Class-level check that, when execKind equals 2, validates the EAP username and password format
 * through the injected Validation helper. It also requires changePassword, eapTimeout and eapRetry
 * to be present. Format failures raise E0014 and missing values raise E0011, each attached to the
 * offending property. All checks run, so several violations can come back together.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

// IEEE802.1x設定チェック用バリデーションクラス
public class ConfirmHandleSecurityIEEE802SettingValidator implements ConstraintValidator<ConfirmHandleSecurityIEEE802Setting, Object> {

    @Autowired Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityIEEE802Setting constraintAnnotation) {}

    @Override
    public boolean isValid(Object dto, ConstraintValidatorContext context) {

        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(dto);
        // This is a cast to Integer; a value of another type throws ClassCastException.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        if (execKind != null && execKind == 2) {

            // EAPユーザ名
            String eapUsername = (String)beanWrapper.getPropertyValue("eapUsername");
            // A null or empty username skips the format check entirely, so it is accepted. Only a
            // non-empty value is passed to the helper.
            if (eapUsername != null && eapUsername.length() > 0) {
                if (!validation.eapUsername(eapUsername)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014")
                        .addPropertyNode("eapUsername").addConstraintViolation();
                    isValid = false;
                }
            }

            // パスワード変更チェック
            Boolean changePassword = (Boolean)beanWrapper.getPropertyValue("changePassword");
            // A null changePassword is itself an error (E0011), and in that case the password is
            // never checked.
            if (changePassword != null) {
                // When changePassword is false, eapPassword is not read at all, so any value in it
                // passes.
                if (changePassword) {

                    // EAPパスワード
                    String eapPassword = (String)beanWrapper.getPropertyValue("eapPassword");
                    // Even when changing the password, an empty or null eapPassword is accepted
                    // without calling the format check.
                    if (eapPassword != null && eapPassword.length() > 0) {
                        if (!validation.eapPassword(eapPassword)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("eapPassword").addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
            } else {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("changePassword").addConstraintViolation();
                isValid = false;
            }

            // EAPタイムアウト
            Integer eapTimeout = (Integer)beanWrapper.getPropertyValue("eapTimeout");
            // Only presence is checked for the timeout and retry count; no range is enforced here.
            if (eapTimeout == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("eapTimeout").addConstraintViolation();
                isValid = false;
            }

            // EAP再送回数
            Integer eapRetry = (Integer)beanWrapper.getPropertyValue("eapRetry");
            if (eapRetry == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("eapRetry").addConstraintViolation();
                isValid = false;
            }
        }

        // For example, execKind 2, changePassword true, a password that fails the helper, and a
        // null eapRetry give two violations and false.
        return isValid;
    }

}
