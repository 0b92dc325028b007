/*
 * Class-level check that, when execKind equals 2, requires saLifeTimeTime, saLifeTimeSize and
 * ikeLifeTime to be present (E0011 otherwise). Separately, it checks priorCommonKey's format with
 * a static Validation method (E0014 on failure). The key check sits outside the execKind test, so
 * it runs for every execKind, including null. All properties are read by name through a Spring
 * BeanWrapper.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

// IPsec設定(IKEv1)チェック用バリデーションクラス
public class ConfirmHandleSecurityIPsecIKEv1Validator implements ConstraintValidator<ConfirmHandleSecurityIPsecIKEv1, Object> {

    @Autowired Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityIPsecIKEv1 constraintAnnotation) {}

    @Override
    public boolean isValid(Object dto, ConstraintValidatorContext context) {

        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(dto);
        // The cast throws ClassCastException if execKind holds another type.
        Integer execKind = (Integer)beanWrapper.getPropertyValue("execKind");

        // Testing null first avoids unboxing a null Integer. This block is skipped for other
        // execKind values, but the key check below still runs.
        if (execKind != null && execKind == 2) {

            // SA寿命(時間)
            Integer saLifeTimeTime = (Integer)beanWrapper.getPropertyValue("saLifeTimeTime");
            // The lifetime values are only tested for null, not for range.
            if (saLifeTimeTime == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("saLifeTimeTime").addConstraintViolation();
                isValid = false;
            }

            // SA寿命(サイズ)
            Integer saLifeTimeSize = (Integer)beanWrapper.getPropertyValue("saLifeTimeSize");
            if (saLifeTimeSize == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("saLifeTimeSize").addConstraintViolation();
                isValid = false;
            }

            // IKE寿命
            Integer ikeLifeTime = (Integer)beanWrapper.getPropertyValue("ikeLifeTime");
            if (ikeLifeTime == null) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("ikeLifeTime").addConstraintViolation();
                isValid = false;
            }
        }

        // 事前共通鍵
        String priorCommonKey = (String)beanWrapper.getPropertyValue("priorCommonKey");
        // A null or empty key skips the format check and is accepted.
        if (priorCommonKey != null && priorCommonKey.length() > 0) {
            if (!Validation.priorCommonKey(priorCommonKey)) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014")
                    .addPropertyNode("priorCommonKey").addConstraintViolation();
                isValid = false;
            }
        }

        // The result is false if any lifetime is missing under execKind 2, or if a non-empty key
        // fails its format check.
        return isValid;
    }

}
