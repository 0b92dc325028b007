/*
 * Builds the SNMP discovery settings from either a DiscoveryRequest object or a JSON message. On
 * the JSON path it parses leniently into ReqDiscoveryMessage and validates the result. It then
 * turns each discovery condition into a DiscoverySetting, taking retry and timeout from the
 * message-level SNMP settings according to the credential's version. Only conditions that name at
 * least one target are kept. A supplied DiscoveryRequest skips parsing, validation and this
 * filtering. Both paths then copy the target properties and give every kept setting the same
 * ignore list built once. getId always returns the fixed value "discovery".
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.welrirel.personalityModule.DiscoverySetting;
import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.IpAddrRangeCondition;
import jp.co.welrirel.personalityModule.SnmpSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.ReqSnmpCredential;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.DiscoveryRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryConditionList;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqDiscoveryMessage;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.fnd.ReqIpAddrRangeCond;
import jp.co.welrirel.uniAgent.mib.custom.validate.ValidationError;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SNMP探索リクエストを作成するクラスです。<br>
 * 
 * インタフェース{@code ICreateRequest}の機能を実装しています。
 * 
 */
public class CreateDiscoverySettings implements ICreateRequest {

    /** ロガー */
    private static final Logger log = LogManager.getLogger(CreateDiscoverySettings.class);

    /** SNMP探索要求スケジュールを識別するID */
    private String id = "discovery";

    /** SNMP探索要求DTO */
    private DiscoveryRequest discoveryRequest = null;

    /** MQTTリクエストJson */
    private String mqttRequest;

    /**
     * コンストラクタ。
     * 
     * @param mqttRequest SNMP探索要求メッセージMQTTコンテンツ（Json）
     */
    public CreateDiscoverySettings(String mqttRequest) {
        // Leaves discoveryRequest null, so createRequest takes the JSON path.
        this.mqttRequest = mqttRequest;
    }

