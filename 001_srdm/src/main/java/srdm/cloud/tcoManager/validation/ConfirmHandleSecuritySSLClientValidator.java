/*
 * Validates the encryption protocol list of an SSL client request when execKind is 2. Each entry
 * of protocolList must have a non-empty protcol. That value is checked with
 * Validation.protocolPortClient, the same method the client port validator uses. The entry's high,
 * middle and low values are then checked one by one. Each failure adds a violation at the entry's
 * indexed path with code E0011 (missing) or E0014 (rejected), and all entries are checked before
 * the method returns.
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

public class ConfirmHandleSecuritySSLClientValidator implements ConstraintValidator<ConfirmHandleSecuritySSLClient, Object>{
    /**
     * Supplies the checks for protocol names and levels. It depends on Spring injecting the field
     * when the validator instance is created.
     */
    @Autowired
    Validation validation;
    
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecuritySSLClient constraintAnnotation) {
    }
    
    /**
     * Reads the bean through property paths only. Requests with any execKind other than 2 pass
     * without being checked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // 実行区分チェック
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // The cast to int unboxes execKind, so it must hold an Integer at runtime.
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // 暗号化区分リスト
                String listPath = "protocolList";
                // The list property here is protocolList, but each element's protocol field is
                // read as "protcol" in the paths below. Both names must match the bean's
                // properties.
                List<SSLProtocol>protocolList = 
                        (List<SSLProtocol>)JsonUtil.asCast(beanWrapper.getPropertyValue(listPath));
                if (protocolList != null && !protocolList.isEmpty()) {
                    // The list gives only the loop count. For i = 0, the wrapper reads
                    // "protocolList[0].protcol" and then the three level paths of the same entry.
                    for (int i = 0; i < protocolList.size(); i++) {
                        // プロトコル
                        String protocolPath = listPath + "[" + i + "]" + ".protcol";
                        String protcol = (String)beanWrapper.getPropertyValue(protocolPath);
                        // A null or empty protocol ends the checks for this entry with a single
                        // E0011, and its levels are not examined.
                        if (protcol != null && protcol.length() > 0) {
                            // 入力チェック
                            if (!validation.protocolPortClient(protcol)) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(protocolPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // 高度
                            String highPath = listPath + "[" + i + "]" + ".high";
                            // This may be null. Validation.protocolHigh decides whether a missing
                            // level passes.
                            Integer high = (Integer)beanWrapper.getPropertyValue(highPath);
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
                            // Each level check runs on its own, so one entry can produce up to
                            // three level errors plus one protocol error.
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
                            // The required-field error points at the entry's protcol path, and the
                            // loop goes on to the next entry.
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
                    // A null list and an empty list are treated the same, with one E0011 on
                    // protocolList.
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode(listPath)
                        .addConstraintViolation();
                    isValid = false;
                }
            }
        }
        // Returns false if any violation was added above, and true otherwise.
        return isValid;
    }
}
