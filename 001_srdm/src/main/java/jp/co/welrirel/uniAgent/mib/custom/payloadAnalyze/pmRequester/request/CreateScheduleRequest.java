/*
 * Turns one schedule registration request, given as a DeviceStatusRequest object or its JSON, into
 * a DiscoverySettings holding a single discovery setting. createRequest uses the supplied object
 * or parses the string with a default ObjectMapper, runs Bean Validation, and copies the SNMP
 * credential together with the request's retry and timeout into an SnmpSetting. It then rejects a
 * timeout of zero before adding the target address and target properties. The flow matches the
 * device status request creator in this package except for that timeout check. The id is set from
 * the schedule name after validation, so getId returns null until then.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.Set;

import jp.co.welrirel.personalityModule.DiscoverySetting;
import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.dev.DeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * スケジュール登録要求ペイロードを作成します。<br>
 * 
 * インタフェース{@code ICreateRequest}の機能を実装しています。
 * 
 */
public class CreateScheduleRequest implements ICreateRequest {

    /** ロガー */
    private static final Logger log = LogManager.getLogger(CreateScheduleRequest.class);

    /** 装置情報要求DTO */
    private DeviceStatusRequest deviceStatusRequest = null;

    /** MQTTリクエストJson */
    private String mqttMessage = null;

    /** 装置情報要求スケジュールを識別するID */
    private String id;

    /**
     * コンストラクタ。
     * 
     * @param deviceStatusRequest 装置情報要求メッセージ内容（DeviceStatusRequestクラス）
     */
    public CreateScheduleRequest(DeviceStatusRequest deviceStatusRequest) {
        // Leaves mqttMessage null, so createRequest uses this object directly without JSON
        // parsing.
        this.deviceStatusRequest = deviceStatusRequest;
    }

    /**
     * コンストラクタ。
     * 
     * @param mqttMessage 装置情報要求メッセージMQTTコンテンツ（Json）
     */
    public CreateScheduleRequest(String mqttMessage) {
        // Leaves deviceStatusRequest null, which makes createRequest parse this string instead.
        this.mqttMessage = mqttMessage;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest#
     * getId()
     */
    @Override
    public String getId() {
        // Returns the schedule name from the latest createRequest that passed validation. Because
        // the timeout check runs after that assignment, a request rejected for a zero timeout
        // still updates the id.
        return id;
    }

    /**
     * 装置情報要求メッセージからPM装置探索設定を作成します。<br>
     * 
     * MQTTメッセージログ (deviceStatusRequest)のJsonデータをDiscoverySettings型に変換します。
     * 
     * @return DiscoverySettings
     * @throws JsonParseException Json変換エラー
     * @throws JsonMappingException Json変換エラー
     * @throws IOException Json変換エラー
     * @see
     * jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest#createRequest()
     */
    @Override
    public DiscoverySettings createRequest() throws JsonParseException,
            JsonMappingException, IOException {
        
        // The one discoverySetting built here is the only entry the result will contain.
        DiscoverySetting discoverySetting = new DiscoverySetting();
        DiscoverySettings discoverySettings = new DiscoverySettings();
        DeviceStatusRequest statusRequest = null;

        // MQTTメッセージログから記憶値Jsonデータを取得
        if (deviceStatusRequest == null) {
            // A default mapper fails on unknown JSON properties, unlike the lenient mapper used
            // for discovery messages.
            ObjectMapper mapper = new ObjectMapper();
            // Json --> PM送信DTO
            statusRequest = mapper.readValue(mqttMessage, DeviceStatusRequest.class);
        } else {
            statusRequest = deviceStatusRequest;
        }

        // check request payload
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        Validator validatorr = factory.getValidator();
        factory.close();
        // Checks the constraint annotations on DeviceStatusRequest. Each failing constraint adds
        // one to the count, and any count above zero aborts with an IOException.
        Set<ConstraintViolation<DeviceStatusRequest>> constraintViolations = validatorr
                .validate(statusRequest);
        int errorCount = constraintViolations.size();
        log.info("validate error count : " + errorCount);
        if (errorCount > 0) {
            // ErrorLog
            ValidationError ve = new ValidationError();
            // Violation details are logged before the throw, and the caller receives only the
            // exception.
            ve.showErrorDetails(constraintViolations);
            throw new IOException("Validator error. " + constraintViolations);
        }

        // DeviceStatusRequest -> SnmpSetting
        id = statusRequest.getScheduleName();
        // The credential supplies all the authentication fields copied below. Retry and timeout
        // come from the request itself.
        ReqSnmpCredential src = statusRequest.getSnmpCredential();

        SnmpSetting snmp = new SnmpSetting();
        // SnmpVersion
        snmp.setSnmp(src.getSnmp());
        // COMMUNITY
        snmp.setCommunity(src.getCommunity());
        // ContextName
        snmp.setContextName(src.getContextName());
        // UserName
        snmp.setUserName(src.getUserName());
        // SecurityAuthType
        snmp.setSecurityAuthType(src.getSecurityAuthType());
        // SecurityAuthKeyData
        snmp.setSecurityAuthKey(src.getSecurityAuthKey());
        // Security.privType
        snmp.setSecurityPrivType(src.getSecurityPrivType());
        // Security.privKey
        snmp.setSecurityPrivKey(src.getSecurityPrivKey());
        // SNMP setting::retry
        snmp.setRetry(statusRequest.getRetry());
        // SNMP setting::timeout
        snmp.setTimeout(statusRequest.getTimeout());
        // Only exactly zero is rejected here. A timeout of 0 throws an IOException with the
        // message "SnmpTimeout setting value error. [Timeout] 0", while negative values pass this
        // check.
        if (snmp.getTimeout() == 0L) {
            throw new IOException("SnmpTimeout setting value error. " + "[Timeout] "
                    + snmp.getTimeout());
        }

        // SnmpSetting->DiscoverySetting
        discoverySetting.setSnmpSetting(snmp);

        // DiscoverySetting->DiscoverySettings
        discoverySettings.getDiscoverSettingList().add(discoverySetting);

        // TargetSmsProperties
        for (String targetProperties : statusRequest.getTargetSmsProperties()) {
            // Target property strings are appended in the order the request lists them.
            discoverySettings.getTargetSmsProperties().add(targetProperties);
        }

        // targetAddress
        discoverySetting.getSpecifiedTarget().add(statusRequest.getTargetAddress());

        // Logged after the target address is attached, so the log shows the finished settings.
        log.info("CreateDeviceStatusRequest discoverySettings : " + discoverySettings);
        // The returned list always holds exactly one discovery setting, carrying the request's
        // single target address.
        return discoverySettings;

    }

}
