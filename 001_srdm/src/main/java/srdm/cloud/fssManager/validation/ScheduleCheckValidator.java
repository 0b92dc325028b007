/*
 * Class-level check on a schedule request bean, whose properties are read by name through a Spring
 * BeanWrapper. For a Schedule, mode is required and must be one of new, update, delete or none.
 * For update or delete, a non-empty scheduleDataId must pass Validation.scheduleDataId, and a
 * non-empty scheduleId must pass Validation.scheduleId. For any other bean, mode and scheduleId
 * are checked only when mode has text, and a missing mode raises nothing. Each failure adds its
 * own E0011 or E0014 violation on the named property, so one call can report several.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

import srdm.cloud.fssManager.app.bean.data.Schedule;

public class ScheduleCheckValidator implements ConstraintValidator<ScheduleCheck, Object> {

    @Override
    public void initialize(ScheduleCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // Allowed mode values. contains is case-sensitive, so "Update" is rejected here as E0014
        // even though the later comparisons use equalsIgnoreCase.
        List<String> lServiceStatus = new ArrayList<String>(Arrays.asList("new", "update", "delete", "none"));

        String serviceStatus;
        String scheduleDataId;
        String scheduleId;

        if (value instanceof Schedule) {
            // Schedule チェック
            serviceStatus = (String) beanWrapper.getPropertyValue("mode");
            scheduleDataId = (String) beanWrapper.getPropertyValue("scheduleDataId");
            scheduleId = (String) beanWrapper.getPropertyValue("scheduleId");
            if (StringUtils.hasText(serviceStatus)) {
                if (!lServiceStatus.contains(serviceStatus)) {
                    // E0014 の検証失敗
                    // E0014 {0}に許可されていない値が指定されました。
                    context.disableDefaultConstraintViolation();
                    // Suppressing the default message keeps only the coded template. The checks
                    // that follow still run and add more violations to the same context.
                    context.buildConstraintViolationWithTemplate("E0014")
                            .addPropertyNode("mode")
                            .addConstraintViolation();
                    isValid = false;
                } else if (("update".equalsIgnoreCase(serviceStatus) || "delete".equalsIgnoreCase(serviceStatus))
                        && (!(scheduleDataId == null || scheduleDataId.length() == 0) && !Validation.scheduleDataId(scheduleDataId))) {
                    // E0014 の検証失敗
                    // E0014 {0}に許可されていない値が指定されました。
                    context.disableDefaultConstraintViolation();
                    // Reached only for update or delete when scheduleDataId is non-empty and fails
                    // Validation.scheduleDataId. A null or empty scheduleDataId is let through.
                    context.buildConstraintViolationWithTemplate("E0014")
                            .addPropertyNode("scheduleDataId")
                            .addConstraintViolation();
                    isValid = false;
                }
            } else {
                // E0011 の検証失敗
                // E0011 {0}が指定されていません。
                context.disableDefaultConstraintViolation();
                // A mode without text, such as null or a run of spaces, is reported as missing
                // (E0011) rather than as not allowed.
                context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode("mode")
                        .addConstraintViolation();
                isValid = false;
            }
            // Runs whatever mode held, so a bad scheduleId is reported alongside any mode error. A
            // null or empty scheduleId is not checked.
            if (!(scheduleId == null || scheduleId.length() == 0) && !Validation.scheduleId(scheduleId)) {
                // E0014 の検証失敗
                // E0014 {0}に許可されていない値が指定されました。
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0014")
                        .addPropertyNode("scheduleId")
                        .addConstraintViolation();
                isValid = false;
            }
        } else {
            // validation id スケジュール情報削除・スケジュール実行履歴削除 場合のチェック
            serviceStatus = (String) beanWrapper.getPropertyValue("mode");
            scheduleId = (String) beanWrapper.getPropertyValue("scheduleId");
            // Unlike the Schedule branch, an empty mode adds no violation here, and scheduleId is
            // checked only when mode has text.
            if (StringUtils.hasText(serviceStatus)) {
                if (!lServiceStatus.contains(serviceStatus)) {
                    // E0014 の検証失敗
                    // E0014 {0}に許可されていない値が指定されました。
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014")
                            .addPropertyNode("mode")
                            .addConstraintViolation();
                    isValid = false;
                }
                if (!(scheduleId == null || scheduleId.length() == 0) && !Validation.scheduleId(scheduleId)) {
                    // E0014 の検証失敗
                    // E0014 {0}に許可されていない値が指定されました。
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014")
                            .addPropertyNode("scheduleId")
                            .addConstraintViolation();
                    isValid = false;
                }
            }
        }

        return isValid;
    }

}
