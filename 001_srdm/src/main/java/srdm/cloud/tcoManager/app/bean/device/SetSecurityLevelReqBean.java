/*
 * Request bean for setting the security level of a group's devices. Lombok @Data generates the
 * accessors, and Bean Validation checks groupId and securityLevel.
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
public class SetSecurityLevelReqBean extends JsonBaseReqBean {

  /**
   * シリアルバージョンID
   */
  private static final long serialVersionUID = 9014853301861129590L;

  private String sessionId;

  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;

  @NotBlank(message = "E0011")
  @Pattern(regexp = "0|1|2|3|^[ ]*$", message = "E0029")
  private String securityLevel;

  @DeviceIdList
  private List<String> deviceList;

  private boolean exclude;
}
