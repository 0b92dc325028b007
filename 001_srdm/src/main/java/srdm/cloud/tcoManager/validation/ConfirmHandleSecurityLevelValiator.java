/*
 * Cross-field Bean Validation check for the security-level settings form. isValid collects errors
 * in an ErrorInfoStore rather than in the context. When execKind is 2, it validates each entry of
 * securityLevelList and sets every null feature flag on the bean to true, so the check also
 * changes the object it validates. At the end, only the first entry of the store's error list
 * becomes a single violation, with that error's code as the template and its field as the property
 * node.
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
import srdm.common.bean.ErrorInfoStore;

/**
 * セキュリティレベル設定情報登録変更削除画面の入力値チェック
 */
public class ConfirmHandleSecurityLevelValiator implements ConstraintValidator<ConfirmHandleSecurityLevel, Object> {

    @Autowired
    Validation validation;

    /**
     * Starts as the annotation's message; when errors exist it is replaced by the first error's
     * code, and that code is what the violation uses.
     */
    String message;

    @Override
    public void initialize(ConfirmHandleSecurityLevel constraintAnnotation) {
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        boolean isValid = true;
        // Stays empty unless an error supplies a field; it is only used when isValid is false,
        // which happens only when the store has an error.
        String field = "";

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // A new store per call, so errors from one validated object never mix with another's.
        ErrorInfoStore errorInfoStore = new ErrorInfoStore();

        // execKind goes first through checkRequiredInteger, and when that returns false nothing
        // else is checked. Only the value 2 runs the list checks and the flag defaults; any other
        // value adds nothing further.
        Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");

        // 実行区分
        if (!validation.checkRequiredInteger(execKind, "execKind", errorInfoStore)) { // 必須チェック
        }
        else if (execKind == 2) {

            //----------------------
            // セキュリティレベル設定
            //----------------------
            List<SecurityLevel> securityLevelList = JsonUtil.asCast(beanWrapper.getPropertyValue("securityLevelList"));
            // The loop runs only when checkRequiredList accepts the list, so a rejected list is
            // never iterated.
            if (validation.checkRequiredList(securityLevelList, "securityLevelList", errorInfoStore)) { // 必須チェック

                for (int i = 0; i < securityLevelList.size(); i++) {

                    // セキュリティレベル
                    String path = "securityLevelList["+i+"].securityLevel";
                    // Each entry is read back through an indexed property path, e.g. i = 1 gives
                    // securityLevelList[1].securityLevel. The same path string is recorded as the
                    // error field, so the violation points at that element.
                    Integer securityLevel = (Integer) beanWrapper.getPropertyValue(path);
                    if (securityLevel == null) {
                        errorInfoStore.addError("E0011", path, null, "This field is required.");
                    }
                    else if (!validation.securityLevel(securityLevel)) {
                        errorInfoStore.addError("E0014", path, securityLevel.toString(), "Invalid Format.");
                    }

                    // 説明
                    path = "securityLevelList["+i+"].description";
                    String description = (String) beanWrapper.getPropertyValue(path);
                    // Null and empty both count as missing (E0011); only a non-empty description
                    // is format-checked, and a rejected value is stored with its E0014 error.
                    if (description == null || description.isEmpty()) {
                        errorInfoStore.addError("E0011", path, null, "This field is required.");
                    }
                    else if (!validation.securityLevelDescription(description)) {
                        errorInfoStore.addError("E0014", path, description, "Invalid Format.");
                    }
                }
            }

        	// フィルタ機能有効化
            Boolean filterEnableFlag = (Boolean) beanWrapper.getPropertyValue("filterEnableFlag");
            if (filterEnableFlag == null) {
                // A missing flag is written back as true on the validated bean, so after
                // validation with execKind 2 none of these ten flags is null.
                beanWrapper.setPropertyValue("filterEnableFlag", true);
            }

        	// ポートモニター有効化
            Boolean portEnableFlag = (Boolean) beanWrapper.getPropertyValue("portEnableFlag");
            if (portEnableFlag == null) {
                beanWrapper.setPropertyValue("portEnableFlag", true);
            }

        	// 証明書発行有効化
            Boolean sslEnableFlag = (Boolean) beanWrapper.getPropertyValue("sslEnableFlag");
            if (sslEnableFlag == null) {
                beanWrapper.setPropertyValue("sslEnableFlag", true);
            }

        	// IPsec設定モード
            Boolean ipsecEnableFlag = (Boolean) beanWrapper.getPropertyValue("ipsecEnableFlag");
            if (ipsecEnableFlag == null) {
                beanWrapper.setPropertyValue("ipsecEnableFlag", true);
            }

        	// IEEE802.1x設定モード
            Boolean ieee8021xEnableFlag = (Boolean) beanWrapper.getPropertyValue("ieee8021xEnableFlag");
            if (ieee8021xEnableFlag == null) {
                beanWrapper.setPropertyValue("ieee8021xEnableFlag", true);
            }

        	// 自動リセットモード設定
            Boolean autoResetEnableFlag = (Boolean) beanWrapper.getPropertyValue("autoResetEnableFlag");
            if (autoResetEnableFlag == null) {
                beanWrapper.setPropertyValue("autoResetEnableFlag", true);
            }

        	// 機器の外部接続制御機能
            Boolean securityControlEnableFlag = (Boolean) beanWrapper.getPropertyValue("securityControlEnableFlag");
            if (securityControlEnableFlag == null) {
                beanWrapper.setPropertyValue("securityControlEnableFlag", true);
            }

        	// 隠しパターン印刷モード
            Boolean hiddenPatternPrintEnableFlag = (Boolean) beanWrapper.getPropertyValue("hiddenPatternPrintEnableFlag");
            if (hiddenPatternPrintEnableFlag == null) {
                beanWrapper.setPropertyValue("hiddenPatternPrintEnableFlag", true);
            }

            // 開発機器トラッキング情報付加
            Boolean trackingInfoPrintEnableFlag = (Boolean) beanWrapper.getPropertyValue("trackingInfoPrintEnableFlag");
            if (trackingInfoPrintEnableFlag == null) {
                beanWrapper.setPropertyValue("trackingInfoPrintEnableFlag", true);
            }

            // 機器使用状況記録モード
            Boolean auditLogEnableFlag = (Boolean) beanWrapper.getPropertyValue("auditLogEnableFlag");
            if (auditLogEnableFlag == null) {
                beanWrapper.setPropertyValue("auditLogEnableFlag", true);
            }
        }

        if (errorInfoStore.hasError()) {
            isValid = false;
            // Only index 0 of the error list is reported; any further errors in the store are left
            // out of the result.
            this.message = errorInfoStore.getErrorList().get(0).getErrorCode();
            field = errorInfoStore.getErrorList().get(0).getErrorField();
        }

        if (!isValid) {
            context.disableDefaultConstraintViolation();
            // One violation, with the error code as template and the recorded path as node, e.g.
            // E0011 on securityLevelList[0].description.
            context.buildConstraintViolationWithTemplate(message).addPropertyNode(field).addConstraintViolation();
        }

        return isValid;

    }
}
