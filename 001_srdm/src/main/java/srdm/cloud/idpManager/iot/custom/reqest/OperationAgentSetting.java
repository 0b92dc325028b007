/*
 * Builds an AgentSetting from a type string and three lists, serializes it to JSON with Jackson
 * and publishes it under "set" for one global device through PublishExecuter. The ServiceDto that
 * publishing needs comes from the IoT request bean in SpringCtxBridge at send time. A
 * serialization failure or a missing ServiceDto is logged and not rethrown, so the caller cannot
 * tell from this method whether anything was published.
 */
package srdm.cloud.idpManager.iot.custom.reqest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import srdm.cloud.idpManager.domain.SpringCtxBridge;
import srdm.cloud.idpManager.iot.broker.publish.PublishExecuter;
import srdm.cloud.idpManager.iot.custom.reqest.bean.AgentSetting;
import srdm.cloud.idpManager.iot.custom.reqest.bean.DeviceInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.ScheduleInfo;
import srdm.cloud.idpManager.iot.custom.reqest.bean.TargetDevice;
import srdm.cloud.idpManager.iot.data.ServiceDto;

public class OperationAgentSetting {
  
  private static final Logger log = LoggerFactory.getLogger(OperationAgentSetting.class);
  
  /**
   * Values for the type argument; sendOperationAgentSetting passes type through without checking
   * it against these.
   */
  public static final String TYPE_INIT = "init";
  public static final String TYPE_SETUP = "setup";
  public static final String TYPE_ADD = "addDevice";
  public static final String TYPE_SET = "setDevice";
  public static final String TYPE_REMOVE = "removeDevice";

  /**
   * Device every publish from this instance is addressed to; fixed at construction.
   */
  private final String globalDeviceId;

  public OperationAgentSetting(String globalDeviceId) {
    this.globalDeviceId = globalDeviceId;
  }
  
  public void sendOperationAgentSetting(String type, List<ScheduleInfo> scheduleList, 
      List<DeviceInfo> deviceInfoList, List<TargetDevice> targetDevices){
    AgentSetting idpManager = fetchOperationAgentSetting(type, scheduleList, deviceInfoList, targetDevices);
    ObjectMapper mapper = new ObjectMapper();
    try {
      // Any list left null is written as a JSON null, since a default ObjectMapper includes null
      // fields.
      String message = mapper.writeValueAsString(idpManager);
      log.info("Publish [" + message + "]");
      Optional<ServiceDto> optServiceDto = SpringCtxBridge.getInstance().getIoTRequest().getServiceDto();
      // With no ServiceDto nothing is published and only an error is logged.
      if(optServiceDto.isPresent()) {
        PublishExecuter exe = new PublishExecuter(globalDeviceId, optServiceDto.get());
        exe.retrySendSuccessful("set", message);
      } else {
        log.error("ServiceDto get error.");
      }
    } catch (JsonProcessingException e) {
      log.error("idpManager json parse error.", e);
    }
  }
  
  private AgentSetting fetchOperationAgentSetting(String type, List<ScheduleInfo> scheduleList, List<DeviceInfo> deviceInfoList, List<TargetDevice> targetDevices) {
    return AgentSetting.builder()
        .type(type)
        .scheduleList(scheduleList)
        .deviceInfoList(deviceInfoList)
        .targetDevices(targetDevices)
        .build();
  }

}
