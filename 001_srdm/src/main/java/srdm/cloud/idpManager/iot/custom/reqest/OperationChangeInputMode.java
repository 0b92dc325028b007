/*
 * Sends a change-input-mode request to one device: the six arguments become a ChangeInputMode
 * bean, Jackson turns it into JSON, and PublishExecuter publishes it under "cim" for the global
 * device id fixed at construction. The ServiceDto is looked up in SpringCtxBridge on every send. A
 * serialization failure or a missing ServiceDto is logged and the method returns normally.
 */
package srdm.cloud.idpManager.iot.custom.reqest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.iot.broker.publish.PublishExecuter;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ChangeInputMode;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class OperationChangeInputMode {
  
  private static final Logger log = LogManager.getLogger(OperationChangeInputMode.class);

  private final String globalDeviceId;

  public OperationChangeInputMode(String globalDeviceId) {
    this.globalDeviceId = globalDeviceId;
  }
  
  /**
   * Arguments are copied into the bean unchanged; nothing is validated here, so null strings or
   * any port value are published as given.
   */
  public void sendOperationChangeInputMode(String command, String deviceId, String ipAddress, int port, String user, String password){
    ChangeInputMode idpManager = fetchOperationChangeInputMode(command, deviceId, ipAddress, port, user, password);
    ObjectMapper mapper = new ObjectMapper();
    try {
      String message = mapper.writeValueAsString(idpManager);
      // the message carries the device password, so it is not logged
      log.info("Publish [command=" + command + ", deviceId=" + deviceId + "]");
      Optional<ServiceDto> optServiceDto = SpringCtxBridge.getInstance().getIoTRequest().getServiceDto();
      // Without a ServiceDto the request is dropped after an error log; this method does not retry
      // the lookup.
      if(optServiceDto.isPresent()) {
        PublishExecuter exe = new PublishExecuter(globalDeviceId, optServiceDto.get());
        exe.retrySendSuccessful("cim", message);
      } else {
        log.error("ServiceDto get error.");
      }
    } catch (JsonProcessingException e) {
      log.error("idpManager json parse error.", e);
    }
  }
  
  private ChangeInputMode fetchOperationChangeInputMode(String command, String deviceId, String ipAddress, int port, String user, String password) {
    return ChangeInputMode.builder()
        .command(command)
        .deviceId(deviceId)
        .ipAddress(ipAddress)
        .port(port)
        .user(user)
        .password(password)
        .build();
  }
}
