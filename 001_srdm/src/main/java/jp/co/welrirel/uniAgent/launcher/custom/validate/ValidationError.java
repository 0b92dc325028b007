/*
 * Logs each Jakarta Bean Validation constraint violation at warn level as one dash-delimited block
 * showing its template, resolved message, rejected value, property path, root bean class and root
 * bean.
 */
package jp.co.welrirel.uniAgent.launcher.custom.validate;

import jakarta.validation.ConstraintViolation;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 標準バリデーションエラー処理
 */
public class ValidationError {
    private static final Logger log = LogManager.getLogger(ValidationError.class);

    /**
     * 標準バリデーションエラー発生時のエラー詳細メッセージを出し分ける。<br>
     */
    public static <T> void showErrorDetails(Set<ConstraintViolation<T>> constraintViolations) {
        // An empty set logs nothing, and the set's iteration order decides the block order; the
        // root bean is printed through its toString.
        for (ConstraintViolation<T> violation : constraintViolations) {
            log.warn("----------");
            log.warn("MessageTemplate : " + violation.getMessageTemplate());
            log.warn("Message : " + violation.getMessage());
            log.warn("InvalidValue : " + violation.getInvalidValue());
            log.warn("PropertyPath : " + violation.getPropertyPath());
            log.warn("RootBeanClass : " + violation.getRootBeanClass());
            log.warn("RootBean : " + violation.getRootBean());
            log.warn("----------");
        }
    }

}
