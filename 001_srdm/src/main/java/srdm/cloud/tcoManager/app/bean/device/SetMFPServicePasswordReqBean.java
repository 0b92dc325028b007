/*
 * Request bean for setting a service authentication password on a group's devices. Lombok @Data
 * generates the accessors, and Bean Validation reports E0011 for a missing or out-of-range value
 * and E0014 for a malformed one.
 */
package srdm.cloud.tcoManager.app.bean.device;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

@Data
public class SetMFPServicePasswordReqBean extends JsonBaseReqBean {

  /**
   * シリアルバージョンID
   */
  private static final long serialVersionUID = 6167267158725200241L;

  private String sessionId;
  
  /**
   * A null groupId, or one below -9998 such as -9999, fails with E0011.
   */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;
  
  @DeviceIdList
  private List<String> deviceList;
  
  @NotNull(message = "E0011")
  @Size(min = 5, max = 255,message = "E0014")
  @Pattern(regexp = "^[\\p{Print}]+$",message = "E0014")
  private String serviceAuthPassword;
  
  private boolean exclude;
}
