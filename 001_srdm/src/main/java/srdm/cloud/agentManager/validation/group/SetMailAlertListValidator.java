/*
 * Validates a request that replaces a group's mail alert list. groupId must be present and
 * alertSettingList non-null, then each entry's alert id, recipient addresses, default status,
 * status conditions, date-time format, language and time zone are checked. Every failure is
 * appended to one ErrorInfoStore under a path such as
 * alertSettingList[2].emailAlertSetting.ccAddress, so one request can report many problems at
 * once. isValid unwraps and casts the bean, checkParameter fills the store, and validation.check
 * turns the store into the answer.
 */
package srdm.cloud.agentManager.validation.group;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.agentManager.app.bean.group.SetMailAlertListReqBean;
import srdm.cloud.agentManager.server.util.ValidationUtil;
import srdm.cloud.agentManager.validation.Validation;
import srdm.common.bean.ErrorInfoStore;

public class SetMailAlertListValidator implements ConstraintValidator<SetMailAlertList, Object> {

	@Autowired
	Validation validation;

    @Override
    public void initialize(SetMailAlertList constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        // The cast throws ClassCastException if this constraint is placed on any other type.
        SetMailAlertListReqBean reqBean = (SetMailAlertListReqBean) beanWrapper.getWrappedInstance();
        return checkParameter(reqBean, context);
    }

