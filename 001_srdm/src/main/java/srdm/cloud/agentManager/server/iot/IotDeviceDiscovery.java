/*
 * Registers or refreshes a device from an agent's "device found" notification, then triggers
 * follow-up requests for it. The payload is parsed and validated, and then, under a lock shared by
 * all instances, the MAC address is looked up among the agent's devices. Either a new record is
 * written under a fresh UUID or the existing record is updated, and the group's discovery time is
 * stamped. After the lock, operation logs may be written, a registration request may be sent, and
 * a status update is requested. Maintenance and shutdown are re-checked before each write or
 * outbound request, so a state change part-way through stops the remaining steps.
 */
package srdm.cloud.agentManager.server.iot;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

import srdm.cloud.agentManager.app.bean.iot.common.SnmpCredential;
import srdm.cloud.agentManager.app.bean.iot.sub.SubDeviceFoundDto;
import srdm.cloud.agentManager.server.iot.common.Mnsn;
import srdm.cloud.agentManager.server.iot.common.SmsPropUtil;
import srdm.cloud.agentManager.server.iot.db.DeviceCommUtil;
import srdm.cloud.agentManager.server.iot.db.DeviceDbLib;
import srdm.cloud.agentManager.server.iot.db.GroupDbLib;
import srdm.cloud.agentManager.server.iot.sub.PayloadSub;
import srdm.cloud.agentManager.server.service.GroupDBService;
import srdm.cloud.agentManager.server.service.OpeLogDB;
import srdm.cloud.common.mib.constants.IotConstants;
import srdm.cloud.common.mib.exception.IPauDBErrorException;
import srdm.cloud.shared.system.MaintenanceStatus;

public class IotDeviceDiscovery {
    /*** ロガー */
    private static final Logger log = Logger.getLogger(IotDeviceDiscovery.class);
    
    /**
     * Shared by this instance's calls to convertSnmpCredentialToSnmpCondition, which round-trips
     * the credential through JSON text with it.
     */
    private ObjectMapper mMapper = new ObjectMapper();
    
    /**
     * Static, so every instance in the JVM serializes the lookup-then-write sequence in
     * deviceFound, not only calls on the same object.
     */
    private static Object mLock = new Object();
    
    public IotDeviceDiscovery() {
        // Indentation only changes the intermediate JSON text in
        // convertSnmpCredentialToSnmpCondition; that text is parsed straight back, so the
        // resulting tree is the same either way.
        mMapper.enable(SerializationFeature.INDENT_OUTPUT);
    }
    
