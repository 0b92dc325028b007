/*
 * Validates an incoming SetupRequest with Jakarta Bean Validation in two stages and reports any
 * failure by throwing IOException. validateRequest first validates the whole request, then picks
 * nested lists by the request's type string and validates them element by element with the same
 * Validator. The three list helpers share one pattern: skip a null or empty list, log violation
 * details through ValidationError, and throw on the first element that has errors. Nothing is
 * returned on success, so callers only need to catch IOException.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import jp.co.welrirel.uniAgent.app.custom.dto.common.DeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.common.ScheduleSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.set.RemoveDeviceInfo;
import jp.co.welrirel.uniAgent.app.custom.dto.set.SetupRequest;
import jp.co.welrirel.uniAgent.app.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SetupRequestバリデータ
 */
public class SetupRequestValidator {
    /**
     * ロガー
     */
    private static final Logger log = LogManager.getLogger(SetupRequestValidator.class);

    /**
     * SetupRequestバリデーション
     *
     * @param setupRequest
     *            バリデータ対象
     * @throws IOException
     *             Validation Error
     */
    public void validateRequest(final SetupRequest setupRequest) throws IOException {

        // バリデータの準備
        try (final ValidatorFactory factory = Validation.buildDefaultValidatorFactory()) {
            // バリデータの準備
            final Validator validator = factory.getValidator();
            factory.close();

            // The type string chooses which nested lists get element-level checks in the switch
            // below; for example "init" checks both scheduleList and deviceInfoList.
            final String type = setupRequest.getType();

            log.info("Validated setup start : " + type);

            // setupRequestのバリデーション
            final Set<ConstraintViolation<SetupRequest>> constraintViolationsAll = validator.validate(setupRequest);
            final int errorCountAll = constraintViolationsAll.size();
            log.debug("setupRequest validate error count : " + errorCountAll);
            // On failure, ValidationError.showErrorDetails receives the violation set and the same
            // set is put into the exception message, so the details appear in both places.
            if (errorCountAll > 0) {
                // バリデーションエラーがあれば異常終了する
                final ValidationError validationError = new ValidationError();
                validationError.showErrorDetails(constraintViolationsAll);
                throw new IOException("setupRequest Validator error. " + constraintViolationsAll);
            }

            // 各パラメータ（Nullチェックを含むため存在しないパラメータは飛ばされる）
            switch (type) {
                case "init":
                    validateScheduleList(validator, setupRequest.getScheduleList());
                    validateDeviceInfoList(validator, setupRequest.getDeviceInfoList());
                    break;
                case "setup":
                    validateScheduleList(validator, setupRequest.getScheduleList());
                    break;
                case "setDevice":
                case "addDevice":
                    validateDeviceInfoList(validator, setupRequest.getDeviceInfoList());
                    break;
                case "removeDevice":
                    // targetDevicesが存在する場合は全要素がバリデータ対象
                    validateTargetDevices(validator, setupRequest.getTargetDevices());
                    break;
                // An unrecognised type is not an error: it passes with only the whole-request
                // check applied.
                default:
                    log.info("No parameter to varify.");
                    break;
            }
        }
    }

    /**
     * scheduleListをバリデーションする。
     *
     * @param validator
     *            バリデータ
     * @param scheduleList
     *            バリデータ対象オブジェクト
     * @throws IOException
     */
    private void validateScheduleList(final Validator validator, final List<ScheduleSetting> scheduleList) throws IOException {
        // A null list and an empty list are treated the same, so a request without scheduleList
        // never fails here.
        if (scheduleList != null && !scheduleList.isEmpty()) {
            // scheduleListが存在する場合のみバリデータを動作する
            log.debug("scheduleList Validation start : " + scheduleList);
            for (final ScheduleSetting schedule : scheduleList) {
                // Each element is validated separately and the loop ends with an exception at the
                // first bad one. For a list of three where the second is invalid, only two
                // validations run and the third is never examined.
                Set<ConstraintViolation<ScheduleSetting>> constraintViolations = validator.validate(schedule);

                final int errorCount = constraintViolations.size();
                log.debug("scheduleList validate error count : " + errorCount);
                if (errorCount > 0) {
                    // バリデーションエラーがあれば異常終了する
                    final ValidationError validationError = new ValidationError();
                    validationError.showErrorDetails(constraintViolations);
                    throw new IOException("scheduleList Validator error. " + constraintViolations);
                }
            }
        }
    }

    /**
     * deviceInfoListをバリデーションする。
     *
     * @param validator
     *            バリデータ
     * @param deviceInfoList
     *            バリデータ対象
     * @throws IOException
     */
    private void validateDeviceInfoList(final Validator validator, final List<DeviceInfo> deviceInfoList) throws IOException {
        // Same pattern as the schedule list, applied to DeviceInfo elements for the init,
        // setDevice and addDevice types.
        if (deviceInfoList != null && !deviceInfoList.isEmpty()) {
            // deviceInfoListが存在する場合のみバリデータを動作する
            log.debug("deviceInfoList validation start : " + deviceInfoList);
            for (final DeviceInfo deviceInfo : deviceInfoList) {
                Set<ConstraintViolation<DeviceInfo>> constraintViolations = validator.validate(deviceInfo);

                final int errorCount = constraintViolations.size();
                log.debug("deviceInfoList validate error count : " + errorCount);
                if (errorCount > 0) {
                    // バリデーションエラーがあれば異常終了する
                    final ValidationError validationError = new ValidationError();
                    validationError.showErrorDetails(constraintViolations);
                    throw new IOException("deviceInfoList Validator error. " + constraintViolations);
                }
            }
        }
    }

    /**
     * targetDevicesをバリデーションする。
     *
     * @param validator
     *            バリデータ
     * @param targetDevices
     *            バリデータ対象
     * @throws IOException
     */
    private void validateTargetDevices(final Validator validator, final List<RemoveDeviceInfo> targetDevices) throws IOException {
        // A null or empty targetDevices passes here. TargetDeviceManager.removeDevice treats that
        // same case as a request to delete every device.
        if (targetDevices != null && !targetDevices.isEmpty()) {
            // targetDevicesが存在する場合のみバリデータを動作する
            for (final RemoveDeviceInfo targetDevice : targetDevices) {
                Set<ConstraintViolation<RemoveDeviceInfo>> constraintViolations = validator.validate(targetDevice);

                final int errorCount = constraintViolations.size();
                log.debug("targetDevices validate error count : " + errorCount);
                if (errorCount > 0) {
                    // バリデーションエラーがあれば異常終了する
                    final ValidationError validationError = new ValidationError();
                    validationError.showErrorDetails(constraintViolations);
                    throw new IOException("targetDevices Validator error. " + constraintViolations);
                }
            }
        }
    }
}