    private boolean checkParameter(SetMailAlertListReqBean reqBean, ConstraintValidatorContext context) {

        ErrorInfoStore errorStore = new ErrorInfoStore();

        // The groupId result is not used as a guard, so the list is still checked when groupId is
        // missing.
        validation.checkRequiredLong(reqBean.getGroupId(), "groupId", errorStore);

        if (reqBean.getAlertSettingList() != null) {
            List<SetMailAlertListReqBean.AlertSetting> alertSettingList = reqBean.getAlertSettingList();
            // An empty list passes with nothing to check, while a null list is reported as E0011
            // in the else branch further down.
            if (alertSettingList.size() > 0) {
                for (int idx = 0; idx < alertSettingList.size(); idx++) {
                SetMailAlertListReqBean.AlertSetting alertSetting = alertSettingList.get(idx);
                // For index 2 this gives "alertSettingList[2]", and each sub-field name is
                // appended with a leading dot.
                String path = "alertSettingList[" + idx + "]";
                // A null entry records its error and skips every further check for that index, and
                // the loop goes on with the next one.
                if (validation.checkObjectIsNotNull(alertSetting, path, errorStore)) {

                        validation.checkRequiredString(alertSetting.getEmailAlertId(), path + ".emailAlertId", errorStore);

                            // Only the three address checks depend on emailAlertSetting being
                            // non-null, so the status, format, language and time-zone checks below
                            // still run when it is missing.
                            if (validation.checkObjectIsNotNull(alertSetting.getEmailAlertSetting(), path + ".emailAlertSetting", errorStore)) {
                                SetMailAlertListReqBean.AlertSetting.EmailAlertSetting emailAlertSetting = alertSetting.getEmailAlertSetting();

                                // toAddress
                                if (validation.checkRequiredString(emailAlertSetting.getToAddress(), path + ".emailAlertSetting.toAddress", errorStore)) {
                                    String[] toAddress = emailAlertSetting.getToAddress().split(";");
                                    //メールアドレスチェック
                                    for (int i = 0; i < toAddress.length; i++) {
                                        if (!ValidationUtil.mailFromAddress(toAddress[i])) {
                                            // Each rejected address adds its own E0014 with that
                                            // address as the value.
                                            errorStore.addError("E0014", path + ".emailAlertSetting.toAddress", toAddress[i], "Invalid Format.");
                                        }
                                    }
                                }

                                // ccAddress
                                String ccAddress = emailAlertSetting.getCcAddress();
                                // Unlike toAddress, cc may be an empty string, meaning no copies,
                                // and is then skipped; only null is reported as missing.
                                if (ccAddress == null) {
                                    errorStore.addError("E0011", path + ".emailAlertSetting.ccAddress", "", "This filed is required.");
                                } else if (!ccAddress.equals("")) {
                                    String[] address = ccAddress.split(";");
                                    for (int i = 0; i < address.length; i++) {
                                        if (!ValidationUtil.mailFromAddress(address[i])) {
                                            errorStore.addError("E0014", path + ".emailAlertSetting.ccAddress", address[i], "Invalid Format.");
                                        }
                                    }

                                }

                                // bccAddress
                                String bccAddress = emailAlertSetting.getBccAddress();
                                // Same rule as cc: null is E0011, an empty string is accepted, and
                                // otherwise each split address is checked.
                                if (bccAddress == null) {
                                    errorStore.addError("E0011", path + ".emailAlertSetting.bccAddress", "", "This filed is required.");
                                } else if (!bccAddress.equals("")) {
                                    String[] address = bccAddress.split(";");
                                    for (int i = 0; i < address.length; i++) {
                                        if (!ValidationUtil.mailFromAddress(address[i])) {
                                            errorStore.addError("E0014", path + ".emailAlertSetting.bccAddress", address[i], "Invalid Format.");
                                        }
                                    }
                                }

                            }

                            if (validation.checkRequiredLong(alertSetting.getDefaultStatusCondition(), path + ".defaultStatusCondition", errorStore)) {
                                // Only the five values 0 through 4 are accepted; for example 5
                                // gives E0014 "Out of Range" with the value "5".
                                List<Long> ListDefaultStatusCondition = Arrays.asList(new Long[] {4L, 0L, 1L, 2L, 3L});
                                if (!ListDefaultStatusCondition.contains(alertSetting.getDefaultStatusCondition())) {
                                    errorStore.addError("E0014", path + ".defaultStatusCondition", Long.toString(alertSetting.getDefaultStatusCondition()), "Out of Range.");
                                }
                            }

                            // statusCondition
                            if ((validation.checkRequiredString(alertSetting.getStatusCondition(), path + ".statusCondition", errorStore))) {
                                // Each semicolon-separated part is judged on its own by
                                // ValidationUtil.statusCondition, and a rejected part is reported
                                // with its own text.
                                String[] statusCondition = alertSetting.getStatusCondition().split(";");
                                for (int i = 0; i < statusCondition.length; i++) {
                                    if (!ValidationUtil.statusCondition(statusCondition[i])) {
                                        errorStore.addError("E0014", path + ".statusCondition", statusCondition[i], "Invalid Format.");
                                    }
                                }
                            }

                            // The date-time format, language and time-zone checks share one
                            // pattern: checkRequiredString reports a missing value, and a present
                            // value rejected by the matching ValidationUtil test adds E0014
                            // carrying the value itself.
                            if (validation.checkRequiredString(alertSetting.getDateTimeFormat(), path + ".dateTimeFormat", errorStore)) {
                                if (!ValidationUtil.dayTimeFormat(alertSetting.getDateTimeFormat())) {
                                    errorStore.addError("E0014", path + ".dateTimeFormat", alertSetting.getDateTimeFormat(), "Invalid Format.");
                                }
                            }

                            if (validation.checkRequiredString(alertSetting.getLanguage(), path + ".language", errorStore)) {
                                if (!ValidationUtil.language(alertSetting.getLanguage())) {
                                    errorStore.addError("E0014", path + ".language", alertSetting.getLanguage(), "Invalid Format.");
                                }
                            }

                            if (validation.checkRequiredString(alertSetting.getTimeZoneId(), path + ".timeZoneId", errorStore)) {
                                if (!ValidationUtil.timeZoneId(alertSetting.getTimeZoneId())) {
                                    errorStore.addError("E0014", path + ".timeZoneId", alertSetting.getTimeZoneId(), "Invalid Format.");
                                }
                            }
                    }
                }
            }
        } else {
            // A null list is reported at the top-level path, and any groupId error recorded
            // earlier stays in the store.
            errorStore.addError("E0011", "alertSettingList", "", "This filed is required.");
        }

        // Every entry has been checked before this call, so the store may hold errors from all
        // indexes at once.
        return validation.check(errorStore, context);
    }
}
