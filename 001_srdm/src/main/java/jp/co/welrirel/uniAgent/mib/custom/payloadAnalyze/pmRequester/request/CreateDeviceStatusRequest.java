/*
 * Turns one device status request into a DiscoverySettings that holds a single discovery setting.
 * The request arrives either as a ready DeviceStatusRequest object or as a JSON string.
 * createRequest uses the object if the constructor supplied one and otherwise parses the string
 * with a default ObjectMapper. It then runs Bean Validation and copies the SNMP credential, plus
 * the request-level retry and timeout, into an SnmpSetting. That setting is wrapped together with
 * the target address and target properties. The id is set from the schedule name only after
 * validation passes, so getId returns null until a createRequest call gets that far.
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
 * 装置情報要求ペイロードを作成します。<br>
 * 
 * インタフェース{@code ICreateRequest}の機能を実装しています。
 * 
 */
public class CreateDeviceStatusRequest implements ICreateRequest {

    /** ロガー */
    private static final Logger log = LogManager.getLogger(CreateDeviceStatusRequest.class);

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
    public CreateDeviceStatusRequest(DeviceStatusRequest deviceStatusRequest) {
        // Leaves mqttMessage null, so createRequest uses this object directly and never parses
        // JSON.
        this.deviceStatusRequest = deviceStatusRequest;
    }

    /**
     * コンストラクタ。
     * 
     * @param mqttMessage 装置情報要求メッセージMQTTコンテンツ（Json）
     */
    public CreateDeviceStatusRequest(String mqttMessage) {
        // Leaves deviceStatusRequest null, which is the condition that makes createRequest parse
        // this string instead.
        this.mqttMessage = mqttMessage;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest #
     * getId()
     */
    @Override
    public String getId() {
        // Returns the schedule name stored by the most recent createRequest that passed
        // validation. It returns null if no such call has happened yet.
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
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest#
     *      createRequest()
     */
    @Override
    public DiscoverySettings createRequest() throws JsonParseException,
            JsonMappingException, IOException {

        // Both containers are built first. The one discoverySetting is filled in across the method
        // and is the only entry added to the settings list.
        DiscoverySetting discoverySetting = new DiscoverySetting();
        DiscoverySettings discoverySettings = new DiscoverySettings();
        DeviceStatusRequest statusRequest = null;

        // MQTTメッセージログから記憶値Jsonデータを取得
        if (deviceStatusRequest == null) {
            // Default Jackson settings apply, so an unknown JSON property makes readValue fail
            // with a mapping exception rather than being ignored.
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
        // Checks the constraint annotations on DeviceStatusRequest. For example, two failing
        // fields give a count of 2 and an IOException whose message lists both violations.
        Set<ConstraintViolation<DeviceStatusRequest>> constraintViolations = validatorr
                .validate(statusRequest);
        int errorCount = constraintViolations.size();
        log.info("validate error count : " + errorCount);
        if (errorCount > 0) {
            // ErrorLog
            ValidationError ve = new ValidationError();
            // Details are logged through ValidationError before the throw, so the caller sees only
            // the IOException and gets no settings object.
            ve.showErrorDetails(constraintViolations);
            throw new IOException("Validator error. " + constraintViolations);
        }

        // DeviceStatusRequest -> SnmpSetting
        id = statusRequest.getScheduleName();
        // The eight credential fields below are copied as they are. Retry and timeout are read
        // from the request itself, not from the credential.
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

        // SnmpSetting->DiscoverySetting
        discoverySetting.setSnmpSetting(snmp);

        // DiscoverySetting->DiscoverySettings
        discoverySettings.getDiscoverSettingList().add(discoverySetting);

        // TargetSmsProperties
        for (String targetProperties : statusRequest.getTargetSmsProperties()) {
            // Each target property string is appended in the order the request lists it.
            discoverySettings.getTargetSmsProperties().add(targetProperties);
        }

        // targetAddress
        discoverySetting.getSpecifiedTarget().add(statusRequest.getTargetAddress());

        // Logged after the target address is attached, so the log shows the finished result.
        log.info("CreateDeviceStatusRequest discoverySettings : " + discoverySettings);
        // The caller always receives exactly one discovery setting in the list.
        return discoverySettings;
    }
}
