/*
 * Request for checking MFP service passwords, with the same shape and constraints as the plain
 * password-check request.
 */
package srdm.cloud.tcoManager.app.bean.device;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceIdList;

@Data
public class CheckMFPServicePasswordReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = -8596031855800388863L;

  private String sessionId;
  /**
   * Must be present and at least -9998, so -9999 fails with E0011.
   */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;
  @NotNull(message = "E0011")
  @DeviceIdList
  private List<String> deviceList;
  private boolean exclude;
}
