/*
 * Validates a DeviceInfoRequest and copies its device ID and credentials into a single
 * DeviceCommunicationSetting, which it returns in a one-element list. Unlike the command request
 * creator, it keeps no validated flag, so validation runs on every call. A constraint violation
 * throws an IOException before anything is built.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.request;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.dev.DeviceInfoRequest;
import jp.co.welrirel.uniAgent.app.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Requestペイロード解析クラス.
 * Requestペイロードを解析してクレデンシャル情報等を出力する。
 */
public class DeviceInfoRequestCreator {

    /** ロガー. **/
    private static final Logger log = LogManager.getLogger(DeviceInfoRequestCreator.class);

    /** Requestペイロードを格納する変数. **/
    private DeviceInfoRequest deviceInfoRequest = null;

    /**
     * コンストラクタ.
     * Requestペイロードを保持する。
     * @param deviceInfoRequest Requestペイロード
     */
    public DeviceInfoRequestCreator(DeviceInfoRequest deviceInfoRequest) {
        // The request is held by reference and is validated again on every
        // getDeviceCommunicationSetting call.
        this.deviceInfoRequest = deviceInfoRequest;
    }

    /**
     * レスポンスのペイロードを出力する.
     * @return {@link DeviceCommunicationSetting}デバイス固有設定のListでまとめて出力する
     * @throws IOException ValidatorError
     */
    public List<DeviceCommunicationSetting> getDeviceCommunicationSetting() throws IOException {

        //入力値の必須チェック、桁数チェック、半角チェックの実施
        try (ValidatorFactory factory = Validation.buildDefaultValidatorFactory();) {
            Validator validator = factory.getValidator();
            // The Validator is taken before the factory is closed and is used after that.
            factory.close();

            //バリデーションチェックの実行
            Set<ConstraintViolation<DeviceInfoRequest>> constraintViolations = validator.validate(deviceInfoRequest);

            //エラーチェック
            int errorCount = constraintViolations.size();
            log.info("validate error count : " + errorCount);
            // Any single violation fails the request: ValidationError reports the details, and the
            // whole violation set is included in the exception message.
            if (errorCount > 0) {
                ValidationError validationError = new ValidationError();
                validationError.showErrorDetails(constraintViolations);
                throw new IOException("Validator error. " + constraintViolations);
            }
        }

        //Requestペイロードの値を詰め替え
        //レスポンスデータを格納するクラス
        DeviceCommunicationSetting deviceCommunicationSetting = new DeviceCommunicationSetting();
        //デバイスID取得
        deviceCommunicationSetting.setDeviceId(this.deviceInfoRequest.getDeviceId());

        //クレデンシャル情報取得
        Credential credentials = new Credential();
        // Credential fields are copied one to one from the request, with no conversion or default
        // applied.
        credentials.setIpAddress(this.deviceInfoRequest.getIpAddress());
        credentials.setPort(this.deviceInfoRequest.getPort());
        credentials.setUser(this.deviceInfoRequest.getUser());
        credentials.setPassword(this.deviceInfoRequest.getPassword());
        deviceCommunicationSetting.setCredentials(credentials);

        // Arrays.asList gives a fixed-size list, so the result always holds exactly one setting,
        // and callers cannot add or remove elements.
        log.info("CreateDeviceInfoRequest deviceCommunicationSetting : " + deviceCommunicationSetting);

        //デバイス固有設定のListをreturn
        return Arrays.asList(deviceCommunicationSetting);
    }

}
