/*
 * Logs each bean-validation violation at warn level, one dash-framed block per violation. Each
 * block holds the message template, the resolved message, the rejected value, the property path,
 * and the root bean's class and instance.
 */
package jp.co.welrirel.uniAgent.mib.custom.validate;

import jakarta.validation.ConstraintViolation;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * バリデーション エラー詳細情報管理クラス。
 *
 */
public class ValidationError {

    private static final Logger log = LogManager.getLogger(ValidationError.class);
    /**
     * エラーログ出力。
     * @param constraintViolations バインディング エラー情報
     * @param <T> 対象のクラス
     */
    public <T> void showErrorDetails(Set<ConstraintViolation<T>> constraintViolations) {
        // An empty set logs nothing at all.
        for (ConstraintViolation<T> violation : constraintViolations) {
            log.warn("----------");
            log.warn("MessageTemplate : " + violation.getMessageTemplate());
            log.warn("Message : " + violation.getMessage());
            log.warn("InvalidValue : " + violation.getInvalidValue());
            log.warn("PropertyPath : " + violation.getPropertyPath());
            log.warn("RootBeanClass : " + violation.getRootBeanClass());
            // The root bean is written through its toString, so the output depends on how that
            // class renders itself.
            log.warn("RootBean : " + violation.getRootBean());
            log.warn("----------");
        }
    }
}
