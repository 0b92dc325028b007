/*
 * Gathers the inputs for settings alerts in one holder. The XML element's groupAlertSetting
 * children fill deviceAlertSettingList. Callers attach the rest through setters: the security
 * check histories with their details grouped by setting kind, string-keyed maps of group id lists
 * and friendly names, and the devices left out of notification. These fields stay null until they
 * are set.
 */
package srdm.cloud.message.sender.basex.dbservice.xstream.config.alert;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import srdm.cloud.message.sender.SettingType;
import srdm.cloud.message.sender.service.Pair;

@XStreamAlias("alertSettingList")
public class AlertSettingList {
  /**
   * Each GroupAlertSetting is written as a groupAlertSetting element directly under
   * alertSettingList, with no wrapper.
   */
  @XStreamImplicit(itemFieldName = "groupAlertSetting")
  private List<GroupAlertSetting> deviceAlertSettingList;

  // 詳細結果を含めた履歴リスト
  private Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> securityCheckHistoryMap;

  private Map<String, List<String>> deviceGroupIdPairList;

  private Map<String, String> deviceFriendlyNameMapList;

  // 接続できずに、設定情報通知対象からはずすデバイスのみ格納する
  private List<ErrorDevice> errorDeviceList;

  /**
   * Arrays.asList returns a fixed-size list backed by the argument array, so add or remove on it
   * throws UnsupportedOperationException. Called with no arguments, it yields an empty list.
   */
  public AlertSettingList(GroupAlertSetting... deviceAlertSetting) {
    this.deviceAlertSettingList = Arrays.asList(deviceAlertSetting);
  }

  /**
   * The String key leads to a Pair whose first part is the history record and whose second part
   * holds its details, listed per SettingType.
   */
  public Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> getSecurityCheckHistoryMap() {
    return securityCheckHistoryMap;
  }

  public void setSecurityCheckHistoryMap(
      Map<String, Pair<SecurityCheckHistory, Map<SettingType, List<SecurityCheckHistoryDetail>>>> securityCheckHistoryMap) {
    this.securityCheckHistoryMap = securityCheckHistoryMap;
  }

  public Map<String, List<String>> getDeviceGroupIdPairList() {
    return deviceGroupIdPairList;
  }

  public void setDeviceGroupIdPairList(Map<String, List<String>> deviceGroupIdPairList) {
    this.deviceGroupIdPairList = deviceGroupIdPairList;
  }

  public List<GroupAlertSetting> getDeviceAlertSettingList() {
    return deviceAlertSettingList;
  }

  public void setDeviceAlertSettingList(List<GroupAlertSetting> deviceAlertSettingList) {
    this.deviceAlertSettingList = deviceAlertSettingList;
  }

  public Map<String, String> getDeviceFriendlyNameMapList() {
    return deviceFriendlyNameMapList;
  }

  public void setDeviceFriendlyNameMapList(Map<String, String> deviceFriendlyNameMapList) {
    this.deviceFriendlyNameMapList = deviceFriendlyNameMapList;
  }

  public List<ErrorDevice> getErrorDeviceList() {
    return errorDeviceList;
  }

  public void setErrorDeviceList(List<ErrorDevice> errorDeviceList) {
    this.errorDeviceList = errorDeviceList;
  }
}
