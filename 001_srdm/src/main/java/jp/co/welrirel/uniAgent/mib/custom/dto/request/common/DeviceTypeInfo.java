/*
 * Sorts per-device SNMP counter settings into pairs of parallel lists, one pair of counter names
 * and OIDs for each request kind ("get" or "getNext") and counter family (output usage or custom).
 * Each of the two setter methods walks a list of setting objects and silently skips any entry
 * whose name, OID or request kind is null or empty. For each accepted entry it stores the name and
 * OID at the same index in their two lists, so index k of a name list always matches index k of
 * its OID list. Because the indexes restart at zero on every call, a second call inserts its
 * entries ahead of those already stored.
 */
package jp.co.welrirel.uniAgent.mib.custom.dto.request.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.welrirel.uniAgent.mib.custom.CustomConstants;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.DeviceTypeCustomSetting;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.DeviceTypeOutputUsageSetting;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 機器別カウンター設定情報クラス
 */
@Getter
@EqualsAndHashCode
@ToString
public class DeviceTypeInfo implements Serializable {

    /**
     * シリアルバージョンID
     */
    private static final long serialVersionUID = -2948997872541403938L;

    /**
     * get用出力数カウンター設定カウンター名リスト
     */
    private List<String> outputUsageDeviceCounterGetNameSetting = new ArrayList<>();

    /**
     * get用出力数カウンター設定OIDリスト
     */
    private List<String> outputUsageDeviceCounterGetOidSetting = new ArrayList<>();

    /**
     * getNext用出力数カウンター設定カウンター名リスト
     */
    private List<String> outputUsageDeviceCounterGetNextNameSetting = new ArrayList<>();

    /**
     * getNext用出力数カウンター設定OIDリスト
     */
    private List<String> outputUsageDeviceCounterGetNextOidSetting = new ArrayList<>();

    /**
     * get用カスタムカウンター設定カウンター名リスト
     */
    private List<String> customCounterGetNameSetting = new ArrayList<>();

    /**
     * get用カスタムカウンター設定OIDリスト
     */
    private List<String> customCounterGetOidSetting = new ArrayList<>();

    /**
     * getNext用カスタムカウンター設定カウンター名リスト
     */
    private List<String> customCounterGetNextNameSetting = new ArrayList<>();

    /**
     * getNext用カスタムカウンター設定OIDリスト
     */
    private List<String> customCounterGetNextOidSetting = new ArrayList<>();

    /**
     * 出力数カウンター情報設定メソッド.
     * 
     * @param deviceTypeOutputUsageSettingList 機器別出力数カウンター設定リスト
     */
    public void setOutputUsageDeviceCounterSetting(List<DeviceTypeOutputUsageSetting> deviceTypeOutputUsageSettingList) {

        // Index for the next "get" entry; the name and OID are both inserted at this position so
        // the two lists stay paired.
        int i = 0;
        // Same index for the "getNext" lists, counted separately from i.
        int j = 0;

        // Example: settings [A get, B getNext, C get] give get names [A, C] and getNext names [B].
        for (DeviceTypeOutputUsageSetting settingInfo : deviceTypeOutputUsageSettingList) {

            // counter_id(String)
            String counterId = settingInfo.getCounterId();
            // Output-usage ids must also appear in
            // CustomConstants.OutputUsageDeviceCounterName.nameList; unknown ids are dropped
            // without error.
            if ((counterId == null) || counterId.isEmpty()
                    || (!CustomConstants.OutputUsageDeviceCounterName.nameList.contains(counterId))) {

                // 不正な場合、その設定は無視する

            } else {

                // oid
                String oid = settingInfo.getOid();
                if ((oid == null) || oid.isEmpty()) {

                    // 不正な場合、その設定は無視する

                } else {

                    // snmp_request
                    String snmpRequest = settingInfo.getSnmpRequest();

                    if ((snmpRequest == null) || snmpRequest.isEmpty()) {

                        // 不正な場合、その設定は無視する

                    } else {

                        // The match is exact and case-sensitive, so any other value such as "GET"
                        // falls through both branches and the entry is ignored.
                        if (snmpRequest.equals("get")) {

                            this.outputUsageDeviceCounterGetNameSetting.add(i, counterId);

                            this.outputUsageDeviceCounterGetOidSetting.add(i, oid);

                            // Only advanced after both adds, so each index holds one complete
                            // name/OID pair.
                            i = i + 1;

                        } else if (snmpRequest.equals("getNext")) {

                            this.outputUsageDeviceCounterGetNextNameSetting.add(j, counterId);

                            this.outputUsageDeviceCounterGetNextOidSetting.add(j, oid);

                            j = j + 1;

                        }
                    }
                }
            }
        }
    }

    /**
     * カスタムカウンター情報設定メソッド.
     * 
     * @param deviceTypeCustomSettingList 機器別カスタムカウンター設定リスト
     */
    public void setCustomCounterSetting(List<DeviceTypeCustomSetting> deviceTypeCustomSettingList) {

        int i = 0;
        int j = 0;

        // An empty list leaves every custom list unchanged; a null list throws
        // NullPointerException from the for-each.
        for (DeviceTypeCustomSetting settingInfo : deviceTypeCustomSettingList) {

            // counter_name(String)
            String counterName = settingInfo.getCounterName();
            // Unlike output-usage ids, custom counter names are free text and are not checked
            // against a fixed list.
            if ((counterName == null) || counterName.isEmpty()) {

                // 不正な場合、その設定は無視する

            } else {

                // oid
                String oid = settingInfo.getOid();
                if ((oid == null) || oid.isEmpty()) {

                    // 不正な場合、その設定は無視する

                } else {

                    // snmp_request
                    String snmpRequest = settingInfo.getSnmpRequest();

                    if ((snmpRequest == null) || snmpRequest.isEmpty()) {

                        // 不正な場合、その設定は無視する

                    } else {

                        if (settingInfo.getSnmpRequest().equals("get")) {

                            this.customCounterGetNameSetting.add(i, counterName);

                            this.customCounterGetOidSetting.add(i, oid);

                            // Counts only accepted "get" entries, so skipped settings leave no
                            // gaps in the lists.
                            i = i + 1;

                        } else if (snmpRequest.equals("getNext")) {

                            this.customCounterGetNextNameSetting.add(j, counterName);

                            this.customCounterGetNextOidSetting.add(j, oid);

                            // Stored getNext entries keep the order in which they appear in the
                            // input list.
                            j = j + 1;

                        }
                    }
                }
            }
        }
    }
}
