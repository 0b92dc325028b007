/*
 * Class-level constraint validator that reads a diagnostic request's properties by reflection,
 * copies them into a fresh Diag and checks each field. For each bad field it records a violation
 * with template E0011 for a missing value or E0014 for a malformed one. Checking does not stop at
 * the first failure, so one call can report several fields. A Diag instance also has its machine
 * name and serial number required and format-checked; any other bean goes through the same checks
 * without those two. The format rules are in Validation; this class decides which fields are
 * required and which checks apply.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

import srdm.cloud.fssManager.app.bean.diag.Diag;

public class DiagCheckValidator implements ConstraintValidator<DiagCheck, Object> {

    @Override
    public void initialize(DiagCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Starts true and is only ever set to false, so the result is the AND of every check
        // below.
        boolean isValid = true;
        // リフレクションを使用して、インスタンスのフィールドにより検証を行う。
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        
        // Diag beans get the full check, including device identity. Any other bean is still read
        // by property name in the else branch, so it must expose readable properties with these
        // names.
        if (value instanceof Diag) {
        	// Values are copied into a new Diag so every later check reads them through the same
        	// getters; the copy is only used during this call.
        	Diag d = new Diag();
            d.setMode((String) beanWrapper.getPropertyValue("mode"));
            d.setMachineName((String) beanWrapper.getPropertyValue("machineName"));
            d.setSerialNumber((String) beanWrapper.getPropertyValue("serialNumber"));
            // cancelがnullの場合、updateモードではエラー、それ以外はfalseとする
            if (beanWrapper.getPropertyValue("cancel") != null) {
                d.setCancel((Boolean) beanWrapper.getPropertyValue("cancel"));
            } else {
                // Mode is compared ignoring case. Example: mode "Update" with cancel absent gives
                // E0014 on cancel, while mode "new" with cancel absent sets the copy's cancel to
                // false and passes.
                if ("update".equalsIgnoreCase(d.getMode())) {
                    // disableDefaultConstraintViolation suppresses the annotation-level message so
                    // that only the field-level violations built here are reported. It is repeated
                    // before every violation because any check may be the first to fail.
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("cancel").addConstraintViolation();
                    isValid = false;
                } else {
                    d.setCancel(false);
                }
            }
            // maintenanceComment and memo are copied but no check below reads them.
            d.setMaintenanceName((String) beanWrapper.getPropertyValue("maintenanceName"));
            d.setMaintenanceSimType((String) beanWrapper.getPropertyValue("maintenanceSimType"));
            d.setMaintenanceSimNo((String) beanWrapper.getPropertyValue("maintenanceSimNo"));
            d.setMaintenanceDataNo((String) beanWrapper.getPropertyValue("maintenanceDataNo"));
            d.setMaintenanceValue((String) beanWrapper.getPropertyValue("maintenanceValue"));
            d.setMaintenanceComment((String) beanWrapper.getPropertyValue("maintenanceComment"));
            d.setDiagItemId((String) beanWrapper.getPropertyValue("diagItemId"));
            d.setMemo((String) beanWrapper.getPropertyValue("memo"));

            // 規定の文字列以外の指定
            if (d.getMode() != null && !d.getMode().isEmpty()) {
                if (!"new".equalsIgnoreCase(d.getMode()) && !"update".equalsIgnoreCase(d.getMode()) && !"delete".equalsIgnoreCase(d.getMode()) && !"none".equalsIgnoreCase(d.getMode())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("mode").addConstraintViolation();
                    isValid = false;
                }
            }
            // 機器マシン名
            if (checkRequiredString(context, "machineName", d.getMachineName())) {
                if (!Validation.machineName(d.getMachineName())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("machineName").addConstraintViolation();
                    isValid = false;
                }
            } else {
                isValid = false;
            }
            // 機器シリアル番号
            if (checkRequiredString(context, "serialNumber", d.getSerialNumber())) {
                if (!Validation.serialNumber(d.getSerialNumber())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("serialNumber").addConstraintViolation();
                    isValid = false;
                }
            } else {
                isValid = false;
            }

            // 機器診断項目ID
            if (checkRequiredString(context, "diagItemId", d.getDiagItemId())) {
                if (!Validation.diagItemId(d.getDiagItemId())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("diagItemId").addConstraintViolation();
                    isValid = false;
                }
            } else {
                isValid = false;
            }

            // 機器診断項目名
            if (!checkRequiredString(context, "maintenanceName", d.getMaintenanceName())) {
                isValid = false;
            }
            // 機器診断種別（set,exec）
            String maintenanceSimType = d.getMaintenanceSimType();
            // Records whether the sim type is a known one. It stays true for a blank type, which
            // is why the later guards also require a non-empty type.
            boolean validSimType = true;
            if (checkRequiredString(context, "maintenanceSimType", maintenanceSimType)) {
                if (!"set".equalsIgnoreCase(maintenanceSimType) && !"exec".equalsIgnoreCase(maintenanceSimType)) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimType").addConstraintViolation();
                    validSimType = false;
                    isValid = false;
                }
            } else {
                isValid = false;
            }
            // 機器診断番号
            if (checkRequiredString(context, "maintenanceSimNo", d.getMaintenanceSimNo())) {
                // The sim number format depends on the sim type, so it is only checked against a
                // known type. Example: with type "reset" the number gets no format check, but a
                // blank number still gets E0011.
                if (maintenanceSimType != null && !maintenanceSimType.isEmpty() && validSimType) {
                    if (!Validation.diagSimNo(d.getMaintenanceSimType(), d.getMaintenanceSimNo())) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimNo").addConstraintViolation();
                        isValid = false;
                    }
                }
            } else {
                isValid = false;
            }
            // 機器診断種別によって指定する値が違うのでチェック
            if (maintenanceSimType != null && !maintenanceSimType.isEmpty() && validSimType) {

                // Neither the data number nor the value goes through checkRequiredString, so a
                // missing value is judged only by Validation for the given type. Both checks are
                // skipped when the type is blank or is not set/exec.
                if (!Validation.diagDataNo(maintenanceSimType, d.getMaintenanceDataNo())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceDataNo").addConstraintViolation();
                    isValid = false;
                }

                if (!Validation.diagDataValue(maintenanceSimType, d.getMaintenanceValue())) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceValue").addConstraintViolation();
                    isValid = false;
                }
            }
    	
        }else {
	        // Diag以外の入力チェック（機器マシン名・シリアル番号は検証しない）
	        Diag d = new Diag();
	        // From here on the steps repeat the Diag branch without the machineName and
	        // serialNumber checks, so a rule change has to be made in both branches.
	        d.setMode((String) beanWrapper.getPropertyValue("mode"));
	
	        // cancelがnullの場合、updateモードではエラー、それ以外はfalseとする
	        if (beanWrapper.getPropertyValue("cancel") != null) {
	            d.setCancel((Boolean) beanWrapper.getPropertyValue("cancel"));
	        } else {
	            if ("update".equalsIgnoreCase(d.getMode())) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("cancel").addConstraintViolation();
	                isValid = false;
	            } else {
	                d.setCancel(false);
	            }
	        }
	        d.setMaintenanceName((String) beanWrapper.getPropertyValue("maintenanceName"));
	        d.setMaintenanceSimType((String) beanWrapper.getPropertyValue("maintenanceSimType"));
	        d.setMaintenanceSimNo((String) beanWrapper.getPropertyValue("maintenanceSimNo"));
	        d.setMaintenanceDataNo((String) beanWrapper.getPropertyValue("maintenanceDataNo"));
	        d.setMaintenanceValue((String) beanWrapper.getPropertyValue("maintenanceValue"));
	        d.setMaintenanceComment((String) beanWrapper.getPropertyValue("maintenanceComment"));
	        d.setDiagItemId((String) beanWrapper.getPropertyValue("diagItemId"));
	        d.setMemo((String) beanWrapper.getPropertyValue("memo"));
	
	        // 規定の文字列以外の指定
	        if (d.getMode() != null && !d.getMode().isEmpty()) {
	            if (!"new".equalsIgnoreCase(d.getMode()) && !"update".equalsIgnoreCase(d.getMode()) && !"delete".equalsIgnoreCase(d.getMode()) && !"none".equalsIgnoreCase(d.getMode())) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("mode").addConstraintViolation();
	                isValid = false;
	            }
	        }
	
	        // 機器診断項目ID
	        if (checkRequiredString(context, "diagItemId", d.getDiagItemId())) {
	            if (!Validation.diagItemId(d.getDiagItemId())) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("diagItemId").addConstraintViolation();
	                isValid = false;
	            }
	        } else {
	            isValid = false;
	        }
	
	        // 機器診断項目名
	        if (!checkRequiredString(context, "maintenanceName", d.getMaintenanceName())) {
	            isValid = false;
	        }
	        // 機器診断種別（set,exec）
	        String maintenanceSimType = d.getMaintenanceSimType();
	        boolean validSimType = true;
	        if (checkRequiredString(context, "maintenanceSimType", maintenanceSimType)) {
	            if (!"set".equalsIgnoreCase(maintenanceSimType) && !"exec".equalsIgnoreCase(maintenanceSimType)) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimType").addConstraintViolation();
	                validSimType = false;
	                isValid = false;
	            }
	        } else {
	            isValid = false;
	        }
	        // 機器診断番号
	        if (checkRequiredString(context, "maintenanceSimNo", d.getMaintenanceSimNo())) {
	            // As in the Diag branch, the number is format-checked only when the sim type is
	            // non-empty and one of set/exec.
	            if (maintenanceSimType != null && !maintenanceSimType.isEmpty() && validSimType) {
	                if (!Validation.diagSimNo(maintenanceSimType, d.getMaintenanceSimNo())) {
	                    context.disableDefaultConstraintViolation();
	                    context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceSimNo").addConstraintViolation();
	                    isValid = false;
	                }
	            }
	        } else {
	            isValid = false;
	        }
	        // 機器診断種別によって指定する値が違うのでチェック
	        if (maintenanceSimType != null && !maintenanceSimType.isEmpty() && validSimType) {
	
	            if (!Validation.diagDataNo(maintenanceSimType, d.getMaintenanceDataNo())) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceDataNo").addConstraintViolation();
	                isValid = false;
	            }
	
	            if (!Validation.diagDataValue(maintenanceSimType, d.getMaintenanceValue())) {
	                context.disableDefaultConstraintViolation();
	                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("maintenanceValue").addConstraintViolation();
	                isValid = false;
	            }
	        }
        }
        // False once any violation has been added above; the field-level violations collected in
        // the context carry the details.
        return isValid;
    }

    /**
     * 文字列の存在チェック.
     * 
     * @param context コンテキスト
     * @param fieldName フィールド名
     * @param value フィールドの値
     * @return true：問題ない、false：問題あり
     */
    protected boolean checkRequiredString(ConstraintValidatorContext context, String fieldName, String value) {
        // StringUtils.isBlank also treats whitespace-only values as missing, e.g. "  " gives E0011
        // on the named field. The method is protected, so subclasses can reuse it.
        if (value == null || StringUtils.isBlank(value)) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(fieldName).addConstraintViolation();
            return false;
        }
        return true;
    }
}
