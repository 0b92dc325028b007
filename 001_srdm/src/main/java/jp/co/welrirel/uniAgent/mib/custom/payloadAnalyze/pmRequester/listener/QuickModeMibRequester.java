/*
 * Builds a device-status request for the one device named by mnsn and hands it to the quick-mode
 * PersonalityModule for a fetch. The request starts with the schedule name and the shared list of
 * target SMS properties. The matching entry in the shared device info list then adds its
 * credential, address, family id and SNMP retry/timeout, and the request is converted to
 * DiscoverySettings. If the family id maps to a known device type, that type's counter settings
 * are registered on the module before the fetch; otherwise null is registered. Results arrive
 * asynchronously through an UpdateStatusDiscoverListenerImpl whose job type "quickUpdateStatus"
 * makes it write statusRawValue back into the device list.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.co.welrirel.personalityModule.CounterSettingInfo;
import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.DeviceTypeInfo;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.dev.DeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * getSmsProperties要求クラス。
 *
 */
public class QuickModeMibRequester {
    /** Logger to use in this class. */
    private static final Logger log = LogManager.getLogger(QuickModeMibRequester.class);

    /** MibApp */
    private AgentApp mibApp;
    /** scheduleName. */
    private String scheduleName;

    /**
     * scheduleName is copied into each request and also given to the listener, which uses it to
     * clear the schedule's execution flag when the fetch completes.
     */
    public QuickModeMibRequester(AgentApp mibApp,String scheduleName) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
    }
    
    /**
     * Returns as soon as the fetch is requested, not when results arrive. If no device entry
     * matches mnsn, the request still goes out with only the schedule name and target properties,
     * and familyId stays null, so null counter settings are registered.
     */
    public void startSmsPropertiesReacquire(String mnsn) throws IOException {
        log.info("--- quickUpdateStatus --- DeviceDetailed request to PM start.");
        DeviceStatusRequest deviceStatusReq = new DeviceStatusRequest();
        // scheduleName設定
        deviceStatusReq.setScheduleName(scheduleName);
        // getSmsProperties取得項目リスト取得
        deviceStatusReq.setTargetSmsProperties(mibApp.getCustomData().getTargetSmsProperties());
        // Without a device list, no credential, address or family id is set on the request.
        if (mibApp.getCustomData().getDeviceInfoList() != null) {
            // mnsnに一致する情報を設定する
            List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
            // Locks the list itself, the same object the listener locks while writing
            // statusRawValue, so this scan and those writes do not interleave.
            synchronized (deviceInfoList) {
                // The loop has no break, so if several entries share the mnsn, the values of the
                // last matching entry win.
                for (ReqDeviceInfoList targetDevice : deviceInfoList) {
                    if (targetDevice.getMnsn().equals(mnsn)) {
                        deviceStatusReq.setSnmpCredential(targetDevice.getSnmpCredential());
                        deviceStatusReq.setMnsn(targetDevice.getMnsn());
                        deviceStatusReq.setTargetAddress(targetDevice.getTargetAddress());
                        deviceStatusReq.setFamilyId(targetDevice.getFamilyId());
                        // Only "v1" and "v3" set retry and timeout from the shared SNMP settings;
                        // any other version string leaves the request's own values untouched.
                        switch (targetDevice.getSnmpCredential().getSnmp()) {
                        case "v1":
                            deviceStatusReq.setRetry(mibApp.getCustomData().getSnmpSetting().getV1Retry());
                            deviceStatusReq.setTimeout(mibApp.getCustomData().getSnmpSetting().getV1Timeout());
                            break;
                        case "v3":
                            deviceStatusReq.setRetry(mibApp.getCustomData().getSnmpSetting().getV3Retry());
                            deviceStatusReq.setTimeout(mibApp.getCustomData().getSnmpSetting().getV3Timeout());
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
        }
        // Conversion must come after the loop so that the device fields filled above are part of
        // the DiscoverySettings.
        ICreateRequest createRequest = new CreateDeviceStatusRequest(deviceStatusReq);
        // 要求作成
        DiscoverySettings discoverySettings = createRequest.createRequest();

        try {
            String familyId = deviceStatusReq.getFamilyId();
            // Stays null when the family id is empty or unknown, and that null is what gets
            // registered below.
            CounterSettingInfo customSettingInfo = null;
            // familyIdがnullまたは0文字の場合は空情報としておく
            if ((familyId != null) && (familyId.length() > 0)) {
                // DeviceTypeがnullまたは0文字以外の場合、参照設定を取得する
                Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
                if (deviceTypeInfos.containsKey(familyId)) {
                    DeviceTypeInfo deviceTypeInfo = deviceTypeInfos.get(familyId);
                    // Copies all eight name and OID settings (GET and GET-NEXT, for output-usage
                    // and for custom counters) from the device type into a new CounterSettingInfo.
                    customSettingInfo = new CounterSettingInfo();
                    customSettingInfo.setOutputUsageDeviceCounterGetNameSetting(deviceTypeInfo.getOutputUsageDeviceCounterGetNameSetting());
                    customSettingInfo.setOutputUsageDeviceCounterGetOidSetting(deviceTypeInfo.getOutputUsageDeviceCounterGetOidSetting());
                    customSettingInfo.setOutputUsageDeviceCounterGetNextNameSetting(deviceTypeInfo.getOutputUsageDeviceCounterGetNextNameSetting());
                    customSettingInfo.setOutputUsageDeviceCounterGetNextOidSetting(deviceTypeInfo.getOutputUsageDeviceCounterGetNextOidSetting());
                    customSettingInfo.setCustomCounterGetNameSetting(deviceTypeInfo.getCustomCounterGetNameSetting());
                    customSettingInfo.setCustomCounterGetOidSetting(deviceTypeInfo.getCustomCounterGetOidSetting());
                    customSettingInfo.setCustomCounterGetNextNameSetting(deviceTypeInfo.getCustomCounterGetNextNameSetting());
                    customSettingInfo.setCustomCounterGetNextOidSetting(deviceTypeInfo.getCustomCounterGetNextOidSetting());
                }
            }
            // 対象の機種情報を登録する
            PersonalityModule personalityModule = mibApp.getCustomData().getPmQuick();
            // Registration happens before the fetch request on the same module instance, so the
            // fetch is issued after this device's counter settings are in place.
            personalityModule.registCounterSettingInfo(customSettingInfo);

            // FetchDeviceInformationを実行する
            personalityModule.requestFetchDeviceInformation(discoverySettings, familyId, new UpdateStatusDiscoverListenerImpl(mibApp, mnsn, "quickUpdateStatus", scheduleName));
        } catch (PersonalityModuleException pmExc) {
            // A failure in either registration or the fetch request is only logged; the method
            // returns normally to its caller.
            log.error("--- quickUpdateStatus --- PersonalityModule requestDiscovery error : ", pmExc);
        }
    }
}
