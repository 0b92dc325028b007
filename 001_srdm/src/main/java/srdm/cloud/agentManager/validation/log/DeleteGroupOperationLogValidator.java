/*
 * Checks a request to delete a group's operation logs, whose only rule is that targetGroupId is
 * present as a required long. The single error store is passed to validation.check, which produces
 * the result for the constraint context.
 */
package srdm.cloud.agentManager.validation.log;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.log.DeleteGroupOperationLogReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * グループの操作ログを削除するValidatorの実装クラス
 * <p>
 */
public class DeleteGroupOperationLogValidator
    implements ConstraintValidator<DeleteGroupOperationLog, Object> {

  /**
   * Injected by Spring; both the required check and the final result go through this instance.
   */
  @Autowired
  Validation validation;

  @Override
  public void initialize(DeleteGroupOperationLog constraintAnnotation) {
  }

  /**
   * <p>
   * グループの操作ログを削除するValidate
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    // The wrapper returns the same object, so a value of any other type fails at this cast.
    DeleteGroupOperationLogReqBean reqBean =
        (DeleteGroupOperationLogReqBean) beanWrapper.getWrappedInstance();
    return checkParameter(reqBean, context);
  }

  /**
   * <p>
   * グループの操作ログを削除するのパラメータチェック
   * <p>
   * 
   * @param reqBean RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  private boolean checkParameter(DeleteGroupOperationLogReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // 必須チェック:targetGroupId
    validation.checkRequiredLong(reqBean.getTargetGroupId(), "targetGroupId", errorStore);

    // No other field is checked, so the result depends only on targetGroupId.
    return validation.check(errorStore, context);
  }

}
