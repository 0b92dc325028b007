/*
 * Class-level check that, only when execKind equals 2, requires nine properties to be non-null.
 * These are the authentication level, the EAP authentication type and the server authentication,
 * each given for high, middle and low. Values are read by property name through a Spring
 * BeanWrapper, so the bean must expose readable properties with exactly these names. Every missing
 * property gets its own E0011 violation. The result is false if any one is missing.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

// IEEE802.1x認証設定チェック用バリデーションクラス
public class ConfirmHandleSecurityIEEE802AuthValidator implements ConstraintValidator<ConfirmHandleSecurityIEEE802Auth, Object> {

    @Autowired Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityIEEE802Auth constraintAnnotation) {}

    @Override
    public boolean isValid(Object dto, ConstraintValidatorContext context) {

        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(dto);
        // Casting to Integer throws ClassCastException if execKind has another type.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // Checking null before comparing avoids unboxing a null Integer. For any execKind other
        // than 2, none of the nine properties is read and the result is true.
        if (execKind != null && execKind == 2) {

            // 認証強度(高)
            Object ieee802authLevelHigh = beanWrapper.getPropertyValue("ieee802authLevelHigh");
            if (ieee802authLevelHigh == null) {
                // The annotation's default message is dropped so that only the field-specific
                // violations reach the caller. Calling it once per failing field has the same
                // effect as calling it once.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("ieee802authLevelHigh").addConstraintViolation();
                // No check returns early, so all gaps are listed together. For example, with
                // execKind 2 and only eapAuthTypeMiddle and serverAuthLow null, two E0011
                // violations are built and the method returns false.
                isValid = false;
            }

            // 認証強度(中)
            Object ieee802authLevelMiddle = beanWrapper.getPropertyValue("ieee802authLevelMiddle");
            if (ieee802authLevelMiddle == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("ieee802authLevelMiddle").addConstraintViolation();
                isValid = false;
            }

            // 認証強度(低)
            Object ieee802authLevelLow = beanWrapper.getPropertyValue("ieee802authLevelLow");
            if (ieee802authLevelLow == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("ieee802authLevelLow").addConstraintViolation();
                isValid = false;
            }

            // EAP認証種別(高)
            Integer eapAuthTypeHigh = (Integer)beanWrapper.getPropertyValue("eapAuthTypeHigh");
            if (eapAuthTypeHigh == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("eapAuthTypeHigh").addConstraintViolation();
                isValid = false;
            }

            // EAP認証種別(中)
            Integer eapAuthTypeMiddle = (Integer)beanWrapper.getPropertyValue("eapAuthTypeMiddle");
            if (eapAuthTypeMiddle == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("eapAuthTypeMiddle").addConstraintViolation();
                isValid = false;
            }

            // EAP認証種別(低)
            Integer eapAuthTypeLow = (Integer)beanWrapper.getPropertyValue("eapAuthTypeLow");
            if (eapAuthTypeLow == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("eapAuthTypeLow").addConstraintViolation();
                isValid = false;
            }

            // サーバ認証(高)
            Object serverAuthHigh = beanWrapper.getPropertyValue("serverAuthHigh");
            // The server authentication values, like the level values, are only tested for null.
            if (serverAuthHigh == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("serverAuthHigh").addConstraintViolation();
                isValid = false;
            }

            // サーバ認証(中)
            Object serverAuthMiddle = beanWrapper.getPropertyValue("serverAuthMiddle");
            if (serverAuthMiddle == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("serverAuthMiddle").addConstraintViolation();
                isValid = false;
            }

            // サーバ認証(低)
            Object serverAuthLow = beanWrapper.getPropertyValue("serverAuthLow");
            if (serverAuthLow == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("serverAuthLow").addConstraintViolation();
                isValid = false;
            }
        }

        // The result is true only when execKind is not 2 or all nine properties are present.
        return isValid;
    }

}
