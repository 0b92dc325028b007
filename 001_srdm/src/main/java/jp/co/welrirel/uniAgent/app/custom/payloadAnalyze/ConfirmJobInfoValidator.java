/*
 * Checks a JobInfo for the ConfirmJobInfo constraint, and only jobs of type
 * "powerOnWithInputChange" are inspected. For those, inputChangeParam must be non-blank, must not
 * be "toggleChange", and must appear in InputModeChangeUtil's default command list. The checks run
 * in that order and stop at the first failure. Every other job type passes.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import jp.co.welrirel.idpCommModule.util.InputModeChangeUtil;
import jp.co.welrirel.uniAgent.app.custom.dto.common.JobInfo;

/**
 * 仕事情報のバリデータ
 */
public class ConfirmJobInfoValidator implements ConstraintValidator<ConfirmJobInfo, JobInfo> {
    @Override
    public boolean isValid(final JobInfo jobInfo, final ConstraintValidatorContext context) {
        // jobTypeがpowerOnWithInputChangeの場合のバリデーション
        if (jobInfo.getJobType().equals("powerOnWithInputChange")) {
            final String inputChangeParam = jobInfo.getInputChangeParam();

            // null・空白チェック
            if (inputChangeParam == null || inputChangeParam.isBlank()) {
                // Disabling the default violation means the caller sees "Required." on the
                // inputChangeParam property, not the annotation's own message.
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("Required.").addPropertyNode("inputChangeParam").addConstraintViolation();
                return false;
            }

            // toggleChange検証
            if (inputChangeParam.equals("toggleChange")) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("Invalid value.").addPropertyNode("inputChangeParam").addConstraintViolation();
                return false;
            }

            // コマンドリスト検証
            if (!InputModeChangeUtil.DEFAULT_INPUT_MODE_CHANGE_COMMAND_LIST.contains(inputChangeParam)) {
                context.disableDefaultConstraintViolation();
                context.buildConstraintViolationWithTemplate("Invalid value.").addPropertyNode("inputChangeParam").addConstraintViolation();
                return false;
            }

        }

        return true;
    }

}
