/*
 * Sends a device-information request for one device: deviceId, address, port and credentials
 * become a GetDeviceInformation bean, Jackson turns it into JSON, and PublishExecuter publishes it
 * under "dev" for the global device id given at construction. "dev" is also the command
 * AppCustomCallback matches on incoming topics. A serialization failure or a missing ServiceDto is
 * logged and the call returns without publishing.
 */
package srdm.cloud.idpManager.iot.custom.reqest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.iot.broker.publish.PublishExecuter;
import srdm.cloud.idpManager.iot.custom.reqest.bean.GetDeviceInformation;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class OperationDeviceInformation {
  
  private static final Logger log = LogManager.getLogger(OperationDeviceInformation.class);

  private final String globalDeviceId;

  public OperationDeviceInformation(String globalDeviceId) {
    this.globalDeviceId = globalDeviceId;
  }
  
  /**
   * No argument is checked; null strings and any port value go into the JSON as passed.
   */
  public void sendOperationDeviceInformation(String deviceId, String ipAddress, int port, String user, String password){
    GetDeviceInformation idpManager = fetchOperationDeviceInformation(deviceId, ipAddress, port, user, password);
    ObjectMapper mapper = new ObjectMapper();
    try {
      String message = mapper.writeValueAsString(idpManager);
      // the message carries the device password, so it is not logged
      log.info("Publish [deviceId=" + deviceId + "]");
      Optional<ServiceDto> optServiceDto = SpringCtxBridge.getInstance().getIoTRequest().getServiceDto();
      // The ServiceDto is fetched on each send, so a missing one only skips this request.
      if(optServiceDto.isPresent()) {
        PublishExecuter exe = new PublishExecuter(globalDeviceId, optServiceDto.get());
        exe.retrySendSuccessful("dev", message);
      } else {
        log.error("ServiceDto get error.");
      }
    } catch (JsonProcessingException e) {
      log.error("idpManager json parse error.", e);
    }
  }
  
  private GetDeviceInformation fetchOperationDeviceInformation(String deviceId, String ipAddress, int port, String user, String password) {
    return GetDeviceInformation.builder()
        .deviceId(deviceId)
        .ipAddress(ipAddress)
        .port(port)
        .user(user)
        .password(password)
        .build();
  } 

}
