/*
 * Checks a MAC address filter settings bean as one class-level Bean Validation constraint, reading
 * its properties by name through a Spring BeanWrapper. When execKind is 2, macAddressFilterList
 * must be non-empty, and each entry's macAddress must pass the injected Validation bean's MAC
 * rule. For any other execKind, including null, nothing is checked and the bean passes. Failures
 * add violations on the exact indexed path and clear the flag without stopping the loop.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SecurityFilterMac;
import srdm.cloud.tcoManager.util.JsonUtil;

/**
 * バリデーションをまとめて実行するクラス
 *
 */
public class ConfirmHandleSecurityFilterMacValidator implements ConstraintValidator<ConfirmHandleSecurityFilterMac, Object> {

    /**
     * Injected by Spring; supplies the MAC address format rule.
     */
    @Autowired
    Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityFilterMac constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        // チェック結果判定
        boolean isValid = true;

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // 実行種別チェック（共通）
        Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");

        // Only execKind 2 triggers checks; a null or any other value returns true with no
        // violations.
        if (execKind != null) {
            if (execKind == 2) {
                // MACアドレスリスト
                String listPath = "macAddressFilterList";
                List<SecurityFilterMac> macAddressFilterList = JsonUtil.asCast(beanWrapper.getPropertyValue(listPath));
                // A missing or empty list gets E0011 on macAddressFilterList, and no entry is
                // examined.
                if (macAddressFilterList == null || macAddressFilterList.isEmpty()) {
                    // MACアドレスリスト未設定の場合
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(listPath).addConstraintViolation();
                    isValid = false;

                } else {
                    // MACアドレスリスト設定されている場合
                    for (int i = 0; i < macAddressFilterList.size(); i++) {
                        // MACアドレスチェック
                        String macAddressFieldPath = listPath + "[" + i + "].macAddress";
                        // Read by an indexed path such as macAddressFilterList[3].macAddress, so
                        // the violation names that entry. A null or empty address gets E0011, and
                        // a format failure gets E0014. Every entry is checked, even after a
                        // failure.
                        String macAddress = (String) beanWrapper.getPropertyValue(macAddressFieldPath);
                        if (macAddress != null && !macAddress.isEmpty()) {
                            // フォーマットエラー等のバリデーターチェック
                            if (!validation.macAddress(macAddress)) {
                                // バリデーターチェックＮＧの場合
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(macAddressFieldPath)
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(macAddressFieldPath)
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
            }
        }

        // False if the list or any entry in it failed a check.
        return isValid;
    }
}
