/*
 * Receives callbacks from an IoT agent for its lifecycle events and routes each incoming message
 * to a DeviceService method chosen by one segment of the topic. The lifecycle hooks only log,
 * except reconnect, which also restarts the AgentApp given to the constructor. The DeviceService
 * is fetched from SpringCtxBridge anew for each message.
 */
package srdm.cloud.idpManager.iot.custom.callback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.domain.service.device.DeviceService;
import srdm.cloud.idpManager.iot.agent.AgentApp;
import srdm.cloud.idpManager.iot.callbackInterface.IAgentCustomCallback;

public class AppCustomCallback implements IAgentCustomCallback {
  
  static private final Logger log = LogManager.getLogger(AppCustomCallback.class);
  
  private final AgentApp agentApp;
  
  public AppCustomCallback(AgentApp agentApp) {
    this.agentApp = agentApp;
  }
  
  @Override
  public void start() {
    log.info("AppAgent Customize Start.");
  }
  
  @Override
  public void reconnect() {
    log.info("AppAgent Customize reconnect.");
    agentApp.restart();
  }
  
  @Override
  public void shutdown() {
    log.info("AppAgent Customize shutdown.");
  }
  
  @Override
  public String wakeup(String message) {
    log.info("AppAgent Customize wakeup.");
    return null;
  }
  
  @Override
  public void messageArrived(String topic, String message) {
    log.info("AppAgent Customize messageArrived. topic[" + topic + "]");
    // topic segment 5 holds the command, the last segment the global device id
    int comIndex = 5;
    // The limit of 8 keeps any further slashes in the last element: "a/b/c/d/e/wup/f/X/Y" gives
    // index 5 "wup" and index 7 "X/Y". A topic with fewer than eight segments makes the next line
    // throw ArrayIndexOutOfBoundsException.
    String[] strTopics = topic.split("/", 8);
    String globalDeviceId = strTopics[7];
    DeviceService ds = SpringCtxBridge.getInstance().getDeviceService();
    // A command that matches no case is ignored, with no log beyond the one above.
    switch (strTopics[comIndex]) {
      case "wup" -> ds.receiveWUP(globalDeviceId, message);
      case "dev" -> ds.receiveUpdateInfomation(globalDeviceId, message);
      case "agt" -> ds.receiveAGT(globalDeviceId, message);
      case "pcr" -> ds.receivePCR(globalDeviceId, message);
      case "cir" -> ds.receiveCIR(globalDeviceId, message);  
    }   
  }
}
