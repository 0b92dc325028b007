/*
 * Wraps a CommandExecutionRequest and turns it into what a device command needs: a
 * DeviceCommunicationSetting carrying the device ID and credentials, and the command string. Both
 * getters validate the request with Jakarta Bean Validation on first use and record this in
 * execValidate. They share that flag, so they can be called in either order and validation runs
 * successfully at most once per instance. A constraint violation is reported as an IOException.
 */
package jp.co.welrirel.uniAgent.app.custom.payloadAnalyze.commRequester.request;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.Set;

import jp.co.welrirel.idpCommModule.com.Credential;
import jp.co.welrirel.idpCommModule.com.DeviceCommunicationSetting;
import jp.co.welrirel.uniAgent.app.custom.dto.common.CommandExecutionRequest;
import jp.co.welrirel.uniAgent.app.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Commandペイロード解析クラス.<br>
 */
public class CommandExecutionRequestCreator {

    /**
     * ロガー.
     */
    private static final Logger log = LogManager.getLogger(CommandExecutionRequestCreator.class);

    /**
     * CommandExecutionRequestクラス.
     */
    private CommandExecutionRequest commandExecutionRequest;

    /**
     * バリデーション実行済みフラグ.
     */
    private boolean execValidate = false;

    /**
     * コンストラクタ.<br>
     * Requestペイロードを保持する。
     *
     * @param commandExecutionRequest CommandExecutionRequest
     */
    public CommandExecutionRequestCreator(CommandExecutionRequest commandExecutionRequest) {
        // The request is held by reference, so changes made to it after the first successful
        // validation are not checked again.
        this.commandExecutionRequest = commandExecutionRequest;
    }

    /**
     * Requestペイロードからデバイス固有設定を出力する.<br>
     *
     * @return DeviceCommunicationSetting
     * @throws IOException IOException
     */
    public DeviceCommunicationSetting getDeviceCommunicationSetting() throws IOException {

        // レスポンスデータを格納するクラス
        DeviceCommunicationSetting deviceCommunicationSetting = new DeviceCommunicationSetting();

        // The flag is set only after validRequest returns normally; if it throws, the flag stays
        // false and the next call validates again.
        if (!this.execValidate) {
            // 入力値の必須チェック、桁数チェック、半角チェックの実施
            this.validRequest();
            this.execValidate = true;
        }

        // デバイスID取得
        deviceCommunicationSetting.setDeviceId(commandExecutionRequest.getDeviceId());

        // クレデンシャル情報取得
        Credential credentials = new Credential();
        // Credential fields are copied one to one from the request, with no conversion or default
        // applied.
        credentials.setIpAddress(commandExecutionRequest.getIpAddress());
        credentials.setPort(commandExecutionRequest.getPort());
        credentials.setUser(commandExecutionRequest.getUser());
        credentials.setPassword(commandExecutionRequest.getPassword());
        deviceCommunicationSetting.setCredentials(credentials);

        log.info("CreateDeviceInfoRequest deviceCommunicationSetting : " + deviceCommunicationSetting);
        // A new setting object is built on each call, so callers never share an instance.
        return deviceCommunicationSetting;
    }

    /**
     * Requestペイロードからコマンドを出力する.<br>
     *
     * @return command
     * @throws IOException IOException
     */
    public String getCommand() throws IOException {

        // This lazy check shares its flag with getDeviceCommunicationSetting, so whichever getter
        // runs second skips validation.
        if (!this.execValidate) {
            // 入力値の必須チェック、桁数チェック、半角チェックの実施
            this.validRequest();
            this.execValidate = true;
        }

        return commandExecutionRequest.getCommand();
    }

    /**
     * Requestペイロードのバリデーションチェック.<br>
     *
     * @throws IOException IOException
     */
    private void validRequest() throws IOException {
        try (ValidatorFactory factory = Validation.buildDefaultValidatorFactory();) {
            // The Validator is taken before the factory is closed and is used after that.
            Validator validator = factory.getValidator();
            // ValidatorFactoryを閉じる
            factory.close();

            // バリデーションチェックの実行
            Set<ConstraintViolation<CommandExecutionRequest>> constraintViolations = validator
                    .validate(commandExecutionRequest);

            // エラーチェック
            int errorCount = constraintViolations.size();
            log.info("validate error count : " + errorCount);
            // Any single violation fails the whole request: ValidationError reports the details,
            // and the full violation set goes into the exception message.
            if (errorCount > 0) {
                ValidationError validationError = new ValidationError();
                validationError.showErrorDetails(constraintViolations);
                throw new IOException("Validator error. " + constraintViolations);
            }
        }
    }
}
