/*
 * Runs one MQTT command as a PersonalityModule request on its own thread, choosing the work from
 * the topic command and turning the message into DiscoverySettings. For discovery it takes the
 * custom data's discovery semaphore before the request and passes results to a
 * DiscoverListenerImpl. That listener's onComplete releases the semaphore, and this class releases
 * it only when the request throws PersonalityModuleException. For a status update it reads the
 * message as a DeviceStatusRequest, adds per-family counter settings when the family is known, and
 * reports through UpdateStatusDiscoverListenerImpl. A message that cannot be parsed is answered
 * with an error notification published on the agt topic.
 */
package jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import jp.co.welrirel.personalityModule.CounterSettingInfo;
import jp.co.welrirel.personalityModule.DiscoverySettings;
import jp.co.welrirel.personalityModule.PersonalityModule;
import jp.co.welrirel.personalityModule.PersonalityModuleException;
import jp.co.welrirel.personalityModule.event.DiscoverListener;
import jp.co.welrirel.uniAgent.ServiceManager;
import jp.co.welrirel.uniAgent.mib.agent.AgentApp;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.common.DeviceTypeInfo;
import jp.co.welrirel.uniAgent.mib.custom.dto.request.dev.DeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener.DiscoverListenerImpl;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.listener.UpdateStatusDiscoverListenerImpl;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDeviceStatusRequest;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.CreateDiscoverySettings;
import jp.co.welrirel.uniAgent.mib.custom.payloadAnalyze.pmRequester.request.ICreateRequest;
import jp.co.welrirel.uniAgent.mib.custom.report.CustomCreateNotification;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PmRequester implements IMibRequester, Runnable {

  private static final Logger log = LogManager.getLogger(PmRequester.class);

  private AgentApp mibApp;

  /**
   * Selects the work done in run: fnd means discovery and dev means status update; any other
   * value, including agt, does nothing.
   */
  private String topicCommand;

  /**
   * Raw JSON payload, parsed only when run executes and not in the constructor.
   */
  private String mqttMessage = null;

  private ObjectMapper mapper = new ObjectMapper();;

  /**
   * コンストラクタ
   */
  public PmRequester(AgentApp mibApp, String topicCommand, String mqttMessage) {
    this.mibApp = mibApp;
    this.topicCommand = topicCommand;
    this.mqttMessage = mqttMessage;
  }

  @Override
  public void run() {

    // A switch on a null String throws NullPointerException, so the constructor must be given a
    // non-null command.
    switch (topicCommand) {
    case "fnd":
      //デバイス用
      executeDeviceDiscovery();
      break;
    case "dev":
      //ステータス更新用
      executeUpdateStatus();
      break;
    case "agt":
    default:
      break;
    }
  }

  /**
   * デバイス検出処理
   */
  @Override
  public void executeDeviceDiscovery() {

    log.info("DeviceDiscovery requester start.");

    //IPネットワーク用PersonalityModule実行
    ICreateRequest createRequest = new CreateDiscoverySettings(mqttMessage);

    try {
      // A parse failure here goes to the IOException handler before the semaphore is taken, so
      // that path has nothing to release.
      DiscoverySettings discoverySettings = createRequest.createRequest();
      log.debug("discoverySettings : "+discoverySettings);
      //1件以上ある場合は、PersonalityModuleのリクエスト実行
      if(discoverySettings.getDiscoverSettingList().size() > 0) {
        //デバイス検出スレッドが重複実行されるないようにセマフォでロック
        mibApp.getCustomData().permitDiscoverySemaphore();
        // The one-argument constructor leaves the listener in non-schedule mode, so its onComplete
        // releases the semaphore taken just above. An empty settings list skips both the lock and
        // the request.
        DiscoverListener listener = new DiscoverListenerImpl(mibApp);
        //PersonalityModule返却結果
        new PersonalityModule().requestDiscovery(discoverySettings, listener);
      }

    } catch (IOException e) {
      log.error("Publisher createRequest request parse error.", e);
      // If building the error notification throws, message keeps this initial value and is still
      // published below.
      String message = "";
      try {
        message = new CustomCreateNotification().errorNotification(e.getMessage());
      } catch (JsonProcessingException e1) {
        log.error("Notification parse error. ", e1);
      }
      Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
      // Publishing needs the agent's ServiceManager; without one the error is only logged and no
      // notification goes out.
      if (optServiceManager.isPresent()) {
        optServiceManager.get().asyncPublish("agt", message, true);
      } else {
        log.error("ServiceManager is not present. globalDeviceId["+mibApp.getGlobalDeviceId()+"]");
      }
    } catch (PersonalityModuleException pmExc) {
      log.error("PersonalityModule requestDiscovery error : ", pmExc);
      // The request failed after the semaphore was taken, so it is released here so that the next
      // discovery can start.
      mibApp.getCustomData().relaseDiscoverySemaphore();
    }
  }

  /**
   * デバイスステータス更新処理
   *
   */
  @Override
  public void executeUpdateStatus() {

    log.info("UpdateStatus requester start.");

    // Declared before the try so the IOException handler can put the device's mnsn in its
    // notification; if readValue itself fails, mnsn still holds this initial value.
    String mnsn = "";
    try {
      // Malformed JSON makes Jackson throw a JsonProcessingException, which is an IOException and
      // so leads to the error notification below.
      DeviceStatusRequest deviceStatusReq = mapper.readValue(mqttMessage, DeviceStatusRequest.class);
      ICreateRequest createRequest = new CreateDeviceStatusRequest(deviceStatusReq);
      DiscoverySettings discoverySettings = createRequest.createRequest();
      mnsn = deviceStatusReq.getMnsn();

      //1件以上あれば更新スレッド起動 (本来1件しかデータはない想定)
      if(discoverySettings.getDiscoverSettingList().size() > 0) {
        // The listener is bound to this device's mnsn and the label updateStatus, so its reports
        // refer to the device that was asked about.
        DiscoverListener listener = new UpdateStatusDiscoverListenerImpl(mibApp, mnsn, "updateStatus");
        //DeviceStatus単位のFamilyId取得
        String familyId = deviceStatusReq.getFamilyId();

        // Stays null unless familyId is non-empty and has an entry in the custom data's device
        // type map. In that case it receives that family's eight counter settings: name and OID,
        // for both Get and GetNext, for output usage counters and for custom counters.
        CounterSettingInfo customSettingInfo = null;
        if(familyId != null && familyId.length() > 0) {
          Map<String, DeviceTypeInfo> deviceTypeInfos = mibApp.getCustomData().getDeviceTypeInfo();
          if(deviceTypeInfos.containsKey(familyId)) {
            DeviceTypeInfo deviceTypeInfo = deviceTypeInfos.get(familyId);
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

        PersonalityModule personalityModule = new PersonalityModule();
        // Counter settings are registered on this PersonalityModule instance before the fetch is
        // requested on the same instance; when the family is empty or unknown, null is registered.
        personalityModule.registCounterSettingInfo(customSettingInfo);
        personalityModule.requestFetchDeviceInformation(discoverySettings, familyId, listener);
      }

    } catch (IOException e) {
      log.error("Publisher createRequest request parse error.", e);
      String message = "";
      try {
        message = new CustomCreateNotification().errorNotification(mnsn, e.getMessage());
      } catch (JsonProcessingException e1) {
        log.error("Notification parse error. ", e1);
      }
      Optional<ServiceManager> optServiceManager = mibApp.getServiceManager();
      if (optServiceManager.isPresent()) {
        optServiceManager.get().asyncPublish("agt", message, true);
      } else {
        log.error("ServiceManager is not present. globalDeviceId["+mibApp.getGlobalDeviceId()+"]");
      }
    } catch (PersonalityModuleException pmExc) {
      // Unlike discovery, no semaphore is held on this path, so the failure is only logged.
      log.error("PersonalityModule requestDiscovery error : ", pmExc);
    }
  }
}
