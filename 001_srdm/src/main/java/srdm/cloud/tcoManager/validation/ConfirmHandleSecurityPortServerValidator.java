/*
 * Checks the server port protocol list of a request, but only when execKind equals 2. Each entry
 * in protcolList needs a non-empty protcol value that Validation.protocolPortServer accepts. Its
 * high, middle and low values are then each checked by the shared Validation methods. A missing or
 * empty list gives one E0011 on the list. A missing protocol gives E0011 on that entry, and a
 * rejected value gives E0014. Errors add up across all entries rather than stopping early.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.security.SecurityPortProtocolServer;
import srdm.cloud.tcoManager.util.JsonUtil;

public class ConfirmHandleSecurityPortServerValidator implements ConstraintValidator<ConfirmHandleSecurityPortServer, Object>{
    /**
     * Comes from Spring field injection. If the validator is built without Spring's factory, this
     * field is null and the first call on it fails.
     */
    @Autowired
    Validation validation;
    
    @SuppressWarnings("unused")
    @Override
    public void initialize(ConfirmHandleSecurityPortServer contraintAnnotation) {
    }
    
    /**
     * Returns a single boolean. The details are carried as violations added to the context, each
     * with a message template code and a property node.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        boolean isValid = true;
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        
        // 実行区分チェック
        if (beanWrapper.getPropertyValue("execKind") != null) {
            // The cast needs execKind to hold an Integer. Any value other than 2 skips every
            // check, so the method returns true.
            if ((int)beanWrapper.getPropertyValue("execKind") == 2) {
                // ポートリストチェック
                String listPath = "protcolList";
                // Only the size of this list is used. The fields of each element are read again
                // through the wrapper with indexed paths.
                List<SecurityPortProtocolServer>protcolList = 
                        (List<SecurityPortProtocolServer>)JsonUtil.asCast(beanWrapper.getPropertyValue(listPath));
                if (protcolList != null && !protcolList.isEmpty()) {
                    // For i = 2, the paths used are "protcolList[2].protcol",
                    // "protcolList[2].high", "protcolList[2].middle" and "protcolList[2].low".
                    for (int i = 0; i < protcolList.size(); i++) {
                        // プロトコル
                        String protocolPath = listPath + "[" + i + "]" + ".protcol";
                        String protcol = (String)beanWrapper.getPropertyValue(protocolPath);
                        // The level checks below run only when a protocol is present. So one entry
                        // gives either a single E0011 or up to four E0014 violations.
                        if(protcol != null && protcol.length() > 0) {
                            // 入力チェック
                            if (!validation.protocolPortServer(protcol)) {
                                // The default message is turned off so that only the template
                                // codes set here reach the caller.
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode(protocolPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // 高度
                            String highPath = listPath + "[" + i + "]" + ".high";
                            Integer high = (Integer)beanWrapper.getPropertyValue(highPath);
                            // Null is passed as is, so Validation.protocolHigh decides whether a
                            // missing level is allowed.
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
                            // Because each check sets isValid to false on its own, a bad low value
                            // is still reported even when the protocol or the other levels also
                            // failed.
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
                            // This E0011 is tied to the protocol path of the one entry, so the
                            // other entries are still checked.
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
                    // A null list and an empty list are treated the same way.
                    context.buildConstraintViolationWithTemplate("E0011")
                        .addPropertyNode(listPath)
                        .addConstraintViolation();
                    isValid = false;
                }
            }
        }
        // Returns false if anything above added a violation, and true otherwise.
        return isValid;
    }
}