    /*
     * 機器情報の受信
     */
    /**
     * 機器情報受信通知に従って、機器を登録する。
     * 
     * @param agentId 
     * @param groupId
     * @param payload 機器情報
     */
    public void deviceFound(Long agentId, Long groupId, String payload) {
        
        // First shutdown check, made before any parsing or database access so a stopping server
        // does no work at all.
        if (IotLib.isShutdown()) {
            log.info("shutdown: canceled. agentId=" + agentId + " groupId=" + groupId);
            return;
        }
        
        log.info("deviceFound: agentId=" + agentId + " groupId=" + groupId);
        
        // payloadをもとにSubDeviceFoundDtoを生成
        PayloadSub ps = new PayloadSub();
        // A null DTO means the payload could not be parsed; nothing is written and no request is
        // sent.
        SubDeviceFoundDto dto = ps.parseDeviceFound(payload);
        if (dto == null) {
            log.error("deviceFound: invalid payload (null).");
            return;
        }
        
        String type = dto.getType();
        // The constant-first equals also rejects a null type without a NullPointerException.
        if (!"smsProps".equals(type)) {
            log.error("deviceFound: invalid type: " + type);
            return;
        }
        
        // The timestamp is only required to be present; it is not read again, and
        // updateDiscoveryTimestamp stamps the server clock instead.
        Long timestamp = dto.getTimestamp();
        if (timestamp == null) {
            log.error("deviceFound: invalid timestamp (null)");
            return;
        }
        
        JsonNode smsProperties = dto.getSmsProperties();
        if (smsProperties == null) {
            log.error("deviceFound: invalid SMS Properties (null).");
            return;
        }
        
        // The credential is required here because both the insert path and the update path pass
        // its converted form to DeviceCommUtil.
        SnmpCredential snmpCredential = dto.getSnmpCredential();
        if (snmpCredential == null) {
            log.error("deviceFound: invalid SNMP Credential (null).");
            return;
        }
        
        SmsPropUtil spu = new SmsPropUtil();
        
        // smsPropertiesから情報を取得する
        String modelName = smsProperties.at("/device/modelName").textValue();
        // JsonNode.at returns a missing node for an absent path, and textValue on a missing or
        // non-text node gives null, so these fields can be null and are logged as "[null]".
        String serialNumber = smsProperties.at("/device/serialId").textValue();
        String familyName = smsProperties.at("/device/familyName").textValue();
        String ipAddress = smsProperties.at("/device/address").textValue();
        String statusRawValue = smsProperties.at("/device/statusRawValue").textValue();
        // The MAC address is the only key used to match existing devices below; the IP address is
        // deliberately not used for matching.
        String macAddress = spu.getMacAddress(smsProperties, ipAddress);
        
        // グループに機器登録を行う場合はtrue
        boolean bAutoRegister = new GroupDbLib().getDeviceAutoRegisterFlag(groupId);
        // 機器登録（AddDevice）の要否は自動登録フラグを初期値とする
        boolean bAddDeviceRequired = bAutoRegister;
        
        // bAddDeviceRequired starts as the group's auto-register flag; a new device keeps that
        // value, while an existing device may have it overridden by the update result.
        log.info("deviceFound: agentId=" + agentId + " groupId=" + groupId
                + " familyName=[" + familyName + "]"
                + " modelName=[" + modelName + "]"
                + " serialNumber=[" + serialNumber + "]"
                + " ipAddress=[" + ipAddress + "]"
                + " macAddress=[" + macAddress + "]"
                + " statusRawValue=[" + statusRawValue + "]"
                + " snmpCredential=" + snmpCredential
                + " bAutoRegister=" + bAutoRegister
                );

        // Device records come back from DeviceDbLib as JSON arrays; each element carries
        // /device/generalInfo and /device/communicationSettings.
        DeviceDbLib ddl = new DeviceDbLib();

        // Both branches below assign deviceId before the code after the lock uses it, either as a
        // new UUID or from the stored record; every path that cannot assign it returns early.
        String deviceId = null;     // 新規登録時に発番
        String dbFamilyId = null;

        log.info("deviceFound: [LOCK] try. agentId=" + agentId + " groupId=" + groupId
                + " familyName=[" + familyName + "]"
                + " modelName=[" + modelName + "]"
                + " serialNumber=[" + serialNumber + "]"
                + " ipAddress=[" + ipAddress + "]"
                + " macAddress=[" + macAddress + "]"
                );
        // Holding the lock across lookup and write stops two notifications for the same MAC from
        // both seeing "not found" and inserting two records. A return or exception inside the
        // block releases it.
        synchronized(mLock) {
            log.info("deviceFound: [LOCK] in. agentId=" + agentId + " groupId=" + groupId
                    + " familyName=[" + familyName + "]"
                    + " modelName=[" + modelName + "]"
                    + " serialNumber=[" + serialNumber + "]"
                    + " ipAddress=[" + ipAddress + "]"
                    + " macAddress=[" + macAddress + "]"
                    );
            
            // 既存機器かどうかをmacAddressをkeyにgetDeviceNode()で判定。
            // ipAddressでの判定は行わない。
            ArrayNode deviceArrayNode = null;
            try {
                // With no group given, this lookup spans the whole agent; its first element is the
                // fallback record when the group-scoped lookup below finds nothing usable.
                deviceArrayNode = ddl.getDeviceNode(agentId, null, macAddress);
            } catch (Exception e) {
                log.error("deviceFound: Device availability check under agent. agentId=" + agentId + " macAddress=[" + macAddress + "]", e);
                // A lookup failure abandons the notification entirely: no record, no discovery
                // timestamp, no requests.
                return;
            }
            
            // Both an absent result and an empty array count as a brand-new device.
            if ( (deviceArrayNode.isMissingNode()) || 
                 (deviceArrayNode.size() == 0) )
            {   // 未登録の機器の場合
                
                // 新規登録のため
                deviceId = UUID.randomUUID().toString();
                
                log.info("deviceFound: Brand New Device detected."
                        + " agentId=" + agentId + " groupId=" + groupId
                        + " macAddress=[" + macAddress + "]"
                        + " deviceId=[" + deviceId + "]"
                        + " mnsn=[" + Mnsn.convertDeviceIdToMnsn(deviceId) + "]"
                        );
                
                // The maintenance and shutdown checks sit immediately before the insert, so data
                // arriving during maintenance is discarded rather than queued.
                try {
                    if (MaintenanceStatus.isInMaintenance()) {
                        log.error("deviceFound: [MAINTENANCE]"
                                + " status=" + MaintenanceStatus.getStatusName()
                                + " <<< Data Discarded >>>"
                                + " agentId=" + agentId + " groupId=" + groupId
                                + " ipAddress=[" + ipAddress + "]"
                                + " macAddress=[" + macAddress + "]"
                                );
                        return;
                    }
                    
                    if (IotLib.isShutdown()) {
                        log.info("shutdown: canceled. (new)"
                                + " agentId=" + agentId + " groupId=" + groupId
                                + " ipAddress=[" + ipAddress + "]"
                                + " macAddress=[" + macAddress + "]"
                                );
                        return;
                    }
                    
                    // 既存機器ではないので、DBの基本情報を初期登録。
                    new DeviceCommUtil(agentId).writeBasicInfo(
                            agentId,
                            groupId,
                            modelName,
                            serialNumber,
                            ipAddress,
                            macAddress,
                            deviceId,
                            familyName,
                            smsProperties,
                            convertSnmpCredentialToSnmpCondition(snmpCredential)
                            );
                } catch (Exception e) {
                    // If the insert fails, the method returns before the timestamp update and
                    // before any registration or status request.
                    log.error("deviceFound: Brand New Device. agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]", e);
                    return;
                }
            } else {
                // 既存機器の場合
                // 既存機器の管理場所を検索し、それをもとに登録処理に進むか否か確認
                JsonNode dbNode = null;
                try {
                    // macAddressをもとに既存機器の管理場所を確認
                    ArrayNode tmpDeviceArrayNode = ddl.getDeviceNode(agentId, groupId, macAddress);
                    // This second lookup is scoped to the target group, so a device already held
                    // in that group is preferred over one found elsewhere under the agent.
                    if (   (!tmpDeviceArrayNode.isMissingNode())       // 既登録機器が存在
                        && (tmpDeviceArrayNode.size() > 0))
                    {
                        // 複数一致時はindex=0の機器を使用する。
                        if (tmpDeviceArrayNode.size() > 1) {
                            // Duplicates are only logged; the first element is used regardless.
                            log.warn("deviceFound: (pre-check) too many device data: macAddress=[" + macAddress + "] tmpDeviceArrayNode.size()=" + tmpDeviceArrayNode.size());
                        }
                        
                        JsonNode tmpNode = tmpDeviceArrayNode.get(0);
                        // 機器の管理場所「new、managed、trash」を取得
                        String deviceAttribute = spu.getDeviceAttribute(tmpNode, groupId);
                        // trash以外では指定されたgroupId内に存在するのでこの場所からdbNodeを取得する
                        if (!"trash".equals(deviceAttribute)) {
                            // Only a "new" or "managed" record in the target group is taken. For
                            // example, a MAC found in the group's trash leaves dbNode null, so the
                            // agent-wide first match from deviceArrayNode is used instead.
                            dbNode = tmpNode;
                            log.info("deviceFound: (pre-check) new or managed device: macAddress=[" + macAddress + "]");
                        }
                    }
                } catch (Exception e) {
                    log.error("deviceFound: Existing Device."
                            + " agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]", e);
                    return;
                }
                
                try {
                    // dbNodeが取得できなかった場合（既登録機器が指定グループ内にない場合）
                    if (dbNode == null) {
                        // エージェント配下で見つかった最初の機器を使用
                        dbNode = deviceArrayNode.get(0);
                    }
                    // Each field becomes null when its path is missing. Jackson's longValue yields
                    // 0 for a non-numeric agentId node rather than null.
                    JsonNode giNode = dbNode.at("/device/generalInfo");
                    deviceId = giNode.at("/deviceId").isMissingNode() ? null : giNode.at("/deviceId").textValue();
                    // agentIdをDBから取得
                    Long dbAgentId = giNode.at("/agentId").isMissingNode() ? null : giNode.at("/agentId").longValue();
                    String dbIpAddress = giNode.at("/ipAddress").isMissingNode() ? null : giNode.at("/ipAddress").textValue();
                    String dbMacAddress = giNode.at("/macAddress").isMissingNode() ? null : giNode.at("/macAddress").textValue();
                    // familyIDをDBから取得
                    JsonNode csNode = dbNode.at("/device/communicationSettings");
                    dbFamilyId = csNode.at("/familyID").isMissingNode() ? null : csNode.at("/familyID").textValue();
                    
                    log.info("deviceFound: Existing Device found."
                            + " agentId=" + agentId + " groupId=" + groupId
                            + " macAddress=[" + macAddress + "]"
                            + " dbDeviceId=[" + deviceId + "]"
                            + " dbAgentId=" + dbAgentId
                            + " dbIpAddress=[" + dbIpAddress + "]"
                            + " dbMacAddress=[" + dbMacAddress + "]"
                            + " dbFamilyId=[" + dbFamilyId + "]"
                            + " mnsn=[" + Mnsn.convertDeviceIdToMnsn(deviceId) + "]"
                            );
                    
                    // Every identifying field must be present in the stored record or the update
                    // is skipped. Past this check, "address" and "familyID" are removed in place
                    // from the payload's device object, so the IP reaches the update only through
                    // the ipAddress argument. A missing or non-object "device" node throws and is
                    // caught below.
                    if ( (deviceId == null) || (deviceId.trim().length() == 0) ||
                         (dbAgentId == null) ||
                         (dbIpAddress == null) ||
                         (dbMacAddress == null) ||
                         (dbFamilyId == null) )
                    {
                        log.error("deviceFound: invalid db data. agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]");
                        return;
                    }
                    
                    // アップデートの実行
                    // sms/propからIPアドレスの情報を削除
                    ((ObjectNode)smsProperties.get("device")).remove("address");
                    // sms/propから機器種別情報を削除
                    ((ObjectNode)smsProperties.get("device")).remove("familyID");
                    
                    // メンテナンスステータスの確認
                    if (MaintenanceStatus.isInMaintenance()) {
                        // Checked after the stored record is read but before anything is written,
                        // so maintenance discards the update without touching the database.
                        log.error("deviceFound: [MAINTENANCE]"
                                + " status=" + MaintenanceStatus.getStatusName()
                                + " <<< Data Discarded >>>"
                                + " agentId=" + agentId + " groupId=" + groupId
                                + " ipAddress=[" + ipAddress + "]"
                                + " macAddress=[" + macAddress + "]"
                                + " deviceId=[" + deviceId + "]"
                                );
                        return;
                    }

                    // Shutdownをチェック
                    if (IotLib.isShutdown()) {
                        log.info("shutdown: canceled. (update)"
                                + " agentId=" + agentId + " groupId=" + groupId
                                + " ipAddress=[" + ipAddress + "]"
                                + " macAddress=[" + macAddress + "]"
                                + " deviceId=[" + deviceId + "]"
                                );
                        return;
                    }
                    
                    // DBの基本情報を更新
                    DeviceCommUtil.ResultOfUpdateBasicInfo ret = new DeviceCommUtil(agentId).updateBasicInfoForDiscovery(
                            agentId,
                            groupId,
                            deviceId,
                            ipAddress,
                            macAddress,
                            familyName,
                            smsProperties,
                            convertSnmpCredentialToSnmpCondition(snmpCredential)
                            );
                    
                    // ret is logged before the switch so the outcome is recorded even when the
                    // default branch returns early.
                    log.info("deviceFound: result=" + ret + ". agentId=" + agentId + " groupId=" + groupId + " ipAddress=[" + ipAddress + "] macAddress=[" + macAddress + "] familyName=[" + familyName + "] serialNumber=[" + serialNumber + "] deviceId=[" + deviceId + "]");
                    
                    // SUCCESS and IP_ADDRESS_CHANGED force a registration request even when the
                    // group does not auto-register, and FAMILY_NAME_CHANGED suppresses it.
                    // ALREADY_IN_NEW_LIST and ALREADY_IN_TRASH keep the auto-register value. For
                    // example, with auto-register off and IP_ADDRESS_CHANGED, AddDevice is still
                    // sent.
                    switch (ret) {
                    case SUCCESS :
                        // 機器登録（AddDevice）を「する」
                        bAddDeviceRequired = true;
                        // 機器登録の「する」「しない」に関わらず、deviceFound契機で情報収集（Status Update）する
                        break;
                        
                    case IP_ADDRESS_CHANGED :
                        // 機器登録（AddDevice）を「する」
                        bAddDeviceRequired = true;
                        break;
                    case FAMILY_NAME_CHANGED:
                        // 機器登録（AddDevice）を「しない」
                        bAddDeviceRequired = false;
                        break;
                        
                    case ALREADY_IN_NEW_LIST :
                        break;

                    case ALREADY_IN_TRASH :
                        break;

                    // Any other result stamps the discovery time and returns, skipping the
                    // operation logs, registration and status update.
                    default :
                        // 検索完了時間のみ更新して終了
                        updateDiscoveryTimestamp(groupId);
                        log.info("deviceFound: [LOCK] out. agentId=" + agentId + " groupId=" + groupId
                                + " familyName=[" + familyName + "]"
                                + " modelName=[" + modelName + "]"
                                + " serialNumber=[" + serialNumber + "]"
                                + " ipAddress=[" + ipAddress + "]"
                                + " macAddress=[" + macAddress + "]"
                                + " deviceId=[" + deviceId + "]"
                                );
                        return;
                    }
                    
                } catch (Exception e) {
                    // An exception here, including a failed cast while stripping fields, abandons
                    // the notification before the timestamp is stamped.
                    log.error("deviceFound: existing device. agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]", e);
                    return;
                }
            }
            
            // Reached after a successful insert or after an update whose result fell into one of
            // the named cases.
            updateDiscoveryTimestamp(groupId);
        } // synchronized
        
        // deviceId is guaranteed to be set here, because every path that left it unassigned has
        // already returned.
        log.info("deviceFound: [LOCK] out. agentId=" + agentId + " groupId=" + groupId
                + " familyName=[" + familyName + "]"
                + " modelName=[" + modelName + "]"
                + " serialNumber=[" + serialNumber + "]"
                + " ipAddress=[" + ipAddress + "]"
                + " macAddress=[" + macAddress + "]"
                + " deviceId=[" + deviceId + "]"
                );
        
        // Operation logs depend only on the group's auto-register flag, not on bAddDeviceRequired,
        // so they are written even when the update result suppressed AddDevice.
        if (bAutoRegister) {
            // グループへの機器登録をOpeLogに記録
            try {
                // A failure writing either log is only recorded; the second log and the outbound
                // requests still run.
                OpeLogDB.insert(1, "Infomation",
                        "", "regsterDevice", groupId.toString(), "normal", "1", "", false, "");
            } catch (IPauDBErrorException e) {
                log.error("deviceFound: GroupOpeLog. agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]", e);
            }
            // 機器の登録をOpeLogに記録
            try {
                // The second entry is keyed by the device ID rather than the group ID.
                OpeLogDB.insert(2, "Infomation",
                        "", "regsterDevice", deviceId, "normal", "", "", false, "");
            } catch (IPauDBErrorException e) {
                log.error("deviceFound: DeviceOpeLog. agentId=" + agentId + " groupId=" + groupId + " macAddress=[" + macAddress + "]", e);
            }
        }
        
        // One IotRequest instance serves both the optional registration request and the status
        // update request.
        IotRequest iotRequest = new IotRequest();
        if (bAddDeviceRequired) {
            // Maintenance and shutdown are checked again because the database work above may have
            // taken time; either one stops both the registration and the status update.
            if (MaintenanceStatus.isInMaintenance()) {
                log.error("deviceFound: [MAINTENANCE]"
                        + " status=" + MaintenanceStatus.getStatusName()
                        + " <<< AddDevice Cancelled >>>"
                        + " agentId=" + agentId + " groupId=" + groupId
                        + " ipAddress=[" + ipAddress + "]"
                        + " macAddress=[" + macAddress + "]"
                        + " deviceId=[" + deviceId + "]"
                        );
                return;
            }
            
            if (IotLib.isShutdown()) {
                log.info("shutdown: canceled. (addDevice)"
                        + " agentId=" + agentId + " groupId=" + groupId
                        + " ipAddress=[" + ipAddress + "]"
                        + " macAddress=[" + macAddress + "]"
                        + " deviceId=[" + deviceId + "]"
                        );
                return;
            }
            
            // Registration is requested for just this one device, wrapped in a single-element
            // list.
            iotRequest.deviceRegistered(agentId, groupId, Arrays.asList(deviceId));
        }
        
        // A set holding only this device's ID, which the status update request takes as its target
        // collection.
        Set<String> deviceIdList = new HashSet<String>();
        deviceIdList.add(deviceId);
        
        // Status Update要求
        if (MaintenanceStatus.isInMaintenance()) {
            // Reaching this check does not depend on bAddDeviceRequired; a status update is
            // requested whether or not AddDevice was sent.
            log.error("deviceFound: [MAINTENANCE]"
                    + " status=" + MaintenanceStatus.getStatusName()
                    + " <<< Status Update Cancelled >>>"
                    + " agentId=" + agentId + " groupId=" + groupId
                    + " ipAddress=[" + ipAddress + "]"
                    + " macAddress=[" + macAddress + "]"
                    + " deviceId=[" + deviceId + "]"
                    );
            return;
        }
        
        if (IotLib.isShutdown()) {
            log.info("shutdown: canceled. (status update)"
                    + " agentId=" + agentId + " groupId=" + groupId
                    + " ipAddress=[" + ipAddress + "]"
                    + " macAddress=[" + macAddress + "]"
                    + " deviceId=[" + deviceId + "]"
                    );
            return;
        }
        
        // The DeviceInfoList property constant selects what the status update is asked to collect
        // for the device.
        iotRequest.statusUpdateRequested(agentId, groupId, IotConstants.SmsProperty.DeviceInfoList, deviceIdList);
    }

