/*
 * Request bean for switching SSL communication on or off for a group's devices. Lombok @Data
 * generates the accessors, and Bean Validation checks groupId and ssl.
 */
package srdm.cloud.tcoManager.app.bean.device;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

@Data
public class SetSSLCommunicationReqBean extends JsonBaseReqBean {

  /**
   * シリアルバージョンID
   */
  private static final long serialVersionUID = -6388045680486415845L;

  private String sessionId;

  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;

  @DeviceIdList
  private List<String> deviceList;
  
  @NotBlank(message = "E0011")
  @Pattern(regexp = "true|false|^[ ]*$", message = "E0014")
  private String ssl;

  private boolean exclude;
}
