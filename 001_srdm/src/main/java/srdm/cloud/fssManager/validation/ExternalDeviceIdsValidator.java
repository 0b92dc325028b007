/*
 * Class-level constraint validator that reads the bean's deviceIdList array by reflection and
 * checks that each entry is a pair of exactly two comma-separated parts. A null array passes. Each
 * bad entry adds its own violation on deviceIdList, E0011 for a blank entry and E0013 for a wrong
 * shape, and the loop goes on to the end, so several entries can be reported at once.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public class ExternalDeviceIdsValidator implements ConstraintValidator<ExternalDeviceIds, Object> {

	@Override
	public void initialize(ExternalDeviceIds constraintAnnotation) {
	}

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;

        // リフレクションを使用して、インスタンスのフィールドにより検証を行う
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

    	String[] deviceIdList = (String[]) beanWrapper.getPropertyValue("deviceIdList");
        if (deviceIdList != null) {
            for (String deviceId : deviceIdList){
                // trim makes whitespace-only entries such as " " count as blank.
                if (deviceId == null || deviceId.trim().length() == 0) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIdList").addConstraintViolation();
                    isValid = false;
                } else {
                    // カンマが含まれなければ形式エラー
                    if (!deviceId.contains(",")) {
                    	context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0013").addPropertyNode("deviceIdList").addConstraintViolation();
                        isValid = false;
                    } else {
                        boolean bOK = false;

                        // スペース削除
                        String work = deviceId.replace(" ", "");
                        if (work != null) {

                            // カンマで分解して２つの要素に分けられたらOKにする
                            String tmp[] = work.split(",");
                            if (tmp != null && tmp.length == 2) {
                                bOK = true;
                            }
                        }
                        if (!bOK) {
                        	context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0013").addPropertyNode("deviceIdList").addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
            }
        } else {
            isValid = true;
        }
        return isValid;
    }
}
