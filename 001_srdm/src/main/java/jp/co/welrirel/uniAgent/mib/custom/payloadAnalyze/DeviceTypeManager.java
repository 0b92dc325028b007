/*
 * Keeps the agent's map from device type ID to DeviceTypeInfo in step with a setup request. Each
 * method reads that map from the AgentApp's custom data and edits it in place. initDeviceType and
 * addDeviceType put an entry for every listed type, setDeviceType only replaces IDs already in the
 * map, and removeDeviceType deletes by ID or empties the map. Each DeviceTypeInfo is built from a
 * DeviceType's output-usage and custom counter settings.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze;

import java.util.List;
import java.util.Map;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.DeviceTypeInfo;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.DeviceType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * setupRequest内のDevicelTypeListの設定をエージェントに反映させる役割をもつ。
 */
public class DeviceTypeManager {

    /**
     * Log4j Logger
     */
    private static final Logger log = LogManager.getLogger(DeviceTypeManager.class);

    /**
     * Only route to the device type map; no method keeps the map in a field, so each call reads it
     * afresh through getCustomData().
     */
    private AgentApp mibApp;

    /**
     * コンストラクタ.
     * 
     * @param mibApp エージェントのアプリ本体
     */
    public DeviceTypeManager(AgentApp mibApp) {
        this.mibApp = mibApp;
    }

    /**
     * Initialize method
     * <p>
     * DeviceTypeリストを受け取って、deviceTypeごとの設定を設定値の値に従って設定する メソッド
     * 
     * @param deviceTypeList deviceTyeリスト
     */
    public void initDeviceType(List<DeviceType> deviceTypeList) {
        log.debug("init deviceTypeList = " + deviceTypeList);
        // Entries are put on top of the existing map without clearing it first, so types left out
        // of the list stay, and a repeated ID keeps its last entry.
        Map<String, DeviceTypeInfo> addDeviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
        for (DeviceType deviceType : deviceTypeList) {
            DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
            deviceTypeInfo.setOutputUsageDeviceCounterSetting(deviceType.getOutputDeviceUsageSettingList());
            deviceTypeInfo.setCustomCounterSetting(deviceType.getCustomSettingList());
            addDeviceTypeInfos.put(deviceType.getDeviceTypeId(), deviceTypeInfo);
        }
        log.debug("After init deviceTypeInfos : " + mibApp.getCustomData().getDeviceTypeInfo());
    }

    /**
     * Add method
     * <p>
     * DeviceTypeリストを受け取って、deviceTypeごとの設定を設定値の値に従って設定する メソッド
     * 
     * @param addDeviceTypeList deviceTyeリスト
     */
    public void addDeviceType(List<DeviceType> addDeviceTypeList) {
        log.debug("addDeviceType() start. ");
        Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
        log.debug("target deviceTypeList before set info : " + deviceTypeInfos);
        // As in initDeviceType, a type whose ID is already present is overwritten with the new
        // settings rather than rejected.
        for (DeviceType setDeviceType : addDeviceTypeList) {
            DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
            deviceTypeInfo.setOutputUsageDeviceCounterSetting(setDeviceType.getOutputDeviceUsageSettingList());
            deviceTypeInfo.setCustomCounterSetting(setDeviceType.getCustomSettingList());
            deviceTypeInfos.put(setDeviceType.getDeviceTypeId(), deviceTypeInfo);
        }
        log.debug("addDeviceType() end.");
    }

    /**
     * setDeviceTypeメソッド
     * <p>
     * DeviceTypeリストを受け取って、deviceTypeごとの設定を設定値の値に従って設定する
     * 
     * @param setDeviceTypeList deviceTypeリスト
     */
    public void setDeviceType(List<DeviceType> setDeviceTypeList) {
        log.debug("set deviceTypeList : " + setDeviceTypeList);
        Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
        log.debug("target deviceTypeList before set info : " + deviceTypeInfos);
        // Only IDs already in the map are updated, and unknown IDs are dropped without notice.
        // Example: with map {T1} and list [T1, T2], the map stays {T1} and T1 gets the new
        // settings.
        for (DeviceType setDeviceType : setDeviceTypeList) {
            DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
            deviceTypeInfo.setOutputUsageDeviceCounterSetting(setDeviceType.getOutputDeviceUsageSettingList());
            deviceTypeInfo.setCustomCounterSetting(setDeviceType.getCustomSettingList());
            // 存在確認
            if (deviceTypeInfos.containsKey(setDeviceType.getDeviceTypeId()))
                deviceTypeInfos.put(setDeviceType.getDeviceTypeId(), deviceTypeInfo);
        }

        log.debug("target deviceTypeList after set info : " + deviceTypeInfos);
    }

    /**
     * removeDeviceType
     * <p>
     * 指定されたIDのdeviceTypeをリストから削除する。
     * 
     * @param deviceTypeIdList 指定されたdeviceTypeID
     */
    public void removeDeviceType(List<String> deviceTypeIdList) {
        log.debug("remove deviceTypeId : " + deviceTypeIdList);
        Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
        log.debug("deviceTypeList before remove : " + deviceTypeInfos);

        // A null or empty ID list counts as remove-all and clears the map.
        if (deviceTypeIdList != null && !deviceTypeIdList.isEmpty()) {
            boolean isAllEmpty = true;
            for (String deleteDeviceTypeId : deviceTypeIdList) {
                // Null or empty IDs are skipped; each other ID removes at most one entry, and an
                // ID not in the map changes nothing.
                if (deleteDeviceTypeId != null && deleteDeviceTypeId.length() > 0) {
                    isAllEmpty = false;
                    for (Map.Entry<String, DeviceTypeInfo> deviceTypeInfo : deviceTypeInfos.entrySet()) {
                        String deviceTypeId = deviceTypeInfo.getKey();
                        if (deviceTypeId.equals(deleteDeviceTypeId)) {
                            deviceTypeInfos.remove(deviceTypeId, deviceTypeInfo.getValue());
                            // The loop ends right after the removal, so the entry-set iterator is
                            // never advanced over the changed map; keys are unique, so no later
                            // entry could match anyway.
                            break;
                        }
                    }
                }
            }
            // Example: ["", null] clears the whole map, while ["T1", ""] removes only T1.
            if (isAllEmpty) {
                // 全て空の場合クリアする
                deviceTypeInfos.clear();
            }
        } else {
            deviceTypeInfos.clear();
        }

        log.debug("deviceTypeList after remove : " + deviceTypeInfos);
    }
}
