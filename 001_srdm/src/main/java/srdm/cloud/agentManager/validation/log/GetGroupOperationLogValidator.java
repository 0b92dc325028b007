/*
 * Checks a request for a group's operation logs: targetGroupId is required, a default Sort is set
 * on the bean when missing, and a non-empty sort key and option must pass the group log range
 * checks in ValidationUtil. Nothing stops early, so a missing targetGroupId and a bad sort key are
 * both recorded before validation.check gives the result.
 */
package srdm.cloud.agentManager.validation.log;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.log.GetGroupOperationLogReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * グループの操作ログを取得するValidatorの実装クラス
 * <p>
 */
public class GetGroupOperationLogValidator
    implements ConstraintValidator<GetGroupOperationLog, Object> {

  @Autowired
  Validation validation;

  @Override
  public void initialize(GetGroupOperationLog constraintAnnotation) {
  }

  /**
   * <p>
   * グループの操作ログを取得するValidate
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    GetGroupOperationLogReqBean reqBean =
        (GetGroupOperationLogReqBean) beanWrapper.getWrappedInstance();
    return checkParameter(reqBean, context);
  }

  /**
   * <p>
   * グループの操作ログを取得するのパラメータチェック
   * <p>
   * 
   * @param reqBean RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  private boolean checkParameter(GetGroupOperationLogReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // 必須チェック:targetGroupId
    validation.checkRequiredLong(reqBean.getTargetGroupId(), "targetGroupId", errorStore);

    // ソート条件が未指定の場合は初期値を設定
    if (reqBean.getSort() == null) {
      // Changes the request bean itself, so later code sees a default Sort rather than null.
      reqBean.setSort(new GetGroupOperationLogReqBean.Sort());
    }
    
    // 範囲チェック：ソート項目
    String key = reqBean.getKey();
    String option = reqBean.getOption();
    // Option is only tested inside this block; with an empty key any option value passes.
    if (StringUtils.isNotEmpty(key)) {
      if (!ValidationUtil.groupOperationLogSortKey(key)) {
        errorStore.addError("E0014", "key", key, "Out of Range.");
      }

      if (StringUtils.isNotEmpty(option)) {
        if (!ValidationUtil.groupOperationLogSortOption(option)) {
          // E0014 carries the rejected option text; it can be stored alongside a key error.
          errorStore.addError("E0014", "option", option, "Out of Range.");
        }
      }
    }

    return validation.check(errorStore, context);
  }
}
