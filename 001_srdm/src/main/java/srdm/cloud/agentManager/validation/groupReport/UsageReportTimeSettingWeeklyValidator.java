/*
 * Checks the weekly time setting of a usage report, read from the value as a JSON object: closeDay
 * must be 1 to 7 and period 0 to 12. A null value is accepted without any checks.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONObject;

import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 週次報告書のバリデーション
 * <p>
 * 
 */
public class UsageReportTimeSettingWeeklyValidator
    implements ConstraintValidator<UsageReportTimeSettingWeekly, Object> {

  /**
   * <p>
   * 初期化
   * <p>
   * 
   * @param constraintAnnotation ValidationAnnotation
   */
  @Override
  public void initialize(UsageReportTimeSettingWeekly constraintAnnotation) {

  }

  /**
   * <p>
   * 週次報告書のバリデーション
   * <p>
   * 
   * @param value 対象RequestBean
   * @param context ConstraintValidatorContext
   * @return エラーの場合はFalse
   */
  @Override
  public boolean isValid(Object value, ConstraintValidatorContext context) {
    boolean blRet = false;
    if (value != null) {
      ErrorInfoStore errorStore = new ErrorInfoStore();
      Validation validation = new Validation();
      JSONObject weeklyobj = JSONObject.fromObject(value);
      // 各プロパティのチェック closeDay
      int closeDay = (int) (weeklyobj.get("closeDay"));
      // Accepts 1 through 7; 0 or 8 is recorded as E0014 with the rejected value as text.
      if ((0 >= closeDay || closeDay >= 8) && !errorStore.hasError()) {
        errorStore.addError("E0014", "closeDay", String.valueOf(closeDay), "Out of Range.");
      }
      // 各プロパティのチェック period
      int period = (int) (weeklyobj.get("period"));
      // Recorded only when closeDay passed, because of the hasError guard; closeDay 9 with period
      // 20 yields only the closeDay error.
      if ((0 > period || period > 12) && !errorStore.hasError()) {
        errorStore.addError("E0014", "period", String.valueOf(period), "Out of Range.");
      }

      blRet = validation.check(errorStore, context);
    } else {
      blRet = true;
    }
    return blRet;
  }
}
