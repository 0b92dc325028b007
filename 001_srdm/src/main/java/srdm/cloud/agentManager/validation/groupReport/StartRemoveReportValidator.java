/*
 * Checks a report-removal request bean in a fixed order. isExclude is required, and groupId
 * becomes required when isExclude is true. reportIdList is then checked in one of two ways
 * depending on isExclude. Each check writes into one ErrorInfoStore, and validation.check turns
 * that store into the result for the ConstraintValidatorContext.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.groupreport.StartRemoveReportReqBean;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * レポートを削除するValidatorの実装クラス
 * <p>
 */
public class StartRemoveReportValidator implements ConstraintValidator<StartRemoveReport, Object> {

  /**
   * Filled by Spring injection rather than created here; every check in checkParameter goes
   * through it.
   */
  @Autowired
  Validation validation;

  @Override
  public void initialize(StartRemoveReport constraintAnnotation) {
  }

  /**
   * <p>
   * レポートを削除するValidate
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    BeanWrapper beanWrapper = new BeanWrapperImpl(value);
    // BeanWrapperImpl hands back the same object it wraps, so a value of any other type fails on
    // this cast.
    StartRemoveReportReqBean reqBean = (StartRemoveReportReqBean) beanWrapper.getWrappedInstance();
    return checkParameter(reqBean, context);
  }

  /**
   * <p>
   * レポートを削除するのパラメータチェック
   * <p>
   * 
   * @param reqBean RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  private boolean checkParameter(StartRemoveReportReqBean reqBean,
      ConstraintValidatorContext context) {

    ErrorInfoStore errorStore = new ErrorInfoStore();

    // isExcludeの必須チェック
    validation.checkRequiredBoolean(reqBean.getIsExclude(), "isExclude", errorStore);

    // isExcludeが必須チェックOKかつtrue
    if (!errorStore.hasError() && reqBean.getIsExclude()) {
      // Reached only when isExclude passed its required check and is true; with isExclude false,
      // groupId is not looked at at all.
      validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);
    }

    // Skipped once any earlier error is stored. When isExclude is true the list only has to be
    // present; otherwise checkRequiredList is applied instead.
    if (!errorStore.hasError()) {
      if(reqBean.getIsExclude()) {
        validation.checkObjectIsNotNull(reqBean.getReportIdList(), "reportIdList", errorStore);
      } else {
        validation.checkRequiredList(reqBean.getReportIdList(), "reportIdList", errorStore);
      }
    }
    return validation.check(errorStore, context);
  }
}
