/*
 * Class-level constraint validator that reads the bean's mode and its diagnostic item fields by
 * reflection and chooses which checks to run from the mode. With no mode nothing is checked. New
 * requires the name, sim type, sim number and the type-dependent data number and value. Update
 * requires the name, sim number and item ID but not the sim type. Delete requires only the item
 * ID, and any other mode is rejected. Each failure adds a field violation, E0011 for missing and
 * E0014 for malformed, and checking continues so several fields can be reported.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

public class DiagItemCheckValidator implements ConstraintValidator<DiagItemCheck, Object> {

    @Override
    public void initialize(DiagItemCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;

        // リフレクションを使用して、インスタンスのフィールドにより検証を行う
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        String mode = (String) beanWrapper.getPropertyValue("mode");
        String diagItemId = (String) beanWrapper.getPropertyValue("diagItemId");
        String diagItemName = (String) beanWrapper.getPropertyValue("maintenanceName");
        String diagItemSimType = (String) beanWrapper.getPropertyValue("maintenanceSimType");
        String diagItemSimNo = (String) beanWrapper.getPropertyValue("maintenanceSimNo");
        String diagItemDataNo = (String) beanWrapper.getPropertyValue("maintenanceDataNo");
        String diagItemValue = (String) beanWrapper.getPropertyValue("maintenanceValue");

        // Example: a null or "" mode returns true even when every other field is blank.
        if (mode == null || mode.isEmpty()) {
            // mode なし。特にこれで検証終了
            return isValid;
        }

        // 新規モード
        if ("new".equalsIgnoreCase(mode)) {

            // 機器診断項目名
            if (!checkString(context, "maintenanceName", diagItemName)) {
                isValid = false;
            }
            // 機器診断種別（set,exec）
            boolean validSimType = true;
            if (checkString(context, "maintenanceSimType", diagItemSimType)) {
                if (!"set".equalsIgnoreCase(diagItemSimType) && !"exec".equalsIgnoreCase(diagItemSimType)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimType").addConstraintViolation();
                    isValid = false;
                    // A sim type other than set or exec turns off the number, data number and
                    // value format checks, because their formats depend on a known type; a blank
                    // number still gets E0011.
                    validSimType = false;
                }
            } else {
                isValid = false;
            }
            // 機器診断番号
            if (checkString(context, "maintenanceSimNo", diagItemSimNo)) {
                if (diagItemSimType != null && !diagItemSimType.isEmpty() && validSimType) {
                    if (!Validation.diagSimNo(diagItemSimType, diagItemSimNo)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimNo").addConstraintViolation();
                        isValid = false;
                    }
                }
            } else {
                isValid = false;
            }

            // 機器診断種別によって指定する値が違うのでチェック
            if (diagItemSimType != null && !diagItemSimType.isEmpty() && validSimType) {

                // The data number and value are not required through checkString, so whether a
                // missing one is accepted is left to Validation for the given type.
                if (!Validation.diagDataNo(diagItemSimType, diagItemDataNo)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceDataNo").addConstraintViolation();
                    isValid = false;
                }
                if (!Validation.diagDataValue(diagItemSimType, diagItemValue)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceValue").addConstraintViolation();
                    isValid = false;
                }
            }
        } else if ("update".equalsIgnoreCase(mode)) {
            // 機器診断項目名
            if (!checkString(context, "maintenanceName", diagItemName)) {
                isValid = false;
            }
            // 機器診断番号
            if (checkString(context, "maintenanceSimNo", diagItemSimNo)) {
                // Unlike new mode, the sim type is neither required nor limited to set/exec here.
                // A blank type skips the type-dependent checks, and any other non-blank type is
                // passed to Validation as given.
                if (diagItemSimType != null && !diagItemSimType.isEmpty()) {
                    if (!Validation.diagSimNo(diagItemSimType, diagItemSimNo)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimNo").addConstraintViolation();
                        isValid = false;
                    }
                }
            } else {
                isValid = false;
            }
            // 機器診断種別によって指定する値が違うのでチェック
            if (diagItemSimType != null && !diagItemSimType.isEmpty()) {

                if (!Validation.diagDataNo(diagItemSimType, diagItemDataNo)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceDataNo").addConstraintViolation();
                    isValid = false;
                }

                if (!Validation.diagDataValue(diagItemSimType, diagItemValue)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceValue").addConstraintViolation();
                    isValid = false;
                }
            }
            // 機器診断項目ID
            if (checkString(context, "diagItemId", diagItemId)) {
                if (!Validation.diagItemId(diagItemId)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("diagItemId").addConstraintViolation();
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } else if ("delete".equalsIgnoreCase(mode)) {
            // 機器診断項目ID
            if (checkString(context, "diagItemId", diagItemId)) {
                if (!Validation.diagItemId(diagItemId)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("diagItemId").addConstraintViolation();
                    isValid = false;
                }
            } else {
                isValid = false;
            }
        } else {
            // 規定モード以外
            context.disableDefaultConstraintViolation();
            // Modes are compared ignoring case, so "Delete" is handled above; only unknown values
            // such as "copy" reach this point and get E0014 on mode.
            context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("mode").addConstraintViolation();
            isValid = false;
        }
        return isValid;
    }

    // 文字列の存在チェック
    private boolean checkString(ConstraintValidatorContext context, String item, String value) {
        // Spring's StringUtils.hasText fails for null, empty and whitespace-only values, so "  "
        // counts as missing and gets E0011.
        if (!StringUtils.hasText(value)) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode(item).addConstraintViolation();
            return false;
        }
        return true;
    }
}
