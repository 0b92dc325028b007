/*
 * Validates the usage report auto-save and mail settings after converting the value to a JSON
 * object that drops null properties. Fields are checked in a fixed order: reportFormat,
 * saveAndSend, dayTimeFormat, timeZone, periodPattern, then timeSettings. Most range checks add an
 * error only if none is stored yet, so usually the first failure is the one reported. getSubParam
 * fetches a nested object and records why it is missing or malformed. For timeSettings those
 * errors count, while for weekly or monthly they go to a throwaway store and one required-field
 * error is recorded instead. A null value is accepted.
 */
package srdm.cloud.agentManager.validation.groupReport;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.PropertyFilter;

import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

/**
 * <p>
 * 利用実績レポートの自動保存・メール送付設定のバリデーション
 * <p>
 * 
 */
public class UsageReportValidator implements ConstraintValidator<UsageReport, Object> {

  /**
   * <p>
   * 初期化
   * <p>
   * 
   * @param constraintAnnotation ValidationAnnotation
   */
  @Override
  public void initialize(UsageReport constraintAnnotation) {

  }

  /**
   * <p>
   * 利用実績レポートの自動保存・メール送付設定のValidate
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
      JsonConfig jsonConfig = new JsonConfig();
      // Skips properties whose value is null, so a null field and an absent field look the same to
      // the has checks below.
      jsonConfig.setJsonPropertyFilter(new PropertyFilter() {
        @Override
        public boolean apply(Object source, String name, Object value) {
          if (value == null) {
            return true;
          }
          return false;
        }
      });
      JSONObject usageReportReqObj = JSONObject.fromObject(value, jsonConfig);

      // 各プロパティのチェック reportFormat
      int reportFormat = (int) (usageReportReqObj.get("reportFormat"));
      // Accepts 1 to 3 only; 0 or 4 gives E0014 without the value.
      if ((0 >= reportFormat || reportFormat >= 4) && !errorStore.hasError()) {
        errorStore.addError("E0014", "reportFormat", "", "Invalid Format.");
      }

      // 各プロパティのチェック saveAndSend
      Boolean saveAndSend = usageReportReqObj.has("saveAndSend") ? usageReportReqObj.getBoolean("saveAndSend") : null;
      // A missing saveAndSend becomes null here; the extra E0014 is added only when no earlier
      // error is stored.
      if (!validation.checkRequiredBoolean(saveAndSend, "saveAndSend", errorStore) || null == saveAndSend) {
        if (!errorStore.hasError()) {
          errorStore.addError("E0014", "saveAndSend", "", "Invalid Format.");
        }
      }
      // 各プロパティのチェック dayTimeFormat
      String dayTimeFormat = (String) (usageReportReqObj.get("dayTimeFormat"));
      // The format test runs only when the required check returns true.
      if (validation.checkRequiredString(dayTimeFormat, "dayTimeFormat", errorStore)) {
        if (!ValidationUtil.dayTimeFormat(dayTimeFormat) && !errorStore.hasError()) {
          errorStore.addError("E0014", "dayTimeFormat", "", "Invalid Format.");
        }
      }

      String timeZone = (String) (usageReportReqObj.get("timeZone"));
      if (validation.checkRequiredString(timeZone, "timeZone", errorStore)) {
        if (!ValidationUtil.timeZoneId(timeZone) && !errorStore.hasError()) {
          errorStore.addError("E0014", "timeZone", timeZone, "Out of Range.");
        }
      }

      int periodPattern = usageReportReqObj.getInt("periodPattern");
      // Only 1 and 2 pass, and they choose whether weekly or monthly is demanded below.
      if ((0 >= periodPattern || periodPattern >= 3) && !errorStore.hasError()) {
        errorStore.addError("E0014", "periodPattern", String.valueOf(periodPattern), "Out of Range.");
      }

      // Errors here, such as a missing key (E0011) or an empty object (E0014), go to the real
      // store.
      JSONObject timeSettings = getSubParam(usageReportReqObj, "timeSettings", errorStore);
      if (!errorStore.hasError()) {
        // Catches the nested-lookup errors so they are discarded; for example periodPattern 2 with
        // timeSettings holding only weekly records just E0011 for timeSettings.monthly.
        ErrorInfoStore dummyErrorStore = new ErrorInfoStore();
        // 入力チェック(monthlyが選択した場合,monthlyはnullではないチェック,select weeklyも同じ)
        if (periodPattern == 1) {
          JSONObject weeklyobj = getSubParam(timeSettings, "weekly", dummyErrorStore);
          if (weeklyobj == null) {
            errorStore.addError("E0011", "timeSettings.weekly", "", "This field is required.");
          }
        } else if (periodPattern == 2) {
          JSONObject monthlyobj = getSubParam(timeSettings, "monthly", dummyErrorStore);
          if (monthlyobj == null) {
            errorStore.addError("E0011", "timeSettings.monthly", "", "This field is required.");
          }
        }
      }

      blRet = validation.check(errorStore, context);
    } else {
      blRet = true;
    }
    return blRet;
  }

  /**
   * <p>
   * 自動保存・メール送付設定のサブカテゴリーの valid
   * <p>
   * 
   * @param jReqBean サブカテゴリーの RequestBean
   * @param key サブカテゴリーの key
   * @param errorStore ErrorInfoStore
   * @return json
   */
  private JSONObject getSubParam(JSONObject jReqBean, String key, ErrorInfoStore errorStore) {
    // Returns null whenever an error is recorded, so callers can test the result instead of the
    // store.
    JSONObject paramObj = null;
    if (jReqBean.has(key)) {
      try {
        JSONObject jObj = jReqBean.getJSONObject(key);
        // An explicit JSON null, an object with no properties, or an array are all rejected as
        // E0014.
        if (jObj.isNullObject() || jObj.isEmpty() || jObj.isArray()) {
          errorStore.addError("E0014", key, "", "Invalid Format.");
        } else {
          JsonConfig jsonConfig = new JsonConfig();
          // Drops members whose value is JSONNull, so the returned copy holds only non-null
          // properties.
          jsonConfig.setJsonPropertyFilter(new PropertyFilter() {
            @Override
            public boolean apply(Object source, String name, Object value) {
              if (value instanceof JSONNull) {
                return true;
              }
              return false;
            }
          });
          paramObj = JSONObject.fromObject(jObj, jsonConfig);
        }
      } catch (JSONException e) {
        errorStore.addError("E0014", key, "", "Invalid Format.");
      }
    } else {
      errorStore.addError("E0011", key, "", "One of the fields is required.");
    }
    return paramObj;
  }
}
