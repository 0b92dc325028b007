/*
 * Class-level check that reads serviceStatus and trashCanFlag from the bean by name, copies them
 * into an OperateForExclusion and validates the values read back from it. serviceStatus must be
 * present and one of service, outOfService, trash, remove or none, matched case-sensitively.
 * trashCanFlag must be non-null. The two checks are independent, so a bean failing both gets two
 * violations.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.fssManager.app.bean.service.OperateForExclusion;

/*****
 * @file ServiceCheckValidator.java
 ****************************************************************************/
public class ServiceCheckValidator implements ConstraintValidator<ServiceCheck, Object> {

    
    @Override
    public void initialize(ServiceCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The wrapper's values are cast to String and Boolean as they are set, so the bean's
        // properties must hold those types.
        OperateForExclusion exclusion = new OperateForExclusion();
        exclusion.setServiceStatus((String) beanWrapper.getPropertyValue("serviceStatus"));
        exclusion.setTrashCanFlag((Boolean) beanWrapper.getPropertyValue("trashCanFlag"));
 
        String serviceStatus = exclusion.getServiceStatus();
        // An empty string counts as missing (E0011). A value of only spaces is not empty, so it
        // fails the list test with E0014 instead.
        if (serviceStatus == null || serviceStatus.isEmpty()) {
            // E0011 の検証失敗
            // E0011 {0}が指定されていません。
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("serviceStatus")
                    .addConstraintViolation();
            isValid = false;
        } else {
            List<String> lServiceStatus = Arrays.asList("service", "outOfService", "trash", "remove", "none");
            if (!lServiceStatus.contains(serviceStatus)) {
                // E0014 の検証失敗
                // E0014 {0}に許可されていない値が指定されました。
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014")
                        .addPropertyNode("serviceStatus")
                        .addConstraintViolation();
                isValid = false;
            }
        }
        // Checked even when serviceStatus failed. false is a valid flag; only null is rejected.
        if (exclusion.getTrashCanFlag() == null) {
            // E0011 の検証失敗
            // E0011 {0}が指定されていません。
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode("trashCanFlag")
                    .addConstraintViolation();
            isValid = false;
        }

        return isValid;
    }
}
