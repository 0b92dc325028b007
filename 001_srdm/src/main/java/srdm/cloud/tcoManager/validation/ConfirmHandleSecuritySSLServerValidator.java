/*
 * Validates the SSL server protocol list when execKind is 2. Each entry in protocolList must have
 * a non-empty protcol accepted by Validation.protocolSSLServer. Its high, middle and low values
 * are then passed to the shared level checks. A missing list or protocol gives E0011 and a
 * rejected value gives E0014, each keyed by the indexed property path. All entries are checked
 * before returning, so every bad field is reported in one pass.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SSLProtocol;
import srdm.cloud.tcoManager.util.JsonUtil;

public class ConfirmHandleSecuritySSLServerValidator  implements ConstraintValidator<ConfirmHandleSecuritySSLServer, Object>{
    /**
     * Field injection provides this bean. It is null unless Spring's constraint validator factory
     * creates the instance.
     */
    @Autowired
    Validation validation;
    
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecuritySSLServer constraintAnnotation) {
    }
    
    /**
     * Works through property paths on any object. An execKind other than 2 skips all checks and
     * gives true.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // 実行区分チェック
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // Unboxing needs execKind to be an Integer. A value of another type would fail the
            // cast.
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // 暗号化区分リスト
                String listPath = "protocolList";
                // The list property is protocolList, while element paths use "protcol". These
                // strings must stay in line with the bean's property names.
                List<SSLProtocol>protocolList = 
                        (List<SSLProtocol>)JsonUtil.asCast(beanWrapper.getPropertyValue(listPath));
                if (protocolList != null && !protocolList.isEmpty()) {
                    // For i = 1 the wrapper reads "protocolList[1].protcol", then
                    // "protocolList[1].high", ".middle" and ".low".
                    for (int i = 0; i < protocolList.size(); i++) {
                        // プロトコル
                        String protocolPath = listPath + "[" + i + "]" + ".protcol";
                        String protcol = (String)beanWrapper.getPropertyValue(protocolPath);
                        // An empty string is treated as missing. That entry then gets only E0011,
                        // and its levels are not examined.
                        if (protcol != null && protcol.length() > 0) {
                            // 入力チェック
                            if (!validation.protocolSSLServer(protcol)) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(protocolPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // 高度
                            String highPath = listPath + "[" + i + "]" + ".high";
                            Integer high = (Integer)beanWrapper.getPropertyValue(highPath);
                            // The level may be null here. Validation.protocolHigh decides whether
                            // that passes.
                            if (!validation.protocolHigh(high)) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(highPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // 中度
                            String middlePath = listPath + "[" + i + "]" + ".middle";
                            Integer middle = (Integer)beanWrapper.getPropertyValue(middlePath);
                            if (!validation.protocolMiddle(middle)) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(middlePath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // 低度
                            String lowPath = listPath + "[" + i + "]" + ".low";
                            Integer low = (Integer)beanWrapper.getPropertyValue(lowPath);
                            // The level checks are independent, so an entry can collect several
                            // E0014 violations.
                            if (!validation.protocolLow(low)) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(lowPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                        }
                        else {
                            // パラメータ必須エラー
                            context.disableDefaultConstraintViolation();
                            // This error is attached to the entry's protcol path, and the next
                            // entry is still checked.
                            context.buildConstraintViolationWithTemplate("E0011")
                                .addPropertyNode(protocolPath)
                                .addConstraintViolation();
                            isValid = false;
                        }
                    }
                }
                else {
                    // パラメータ必須エラー
                    context.disableDefaultConstraintViolation();
                    // Reached for a null list or an empty list alike, with one violation on
                    // protocolList.
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode(listPath)
                        .addConstraintViolation();
                    isValid = false;
                }
            }
        }
        // Returns false if any violation was recorded above, and true otherwise.
        return isValid;
    }
}
