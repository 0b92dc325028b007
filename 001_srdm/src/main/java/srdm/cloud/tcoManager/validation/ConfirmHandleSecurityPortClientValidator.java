/*
 * Validates the list of client port protocol settings on a request whose execKind is 2. For each
 * entry of protcolList, a non-empty protcol is required and must pass
 * Validation.protocolPortClient. The high, middle and low values of that entry are then each
 * passed to the matching Validation method. Every failure adds its own violation keyed by the
 * indexed property path, and the loop does not stop at the first error, so the result lists all
 * bad fields at once.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SecurityPortProtocolClient;
import srdm.cloud.tcoManager.util.JsonUtil;

public class ConfirmHandleSecurityPortClientValidator implements ConstraintValidator<ConfirmHandleSecurityPortClient, Object>{
    /**
     * Holds the protocol and level rules. It is set by field injection, so a Spring-aware
     * validator factory must create this instance.
     */
    @Autowired
    Validation validation;
    
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecurityPortClient constraintAnnotation) {
    }
    
    /**
     * Reads the bean only through property paths, so any object with execKind and a matching
     * protcolList works. Other execKind values pass without checks.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // A missing execKind means nothing is checked and the method returns true.
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // 実行区分: 実行
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // ポートリストチェック
                String listPath = "protcolList";
                // The path string must match the bean's property name exactly as spelled here.
                // Changing one without the other makes every request fail with E0011 on the list.
                List<SecurityPortProtocolClient>protocolList = (List<SecurityPortProtocolClient>)JsonUtil.asCast(
                        beanWrapper.getPropertyValue(listPath));
                if (protocolList != null && !protocolList.isEmpty()) {
                    // Each element's fields are read by indexed path, for example
                    // "protcolList[0].high" when i = 0, so every error points at one entry.
                    for (int i = 0; i < protocolList.size(); i++) {
                        // プロトコル
                        String protocolPath = listPath + "[" + i + "]" + ".protcol";
                        String protcol = (String)beanWrapper.getPropertyValue(protocolPath);
                        // If protcol is null or empty, only E0011 is raised for that entry, and
                        // its high, middle and low values are not examined at all.
                        if(protcol != null && protcol.length() > 0) {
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
                            // The value may be null here. Whether null passes is left entirely to
                            // Validation.protocolHigh.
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
                            // This is checked on its own, so high, middle and low can each add an
                            // E0014 for the same entry.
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
                            // The missing-protocol error is keyed on the entry's protcol path, not
                            // on the entry as a whole.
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
                    // Both a null list and an empty list end up here, with one required-field
                    // error on the list itself.
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode(listPath)
                        .addConstraintViolation();
                    isValid = false;
                }
            }
        }
        // Returns false once any violation was added. Otherwise it returns true, including when
        // execKind is absent or not 2.
        return isValid;
    }
}
