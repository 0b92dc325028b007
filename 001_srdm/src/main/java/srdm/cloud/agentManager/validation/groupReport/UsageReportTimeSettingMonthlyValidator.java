/*
 * Checks the monthly time setting of a usage report, read from the value as a JSON object:
 * closeDate must be 1 to 31 and period 0 to 12. A null value is accepted without any checks.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONObject;

import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 月次報告書のバリデーション
 * <p>
 * 
 */
public class UsageReportTimeSettingMonthlyValidator
    implements ConstraintValidator<UsageReportTimeSettingMonthly, Object> {

  /**
   * <p>
   * 初期化
   * <p>
   * 
   * @param constraintAnnotation
   */
  @Override
  public void initialize(UsageReportTimeSettingMonthly constraintAnnotation) {

  }

  /**
   * <p>
   * 月次報告書のバリデーション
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
      JSONObject monthlyobj = JSONObject.fromObject(value);

      // 各プロパティのチェック closeDate
      int closeDate = (int) (monthlyobj.get("closeDate"));
      // Accepts 1 through 31; 0 or 32 is recorded as E0014 carrying the rejected value as text.
      if ((0 >= closeDate || closeDate >= 32) && !errorStore.hasError()) {
        errorStore.addError("E0014", "closeDate", String.valueOf(closeDate), "Out of Range.");
      }
      // 各プロパティのチェック period
      int period = (int) (monthlyobj.get("period"));
      // Because of the hasError guard, a period error is recorded only when closeDate passed;
      // period 13 with closeDate 5 gives one period error, while period 13 with closeDate 40 gives
      // only the closeDate error.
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
