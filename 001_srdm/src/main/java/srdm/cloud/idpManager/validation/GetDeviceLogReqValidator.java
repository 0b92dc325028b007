/*
 * Checks the simple filters of a device-log request. Entries keyed kind or command must carry one
 * of the listed values, while entries with other keys, or with a blank key or value, are ignored.
 * Every bad entry adds its own E0014 violation at simpleFilters[i].value, and the loop continues,
 * so all of them are reported in one pass.
 */
package srdm.cloud.idpManager.validation;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;

import srdm.cloud.idpManager.app.bean.log.GetDeviceLogReqBean;

/**
 * Verification of GetDeviceLogReq
 */
public class GetDeviceLogReqValidator implements ConstraintValidator<GetDeviceLogReq, GetDeviceLogReqBean> {
    private static final List<String> ValueStringCandidateForKind = Arrays.asList("information", "error");
    private static final List<String> ValueStringCandidateForCommand = Arrays.asList("executeUpdateInformation", "executePowerManage", "executeChangeInputMode");

    @Override
    public boolean isValid(GetDeviceLogReqBean value, ConstraintValidatorContext context) {
        boolean isValid = true;

        String paramKey = null;
        String paramValue = null;
        // A null list counts as valid; an empty list passes through the loop untouched.
        if (value.getSimpleFilters() == null) return true;
        for (int i = 0; i < value.getSimpleFilters().size(); i++) {
            paramKey = value.getSimpleFilters().get(i).getKey();
            paramValue = value.getSimpleFilters().get(i).getValue();
            if (paramKey == null || paramKey.length() <= 0
                    || paramValue == null || paramValue.length() <= 0) {
                continue;
            }

            switch (paramKey) {
                case "kind":
                    if (!ValueStringCandidateForKind.contains(paramValue)) {
                        context.disableDefaultConstraintViolation();
                        // Example: a kind of "warning" at index 2 is reported at
                        // simpleFilters[2].value; values are matched case-sensitively.
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("simpleFilters[" + i + "].value")
                                .addConstraintViolation();
                        isValid = false;
                    }
                    break;
                case "command":
                    if (!ValueStringCandidateForCommand.contains(paramValue)) {
                        context.disableDefaultConstraintViolation();
                        context.buildConstraintViolationWithTemplate("E0014")
                                .addPropertyNode("simpleFilters[" + i + "].value")
                                .addConstraintViolation();
                        isValid = false;
                    }
                    break;
                default:
                    break;
            }
        }

        return isValid;
    }
}
