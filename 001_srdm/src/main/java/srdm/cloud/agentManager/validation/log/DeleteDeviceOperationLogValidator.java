/*
 * Checks a request to delete a device's operation logs: targetDeviceId must be present and, when
 * present, match the device id format from ValidationUtil. Errors collect in one ErrorInfoStore
 * that validation.check turns into the result.
 */
package srdm.cloud.agentManager.validation.log;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.log.DeleteDeviceOperationLogReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 操作ログを削除するValidatorの実装クラス
 * <p>
 */
public class DeleteDeviceOperationLogValidator
    implements ConstraintValidator<DeleteDeviceOperationLog, Object> {

  /**
   * Filled by Spring injection; checkParameter relies on it for the required check and the final
   * result.
   */
  @Autowired
  Validation validation;

  @Override
  public void initialize(DeleteDeviceOperationLog constraintAnnotation) {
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
    // getWrappedInstance returns the wrapped value itself, so any other request type fails with a
    // ClassCastException here.
    DeleteDeviceOperationLogReqBean reqBean =
        (DeleteDeviceOperationLogReqBean) beanWrapper.getWrappedInstance();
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
  private boolean checkParameter(DeleteDeviceOperationLogReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // targetDeviceIdの必須チェックと形式チェック
    if (validation.checkRequiredString(reqBean.getTargetDeviceId(), "targetDeviceId", errorStore)) {
      // Runs only after the required check returned true; a rejected id is stored along with its
      // value.
      if (!ValidationUtil.deviceId(reqBean.getTargetDeviceId())) {
        errorStore.addError("E0014", "targetDeviceId", reqBean.getTargetDeviceId(),
            "Invalid Format.");
      }
    }
    
    return validation.check(errorStore, context);
  }
}
