/*
 * Sends a power-management command to one device: the command, device address and credentials
 * become a ManagePower bean, Jackson writes it as JSON, and PublishExecuter publishes it under
 * "pcc" for the global device id stored at construction. The ServiceDto for publishing is taken
 * from SpringCtxBridge at the moment of sending. Failures to serialize or to find a ServiceDto are
 * only logged, so the caller gets no signal.
 */
package srdm.cloud.idpManager.iot.custom.reqest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.iot.broker.publish.PublishExecuter;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ManagePower;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class OperationManagePower {
  
  private static final Logger log = LogManager.getLogger(OperationManagePower.class);
  
  private final String globalDeviceId;
  
  public OperationManagePower(String globalDeviceId) {
    this.globalDeviceId = globalDeviceId;
  }
  
  /**
   * The command string is passed through unchecked; any value, including null, is published as
   * given.
   */
  public void sendOperationManagePower(String command, String deviceId, String ipAddress, int port, String user, String password){
    ManagePower idpManager = fetchOperationManagePower(command, deviceId, ipAddress, port, user, password);
    ObjectMapper mapper = new ObjectMapper();
    try {
      String message = mapper.writeValueAsString(idpManager);
      // the message carries the device password, so it is not logged
      log.info("Publish [command=" + command + ", deviceId=" + deviceId + "]");
      Optional<ServiceDto> optServiceDto = SpringCtxBridge.getInstance().getIoTRequest().getServiceDto();
      // An empty ServiceDto skips the publish and logs an error; nothing is queued for later.
      if(optServiceDto.isPresent()) {
        PublishExecuter exe = new PublishExecuter(globalDeviceId, optServiceDto.get());
        exe.retrySendSuccessful("pcc", message);
      } else {
        log.error("ServiceDto get error.");
      }
    } catch (JsonProcessingException e) {
      log.error("idpManager json parse error.", e);
    }
  }
  
  private ManagePower fetchOperationManagePower(String command, String deviceId, String ipAddress, int port, String user, String password) {
    return ManagePower.builder()
        .command(command)
        .deviceId(deviceId)
        .ipAddress(ipAddress)
        .port(port)
        .user(user)
        .password(password)
        .build();
  }
}
