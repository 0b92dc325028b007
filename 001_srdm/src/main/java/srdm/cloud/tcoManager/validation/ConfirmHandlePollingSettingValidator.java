/*
 * Checks a polling schedule settings bean as one class-level Bean Validation constraint. It reads
 * the bean's properties by name through a Spring BeanWrapper, so any bean that exposes these
 * property names can be checked. isValid first checks execKind, and that value decides whether the
 * schedule ID, the schedule name and the start date or repeat settings are required. Each failed
 * check adds its own violation, with a message code bound to the failing property, and clears the
 * result flag, so one call can report many problems. The injected Validation bean supplies the
 * schedule ID and name format rules; the other checks are range and set checks written inline.
 */
package srdm.cloud.tcoManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.validator.GenericValidator;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.tcoManager.app.bean.schedule.DesignatedTime;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.TimeZoneUtil;

/**
 * Bound to the ConfirmHandlePollingSetting annotation and typed on Object, so it runs against the
 * whole annotated bean rather than one field, and can mix properties in one rule.
 */
public class ConfirmHandlePollingSettingValidator implements ConstraintValidator<ConfirmHandlePollingSetting, Object> {

    /**
     * Injected by Spring; within this class only the schedule ID and schedule name format checks
     * call it.
     */
    @Autowired
    Validation validation;

    /**
     * Reads nothing from the annotation; every rule and every allowed value is fixed inside
     * isValid.
     */
    @Override
    public void initialize(ConfirmHandlePollingSetting constraintAnnotation) {

    }

