/*
 * Keeps the device list held in the agent's custom data in step with set, add and delete requests,
 * matching devices by their mnsn. setDevice hands a whole new list to the custom data, addDevice
 * merges entries into the current list in place, and removeDevice deletes entries by mnsn and also
 * drops the matching keys from the status SmsProperties hash map. The merge and the per-device
 * removal lock the list object returned by getDeviceInfoList, the same monitor the status
 * listeners take before changing a device's online flag.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze;

import java.util.List;

import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TargetDeviceManager {

  private static final  Logger  log             = LogManager.getLogger(TargetDeviceManager.class);

  /**
   * Shared agent whose custom data owns the device list; this manager holds no list of its own.
   */
  private AgentApp mibApp;

  public TargetDeviceManager(AgentApp mibApp) {
    this.mibApp = mibApp;
  }

  /**
   * デバイス情報リストを新しいデバイス情報リストで置換
   *
   * @param deviceInfoList 新しいデバイス情報リスト
   */
  public void setDevice(List<ReqDeviceInfoList> deviceInfoList) {
    //デバイス情報リストを置換
    log.debug("setDevice befor : "+mibApp.getCustomData().getDeviceInfoList());
    mibApp.getCustomData().setDeviceInfoList(deviceInfoList);
    log.debug("setDevice after : "+mibApp.getCustomData().getDeviceInfoList());
  }

  /**
   * デバイス情報リストにデバイス情報を追加
   *
   * @param deviceInfoList 追加デバイス情報リスト
   */
  public void addDevice(List<ReqDeviceInfoList> deviceInfoList) {

    log.debug("addDevice befor : "+mibApp.getCustomData().getDeviceInfoList());

    //デバイス情報リスト(pm管理)
    List<ReqDeviceInfoList> oldTargetDeviceList = mibApp.getCustomData().getDeviceInfoList();
    //同期処理
    synchronized (oldTargetDeviceList) {
      //追加デバイス情報リストをループ
      for (ReqDeviceInfoList targetDevice : deviceInfoList) {
        //デバイス情報リスト(pm管理)をループ
        for (ReqDeviceInfoList oldTtargetDevice : oldTargetDeviceList) {
          //mnsnが等しい場合
          if (oldTtargetDevice.getMnsn().equals(targetDevice.getMnsn())) {
            //追加デバイス情報リストと置換
            log.debug("New targetDevice.mnsn["+targetDevice.getMnsn()+"] equals old targetDevice.mnsn["+oldTtargetDevice.getMnsn()+"]");
            // An incoming device whose mnsn is already in the list overwrites that entry at its
            // position; for example, adding A' with mnsn A to [A, B] gives [A', B]. Nulling the
            // loop variable tells the check below not to append it, so an existing mnsn never gets
            // a second entry.
            int index = oldTargetDeviceList.indexOf(oldTtargetDevice);
            oldTargetDeviceList.set(index, targetDevice);
            targetDevice = null;
            break;
          }
        }
        //追加デバイス情報を追加
        if (targetDevice != null) {
          // Only devices whose mnsn was not found reach this point, and they are appended at the
          // end; for example, adding C to [A', B] gives [A', B, C].
          oldTargetDeviceList.add(targetDevice);
        }
      }
    }
    log.debug("addDevice after : "+mibApp.getCustomData().getDeviceInfoList());
  }

  /**
   * デバイス情報リストからデバイス情報を削除
   *
   * @param targetDevices 削除デバイスのmnsnリスト
   */
  public void removeDevice(List<String> targetDevices) {

    log.debug("removeDevice befor : "+mibApp.getCustomData().getDeviceInfoList());

    //デバイス情報リスト(pm管理)
    List<ReqDeviceInfoList> oldTargetDeviceList = mibApp.getCustomData().getDeviceInfoList();
    //DELETE / mnsn=が空の場合、全てのデバイス情報を削除
    if(targetDevices == null || targetDevices.isEmpty() || (targetDevices.size() == 1 && targetDevices.get(0).isEmpty())) {
      // A null list, an empty list, or a list whose only element is an empty string all mean
      // delete everything, so the list and every stored SmsProperties hash are cleared.
      log.debug("removeDevice all delete.");
      oldTargetDeviceList.clear();
      //デバイス情報ごとのSmsPropertiesのhashCodeをクリア
      mibApp.getCustomData().getUpdateStatusSmsProperties().clear();
    } else {

      //同期処理
      synchronized (oldTargetDeviceList) {
        //削除デバイス情報リストをループ
        for (String targetDevice : targetDevices) {
          //デバイス情報リスト(pm管理)をループ
          for(ReqDeviceInfoList olTtargetDevice : oldTargetDeviceList) {
            //mnsnが等しい場合
            if(olTtargetDevice.getMnsn().equals(targetDevice)) {
              //同期リストから削除
              oldTargetDeviceList.remove(olTtargetDevice);
              //デバイス情報ごとのSmsPropertiesのhashCodeをクリア
              mibApp.getCustomData().getUpdateStatusSmsProperties().remove(targetDevice);
              // The break right after the removal ends iteration over the list that was just
              // changed. Only the first entry with the requested mnsn is removed, and a requested
              // mnsn that is not in the list is ignored.
              break;
            }
          }
        }
      }
    }
    log.debug("removeDevice after : "+mibApp.getCustomData().getDeviceInfoList());
  }
}
