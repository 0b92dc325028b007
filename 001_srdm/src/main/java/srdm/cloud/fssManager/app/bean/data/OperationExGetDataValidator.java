/*
 * Validates a bean that exposes mode, execFlag and scheduleId properties. isValid copies those
 * properties through a BeanWrapper into an OperateForExclusionGetData, requires mode and checks it
 * against four allowed values, and checks a non-empty scheduleId's format only after mode passes
 * the required check. Errors collect in an InputCheckErrorStore, and the first one sets both the
 * message code and the property name of the single reported violation.
 */
package srdm.cloud.fssManager.app.bean.data;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;

import srdm.cloud.common.fss.dto.ErrorDto;
import srdm.cloud.common.fss.exception.InputCheckErrorStore;
import srdm.cloud.fssManager.validation.Validation;

public class OperationExGetDataValidator implements ConstraintValidator<OperationExclusionCheck, Object> {
    // Message
    String message;
    /**
     * Filled by Spring injection; isValid calls it directly, so the validator must be built by a
     * Spring-aware factory.
     */
    @Autowired
    Validation val;

    @Override
    public void initialize(OperationExclusionCheck constraintAnnotation) {
        // Default code, replaced in isValid by the first error's code whenever a check fails.
        this.message = constraintAnnotation.message();
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext context) {
        // 戻り値
        boolean bRet = true;
        List<String> lServiceStatus = new ArrayList<>(Arrays.asList( "new", "update", "delete", "none" ));
        final BeanWrapper beanWrapper = new BeanWrapperImpl(value);
        OperateForExclusionGetData sched = new OperateForExclusionGetData();
        sched.setMode((String)beanWrapper.getPropertyValue("mode"));
        sched.setExecFlag((Boolean) beanWrapper.getPropertyValue("execFlag"));
        sched.setScheduleId((String)beanWrapper.getPropertyValue("scheduleId"));

        // エラーメッセージ内フィールド名
        String sField = "";
        /* ---- 入力値チェック チェック対象オブジェクト内の検証 ---- */
        // 入力値チェック
        final InputCheckErrorStore error = new InputCheckErrorStore();
        /* ---- 必須チェック ---- */
        // モード
        if (val.checkRequiredString(sched.getMode(), "operateForExclusion.mode", error)) {
            String opeMpde = sched.getMode();
            // 形式チェック
            if (!lServiceStatus.contains(sched.getMode())) {
                // For example, mode "copy" adds E0014 for operateForExclusion.mode with the value
                // "copy".
                error.addError(new ErrorDto("E0014", "operateForExclusion.mode", opeMpde, "Invalid Format."));
            }
            // 形式チェック
            String scheduleId = sched.getScheduleId();
            // An empty or null scheduleId skips the format check.
            if (scheduleId != null && scheduleId.length() > 0) {
                if (!Validation.scheduleId(scheduleId)) {
                    error.addError(new ErrorDto("E0014", "operateForExclusion.scheduleId", scheduleId, "Invalid Format."));
                }
            }
        }
        // 一つでもエラーがあればfalse
        if (error.hasError()) {
            bRet = false;
            // エラーフィールド名を取得
            sField = error.getErrorList().get(0).getErrorField();
            // エラーメッセージを取得
            message = error.getErrorList().get(0).getErrorCode();
        }
        // Replaces the default violation with one keyed to the first failing field.
        if (!bRet) {
            // デフォルトのエラーコンテナ構築はしない
            context.disableDefaultConstraintViolation();
            // カスタムエラーコンテナ構築
            context.buildConstraintViolationWithTemplate(this.message).addPropertyNode(sField)
                    .addConstraintViolation();

        }
        // True only when no check added an error.
        return bRet;
    }
}
