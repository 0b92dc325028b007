/*
 * Checks a request that starts deleting operation logs; the only rule is that period is present as
 * a required long, and the collected error store is handed to validation.check for the result.
 */
package srdm.cloud.agentManager.validation.log;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.log.StartDeleteLogReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 操作ログを削除するValidatorの実装クラス
 * <p>
 */
public class StartDeleteLogValidator implements ConstraintValidator<StartDeleteLog, Object> {

  /**
   * Set by Spring injection; checkParameter uses it for both the period check and the result.
   */
  @Autowired
  Validation validation;

  @Override
  public void initialize(StartDeleteLog constraintAnnotation) {
  }

  /**
   * <p>
   * 操作ログを削除するValidate
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    // getWrappedInstance returns the value unchanged, so only a StartDeleteLogReqBean gets past
    // this cast.
    StartDeleteLogReqBean reqBean =
        (StartDeleteLogReqBean) beanWrapper.getWrappedInstance();
    return checkParameter(reqBean, context);
  }

  /**
   * <p>
   * 操作ログを削除するのパラメータチェック
   * <p>
   * 
   * @param reqBean RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  private boolean checkParameter(StartDeleteLogReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // 必須チェック:period
    validation.checkRequiredLong(reqBean.getPeriod(), "period", errorStore);

    // No range is applied to period here; any value that passes the required check is accepted.
    return validation.check(errorStore, context);
  }

}
