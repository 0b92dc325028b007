/*
 * Carries one agent-setting request: a type string plus schedule, device-info and target-device
 * lists; Lombok generates the builder, accessors, equals, hashCode and toString.
 */
package srdm.cloud.idpManager.iot.custom.reqest.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class AgentSetting implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  private String type;
  
  private List<ScheduleInfo> scheduleList;
  
  private List<DeviceInfo> deviceInfoList;

  private List<TargetDevice> targetDevices;
}
