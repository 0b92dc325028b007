/*
 * Writes the details of bean validation failures to the warning log, one framed block per
 * violation, giving the message template, resolved message, rejected value, property path and root
 * bean with its class.
 */
package jp.co.welrirel.uniAgent.app.custom.validate;

import jakarta.validation.ConstraintViolation;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 制約チェックのエラー用 ユーティリティクラス
 */
public class ValidationError {
  private static final Logger log = LogManager.getLogger(ValidationError.class);

  /**
   * 制約チェックのエラー詳細出力
   *
   * @param <T> 入力チェック対象のオブジェクト
   * @param constraintViolations 制約チェック結果
   */
  public <T> void showErrorDetails(Set<ConstraintViolation<T>> constraintViolations) {
    // An empty set logs nothing; the blocks follow the set's iteration order.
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
