/*
 * Receives status events from a quick status scan for one schedule and keeps the online flags in
 * the shared device list in line with them. When a device answers, whether with a changed status
 * or after being offline, it starts a QuickModeMibRequester to fetch that device's SmsProperties
 * again and marks each list entry with the event's mnsn as online. When a device goes offline it
 * publishes an offline report on the dev topic and marks the matching entries offline. Finish and
 * error events are only logged, and each flag change is made while holding the device list's lock.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import jp.co.welrirel.personalityModule.event.DeviceStatusEvent;
import jp.co.welrirel.personalityModule.event.DeviceStatusScanListener;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.set.ReqDeviceInfoList;
import jp.co.welrirel.uniAgent.mib.custom.report.CreateResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeviceStatusScanListenerImpl implements DeviceStatusScanListener {

  private static final  Logger  log = LogManager.getLogger(DeviceStatusScanListenerImpl.class);

  private AgentApp mibApp;
  /**
   * Passed into the offline report and to each QuickModeMibRequester, so that results can be told
   * apart by schedule.
   */
  private String scheduleName;

  public DeviceStatusScanListenerImpl(AgentApp mibApp, String scheduleName) {
    this.mibApp = mibApp;
    this.scheduleName = scheduleName;
  }

  /**
   * ステータス取得成功時呼び出し
   */
  @Override
  public void onChangedStatus(DeviceStatusEvent e) {

    printResp("--- quickUpdateStatus --- onChangedStatus", e);

    //SmsPropertiesの取得は成功したのでホスト監視時の情報を取得する。
    smsPropertiesReacquire(e.getTargetId());
  }

  /**
   * オンライン→オフライン時呼び出し
   */
  @Override
  public void onChangedOffline(DeviceStatusEvent e) {

    printResp("--- quickUpdateStatus --- onChangedOffline", e);

    //ステータス取得成功:オンライン→オフライン時
    try {
      Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
      if (optServiceManager.isPresent()) {
        // The offline report is built from the event's target id, the schedule name and the
        // event's result code. If building the JSON fails, the error is logged and the online flag
        // below is still cleared.
        optServiceManager.get().asyncPublish("dev",
              new CreateResponse().deviceOffline(e.getTargetId(), scheduleName, e.getResult()) , true);
        log.info("--- quickUpdateStatus --- Offline Publish Success.");
      } else {
        log.error("ServiceManager is not present. globalDeviceId["+mibApp.getGlobalDeviceId()+"]");
      }
    } catch (JsonProcessingException e1) {
      log.error(" [scheduleName] quickUpdateStatus : SmsProperties mapper error : ",e1);
    }

    //デバイス情報リスト(pm管理)のオンライン判定の変更
    if(mibApp.getCustomData().getDeviceInfoList() != null) {
      // Every entry whose mnsn equals the target id is set offline, with no break, so duplicate
      // entries are all updated; a null list is only logged.
      List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
      //同期リストをループ
      synchronized (deviceInfoList) {
        for(ReqDeviceInfoList targetDevice : deviceInfoList) {
          //mnsnが等しい場合
          if(targetDevice.getMnsn().equals(e.getTargetId())) {
            //status読み取り時のデバイスをオフライン
            log.info("--- quickUpdateStatus --- [Online]"+targetDevice.getOnline());
            targetDevice.setOnline(false);
          }
        }
      }
    } else {
      log.info("[globalDeviceId]"+mibApp.getGlobalDeviceId() + " DeviceInfoList is null.");
    }
  }

  /**
   * オフライン→オンライン時呼び出し
   */
  @Override
  public void onChangedOnline(DeviceStatusEvent e) {

    printResp("--- quickUpdateStatus --- onChangedOnline", e);

    //SmsPropertiesの取得は成功したのでホスト監視時の情報を取得する。
    smsPropertiesReacquire(e.getTargetId());

  }

  /**
   * status取得結果返却呼び出し
   */
  @Override
  public void onFinished(DeviceStatusEvent e) {
    printResp("--- quickUpdateStatus --- onFinished", e);
  }

  /**
   * エラー発生時呼び出し。
   */
  @Override
  public void onError(DeviceStatusEvent e) {
    printResp("--- quickUpdateStatus --- onError", e);
  }

  /**
   * イベント結果のログ出力
   * @param type イベント種別
   * @param e イベント
   */
  private void printResp(String type, DeviceStatusEvent e) {
      // Only writes to the log; no state is read or changed apart from the event's result and
      // target id.
      int result = e.getResult();
      String target = e.getTargetId();
      log.info(" : " + type + ",result  [" + result + "]");
      log.info(" : " + type + ",targetId[" + target + "]");
  }

  /**
   * SmsPropertiesの再取得を行う。
   * @param mnsn 対象デバイスのmnsn
   */
  private void smsPropertiesReacquire(String mnsn) {
    //SmsPropertiesの取得は成功したのでホスト監視時の情報を取得する。
    QuickModeMibRequester getSmsProperties = new QuickModeMibRequester(mibApp, scheduleName);
    // The reacquire starts before the online flag is set, and an IOException from it is only
    // logged, so the device is marked online even when the new request could not be built.
    try {
      getSmsProperties.startSmsPropertiesReacquire(mnsn);
    } catch (IOException e1) {
      log.error("--- quickUpdateStatus --- DiscoverySettings createRequest error.", e1);
    }

    //デバイス情報リスト(pm管理)のオンライン判定の変更
    if(mibApp.getCustomData().getDeviceInfoList() != null) {
      // As in onChangedOffline, all matching entries are updated, but here a null list is skipped
      // without logging.
      List<ReqDeviceInfoList> deviceInfoList = mibApp.getCustomData().getDeviceInfoList();
      //同期リストをループ
      synchronized (deviceInfoList) {
        for(ReqDeviceInfoList targetDevice : deviceInfoList) {
          //mnsnが等しい場合
          if(targetDevice.getMnsn().equals(mnsn)) {
            //status読み取り時のデバイスをオンライン
            targetDevice.setOnline(true);
            log.debug("--- quickUpdateStatus --- [Online]"+targetDevice.getOnline());
          }
        }
      }
    }

  }

}