    /**
     * Returns true only when no check fails. Checks do not stop at the first failure, so every
     * check that applies runs and all violations are reported together. Each failure calls
     * disableDefaultConstraintViolation before adding its coded violation, so the annotation's
     * default message is never added next to the codes; calling it again has no further effect.
     */
    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {

        // パターン設定
        List<Integer> execKindPattern = Arrays.asList(1, 2, 3);
        // execKindPattern allows only 1, 2 and 3. The day names are matched by exact,
        // case-sensitive equality, so "Monday" or "monday" would get E0029.
        List<String> execDayTypePattern = Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

        // チェック結果判定
        boolean isValid = true;

        // Reads properties by name, so the casts below throw ClassCastException if a property has
        // another type. A property name the bean lacks makes the wrapper throw rather than return
        // null.
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // 実行種別チェック（共通）
        Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");
        // A missing execKind gets E0011, and the else chain then skips every schedule field.
        if (execKind == null) {
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execKind").addConstraintViolation();
            isValid = false;
        } else if (!execKindPattern.contains(execKind)) {
            // A value outside 1 to 3, such as 0 or 4, gets E0029 and, like a null, skips every
            // later check.
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("execKind").addConstraintViolation();
            isValid = false;
        }

        // スケジュールID/スケジュール名チェック
        else {
            // Kinds 1 and 2 need a schedule ID. Kinds 2 and 3 need a name and the timing fields
            // below. So kind 2 needs both, kind 1 needs only the ID, and kind 3 needs no ID.
            if (execKind == 2 || execKind == 1) {
                String scheduleId = (String) beanWrapper.getPropertyValue("scheduleId");
                // An empty string counts as missing and gets E0011. Only a non-empty ID reaches
                // the format check, which reports E0014, so one ID never gets both codes.
                if (scheduleId == null || scheduleId.length() == 0) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleId")
                            .addConstraintViolation();
                    isValid = false;
                } else {
                    if (!validation.scheduleId(scheduleId)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleId")
                                .addConstraintViolation();
                        isValid = false;
                    }
                }
            }
            if (execKind == 2 || execKind == 3) {
                String scheduleName = (String) beanWrapper.getPropertyValue("scheduleName");
                // Same pattern as the schedule ID: missing or empty gives E0011, and a non-empty
                // name failing the Validation name rule gives E0014.
                if (scheduleName == null || scheduleName.length() == 0) {
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleName")
                            .addConstraintViolation();
                    isValid = false;
                } else {
                    if (!validation.scheduleName(scheduleName)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleName").addConstraintViolation();
                        isValid = false;
                    }
                }

                // 開始日時チェック(Calendar)
                Long startDateTimestamp = (Long) beanWrapper.getPropertyValue("startDateTimestamp");
                // Whether startDateTimestamp is present picks the branch. Without it, the start
                // date must come as separate year, month and day fields, and nothing else is
                // checked. With it, the year, month and day fields are ignored, and the repeat
                // type, the run-time type and the time zone are checked instead.
                if (startDateTimestamp == null) {
                    // Records whether all three date parts are present. Each missing part still
                    // gets its own E0011, and the calendar check below runs only when none is
                    // missing, so a null is never formatted.
                    boolean existStartDate = true;
                    Integer startDateYear = (Integer) beanWrapper.getPropertyValue("startDateYear");
                    if (startDateYear == null) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateYear").addConstraintViolation();
                        isValid = false;
                        existStartDate = false;
                    }
                    Integer startDateMonth = (Integer) beanWrapper.getPropertyValue("startDateMonth");
                    if (startDateMonth == null) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateMonth").addConstraintViolation();
                        isValid = false;
                        existStartDate = false;
                    }
                    Integer startDateDay = (Integer) beanWrapper.getPropertyValue("startDateDay");
                    if (startDateDay == null) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDateDay").addConstraintViolation();
                        isValid = false;
                        existStartDate = false;
                    }
                    if (existStartDate) {
                        StringBuffer sb = new StringBuffer();
                        // Builds a yyyyMMdd string by zero-padding each part; for example, year
                        // 2023, month 2 and day 29 give "20230229", and month 7, day 4 become "07"
                        // and "04".
                        sb.append(String.format("%1$04d", startDateYear));
                        sb.append(String.format("%1$02d", startDateMonth));
                        sb.append(String.format("%1$02d", startDateDay));
                        // 指定した日付が存在するでチェックする。
                        if (!GenericValidator.isDate(sb.toString(), "yyyyMMdd", false)) {
                            // isDate parses without leniency, so a date that does not exist fails:
                            // 20230229 fails, while 20240229 passes because 2024 is a leap year,
                            // and month 13 fails too. The failure is reported once, as E0030,
                            // under the combined startDate node rather than under one of the three
                            // parts.
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0030").addPropertyNode("startDate").addConstraintViolation();
                            isValid = false;
                        }
                    }
                } else {
                    // 実行日種別チェック
                    String execDateType = (String) beanWrapper.getPropertyValue("execDateType");
                    // A null or empty execDateType falls to the last else and gets E0011. Text
                    // other than the three known types gets E0029. Matching is exact, so
                    // "everyday" is unknown.
                    if (execDateType != null && execDateType.length() > 0) {
                        if (execDateType.equals("EVERYDAY")) {
                            Integer execDateInterval = (Integer) beanWrapper.getPropertyValue("execDateInterval");
                            // EVERYDAY accepts only an interval of exactly 1, so 0 or 2 gets
                            // E0049. A null interval gets E0011 instead.
                            if (execDateInterval != null) {
                                if (execDateInterval != 1) {
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("execDateInterval")
                                            .addConstraintViolation();
                                    isValid = false;
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execDateInterval")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else if (execDateType.equals("EVERYWEEK")) {
                            // リストListのValueにString(startDay)
                            List<String> startDayList = JsonUtil.asCast(beanWrapper.getPropertyValue("startDay"));
                            // A missing or empty day list gets E0011. Otherwise every entry is
                            // compared against the seven day names.
                            if ((startDayList == null) || startDayList.isEmpty()) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDay")
                                        .addConstraintViolation();
                                isValid = false;
                            } else {
                                // The loop does not stop at a bad entry, so a list holding two
                                // unknown names adds two E0029 violations, both on the same
                                // startDay node.
                                for (String startDay : startDayList) {
                                    if (!execDayTypePattern.contains(startDay)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("startDay")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            }
                        } else if (execDateType.equals("EVERYMONTH")) {
                            // リストListのValueにInteger(startDate)
                            List<Integer> startDateList = JsonUtil.asCast(beanWrapper.getPropertyValue("startDate"));
                            // A missing or empty list of days of the month gets E0011.
                            if ((startDateList == null) || startDateList.isEmpty()) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startDate")
                                        .addConstraintViolation();
                                isValid = false;
                            } else {
                                for (Integer startDate : startDateList) {
                                    String startDateString = startDate.toString();
                                    // Each day of the month must fall within 1 to 31 inclusive, or
                                    // it gets E0049. The text of an Integer always parses as a
                                    // long, so the isLong test never skips the range test. The
                                    // bound is the same for every month, so 31 passes here even
                                    // though some months are shorter.
                                    if (GenericValidator.isLong(startDateString)) {
                                        if (!GenericValidator.isInRange(Long.parseLong(startDateString), 1, 31)) {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("startDate").addConstraintViolation();
                                            isValid = false;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached for any execDateType that is none of EVERYDAY, EVERYWEEK or
                            // EVERYMONTH.
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("execDateType")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execDateType").addConstraintViolation();
                        isValid = false;
                    }

                    // 実行回数種別チェック
                    String execTimeType = (String) beanWrapper.getPropertyValue("execTimeType");
                    // execTimeType is checked separately from execDateType, so both can add
                    // violations in the same call. TIMERANGE needs six numeric fields, TIMED needs
                    // a list of times, and anything else gets E0029.
                    if (execTimeType != null && execTimeType.length() > 0) {
                        if (execTimeType.equals("TIMERANGE")) {
                            // Each of the six TIMERANGE fields follows one rule: null gives E0011,
                            // and a value out of range gives E0049, with hours in 0 to 23 and
                            // minutes in 0 to 59. For example, start hour 24 gets E0049, and start
                            // hour 23 passes. Start and end times are not compared with each other
                            // here.
                            Integer startTimeRangeHour = (Integer) beanWrapper.getPropertyValue("startTimeRangeHour");
                            if (startTimeRangeHour != null) {
                                String startTimeRangeHourStr = startTimeRangeHour.toString();
                                if (GenericValidator.isLong(startTimeRangeHourStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(startTimeRangeHourStr), 0, 23)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("startTimeRangeHour")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startTimeRangeHour")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                            Integer startTimeRangeMinute = (Integer) beanWrapper.getPropertyValue("startTimeRangeMinute");
                            if (startTimeRangeMinute != null) {
                                String startTimeRangeMinuteStr = startTimeRangeMinute.toString();
                                if (GenericValidator.isLong(startTimeRangeMinuteStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(startTimeRangeMinuteStr), 0, 59)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("startTimeRangeMinute")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("startTimeRangeMinute")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                            Integer endTimeRangeHour = (Integer) beanWrapper.getPropertyValue("endTimeRangeHour");
                            if (endTimeRangeHour != null) {
                                String endTimeRangeHourStr = endTimeRangeHour.toString();
                                if (GenericValidator.isLong(endTimeRangeHourStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(endTimeRangeHourStr), 0, 23)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("endTimeRangeHour")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("endTimeRangeHour")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                            Integer endTimeRangeMinute = (Integer) beanWrapper.getPropertyValue("endTimeRangeMinute");
                            if (endTimeRangeMinute != null) {
                                String endTimeRangeMinuteStr = endTimeRangeMinute.toString();
                                if (GenericValidator.isLong(endTimeRangeMinuteStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(endTimeRangeMinuteStr), 0, 59)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("endTimeRangeMinute")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("endTimeRangeMinute")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                            // The interval uses the same bounds as a clock time: hour 0 to 23 and
                            // minute 0 to 59.
                            Integer execTimeIntervalHour = (Integer) beanWrapper.getPropertyValue("execTimeIntervalHour");
                            if (execTimeIntervalHour != null) {
                                String execTimeIntervalHourStr = execTimeIntervalHour.toString();
                                if (GenericValidator.isLong(execTimeIntervalHourStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(execTimeIntervalHourStr), 0, 23)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("execTimeIntervalHour")
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execTimeIntervalHour")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                            Integer execTimeIntervalMinute = (Integer) beanWrapper.getPropertyValue("execTimeIntervalMinute");
                            if (execTimeIntervalMinute != null) {
                                String execTimeIntervalMinuteStr = execTimeIntervalMinute.toString();
                                if (GenericValidator.isLong(execTimeIntervalMinuteStr)) {
                                    if (!GenericValidator.isInRange(Long.parseLong(execTimeIntervalMinuteStr), 0, 59)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0049").addPropertyNode("execTimeIntervalMinute")
                                                .addConstraintViolation();
                                        isValid = false;
                                    } else {
                                        // 時・分が共に0の場合
                                        if ((execTimeIntervalHour != null && execTimeIntervalHour == 0)
                                                && execTimeIntervalMinute == 0) {
                                            // Reached only when the interval minute is in range. A
                                            // zero interval, hour 0 with minute 0, gets E0017 on
                                            // the minute node; hour 0 with minute 30 passes. A
                                            // null hour was already reported above and does not
                                            // trigger this check, and neither does a non-zero
                                            // hour, even an out-of-range one such as 24.
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0017").addPropertyNode("execTimeIntervalMinute")
                                                    .addConstraintViolation();
                                            isValid = false;
                                        }
                                    }
                                }
                            } else {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execTimeIntervalMinute")
                                        .addConstraintViolation();
                                isValid = false;
                            }
                        } else if (execTimeType.equals("TIMED")) {
                            // The list name is also the root of the indexed property paths built
                            // below, so violations point at paths such as
                            // designatedTimeList[1].hour.
                            String designatedTimeListPath = "designatedTimeList";
                            // リストListのValueにDesignatedTime(time)
                            List<DesignatedTime> designatedTimeList = JsonUtil.asCast(beanWrapper.getPropertyValue(designatedTimeListPath));
                            // A missing or empty time list gets E0011 on the list itself.
                            if ((designatedTimeList == null) || designatedTimeList.isEmpty()) {
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(designatedTimeListPath)
                                        .addConstraintViolation();
                                isValid = false;
                            } else {
                                // Validatorチェック
                                for (int j = 0; j < designatedTimeList.size(); j++) {
                                    // The hour is read back through the wrapper by indexed path
                                    // rather than from the list element, so each violation
                                    // attaches to that element's own path. For example, j = 2
                                    // gives designatedTimeList[2].hour. A null gives E0011, and a
                                    // value outside 0 to 23 gives E0049.
                                    String designatedTimeListHourPath = designatedTimeListPath + "[" + j + "].hour";
                                    Integer designatedTimeHour = (Integer) beanWrapper.getPropertyValue(designatedTimeListHourPath);
                                    if (designatedTimeHour != null) {
                                        String designatedTimeHourStr = designatedTimeHour.toString();
                                        if (GenericValidator.isLong(designatedTimeHourStr)) {
                                            if (!GenericValidator.isInRange(Long.parseLong(designatedTimeHourStr), 0, 23)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049").addPropertyNode(designatedTimeListHourPath)
                                                        .addConstraintViolation();
                                                isValid = false;
                                            }
                                        }
                                    } else {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(designatedTimeListHourPath)
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                    // The minute uses the same indexed path scheme and the range 0
                                    // to 59. Hour and minute are checked independently, so one
                                    // entry with both values bad adds two violations.
                                    String designatedTimeListMinutePath = designatedTimeListPath + "[" + j + "].minute";
                                    Integer designatedTimeMinute = (Integer) beanWrapper.getPropertyValue(designatedTimeListMinutePath);
                                    if (designatedTimeMinute != null) {
                                        String designatedTimeMinuteStr = designatedTimeMinute.toString();
                                        if (GenericValidator.isLong(designatedTimeMinuteStr)) {
                                            if (!GenericValidator.isInRange(Long.parseLong(designatedTimeMinuteStr), 0, 59)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049").addPropertyNode(designatedTimeListMinutePath)
                                                        .addConstraintViolation();
                                                isValid = false;
                                            }
                                        }
                                    } else {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(designatedTimeListMinutePath)
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            }
                        } else {
                            // Reached for any non-empty execTimeType other than TIMERANGE or
                            // TIMED.
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("execTimeType").addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execTimeType").addConstraintViolation();
                        isValid = false;
                    }

                    // タイムゾーンチェック
                    String timeZoneId = (String) beanWrapper.getPropertyValue("timeZoneId");
                    // The time zone is required only in the timestamp branch. A non-empty ID that
                    // TimeZoneUtil.checkTimeZoneId rejects gets E0029; a null or empty ID gets
                    // E0011.
                    if (timeZoneId != null && timeZoneId.length() > 0) {
                        if (!TimeZoneUtil.checkTimeZoneId(timeZoneId)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("timeZoneId").addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("timeZoneId").addConstraintViolation();
                        isValid = false;
                    }
                }
            }
        }

        // True only if no check above cleared the flag; the recorded violations carry the details.
        return isValid;
    }
}
