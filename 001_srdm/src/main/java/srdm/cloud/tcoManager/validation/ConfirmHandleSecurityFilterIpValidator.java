/*
 * Checks an IP address filter settings bean as one class-level Bean Validation constraint, reading
 * its properties by name through a Spring BeanWrapper. Only when execKind is 2 is the filter list
 * required, and then each entry's start and end address go through the injected Validation bean's
 * IPv4 rule. A null execKind or any other value passes with no checks. Each failure adds its own
 * violation on the exact indexed property path and clears the flag, so all problems come back from
 * one call.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SecurityFilterIp;
import srdm.cloud.tcoManager.util.JsonUtil;

/**
 * バリデーションをまとめて実行するクラス
 *
 */
public class ConfirmHandleSecurityFilterIpValidator implements ConstraintValidator<ConfirmHandleSecurityFilterIp, Object> {

    /**
     * Injected by Spring; supplies the IPv4 address format rule used for both ends of each range.
     */
    @Autowired
    Validation validation;

    @Override
    public void initialize(ConfirmHandleSecurityFilterIp constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        // チェック結果判定
        boolean isValid = true;

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // 実行種別チェック（共通）
        Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");

        // A null execKind, or any value other than 2, skips every check, and the bean passes.
        if (execKind != null) {
            if (execKind == 2) {
                // IPアドレスリスト
                List<SecurityFilterIp> ipAddressFilterList = JsonUtil.asCast(beanWrapper.getPropertyValue("ipAddressFilterList"));
                // A missing or empty list gets E0011 on the list property itself, and no entry is
                // examined.
                if (ipAddressFilterList == null || ipAddressFilterList.isEmpty()) {
                    // IPアドレスリスト未設定の場合
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("ipAddressFilterList")
                            .addConstraintViolation();
                    isValid = false;

                } else {
                    // IPアドレスリスト設定されている場合
                    for (int i = 0; i < ipAddressFilterList.size(); i++) {
                        // startIpAddressチェック
                        String path = "ipAddressFilterList[" + i + "].startIpAddress";
                        // Reading through an indexed path such as
                        // ipAddressFilterList[0].startIpAddress ties the violation to that entry's
                        // field. A null or empty address gets E0011, and a malformed one gets
                        // E0014.
                        String startIpAddress = (String) beanWrapper.getPropertyValue(path);
                        if (startIpAddress != null && !startIpAddress.isEmpty()) {
                            // フォーマットエラー等のバリデーターチェック
                            if (!validation.ipv4Address(startIpAddress)) {
                                // バリデーターチェックＮＧの場合
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(path).addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(path).addConstraintViolation();
                            isValid = false;
                        }
                        // endIpAddressチェック
                        path = "ipAddressFilterList[" + i + "].endIpAddress";
                        // The end address follows the same rules under its own path. Start and end
                        // are each checked alone, so one entry can add two violations.
                        String endIpAddress = (String) beanWrapper.getPropertyValue(path);
                        if (endIpAddress != null && !endIpAddress.isEmpty()) {
                            // フォーマットエラー等のバリデーターチェック
                            if (!validation.ipv4Address(endIpAddress)) {
                                // バリデーターチェックＮＧの場合
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014").addPropertyNode(path).addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(path).addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
            }
        }

        // False if the list itself or any address in it failed a check.
        return isValid;
    }
}