    /**
     * グループの機器検索完了時間を更新する。
     * 
     * @param targetGroupId
     */
    private void updateDiscoveryTimestamp(Long targetGroupId) {
        // Skipped during maintenance, which leaves the group's previous discovery time in place.
        if (MaintenanceStatus.isInMaintenance()) {
            log.error("deviceFound: [MAINTENANCE]"
                    + " status=" + MaintenanceStatus.getStatusName()
                    + " <<< updateDiscoveryTimestamp Cancelled >>>"
                    + " targetGroupId=" + targetGroupId
                    );
            return;
        }
        
        // 検索完了時間をグループテーブルに格納
        GroupDBService gdb = new GroupDBService();
        try {
            // Uses the server's current time, not the timestamp carried in the payload.
            gdb.setLastDeviceDiscoveryTimestamp(targetGroupId, System.currentTimeMillis());
        } catch (IPauDBErrorException e) {
            // The failure is logged and swallowed, so deviceFound goes on to the operation logs
            // and requests.
            log.error("deviceFound: setLastDeviceDiscoveryTimestamp. targetGroupId=" + targetGroupId, e);
        }
    }

    /**
     * SnmpCredential情報からsnmpオートグルーピング設定に変換する。
     * snmpCredentialの"snmp"("v1"|"v3")に応じて、snmpV1 と snmpV3にそれぞれ編集する。
     * @param snmpCredential
     * @return ObjectNode
     */
    private JsonNode convertSnmpCredentialToSnmpCondition(SnmpCredential snmpCredential) {
        // At most one of these is built from the credential; any that is still null afterwards
        // becomes a disabled entry with empty strings.
        ObjectNode onSnmpV1 = null;
        ObjectNode onSnmpV3 = null;
        try {
            // Serializing the DTO and reading it back lets fields be read by JSON name, so the
            // keys below must match SnmpCredential's JSON property names.
            JsonNode jnSnmpCredential = mMapper.readTree(mMapper.writeValueAsString(snmpCredential));
            // An unknown or missing "snmp" value builds neither entry, so both come out with
            // useFlag false.
            if ( (!jnSnmpCredential.isMissingNode() ) && (jnSnmpCredential.has("snmp") ) ) {
                String snmpVer = jnSnmpCredential.get("snmp").textValue();
                if ("v1".equals(snmpVer)) {
                    onSnmpV1 = mMapper.createObjectNode();
                    onSnmpV1.put("useFlag", true);
                    // A missing community is stored as an empty string. For example,
                    // {"snmp":"v1","community":"c"} gives snmpV1 {useFlag:true,getCommunity:"c"},
                    // while snmpV3 stays disabled with empty fields.
                    onSnmpV1.put("getCommunity", (jnSnmpCredential.has("community") )? jnSnmpCredential.get("community").textValue(): "");
                } else if ("v3".equals(snmpVer)) {
                    onSnmpV3 = mMapper.createObjectNode();
                    onSnmpV3.put("useFlag", true);
                    // Each absent v3 field becomes an empty string; a present but non-text field
                    // gives a null from textValue, which is stored as a JSON null.
                    onSnmpV3.put("contextName", (jnSnmpCredential.has("contextName") )? jnSnmpCredential.get("contextName").textValue(): "");
                    onSnmpV3.put("userName", (jnSnmpCredential.has("userName") )? jnSnmpCredential.get("userName").textValue(): "");
                    onSnmpV3.put("securityAuthType", (jnSnmpCredential.has("securityAuthType") )? jnSnmpCredential.get("securityAuthType").textValue(): "");
                    onSnmpV3.put("securityAuthKey", (jnSnmpCredential.has("securityAuthKey") )? jnSnmpCredential.get("securityAuthKey").textValue(): "");
                    onSnmpV3.put("securityPrivType", (jnSnmpCredential.has("securityPrivType") )? jnSnmpCredential.get("securityPrivType").textValue(): "");
                    onSnmpV3.put("securityPrivKey", (jnSnmpCredential.has("securityPrivKey") )? jnSnmpCredential.get("securityPrivKey").textValue(): "");
                }
            }
        } catch (IOException e) {
            // A serialization or parse failure is logged, not thrown, and the result has both
            // versions disabled.
            log.error("convertSnmpCredentialToSnmpCondition: snmpCredential=" + snmpCredential, e);
        }
        if (onSnmpV1 == null) {
            onSnmpV1 = mMapper.createObjectNode();
            onSnmpV1.put("useFlag", false);
            onSnmpV1.put("getCommunity", "");
        }
        if (onSnmpV3 == null) {
            onSnmpV3 = mMapper.createObjectNode();
            onSnmpV3.put("useFlag", false);
            onSnmpV3.put("contextName", "");
            onSnmpV3.put("userName", "");
            onSnmpV3.put("securityAuthType", "");
            onSnmpV3.put("securityAuthKey", "");
            onSnmpV3.put("securityPrivType", "");
            onSnmpV3.put("securityPrivKey", "");
        }
        // The result always holds both the snmpV1 and snmpV3 keys, whichever version was enabled.
        ObjectNode onSnmpCondition = mMapper.createObjectNode();
        onSnmpCondition.set("snmpV1", onSnmpV1);
        onSnmpCondition.set("snmpV3", onSnmpV3);
        return onSnmpCondition;
    }
}
