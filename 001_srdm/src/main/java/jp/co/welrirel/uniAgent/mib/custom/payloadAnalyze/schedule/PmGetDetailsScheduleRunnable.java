/*
 * Runs one scheduled detail fetch for one device through the PersonalityModule on the app's
 * executor thread. When the device's family ID matches an entry in the custom data's device type
 * table, it first copies that entry's counter-name and OID settings into a CounterSettingInfo and
 * registers it on a new PersonalityModule. It then asks that module for the device information. If
 * the module throws, it clears the schedule's running flag in the shared custom data so the
 * schedule can be started again.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.schedule;

import java.util.Map;

import jp.co.welrirel.personalityModule.CounterSettingInfo;
import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.DeviceTypeInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Get Details スケジュール実行要求クラス<br>
 * PMに対して要求を行う。
 *
 */
public class PmGetDetailsScheduleRunnable implements Runnable {

    /** ログ出力 */
    private static final Logger log = LogManager.getLogger(PmScheduleRunnable.class);

    /** MIBアプリ */
    private AgentApp mibApp;

    /** スケジューラ用 ScheduleName */
    private String scheduleName;

    /** PMに渡す DiscoverySettings */
    private DiscoverySettings discoverySettings = null;

    /** Family ID of the target device. */
    private String familyId = null;

    /** ListenerImpl */
    private DiscoverListener listener = null;

    /**
     * コンストラクタ
     *
     * @param mibApp          AgentApp
     * @param scheduleName    String
     * @param discoverySettings DiscoverySettings
     * @param familyId String
     * @param listener DiscoverListener
     */
    public PmGetDetailsScheduleRunnable(
        AgentApp mibApp,
        String scheduleName,
        DiscoverySettings discoverySettings,
        String familyId,
        DiscoverListener listener) {
        this.mibApp = mibApp;
        this.scheduleName = scheduleName;
        this.discoverySettings = discoverySettings;
        this.familyId = familyId;
        this.listener = listener;

    }

    @Override
    public void run() {
        try {
            log.info(scheduleName + " : PersonalityModule requestDiscovery run!");
            
            // PMから付随情報を取得する際に使用するCounter取得情報
            CounterSettingInfo customCounterSetting = null;
            // A null or empty familyId skips the lookup, so customCounterSetting stays null and
            // null is what gets registered; for example, familyId "" leads straight to the call at
            // 92 with no counter settings.
            if (familyId != null && familyId.length() > 0) {
                Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
                // A familyId that is not in the device type table also leaves customCounterSetting
                // null.
                if (deviceTypeInfos.containsKey(familyId)) {
                    DeviceTypeInfo deviceTypeInfo = deviceTypeInfos.get(familyId);
                    // Eight settings are copied field by field: Get and GetNext, by name and by
                    // OID, for both the output-usage device counters and the custom counters.
                    customCounterSetting = new CounterSettingInfo();
                    customCounterSetting.setOutputUsageDeviceCounterGetNameSetting(
                        deviceTypeInfo.getOutputUsageDeviceCounterGetNameSetting());
                    customCounterSetting
                        .setOutputUsageDeviceCounterGetOidSetting(deviceTypeInfo.getOutputUsageDeviceCounterGetOidSetting());
                    customCounterSetting.setOutputUsageDeviceCounterGetNextNameSetting(
                        deviceTypeInfo.getOutputUsageDeviceCounterGetNextNameSetting());
                    customCounterSetting.setOutputUsageDeviceCounterGetNextOidSetting(
                        deviceTypeInfo.getOutputUsageDeviceCounterGetNextOidSetting());
                    customCounterSetting.setCustomCounterGetNameSetting(deviceTypeInfo.getCustomCounterGetNameSetting());
                    customCounterSetting.setCustomCounterGetOidSetting(deviceTypeInfo.getCustomCounterGetOidSetting());
                    customCounterSetting.setCustomCounterGetNextNameSetting(deviceTypeInfo.getCustomCounterGetNextNameSetting());
                    customCounterSetting.setCustomCounterGetNextOidSetting(deviceTypeInfo.getCustomCounterGetNextOidSetting());
                }
            }
            
            // A new module is created on every run, so the counter setting is registered only on
            // this instance, and only before the fetch is requested.
            PersonalityModule personalityModule = new PersonalityModule();
            personalityModule.registCounterSettingInfo(customCounterSetting);
            
            // The listener that SchedulePmRequester passes in is an
            // UpdateStatusDiscoverListenerImpl built for this one device.
            personalityModule.requestFetchDeviceInformation(discoverySettings, familyId, listener);

        } catch (PersonalityModuleException e) {
            log.error("PersonalityModule requestFetchDeviceInformation error : ", e);
            // ScheduleDiscovery.startDiscovery will not start a schedule while its flag is true,
            // so clearing the flag here lets the next trigger run again. Only
            // PersonalityModuleException reaches this path.
            mibApp.getCustomData().setExecFlg(scheduleName, false);
        }
    }

}