    /**
     * コンストラクタ。
     * 
     * @param discoveryRequest SNMP探索要求メッセージ内容（DiscoveryRequestクラス）
     */
    public CreateDiscoverySettings(DiscoveryRequest discoveryRequest) {
        // createRequest uses this object's settings, target properties and ignore list as given,
        // with no validation and no target filtering.
        this.discoveryRequest = discoveryRequest;
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest#getId()
     */
    @Override
    public String getId() {
        // The field is assigned only at its declaration, so every instance reports "discovery"
        // whichever constructor was used.
        return id;
    }

    /**
     * SNMP探索要求メッセージからPM装置探索設定を作成します。<br>
     * 
     * {@code discoveryRequest}のJsonデータをDiscoverySettings型に変換します。
     * 
     * @return {@link DiscoverySettings}型
     * @throws JsonParseException Json変換不正
     * @throws JsonMappingException Json変換不正
     * @throws IOException Json変換不正、入力チェックエラー、SNMPバージョン不正
     * @see jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest#
     *      createRequest()
     */
    @Override
    public DiscoverySettings createRequest() throws JsonParseException,
            JsonMappingException, IOException {

        // Starts empty and is filled from the JSON on that path. On the object path it is replaced
        // by the supplied request.
        DiscoveryRequest discoveryReq = new DiscoveryRequest();

        if (discoveryRequest == null) {
            // Json -> ReqDiscoveryMessage
            ObjectMapper mapper = new ObjectMapper();
            // With these features, "" reads as null for object values and [] reads as null for a
            // single object. A lone value where a list is expected becomes a one-element list, so
            // "ignoreList": "a" gives ["a"].
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT,
                    DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT,
                    DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
            // Unknown property names are skipped instead of failing the parse.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            ReqDiscoveryMessage reqDiscoveryMessage =
                    mapper.readValue(mqttRequest, ReqDiscoveryMessage.class);

            // check request payload
            ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
            Validator validatorr = factory.getValidator();
            factory.close();
            Set<ConstraintViolation<ReqDiscoveryMessage>> constraintViolations = validatorr
                    .validate(reqDiscoveryMessage);
            int errorCount = constraintViolations.size();
            log.info("validate error count : " + errorCount);
            if (errorCount > 0) {
                // ErrorLog
                ValidationError ve = new ValidationError();
                ve.showErrorDetails(constraintViolations);
                // Violations are logged through ValidationError first. The caller gets only this
                // IOException, and no condition has been processed yet.
                throw new IOException("Validator error. " + constraintViolations);
            }

            // A message with zero conditions returns null rather than an empty DiscoverySettings,
            // so callers must handle a null result.
            if (reqDiscoveryMessage.getDiscoveryConditionList().size() <= 0) {
                return null;
            }

            // TargetSmsProperties
            discoveryReq.setTargetSmsProperties(reqDiscoveryMessage.getTargetSmsProperties());

            for (ReqDiscoveryConditionList reqSetting : reqDiscoveryMessage
                    .getDiscoveryConditionList()) {

                DiscoverySetting setting = new DiscoverySetting();

                // Records whether this condition names any target. Conditions left false are still
                // built and version-checked but are not added.
                boolean valueCheckflg = false;
                // SpecifiedTarget
                if (reqSetting.getSpecifiedTarget() != null) {
                    // Only null is tested, so a specified target that is present but empty still
                    // counts as a target.
                    setting.setSpecifiedTarget(reqSetting.getSpecifiedTarget());
                    valueCheckflg = true;
                }
                // IpAddrRange
                if (reqSetting.getIpRangeList() != null) {
                    // Null entries in the range list are skipped. Only the start and end addresses
                    // of each entry are copied.
                    for (ReqIpAddrRangeCond reqIpRang : reqSetting.getIpRangeList()) {
                        {
                            if (reqIpRang != null) {
                                IpAddrRangeCondition ipAddrRangeCondition =
                                        new IpAddrRangeCondition();
                                ipAddrRangeCondition.setStartIpAddress(reqIpRang
                                        .getStartIpAddress());
                                ipAddrRangeCondition.setEndIpAddress(reqIpRang.getEndIpAddress());
                                setting.getIpRangeList().add(ipAddrRangeCondition);
                            }
                        }
                    }
                    // A range list that is present but yields nothing, such as [null], leaves the
                    // setting's list empty and does not count as a target.
                    if (!setting.getIpRangeList().isEmpty()) {
                        valueCheckflg = true;
                    }
                }
                // LocalBroadcast
                if (reqSetting.getLocalBroadcast() != null) {
                    // The flag is copied even when false, but only true counts as a target. So a
                    // condition with "localBroadcast": false and nothing else is dropped.
                    setting.setLocalBroadcast(reqSetting.getLocalBroadcast());
                    if (reqSetting.getLocalBroadcast()) {
                        valueCheckflg = true;
                    }
                }
                // BroadcastIp
                if (reqSetting.getBroadcastIpList() != null) {
                    setting.setBroadcastIpList(reqSetting.getBroadcastIpList());
                    // As with specified targets, a broadcast list counts whenever it is non-null,
                    // even if it has no entries.
                    valueCheckflg = true;
                }
                SnmpSetting snmp = new SnmpSetting();
                ReqSnmpCredential reqSnmpCred = reqSetting.getSnmpCredential();
                // SnmpVersion
                snmp.setSnmp(reqSnmpCred.getSnmp());
                // COMMUNITY
                snmp.setCommunity(reqSnmpCred.getCommunity());
                // ContextName
                snmp.setContextName(reqSnmpCred.getContextName());
                // UserName
                snmp.setUserName(reqSnmpCred.getUserName());
                // SecurityAuthType
                snmp.setSecurityAuthType(reqSnmpCred.getSecurityAuthType());
                // SecurityAuthKeyData
                snmp.setSecurityAuthKey(reqSnmpCred.getSecurityAuthKey());
                // Security.privType
                snmp.setSecurityPrivType(reqSnmpCred.getSecurityPrivType());
                // Security.privKey
                snmp.setSecurityPrivKey(reqSnmpCred.getSecurityPrivKey());

                // The version must equal "v1" or "v3" exactly, case included. A value such as
                // "v2c" or "V1" throws an IOException and aborts the whole request, including
                // conditions already accepted.
                if (snmp.getSnmp().equals("v1")) {
                    // SNMP setting::retry
                    snmp.setRetry(reqDiscoveryMessage.getSnmpSetting().getV1Retry());
                    // SNMP setting::timeout
                    snmp.setTimeout(reqDiscoveryMessage.getSnmpSetting().getV1Timeout());

                } else if (snmp.getSnmp().equals("v3")) {
                    // SNMP setting::retry
                    snmp.setRetry(reqDiscoveryMessage.getSnmpSetting().getV3Retry());
                    // SNMP setting::timeout
                    snmp.setTimeout(reqDiscoveryMessage.getSnmpSetting().getV3Timeout());

                } else {
                    throw new IOException("Snmp setting value error. " + "[Snmp] "
                            + snmp.getSnmp());
                }

                // The SNMP setting is attached before the target check, so a dropped condition can
                // still abort the request through the version check above.
                setting.setSnmpSetting(snmp);

                log.info("valueCheckflg : " + valueCheckflg);
                if (valueCheckflg) {
                    // If no condition qualifies, the result has an empty setting list rather than
                    // being null, unlike the zero-condition case above.
                    discoveryReq.getDiscoverSettingList().add(setting);
                }
            }

            // The message's ignore list may be null here; that case is handled below when the
            // result is assembled.
            discoveryReq.setIgnoreList(reqDiscoveryMessage.getIgnoreList());
        } else {
            // The object path reuses the caller's request as is, so its setting objects themselves
            // are placed in the result.
            discoveryReq = discoveryRequest;
        }

        DiscoverySettings discoverySettings = new DiscoverySettings();

        // TargetSmsProperties
        for (String targetProperties : discoveryReq.getTargetSmsProperties()) {
            // On the JSON path these are the message's target properties, copied in order.
            discoverySettings.getTargetSmsProperties().add(targetProperties);
        }
        // IgnoreList
        List<String> ignoreList = new ArrayList<>();
        // A null ignore list becomes an empty list, so settings never receive null from this step.
        if (discoveryReq.getIgnoreList() != null) {
            ignoreList.addAll(discoveryReq.getIgnoreList());
        }

        for (DiscoverySetting discoverySetting : discoveryReq.getDiscoverSettingList()) {
            // The single list built above is passed to every setting, so all kept settings carry
            // the same ignore entries.
            discoverySetting.setIgnoreList(ignoreList);
            discoverySettings.getDiscoverSettingList().add(discoverySetting);
        }
        // On the JSON path this is reached only when at least one condition existed and every
        // condition had a valid version.
        return discoverySettings;
    }
}
