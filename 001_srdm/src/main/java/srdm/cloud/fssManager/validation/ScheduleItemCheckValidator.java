/*
 * Class-level check of one schedule item bean, whose fields are read by property name through a
 * Spring BeanWrapper. Nothing is checked when mode is null. Otherwise mode, compared ignoring
 * case, picks the required identity fields: new needs a start date and a valid scheduleName,
 * update also needs a valid scheduleId, and delete needs only a valid scheduleId. For new and
 * update the method then checks the day rule (execDateType), the time rule (execTimeType) and
 * timeZoneId. Each failure adds a violation with an E-code template on the offending property
 * path, and the checks do not stop at the first failure.
 */
package srdm.cloud.fssManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.util.StringUtils;

import srdm.cloud.application.fss.constants.FssManagerData;
import srdm.cloud.fssManager.app.bean.data.DesignatedTime;
import srdm.cloud.fssManager.server.util.TimeZoneUtil;

/**
 * Holds no fields, and initialize does nothing, so nothing carries over from one isValid call to
 * the next.
 */
public class ScheduleItemCheckValidator implements ConstraintValidator<ScheduleItemCheck, Object> {

    @Override
    public void initialize(ScheduleItemCheck constraintAnnotation) {
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        // Starts true and is only ever set to false, so a later passing check cannot hide an
        // earlier failure.
        boolean isValid = true;

        // Each property is read by name and cast to the type the checks expect. For example, the
        // year, month and day are read as Long and startDay as String[].
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // mode drives everything. When it is null, every check below is skipped and the method
        // returns true.
        String mode = (String) beanWrapper.getPropertyValue("mode");

        String scheduleId = (String) beanWrapper.getPropertyValue("scheduleId");
        String scheduleName = (String) beanWrapper.getPropertyValue("scheduleName");
        Long startDateYear = (Long) beanWrapper.getPropertyValue("startDateYear");
        Long startDateMonth = (Long) beanWrapper.getPropertyValue("startDateMonth");
        Long startDateDay = (Long) beanWrapper.getPropertyValue("startDateDay");
        Long startDateTimestamp = (Long) beanWrapper.getPropertyValue("startDateTimestamp");

        // execDateType decides which of execDateInterval, startDay or startDate is consulted. The
        // other two are ignored.
        String execDateType = (String) beanWrapper.getPropertyValue("execDateType");
        Long execDateInterval = (Long) beanWrapper.getPropertyValue("execDateInterval");
        String[] startDay = (String[]) beanWrapper.getPropertyValue("startDay");
        Long[] startDate = (Long[]) beanWrapper.getPropertyValue("startDate");

        // execTimeType decides between these range and interval fields and designatedTimeList.
        // Fields for the type not chosen are not checked.
        String execTimeType = (String) beanWrapper.getPropertyValue("execTimeType");
        Long startTimeRangeHour = (Long) beanWrapper.getPropertyValue("startTimeRangeHour");
        Long startTimeRangeMinute = (Long) beanWrapper.getPropertyValue("startTimeRangeMinute");
        Long endTimeRangeHour = (Long) beanWrapper.getPropertyValue("endTimeRangeHour");
        Long endTimeRangeMinute = (Long) beanWrapper.getPropertyValue("endTimeRangeMinute");
        Long execTimeIntervalHour = (Long) beanWrapper.getPropertyValue("execTimeIntervalHour");
        Long execTimeIntervalMinute = (Long) beanWrapper.getPropertyValue("execTimeIntervalMinute");

        String timeZoneId = (String) beanWrapper.getPropertyValue("timeZoneId");
        // Unchecked cast. The elements are used as DesignatedTime only when execTimeType is TIMED.
        List<DesignatedTime> designatedTimeList = (List<DesignatedTime>) beanWrapper.getPropertyValue("designatedTimeList");

        // 「操作」が指定されていなければ処理しない
        if (mode != null) {
            // モード（new / update / delete）で場合分け （data は常に存在する）
            if ("new".equalsIgnoreCase(mode)) {
                // 新規作成
                // startDateTimestamp が存在する場合は startDateTimestamp のチェック
                if (startDateTimestamp == null) {
                    // With no startDateTimestamp, new needs all three of year, month and day. Each
                    // missing one gets its own E0011, and their values are not range-checked here.
                    if (!checkLong(context, "startDateYear", startDateYear)) {
                        isValid = false;
                    }
                    if (!checkLong(context, "startDateMonth", startDateMonth)) {
                        isValid = false;
                    }
                    if (!checkLong(context, "startDateDay", startDateDay)) {
                        isValid = false;
                    }
                } else {
                    // When a timestamp is given, the year, month and day are not examined at all.
                    if (!checkLong(context, "startDateTimestamp", startDateTimestamp)) {
                        isValid = false;
                    }
                }
                // When scheduleName has no text, checkString has already added E0011, so the else
                // branch only records the failure. Validation.scheduleName runs only on non-blank
                // names.
                if (checkString(context, "scheduleName", scheduleName)) {
                    if (!Validation.scheduleName(scheduleName)) {
                        // E0014 の検証失敗
                        // E0014 {0}に許可されていない値が指定されました。
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("scheduleName")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            } else if ("update".equalsIgnoreCase(mode)) {
                // 更新
                if (checkString(context, "scheduleId", scheduleId)) {
                    // update requires a scheduleId with text that also passes
                    // Validation.scheduleId. A blank one gets E0011 from checkString instead of
                    // E0014.
                    if (!Validation.scheduleId(scheduleId)) {
                        // E0014 の検証失敗
                        // E0014 {0}に許可されていない値が指定されました。
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("scheduleId")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
                // startDateTimestamp が存在しない場合のみ年月日をチェック
                if (startDateTimestamp == null) {
                    // Same start-date rule as new, except that a timestamp that is present is not
                    // itself passed through checkLong.
                    if (!checkLong(context, "startDateYear", startDateYear)) {
                        isValid = false;
                    }
                    if (!checkLong(context, "startDateMonth", startDateMonth)) {
                        isValid = false;
                    }
                    if (!checkLong(context, "startDateDay", startDateDay)) {
                        isValid = false;
                    }
                }
                // update checks scheduleName the same way new does, so even an update that changes
                // only dates must carry a name that passes Validation.scheduleName.
                if (checkString(context, "scheduleName", scheduleName)) {
                    if (!Validation.scheduleName(scheduleName)) {
                        // E0014 の検証失敗
                        // E0014 {0}に許可されていない値が指定されました。
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("scheduleName")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            } else if ("delete".equalsIgnoreCase(mode)) {
                // 削除
                if (checkString(context, "scheduleId", scheduleId)) {
                    // delete checks only scheduleId. A mode other than new, update or delete
                    // matches no branch here or below, so it passes with no violation.
                    if (!Validation.scheduleId(scheduleId)) {
                        // E0014 の検証失敗
                        // E0014 {0}に許可されていない値が指定されました。
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("scheduleId")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            }

            // 削除以外のチェック
            if ("new".equalsIgnoreCase(mode) || "update".equalsIgnoreCase(mode)) {
                // These rules apply to new and update only. execDateType must have text and be
                // EVERYDAY, EVERYWEEK or EVERYMONTH, ignoring case; anything else is E0014 on
                // execDateType.
                if (checkString(context, "execDateType", execDateType)) {
                    if ("EVERYDAY".equalsIgnoreCase(execDateType)) {
                        // scheduleData.execDateInterval は 1 固定
                        if (execDateInterval == null || execDateInterval != 1) {
                            // E0014 の検証失敗
                            // E0014 {0}に許可されていない値が指定されました。
                            context.disableDefaultConstraintViolation();
                            // EVERYDAY demands an execDateInterval of exactly 1. Both null and a
                            // value such as 2 give E0014 here, not E0011.
                            context.buildConstraintViolationWithTemplate("E0014")
                                    .addPropertyNode("execDateInterval")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else if ("EVERYWEEK".equalsIgnoreCase(execDateType)) {
                        // EVERYWEEK needs at least one startDay. A null or empty array gives E0011
                        // on startDay.
                        if (startDay != null && startDay.length > 0) {
                            // startDay が有効
                            for (int k = 0; k < startDay.length; k++) {
                                // b records whether startDay[k] matched an entry of
                                // FssManagerData.Weeks, ignoring case. On a match, the entry in
                                // the array obtained from the wrapper is overwritten with the
                                // Weeks spelling.
                                boolean b = false;
                                for (String s : FssManagerData.Weeks) {
                                    if (s.equalsIgnoreCase(startDay[k])) {
                                        // 指定された曜日を定義済みの表記に置き換える
                                        startDay[k] = s;
                                        b = true;
                                        break;
                                    }
                                }
                                if (!b) {
                                    // E0014 の検証失敗
                                    // E0014 {0}に許可されていない値が指定されました。
                                    context.disableDefaultConstraintViolation();
                                    // The path includes the index, for example startDay[2] for the
                                    // third entry, so each unmatched day is reported on its own.
                                    context.buildConstraintViolationWithTemplate("E0014")
                                            .addPropertyNode("startDay[" + k + "]")
                                            .addConstraintViolation();
                                    isValid = false;
                                }
                            }
                        } else {
                            // E0011 の検証失敗
                            // E0011 {0}が指定されていません。
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011")
                                    .addPropertyNode("startDay")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else if ("EVERYMONTH".equalsIgnoreCase(execDateType)) {
                        // EVERYMONTH needs at least one day of the month, and each entry must be
                        // non-null and within 1 to 31.
                        if (startDate != null && startDate.length > 0) {
                            // startDate が有効
                            // 1 ～ 31 までの数字
                            for (Long l : startDate) {
                                if (l == null || l < 1 || l > 31) {
                                    // E0014 の検証失敗
                                    // E0014 {0}に許可されていない値が指定されました。
                                    context.disableDefaultConstraintViolation();
                                    // Each bad entry adds another E0014 on the same startDate
                                    // node, with no index. For example, [0, 32] yields two
                                    // identical violations.
                                    context.buildConstraintViolationWithTemplate("E0014")
                                            .addPropertyNode("startDate")
                                            .addConstraintViolation();
                                    isValid = false;
                                }
                            }
                        } else {
                            // E0011 の検証失敗
                            // E0011 {0}が指定されていません。
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011")
                                    .addPropertyNode("startDate")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("execDateType")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    // execDateType was blank, and checkString has already added E0011. The time
                    // and time zone checks below still run.
                    isValid = false;
                }

                // execTimeType の評価
                if (checkString(context, "execTimeType", execTimeType)) {
                    // execTimeType, compared ignoring case, must be TIMED or TIMERANGE. Any other
                    // value with text is E0014 on execTimeType.
                    if (execTimeType.equalsIgnoreCase("TIMED")) {
                        // designatedTimeList
                        if (designatedTimeList != null && !designatedTimeList.isEmpty()) {
                            // designatedTimeList が存在する　→　評価
                            for (int i = 0; i < designatedTimeList.size(); i++) {
                                // Hour and minute are checked independently, so one entry can
                                // report two violations, on designatedTimeList[i].hour and
                                // designatedTimeList[i].minute.
                                Long hour = designatedTimeList.get(i).getHour();
                                Long minute = designatedTimeList.get(i).getMinute();

                                // 時
                                if (hour == null) {
                                    // E0011 の検証失敗
                                    // designatedTimeList[0].hour
                                    context.disableDefaultConstraintViolation();
                                    // A null hour is missing (E0011). A present hour out of range,
                                    // for example 24, is not allowed (E0014).
                                    context.buildConstraintViolationWithTemplate("E0011")
                                            .addPropertyNode("designatedTimeList[" + i + "].hour" )
                                            .addConstraintViolation();
                                    isValid = false;
                                } else if (hour < 0 || hour > 23) {
                                    // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0014")
                                            .addPropertyNode("designatedTimeList[" + i + "].hour")
                                            .addConstraintViolation();
                                    isValid = false;
                                }

                                // 分
                                if (minute == null) {
                                    // E0011 の検証失敗
                                    // designatedTimeList[0].minute
                                    context.disableDefaultConstraintViolation();
                                    // Minute follows the same pattern with the range 0 to 59,
                                    // whether or not the hour of the same entry failed.
                                    context.buildConstraintViolationWithTemplate("E0011")
                                            .addPropertyNode("designatedTimeList[" + i + "].minute")
                                            .addConstraintViolation();
                                    isValid = false;
                                } else if (minute < 0 || minute > 59) {
                                    // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0014")
                                            .addPropertyNode("designatedTimeList[" + i + "].minute")
                                            .addConstraintViolation();
                                    isValid = false;
                                }
                            }
                        } else {
                            // E0011 の検証失敗。「{0}が指定されていません。」
                            context.disableDefaultConstraintViolation();
                            // TIMED with a null or empty designatedTimeList reports E0011 on the
                            // list itself.
                            context.buildConstraintViolationWithTemplate("E0011")
                                    .addPropertyNode("designatedTimeList")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else if (execTimeType.equalsIgnoreCase("TIMERANGE")) {
                        // 各存在チェック
                        // 0-23 : startTimeRangeHour/endTimeRangeHour
                        // 0-59 : startTimeRangeMinute/endTimeRangeMinute
                        if (checkLong(context, "startTimeRangeHour", startTimeRangeHour)) {
                            // checkLong returned true, so the value is non-null and unboxing it
                            // for the range test cannot hit null.
                            if (startTimeRangeHour < 0 || startTimeRangeHour > 23) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("startTimeRangeHour")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            isValid = false;
                        }

                        if (checkLong(context, "startTimeRangeMinute", startTimeRangeMinute)) {
                            // Minutes use 0 to 59, so 60 is E0014 while 0 and 59 pass.
                            if (startTimeRangeMinute < 0 || startTimeRangeMinute > 59) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("startTimeRangeMinute")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            isValid = false;
                        }

                        // The end hour and minute follow the same rules as the start: E0011 when
                        // null, and E0014 outside 0 to 23 or 0 to 59.
                        if (checkLong(context, "endTimeRangeHour", endTimeRangeHour)) {
                            if (endTimeRangeHour < 0 || endTimeRangeHour > 23) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("endTimeRangeHour")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            isValid = false;
                        }

                        if (checkLong(context, "endTimeRangeMinute", endTimeRangeMinute)) {
                            if (endTimeRangeMinute < 0 || endTimeRangeMinute > 59) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("endTimeRangeMinute")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else {
                            isValid = false;
                        }

                        // Cleared whenever either interval part is null or out of range. The
                        // zero-interval test below therefore runs only on two valid, non-null
                        // values and never unboxes a null.
                        boolean isTimeIntervalRequiredCheck = true;
                        if (checkLong(context, "execTimeIntervalHour", execTimeIntervalHour)) {
                            // The interval hour is limited to 0 to 23, so an hour value of 24 is
                            // E0014.
                            if (execTimeIntervalHour < 0 || execTimeIntervalHour > 23) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("execTimeIntervalHour")
                                        .addConstraintViolation();
                                isValid = false;
                                isTimeIntervalRequiredCheck = false;
                            }
                        } else {
                            isValid = false;
                            isTimeIntervalRequiredCheck = false;
                        }

                        // Both interval parts are validated before the zero test, so each bad part
                        // gets its own violation.
                        if (checkLong(context, "execTimeIntervalMinute", execTimeIntervalMinute)) {
                            if (execTimeIntervalMinute < 0 || execTimeIntervalMinute > 59) {
                                // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0014")
                                        .addPropertyNode("execTimeIntervalMinute")
                                        .addConstraintViolation();
                                isValid = false;
                                isTimeIntervalRequiredCheck = false;
                            }
                        } else {
                            isValid = false;
                            isTimeIntervalRequiredCheck = false;
                        }

                        // execTimeIntervalHour execTimeIntervalMinute の両方とも 0 の場合は無限ループになるので不可
                        if (isTimeIntervalRequiredCheck && execTimeIntervalHour == 0 && execTimeIntervalMinute == 0) {
                            // E0017: 実行間隔に「{0}」と「{0}」に０が設定できません。0 を設定すると無限ループとなります。
                            context.disableDefaultConstraintViolation();
                            // When both parts are 0, E0017 is added on each of the two properties.
                            // An interval of 0 h 30 min or 1 h 0 min passes.
                            context.buildConstraintViolationWithTemplate("E0017")
                                    .addPropertyNode("execTimeIntervalHour")
                                    .addConstraintViolation();
                            // Calling disableDefaultConstraintViolation again is harmless, and
                            // both E0017 violations stay on the context.
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0017")
                                    .addPropertyNode("execTimeIntervalMinute")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("execTimeType")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    // execTimeType was blank, and checkString has already added E0011. timeZoneId
                    // is still checked.
                    isValid = false;
                }

                if (checkString(context, "timeZoneId", timeZoneId)) {
                    // timeZoneId must have text and pass TimeZoneUtil.checkTimeZoneId. It is
                    // checked for new and update whatever the outcome of the date and time rules.
                    if (!TimeZoneUtil.checkTimeZoneId(timeZoneId)) {
                        // E0014 の検証失敗。「{0}に許可されていない値が指定されました。」
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("timeZoneId")
                                .addConstraintViolation();
                        isValid = false;
                    }
                } else {
                    isValid = false;
                }
            }
        }

        // Returns false when any rule failed. The individual reasons are in the violations added
        // to context.
        return isValid;
    }


    /**
     * String チェック共通処理
     *
     * @param context
     * @param item
     * @param value
     * @return
     */
    private boolean checkString(ConstraintValidatorContext context, String item, String value) {
        // Treats null, empty and whitespace-only text alike, using StringUtils.hasText, and adds
        // E0011 on the given property path. Callers add E0014 only after this returns true.
        if (!StringUtils.hasText(value)) {
            // E0011 の検証失敗
            // E0011 {0}が指定されていません。
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode(item)
                    .addConstraintViolation();
            return false;
        }

        return true;
    }

    /**
     * Long チェック共通処理
     *
     * @param context
     * @param item
     * @param value
     * @return
     */
    private boolean checkLong(ConstraintValidatorContext context, String item, Long value) {
        // Tests only for null. Any non-null Long, including 0 or a negative value, passes here,
        // and range limits are left to the caller.
        if (value == null) {
            // E0011 の検証失敗
            // E0011 {0}が指定されていません。
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011")
                    .addPropertyNode(item)
                    .addConstraintViolation();
            return false;
        }

        return true;
    }
}
