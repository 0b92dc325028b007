/*
 * Validates a power-management schedule request by reading its properties by name through a Spring
 * BeanWrapper, so the checks depend only on property names and types, not on a concrete class. The
 * single isValid method branches on execKind (1, 2 or 3): kinds 1 and 2 need a schedule set id,
 * while kinds 2 and 3 need a set name, a non-empty schedule list, device ids and a field-by-field
 * check of every schedule entry. Each failure suppresses the annotation's default message and adds
 * a violation whose template is an error code, attached to the offending property path. Checking
 * continues after a failure, so one call can report many errors. Format rules for the id, name and
 * device ids come from the injected Validation bean, and time zone ids are checked by
 * TimeZoneUtil.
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
import srdm.cloud.tcoManager.app.bean.schedule.ScheduleBean;
import srdm.cloud.tcoManager.util.JsonUtil;
import srdm.cloud.tcoManager.util.TimeZoneUtil;

/**
 * 電源管理設定のバリデーションクラス
 */
public class ConfirmHandleManagePowerSettingValidator
        implements ConstraintValidator<ConfirmHandleManagePowerSetting, Object> {

    /** バリデーションクラス */
    @Autowired
    Validation validation;

    /** 初期化 */
    @Override
    public void initialize(final ConfirmHandleManagePowerSetting constraintAnnotation) {
        // 何もしない
    }

    /** バリデーション実行 */
    @Override
    public boolean isValid(final Object value, final ConstraintValidatorContext context) {

        // 実行区分（許容値）
        final List<Integer> execKindPattern = Arrays.asList(1, 2, 3);
        // 実行コマンド（許容値）
        final List<String> commandPattern = Arrays.asList("powersave", "reboot", "wakeup", "poweroff");
        // 実行曜日（許容値）
        final List<String> execDayTypePattern =
                Arrays.asList("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY");

        // Starts true and is only ever set to false, so the result is the AND of every check
        // below. No check returns early, which is why one bad request can produce many violations
        // at once.
        boolean isValid = true;

        // プロパティ取得
        BeanWrapper beanWrapper = new BeanWrapperImpl(value);

        // [実行区分]objectValueの取得（比較用）
        Integer execKind = (Integer) beanWrapper.getPropertyValue("execKind");
        // 実行区分の存在チェック
        if (execKind != null) {
            // 実行区分のフォーマットチェック
            if (execKindPattern.contains(execKind)) {

                // [実行区分が1または2]のバリデーションチェック
                if (execKind == 2 || execKind == 1) {
                    // [スケジュールセットID]objectValueの取得
                    String scheduleSetId = (String) beanWrapper.getPropertyValue("scheduleSetId");
                    // スケジュールセットIDの存在・フォーマットチェック
                    if (scheduleSetId != null && scheduleSetId.length() > 0) {
                        // Reached only for a non-empty id; the format rule itself lives in the
                        // Validation bean. That field is filled by Spring injection, which happens
                        // when the validator instance is created through a Spring-aware constraint
                        // validator factory.
                        if (!this.validation.scheduleSetId(scheduleSetId)) {
                            // Turns off the annotation's default message so that only the
                            // code-based violations built here are reported. The call is repeated
                            // before every violation in this method; once the default is disabled,
                            // repeating it changes nothing.
                            context.disableDefaultConstraintViolation();
                            // The template is an error code rather than message text, attached to
                            // the scheduleSetId node. In this method E0014 is used when a present
                            // value fails a format check in the Validation bean.
                            context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleSetId")
                                    .addConstraintViolation();
                            // Marks the request invalid but lets the method go on, so name, list
                            // and device errors are still collected in the same call.
                            isValid = false;
                        }
                    } else {
                        // Reached when scheduleSetId is null or the empty string. E0011 marks a
                        // missing or empty value throughout this method. Kind 3 skips this whole
                        // block, so it needs no set id.
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleSetId")
                            .addConstraintViolation();
                        isValid = false;
                    }
                }


                // [スケジュールリスト]objectValueの取得
                List<ScheduleBean> scheduleList = JsonUtil
                        .asCast(beanWrapper.getPropertyValue("scheduleList"));

                // [実行区分が2または3]のバリデーションチェック
                if (execKind == 2 || execKind == 3) {
                    // [スケジュールセット名称]objectValueの取得
                    String scheduleSetName = (String) beanWrapper.getPropertyValue("scheduleSetName");
                    // スケジュールセット名称の存在・フォーマットチェック
                    if (scheduleSetName != null && scheduleSetName.length() > 0) {
                        // Kinds 2 and 3 need a name, and kind 1 never checks it. As with the id, a
                        // present name is format-checked by the Validation bean and a failing one
                        // gets E0014.
                        if (!this.validation.scheduleSetName(scheduleSetName)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("scheduleSetName")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        // A null or empty name is reported as missing with E0011, and the list and
                        // device checks below still run.
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleSetName")
                                .addConstraintViolation();
                        isValid = false;
                    }
                    // スケジュールリストの存在チェック
                    if (scheduleList == null || scheduleList.isEmpty()) {
                        // Kinds 2 and 3 need at least one schedule entry; both null and empty give
                        // E0011. For kind 1 this check is skipped, so a missing list is accepted
                        // there.
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("scheduleList").addConstraintViolation();
                        isValid = false;
                    }
                    // [対象の機器ID]objectValueの取得
                    List<String> deviceIdList = JsonUtil
                        .asCast(beanWrapper.getPropertyValue("deviceIdList"));
                    // [除外]objectValueの取得
                    boolean isExclude =
                        (Boolean) beanWrapper.getPropertyValue("exclude");
                    // 対象の機器IDの存在チェック
                    if (!isExclude) {
                        // When devices are not excluded, at least one device id is required. For
                        // example, an empty list with exclude false gives E0011 on deviceIdList.
                        if (deviceIdList == null || deviceIdList.isEmpty()) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIdList").addConstraintViolation();
                            isValid = false;
                        }
                    } else {
                        // With exclude set, an empty list is accepted and only a missing list is
                        // reported. The two branches therefore differ only in how they treat the
                        // empty list.
                        if (deviceIdList == null) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("deviceIdList").addConstraintViolation();
                            isValid = false;
                        }
                    }

                    // 対象の機器IDのフォーマットチェック
                    if (deviceIdList != null && deviceIdList.size() > 0) {
                        // Only a non-empty list reaches the format check, so the empty list
                        // allowed under exclude is never passed to the Validation bean. A single
                        // E0014 covers the whole list, not each id.
                        if (!this.validation.deviceId(deviceIdList)) {
                            context.disableDefaultConstraintViolation();
                            context.buildConstraintViolationWithTemplate("E0014").addPropertyNode("deviceIdList")
                                    .addConstraintViolation();
                            isValid = false;
                        }
                    }

                }

                // スケジュールリストのバリデーションチェック
                if (scheduleList != null) {

                    // The cast list is used only for its size. Each field is then read again from
                    // the bean through an indexed path such as scheduleList[0].command. For kind 1
                    // the loop still runs, but the inner block is skipped, so kind 1 entries are
                    // not checked.
                    for (int i = 0; i < scheduleList.size(); i++) {
                        // フィールドパス(プレフィックス)
                        String prePath = "scheduleList[" + i + "].";

                        // [実行区分が2または3]のバリデーションチェック
                        if (execKind == 2 || execKind == 3) {
                            // [コマンド]objectValueの取得
                            String commandFieldPath = prePath + "command";
                            // BeanWrapper resolves the nested indexed path against the bound
                            // object. The cast expects the entry's command property to hold a
                            // String.
                            String command = (String) beanWrapper.getPropertyValue(commandFieldPath);
                            // [コマンド]の存在・フォーマットチェック
                            if (command != null && command.length() > 0) {
                                // A present command must be one of powersave, reboot, wakeup or
                                // poweroff, matched case-sensitively, so POWERSAVE fails. E0029 is
                                // the code used here when a value lies outside an allowed set.
                                if (!commandPattern.contains(command)) {
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0029").addPropertyNode(commandFieldPath)
                                            .addConstraintViolation();
                                    isValid = false;
                                }
                            } else {
                                // A null or empty command gives E0011, and the rest of the same
                                // entry is still checked.
                                context.disableDefaultConstraintViolation();
                                context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(commandFieldPath)
                                    .addConstraintViolation();
                                isValid = false;
                            }
                            // [開始日時(timestamp)]の取得
                            String startDateTimeStampPath = prePath + "startDateTimestamp";
                            // Whether startDateTimestamp is set decides which half of the entry is
                            // validated. Without it, only the year, month and day parts are
                            // checked. With it, only the recurrence, time and time zone fields are
                            // checked, and the separate date parts are ignored.
                            Long startDateTimestamp = (Long) beanWrapper.getPropertyValue(startDateTimeStampPath);
                            if (startDateTimestamp == null) {
                                // 開始日時が未設定の場合
                                // [開始日時（年）]の取得
                                boolean existStartDate = true;
                                // Each missing date part is reported on its own path and clears
                                // existStartDate. The combined date test below therefore runs only
                                // when all three parts are present.
                                String startDateYearPath = prePath + "startDateYear";
                                Integer startDateYear = (Integer) beanWrapper.getPropertyValue(startDateYearPath);
                                if(startDateYear == null) {
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(startDateYearPath)
                                            .addConstraintViolation();
                                    existStartDate = false;
                                    isValid = false;
                                }
                                // [開始日時（月）]の取得
                                String startDateMonthPath = prePath + "startDateMonth";
                                // The month follows the same presence rule. Its range is not
                                // checked on its own; an impossible month is caught only by the
                                // combined date test.
                                Integer startDateMonth = (Integer) beanWrapper.getPropertyValue(startDateMonthPath);
                                if(startDateMonth == null) {
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(startDateMonthPath)
                                            .addConstraintViolation();
                                    existStartDate = false;
                                    isValid = false;
                                }
                                // [開始日時（日）]の取得
                                String startDateDayPath = prePath + "startDateDay";
                                // The day follows the same presence rule. Whether, for example,
                                // day 31 is allowed depends on the month and year, and the
                                // combined test decides that.
                                Integer startDateDay = (Integer) beanWrapper.getPropertyValue(startDateDayPath);
                                if(startDateDay == null) {
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(startDateDayPath)
                                            .addConstraintViolation();
                                    existStartDate = false;
                                    isValid = false;
                                }
                                // [開始日時]が存在した場合は、日付型チェックし、不正であればエラーとする
                                if (existStartDate) {
                                    // Builds a yyyyMMdd string by zero padding: year 7, month 3
                                    // and day 9 become 0007, 03 and 09. %04d pads but never
                                    // truncates, so a five-digit year makes the string longer than
                                    // the pattern.
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(String.format("%1$04d", startDateYear));
                                    sb.append(String.format("%1$02d", startDateMonth));
                                    sb.append(String.format("%1$02d", startDateDay));
                                    // GenericValidator parses the string against the pattern
                                    // non-leniently, so combinations such as month 13 or day 32
                                    // fail. With strict false, the string length is not compared
                                    // to the pattern length. A failure gives E0030 on prePath plus
                                    // startDate rather than on the three part fields.
                                    if (!GenericValidator.isDate(sb.toString(), "yyyyMMdd", false)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0030")
                                                .addPropertyNode(prePath + "startDate").addConstraintViolation();
                                        isValid = false;
                                    }
                                }
                            } else {
                                // 開始日時が設定されている場合

                                // [実行日種別]objectValueの取得
                                String execDateTypePath = prePath + "execDateType";
                                // execDateType selects the recurrence rule. Only EVERYDAY,
                                // EVERYWEEK and EVERYMONTH are accepted, and each one requires its
                                // own companion field below.
                                String execDateType = (String) beanWrapper.getPropertyValue(execDateTypePath);
                                // [実行日種別]の存在・フォーマットチェック
                                if (execDateType != null && execDateType.length() > 0) {
                                    // [実行日種別]が"EVERYDAY"の場合のバリデーションチェック
                                    if (execDateType.equals("EVERYDAY")) {
                                        // [指定日からの経過日数]objectValueの取得
                                        String execDateIntervalPath = prePath + "execDateInterval";
                                        // For EVERYDAY the interval must be exactly 1. For
                                        // example, 2 or 0 gives E0049, the code used here for a
                                        // number out of range, and null gives E0011.
                                        Integer execDateInterval = (Integer) beanWrapper.getPropertyValue(execDateIntervalPath);
                                        // [指定日からの経過日数]の存在・範囲チェック
                                        if (execDateInterval != null) {
                                            if (1 != execDateInterval) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049")
                                                        .addPropertyNode(execDateIntervalPath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(execDateIntervalPath)
                                                .addConstraintViolation();
                                            isValid = false;
                                        }

                                    } else if (execDateType.equals("EVERYWEEK")) {
                                        // [実行日種別]が"EVERYWEEK"の場合のバリデーションチェック
                                        // [曜日]objectValueの取得
                                        String startDayListPath = prePath + "startDay";
                                        // For EVERYWEEK the startDay property is read as a list of
                                        // day names, and at least one name is required.
                                        List<String> startDayList =
                                                JsonUtil.asCast(beanWrapper.getPropertyValue(startDayListPath));

                                        // [曜日]の存在チェック
                                        if (startDayList != null && !startDayList.isEmpty()) {
                                            // [曜日]のフォーマットチェック
                                            for (String startDay : startDayList) {
                                                // Names must match the upper-case spellings in
                                                // execDayTypePattern exactly, so monday fails. Each
                                                // bad entry adds its own E0029 on the same list
                                                // path, so two bad names give two violations.
                                                if (!execDayTypePattern.contains(startDay)) {
                                                    // NG
                                                    context.disableDefaultConstraintViolation();
                                                    context.buildConstraintViolationWithTemplate("E0029")
                                                            .addPropertyNode(startDayListPath).addConstraintViolation();
                                                    isValid = false;
                                                }
                                            }
                                        } else {
                                            // A null or empty day list gives E0011 on the startDay
                                            // path.
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(startDayListPath).addConstraintViolation();
                                            isValid = false;
                                        }
                                    } else if (execDateType.equals("EVERYMONTH")) {
                                        // [日付]objectValueの取得
                                        String startDateListPath = prePath + "startDate";
                                        // For EVERYMONTH the startDate property holds days of the
                                        // month. The same name is used as the error node for the
                                        // combined date check in the timestamp-free branch, so an
                                        // error on this path can come from either branch.
                                        List<Integer> startDateList =
                                                JsonUtil.asCast(beanWrapper.getPropertyValue(startDateListPath));
                                        // [日付]の存在チェック
                                        if (startDateList != null && !startDateList.isEmpty()) {
                                            // [日付]の範囲チェック
                                            for (Integer startDate : startDateList) {
                                                // The string comes from an Integer, so isLong always
                                                // succeeds and the range alone decides. For example,
                                                // 0 or 32 gives E0049 for each offending entry,
                                                // while 31 passes even though some months have fewer
                                                // days.
                                                String startDateStr = startDate.toString();
                                                if (GenericValidator.isLong(startDateStr)
                                                        && !GenericValidator.isInRange(Long.parseLong(startDateStr), 1L, 31L)) {
                                                    context.disableDefaultConstraintViolation();
                                                    context.buildConstraintViolationWithTemplate("E0049").addPropertyNode(startDateListPath)
                                                            .addConstraintViolation();
                                                    isValid = false;
                                                }
                                            }
                                        } else {
                                            // A null or empty day-of-month list gives E0011.
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(startDateListPath).addConstraintViolation();
                                            isValid = false;
                                        }
                                    } else {
                                        // Any other non-empty execDateType, including a lower-case
                                        // spelling such as everyday, gives E0029.
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0029").addPropertyNode(execDateTypePath)
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                } else {
                                    // A missing execDateType gives E0011, and the time and time
                                    // zone checks below still run for this entry.
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(execDateTypePath)
                                        .addConstraintViolation();
                                    isValid = false;
                                }

                                // [実行時刻種別]objectValueの取得
                                String execTimeTypePath = prePath + "execTimeType";
                                // execTimeType is checked independently of the date type.
                                // TIMERANGE needs a start, an end and a repeat interval, and TIMED
                                // needs a list of fixed times.
                                String execTimeType = (String) beanWrapper.getPropertyValue(execTimeTypePath);
                                // [実行時刻種別]の存在・フォーマットチェック
                                if (execTimeType != null && !execTimeType.isEmpty()) {
                                    // [実行時刻種別]が"TIMERANGE"の場合のバリデーションチェック
                                    if (execTimeType.equals("TIMERANGE")) {
                                        // [開始時刻(時)]objectValueの取得
                                        String startTimeRangeHourPath = prePath + "startTimeRangeHour";
                                        // The start hour must be 0 to 23. As with the other range
                                        // checks here, isLong is always true for an Integer's
                                        // string form, so only the range decides; for example, 24
                                        // gives E0049.
                                        Integer startTimeRangeHour =
                                                (Integer) beanWrapper.getPropertyValue(startTimeRangeHourPath);
                                        // [開始時刻(時)]の存在・範囲チェック
                                        if (startTimeRangeHour != null) {
                                            String startTimeRangeHourStr = startTimeRangeHour.toString();
                                            if (GenericValidator.isLong(startTimeRangeHourStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(startTimeRangeHourStr), 0L, 23L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049")
                                                        .addPropertyNode(startTimeRangeHourPath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(startTimeRangeHourPath)
                                                .addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [開始時刻(分)]objectValueの取得
                                        String startTimeRangeMinutePath = prePath + "startTimeRangeMinute";
                                        // The start minute must be 0 to 59. For example, 60 gives
                                        // E0049 and null gives E0011.
                                        Integer startTimeRangeMinute =
                                                (Integer) beanWrapper.getPropertyValue(startTimeRangeMinutePath);
                                        // [開始時刻(分)]の存在・範囲チェック
                                        if (startTimeRangeMinute != null) {
                                            String startTimeRangeMinuteStr = startTimeRangeMinute.toString();
                                            if (GenericValidator.isLong(startTimeRangeMinuteStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(startTimeRangeMinuteStr), 0L,
                                                            59L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049")
                                                        .addPropertyNode(startTimeRangeMinutePath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(startTimeRangeMinutePath).addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [終了時刻(時)]objectValueの取得
                                        String endTimeRangeHourPath = prePath + "endTimeRangeHour";
                                        // The end hour and minute are range-checked on their own.
                                        // Nothing compares the end time with the start time, so an
                                        // end earlier than the start passes.
                                        Integer endTimeRangeHour = (Integer) beanWrapper.getPropertyValue(endTimeRangeHourPath);
                                        // [終了時刻(時)]の存在・範囲チェック
                                        if (endTimeRangeHour != null) {
                                            String endTimeRangeHourStr = endTimeRangeHour.toString();
                                            if (GenericValidator.isLong(endTimeRangeHourStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(endTimeRangeHourStr), 0L, 23L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049").addPropertyNode(endTimeRangeHourPath)
                                                        .addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(endTimeRangeHourPath)
                                                .addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [終了時刻(分)]objectValueの取得
                                        String endTimeRangeMinutePath = prePath + "endTimeRangeMinute";
                                        // The end minute is required and must be 0 to 59, the same
                                        // rule as the start minute.
                                        Integer endTimeRangeMinute = (Integer) beanWrapper.getPropertyValue(endTimeRangeMinutePath);
                                        // [終了時刻(分)]の存在・範囲チェック
                                        if (endTimeRangeMinute != null) {
                                            String endTimeRangeMinuteStr = endTimeRangeMinute.toString();
                                            if (GenericValidator.isLong(endTimeRangeMinuteStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(endTimeRangeMinuteStr), 0L, 59L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049").addPropertyNode(endTimeRangeMinutePath)
                                                        .addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(endTimeRangeMinutePath)
                                                .addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [実行間隔(時)]objectValueの取得
                                        String execTimeIntervalHourPath = prePath + "execTimeIntervalHour";
                                        // The repeat interval hour is required and must be 0 to
                                        // 23. It is also used by the combined zero check below.
                                        Integer execTimeIntervalHour =
                                                (Integer) beanWrapper.getPropertyValue(execTimeIntervalHourPath);
                                        // [実行間隔(時)]の存在・範囲チェック
                                        if (execTimeIntervalHour != null) {
                                            String execTimeIntervalHourStr = execTimeIntervalHour.toString();
                                            if (GenericValidator.isLong(execTimeIntervalHourStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(execTimeIntervalHourStr), 0L, 23L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049")
                                                        .addPropertyNode(execTimeIntervalHourPath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(execTimeIntervalHourPath).addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [実行間隔(分)]objectValueの取得
                                        String execTimeIntervalMinutePath = prePath + "execTimeIntervalMinute";
                                        // The repeat interval minute is required and must be 0 to
                                        // 59. It is also used by the combined zero check below.
                                        Integer execTimeIntervalMinute =
                                                (Integer) beanWrapper.getPropertyValue(execTimeIntervalMinutePath);
                                        // [実行間隔(分)]の存在・範囲チェック
                                        if (execTimeIntervalMinute != null) {
                                            String execTimeIntervalMinuteStr = execTimeIntervalMinute.toString();
                                            if (GenericValidator.isLong(execTimeIntervalMinuteStr)
                                                    && !GenericValidator.isInRange(Long.parseLong(execTimeIntervalMinuteStr), 0L, 59L)) {
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0049")
                                                        .addPropertyNode(execTimeIntervalMinutePath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        } else {
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(execTimeIntervalMinutePath).addConstraintViolation();
                                            isValid = false;
                                        }
                                        // [実行間隔(時・分)]の組み合わせチェック
                                        if (execTimeIntervalHour != null && execTimeIntervalMinute != null) {
                                            // An interval of zero hours and zero minutes is
                                            // rejected with E0017 on both fields; for example, 0 h
                                            // 30 min or 1 h 0 min passes. This runs only when both
                                            // values are present, and it runs even if either value
                                            // already failed its range check.
                                            if (execTimeIntervalHour == 0 && execTimeIntervalMinute == 0) {
                                                // スケジュールの実行間隔の時・分がともに0の場合
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0017")
                                                        .addPropertyNode(execTimeIntervalHourPath).addConstraintViolation();
                                                // A second violation is added so that the error
                                                // appears on the minute field as well as the hour
                                                // field.
                                                context.disableDefaultConstraintViolation();
                                                context.buildConstraintViolationWithTemplate("E0017")
                                                        .addPropertyNode(execTimeIntervalMinutePath).addConstraintViolation();
                                                isValid = false;
                                            }
                                        }
                                    } else if (execTimeType.equals("TIMED")) {
                                        // [実行時刻種別]が"TIMED"の場合のバリデーションチェック
                                        // [実行時刻]objectValueの取得
                                        String designatedTimeListPath = prePath + "designatedTimeList";
                                        // For TIMED at least one designated time is required. Each
                                        // entry's hour and minute are read by a nested path such
                                        // as scheduleList[0].designatedTimeList[1].hour.
                                        List<DesignatedTime> designatedTimeList =
                                                JsonUtil.asCast(beanWrapper.getPropertyValue(designatedTimeListPath));
                                        // [実行時刻]の存在チェック
                                        if (designatedTimeList != null && !designatedTimeList.isEmpty()) {
                                            for (int j = 0; j < designatedTimeList.size(); j++) {
                                                // [実行時刻(時)]objectValueの取得
                                                String designatedTimeListHourPath =
                                                        designatedTimeListPath + "[" + j + "].hour";
                                                // Each designated hour must be present and 0 to 23.
                                                // Errors carry the entry's own index in the path, so
                                                // they can be traced to the exact time.
                                                Integer designatedTimeHour =
                                                        (Integer) beanWrapper.getPropertyValue(designatedTimeListHourPath);
                                                // [実行時刻(時)]の存在・範囲チェック
                                                if (designatedTimeHour != null) {
                                                    String designatedTimeHourStr = designatedTimeHour.toString();
                                                    if (GenericValidator.isLong(designatedTimeHourStr)
                                                            && !GenericValidator.isInRange(Long.parseLong(designatedTimeHourStr), 0L,
                                                                    23L)) {
                                                        context.disableDefaultConstraintViolation();
                                                        context.buildConstraintViolationWithTemplate("E0049")
                                                                .addPropertyNode(designatedTimeListHourPath).addConstraintViolation();
                                                        isValid = false;
                                                    }
                                                } else {
                                                    context.disableDefaultConstraintViolation();
                                                    context.buildConstraintViolationWithTemplate("E0011")
                                                        .addPropertyNode(designatedTimeListHourPath).addConstraintViolation();
                                                    isValid = false;
                                                }
                                                // [実行時刻(分)]objectValueの取得
                                                String designatedTimeListMinutePath =
                                                        designatedTimeListPath + "[" + j + "].minute";
                                                // Each designated minute must be present and 0 to
                                                // 59. It is checked even when the hour of the same
                                                // entry failed.
                                                Integer designatedTimeMinute =
                                                        (Integer) beanWrapper.getPropertyValue(designatedTimeListMinutePath);
                                                // [実行時刻(分)]の存在・範囲チェック
                                                if (designatedTimeMinute != null) {
                                                    String designatedTimeMinuteStr = designatedTimeMinute.toString();
                                                    if (GenericValidator.isLong(designatedTimeMinuteStr)
                                                            && !GenericValidator.isInRange(Long.parseLong(designatedTimeMinuteStr),
                                                                    0L, 59L)) {
                                                        context.disableDefaultConstraintViolation();
                                                        context.buildConstraintViolationWithTemplate("E0049")
                                                                .addPropertyNode(designatedTimeListMinutePath).addConstraintViolation();
                                                        isValid = false;
                                                    }
                                                } else {
                                                    context.disableDefaultConstraintViolation();
                                                    context.buildConstraintViolationWithTemplate("E0011")
                                                        .addPropertyNode(designatedTimeListMinutePath).addConstraintViolation();
                                                    isValid = false;
                                                }
                                            }

                                        } else {
                                            // A null or empty designated time list gives E0011 on
                                            // the list path.
                                            context.disableDefaultConstraintViolation();
                                            context.buildConstraintViolationWithTemplate("E0011")
                                                .addPropertyNode(designatedTimeListPath).addConstraintViolation();
                                            isValid = false;
                                        }
                                    } else {
                                        // Any other non-empty execTimeType gives E0029 on the
                                        // execTimeType path.
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0029").addPropertyNode(execTimeTypePath)
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                } else {
                                    // A missing execTimeType gives E0011, and the time zone is
                                    // still checked afterwards.
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(execTimeTypePath)
                                        .addConstraintViolation();
                                    isValid = false;
                                }
                                // [タイムゾーン]objectValueの取得
                                String timeZoneIdPath = prePath + "timeZoneId";
                                // The time zone is required only in the timestamp branch.
                                // TimeZoneUtil.checkTimeZoneId decides whether a present id is
                                // acceptable, and a false result gives E0029.
                                String timeZoneId = (String) beanWrapper.getPropertyValue(timeZoneIdPath);
                                // [タイムゾーン]の存在・フォーマットチェック
                                if (timeZoneId != null && timeZoneId.length() > 0) {
                                    if (!TimeZoneUtil.checkTimeZoneId(timeZoneId)) {
                                        context.disableDefaultConstraintViolation();
                                        context.buildConstraintViolationWithTemplate("E0029").addPropertyNode(timeZoneIdPath)
                                                .addConstraintViolation();
                                        isValid = false;
                                    }
                                } else {
                                    // A null or empty time zone id gives E0011 on the timeZoneId
                                    // path.
                                    context.disableDefaultConstraintViolation();
                                    context.buildConstraintViolationWithTemplate("E0011").addPropertyNode(timeZoneIdPath)
                                        .addConstraintViolation();
                                    isValid = false;
                                }
                            }
                        }
                    }

                }
            } else {
                // An execKind outside 1, 2 and 3 gives E0029, and no other field of the request is
                // checked.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("E0029").addPropertyNode("execKind")
                        .addConstraintViolation();
                isValid = false;
            }
        } else {
            // A missing execKind gives E0011. As with an unsupported kind, nothing else is
            // checked, so the result carries only this one violation.
            context.disableDefaultConstraintViolation();
            context.buildConstraintViolationWithTemplate("E0011").addPropertyNode("execKind")
                        .addConstraintViolation();
            isValid = false;
        }

        // Returns false when any check failed. The violations added to the context carry the error
        // codes and property paths, and the boolean tells the framework whether to report them.
        return isValid;
    }
}
