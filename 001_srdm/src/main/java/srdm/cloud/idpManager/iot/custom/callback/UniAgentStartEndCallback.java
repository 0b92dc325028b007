/*
 * Logs when a UniAgent starts and ends, tagging each line with the global device id of the
 * AgentApp given at construction; neither hook changes any state.
 */
package srdm.cloud.idpManager.iot.custom.callback;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.iot.agent.AgentApp;
import srdm.cloud.idpManager.iot.callbackInterface.IUniAgentStartEndCallback;

public class UniAgentStartEndCallback implements IUniAgentStartEndCallback {

  static private final Logger log = LogManager.getLogger(UniAgentStartEndCallback.class);
  
  private final AgentApp agentApp;
  
  public UniAgentStartEndCallback(AgentApp agentApp) {
    this.agentApp = agentApp;
  }
  
  @Override
  public void start() {
    // The id is read from agentApp on each call, so the log shows its value at that moment.
    log.info("UniAgent start. globalDeviceId[" + agentApp.getGlobalDeviceId() + "]");
  }
  
  @Override
  public void end() {
    log.info("UniAgent End. globalDeviceId[" + agentApp.getGlobalDeviceId() + "]");
  }

}
