/*
 * Checks a security-level request object and fills in default flag values before it is processed.
 * The checks run only when execKind is 2. Each entry of securityLevelList must have a
 * securityLevel and a non-empty description, and each value must pass the matching method of the
 * injected Validation bean. Every failure adds its own violation, keyed by the entry's indexed
 * path, so all bad entries are reported together. After the checks, each of ten Boolean enable
 * flags that is still null is set to true on the object itself.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SecurityLevel;
import srdm.cloud.tcoManager.util.JsonUtil;

public class ConfirmHandleSecurityLevelValidator implements ConstraintValidator<ConfirmHandleSecurityLevel, Object>{
    /**
     * Supplies the value-level checks (securityLevel and securityLevelDescription). It is filled
     * by field injection, so this validator must be created by a Spring-aware constraint validator
     * factory for the field to be non-null when isValid runs.
     */
    @Autowired
    Validation validation;
    
    /**
     * Nothing is read from the annotation, so all the rules live in isValid.
     */
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecurityLevel constraintAnnotation) {
    }
    
    /**
     * Works on any bean through property paths, not a fixed type. The bean needs an execKind
     * property, a list under securityLevelList whose elements expose securityLevel and
     * description, and the ten flag properties set at the end.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // Starts true and only ever moves to false, so one failure anywhere makes the whole result
        // false. The loop still goes on, so later errors are reported as well.
        boolean isValid = true;
        // All reads and writes below go through this wrapper. The flag defaults set later
        // therefore change the caller's object, not a copy.
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // With no execKind the method returns true: nothing is checked and no defaults are set.
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // 実行区分: 実行
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // 権限レベルリストチェック
                List<SecurityLevel>securityLevelList = (List<SecurityLevel>)JsonUtil.asCast(
                        beanWrapper.getPropertyValue("securityLevelList"));
                // A null list and an empty list are treated the same way. Both give one E0011 on
                // the list property, and neither stops the flag defaults below.
                if (securityLevelList != null && !securityLevelList.isEmpty()) {
                    // The list is used only for its size. Element values are read again through
                    // the wrapper by indexed path, so each error can name its exact position.
                    for (int i = 0; i < securityLevelList.size(); i++) {
                        // 権限レベル
                        String path = "securityLevelList" + "[" + i + "]" + ".securityLevel";
                        // For i = 1 the path is "securityLevelList[1].securityLevel". The cast
                        // expects an Integer or null.
                        Integer securityLevel = (Integer)beanWrapper.getPropertyValue(path);
                        if (securityLevel == null) {
                            // パラメータ必須エラー
                            context.disableDefaultConstraintViolation();
                            // Turning off the default message before each custom one keeps the
                            // annotation's own message out of the result. Calling it again on a
                            // later error has no further effect.
                            context.buildConstraintViolationWithTemplate("E0011")
                                .addPropertyNode(path)
                                .addConstraintViolation();
                            isValid = false;
                        }
                        else {
                            // 権限レベルチェック
                            if (!validation.securityLevel(securityLevel)) {
                                // The value's range or allowed set is decided by
                                // Validation.securityLevel, so a non-null level that it rejects
                                // gets E0014 instead of E0011.
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(path)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                        }
                        // 設定名
                        path = "securityLevelList" + "[" + i + "]" + ".description";
                        String description = (String)beanWrapper.getPropertyValue(path);
                        // An empty string counts as missing here, just like null, and gets the
                        // required-field code E0011 rather than the format code.
                        if (description == null || description.isEmpty()) {
                            // パラメータ必須エラー
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011")
                                .addPropertyNode(path)
                                .addConstraintViolation();
                            isValid = false;
                        }
                        else {
                            // 設定名チェック
                            if (!validation.securityLevelDescription(description)) {
                                // Only a non-empty description reaches this format check, so a
                                // single entry can report at most one error per field.
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(path)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                        }
                    }
                }
                else {
                    // パラメータ必須エラー
                    context.disableDefaultConstraintViolation();
                    // This violation is keyed by the list property itself, because no index exists
                    // to point at.
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode("securityLevelList")
                        .addConstraintViolation();
                    isValid = false;
                }
                
                // フィルタFLAG
                Boolean filterEnableFlag = (Boolean)beanWrapper.getPropertyValue("filterEnableFlag");
                // Reached whenever execKind is 2, even if errors were found above. A flag left
                // null by the request ends up true, while an explicit false is kept.
                if (filterEnableFlag == null) {
                    // This writes through the wrapper. Later code that reads this object sees
                    // true, not null, after validation.
                    beanWrapper.setPropertyValue("filterEnableFlag", true);
                }
                // ポートFLAG
                Boolean portEnableFlag = (Boolean)beanWrapper.getPropertyValue("portEnableFlag");
                if (portEnableFlag == null) {
                    beanWrapper.setPropertyValue("portEnableFlag", true);
                }
                // SSLFLAG
                Boolean sslEnableFlag = (Boolean)beanWrapper.getPropertyValue("sslEnableFlag");
                if (sslEnableFlag == null) {
                    beanWrapper.setPropertyValue("sslEnableFlag", true);
                }
                // IPSecFlag
                Boolean ipsecEnableFlag = (Boolean)beanWrapper.getPropertyValue("ipsecEnableFlag");
                if (ipsecEnableFlag == null) {
                    beanWrapper.setPropertyValue("ipsecEnableFlag", true);
                }
                // IEEE8021XFlag
                Boolean ieee8021xEnableFlag = (Boolean)beanWrapper.getPropertyValue("ieee8021xEnableFlag");
                if (ieee8021xEnableFlag == null) {
                    beanWrapper.setPropertyValue("ieee8021xEnableFlag", true);
                }
                // 自動リセットFlag
                Boolean autoResetEnableFlag = (Boolean)beanWrapper.getPropertyValue("autoResetEnableFlag");
                if (autoResetEnableFlag == null) {
                    beanWrapper.setPropertyValue("autoResetEnableFlag", true);
                }
                // セキュリティ操作Flag
                Boolean securityControlEnableFlag = (Boolean)beanWrapper.getPropertyValue("securityControlEnableFlag");
                if (securityControlEnableFlag == null) {
                    beanWrapper.setPropertyValue("securityControlEnableFlag", true);
                }
                // 隠し文字印刷Flag
                Boolean hiddenPatternPrintEnableFlag = (Boolean)beanWrapper.getPropertyValue("hiddenPatternPrintEnableFlag");
                if (hiddenPatternPrintEnableFlag == null) {
                    beanWrapper.setPropertyValue("hiddenPatternPrintEnableFlag", true);
                }
                // トラッキング情報印刷Flag
                Boolean trackingInfoPrintEnableFlag = (Boolean)beanWrapper.getPropertyValue("trackingInfoPrintEnableFlag");
                if (trackingInfoPrintEnableFlag == null) {
                    beanWrapper.setPropertyValue("trackingInfoPrintEnableFlag", true);
                }
                // 監査ログFlag
                Boolean auditLogEnableFlag = (Boolean)beanWrapper.getPropertyValue("auditLogEnableFlag");
                if (auditLogEnableFlag == null) {
                    beanWrapper.setPropertyValue("auditLogEnableFlag", true);
                }
            }
        }
        // Returns false if any violation was added above. Otherwise it returns true, including
        // when execKind is missing or is not 2.
        return isValid;
    }
}
