/*
 * Checks a request for a device's operation logs. targetDeviceId is required and must match the
 * device id format, and an optional sort key and option must fall in their allowed ranges. It also
 * fills in a default Sort object on the request bean when none is set, so it changes the bean as
 * well as checking it. All errors gather in one store, and validation.check gives the result.
 */
package srdm.cloud.agentManager.validation.log;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.log.GetDeviceOperationLogReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 操作ログを取得するValidatorの実装クラス
 * <p>
 */
public class GetDeviceOperationLogValidator
    implements ConstraintValidator<GetDeviceOperationLog, Object> {

  @Autowired
  Validation validation;

  @Override
  public void initialize(GetDeviceOperationLog constraintAnnotation) {
  }

  /**
   * <p>
   * 操作ログを取得するValidate
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    GetDeviceOperationLogReqBean reqBean =
        (GetDeviceOperationLogReqBean) beanWrapper.getWrappedInstance();
    return checkParameter(reqBean, context);
  }

  /**
   * <p>
   * 操作ログを取得するのパラメータチェック
   * <p>
   * 
   * @param reqBean RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  private boolean checkParameter(GetDeviceOperationLogReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // targetDeviceIdの必須チェックと形式チェック
    if (validation.checkRequiredString(reqBean.getTargetDeviceId(), "targetDeviceId", errorStore)) {
      if (!ValidationUtil.deviceId(reqBean.getTargetDeviceId())) {
        errorStore.addError("E0014", "targetDeviceId", reqBean.getTargetDeviceId(),
            "Invalid Format.");
      }
    }

    // ソート条件が未指定の場合は初期値を設定
    if (reqBean.getSort() == null) {
      // Mutates the request; code that reads the bean after validation sees a default Sort instead
      // of null.
      reqBean.setSort(new GetDeviceOperationLogReqBean.Sort());
    }
    
    // 範囲チェック：ソート項目
    String key = reqBean.getKey();
    String option = reqBean.getOption();
    // An empty or null key skips both checks, so an option given without a key is not checked.
    if (StringUtils.isNotEmpty(key)) {
      if (!ValidationUtil.deviceOperationLogSortKey(key)) {
        errorStore.addError("E0014", "key", key, "Out of Range.");
      }

      // Checked even when the key was rejected, so one request can record errors for both key and
      // option.
      if (StringUtils.isNotEmpty(option)) {
        if (!ValidationUtil.deviceOperationLogSortOption(option)) {
          errorStore.addError("E0014", "option", option, "Out of Range.");
        }
      }
    }

    return validation.check(errorStore, context);
  }
}
