/*
 * Handles the results of a discovery request and publishes found devices on the fnd topic, in one
 * of two modes chosen by the constructor. The one-argument form serves an on-demand discovery:
 * every found device is reported, and completion releases the discovery semaphore. The schedule
 * form takes a schedule name and a flag. When the flag is false, a device is reported only if its
 * SmsProperties differ from the copy stored under the same key in the custom data, or if no copy
 * exists yet. In this form completion clears that schedule's exec flag.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Optional;

import jp.co.welrirel.personalityModule.event.DiscoverEvent;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.personalityModule.sms.SmsPropertiesAny;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.util.SmsPropertiesUtil;
import jp.co.welrirel.uniAgent.mib.custom.report.CreateResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DiscoverListenerImpl implements DiscoverListener {

  private static final  Logger  log = LogManager.getLogger(DiscoverListenerImpl.class);

  private AgentApp mibApp;

  private boolean alwaysSendAllFlag = true; // trueの場合は常に報告、falseの場合は前回取得したSmsPropertiesとの差分がある時のみ報告
  private String scheduleName = null;
  /**
   * True only with the schedule constructor; onComplete uses it to choose between clearing the
   * schedule's exec flag and releasing the discovery semaphore.
   */
  private boolean reqSchedule = false;

  /**
   * コンストラクタ
   *
   * @param mibApp AgentApp
   */
  public DiscoverListenerImpl(AgentApp mibApp) {
    this.mibApp = mibApp;
  }

  /**
   * コンストラクタ
   *
   * @param mibApp AgentApp
   * @param scheduleName スケジュール名
   * @param alwaysSendAllFlag SmsPropertiesを常に報告するか
   */
  public DiscoverListenerImpl(AgentApp mibApp, String scheduleName, Boolean alwaysSendAllFlag) {
    this.mibApp = mibApp;
    // The Boolean is unboxed here, so it must not be null.
    this.alwaysSendAllFlag = alwaysSendAllFlag;
    this.scheduleName = scheduleName;
    this.reqSchedule = true; // スケジュールバージョンのフラグ
  }

  /**
   * 正常終了
   */
  @Override
  public void onFound(DiscoverEvent event) {
    // 前回のSmsPropertiesとの比較を初期化
    boolean checkDiff = false;
    log.info("[" + mibApp.getGlobalDeviceId() + "] Receive found event. scheduleName: " + scheduleName);

    try {

      ObjectMapper mapper = new ObjectMapper();
      // Both objects are serialized only for the debug log; a serialization error is caught as
      // IOException and skips the report entirely.
      String smsProperties = mapper.writeValueAsString(event.getSmsProperties());
      String snmpSetting = mapper.writeValueAsString(event.getSnmpSetting());
      log.debug(" [globalDeviceId] " + mibApp.getGlobalDeviceId() + " smsProperties : " + smsProperties);
      log.debug(" [globalDeviceId] " + mibApp.getGlobalDeviceId() + " snmpSetting : " + snmpSetting);

      // Key under which this device's last reported SmsProperties are looked up and stored in the
      // custom data's discovery map.
      String smsProKey =  SmsPropertiesUtil.createSmsProKeyString(event.getSmsProperties());
      log.debug(" [smsProKey] " + smsProKey);

      // 前回のSmsPropertiesとの比較判定を行う設定の場合
      if (!this.alwaysSendAllFlag) {
        // 前回のSmsPropertiesと比較
        SmsPropertiesAny smsPropertiesInto = mibApp.getCustomData().getDiscoverySmsProperties().get(smsProKey);

        if (smsPropertiesInto != null) {

          // A diff node of size zero means nothing changed, so no report is sent and the stored
          // copy stays as it is. For example, an identical repeat result for the same key sends
          // nothing, while one changed field gives a non-empty patch and is sent.
          JsonNode patchNode = SmsPropertiesUtil.diff(event.getSmsProperties(), smsPropertiesInto);
          // 差分があったら送信する
          if (patchNode != null && patchNode.size() > 0) {
            checkDiff = true;
          }
        } else {

          // 前回SmsPropertiesが存在しない（初回のデータ）場合も送信する
          checkDiff = true;
        }
      }

      log.debug("[scheduleName] " + this.scheduleName + " [alwaysSendAllFlag] " + this.alwaysSendAllFlag    + " [checkDiff] "     + checkDiff);

      // SmsPropertiesを無条件で送る／SmsPropertiesに差分があれば送る
      if (this.alwaysSendAllFlag || checkDiff) {
        // SmsPropertiesを保存
        mibApp.getCustomData().getDiscoverySmsProperties().put(smsProKey, event.getSmsProperties());

        // The stored copy was replaced just before this line, so in diff mode the next result for
        // this key is compared against this one; it is stored even when no ServiceManager is
        // present to publish it.
        String apiResult = new CreateResponse().deviceFound(event.getSmsProperties(), event.getSnmpSetting());
        Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
        if (optServiceManager.isPresent()) {
          optServiceManager.get().asyncPublish("fnd", apiResult, true);
          log.info("Publish Success.");
        } else {
          log.error("ServiceManager is not present. globalDeviceId["+mibApp.getGlobalDeviceId()+"]");
        }
      }

    } catch (IOException e1) {
      log.error("mapper error.", e1);
    }
  }

  /**
   * 処理終了
   */
  @Override
  public void onComplete(DiscoverEvent event) {
    log.info("[" + mibApp.getGlobalDeviceId() + "] Receive complete event. scheduleName: " + this.scheduleName);
    // Non-schedule completions release the semaphore that PmRequester.executeDeviceDiscovery took
    // before making the request.
    if (reqSchedule) {
      // スケジュールバージョンの場合
      mibApp.getCustomData().setExecFlg(this.scheduleName, false);
    } else {
      // スケジュール以外の処理の場合 (デバイス検出のセマフォを解放)
      mibApp.getCustomData().relaseDiscoverySemaphore();
    }
  }

  /**
   * エラー
   */
  @Override
  public void onError(DiscoverEvent event) {
    // Events with result -3 are not logged, and any other result logs its code; no error event
    // here releases the semaphore or clears the exec flag.
    if(event.getResult() != -3) {
      log.error("[" + mibApp.getGlobalDeviceId() + "] Receive error event. scheduleName: " + this.scheduleName);
      log.error("error code : " + event.getResult());
    }
  }

}
