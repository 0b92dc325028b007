/*
 * Request to set the MFP admin password on a group or device list. Unlike the check requests,
 * deviceList carries no NotNull constraint.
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
public class SetMFPPasswordReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = -1567077762258084016L;

  private String sessionId;
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;
  @DeviceIdList
  private List<String> deviceList;

  /**
   * Required, 5 to 255 characters, each printable ASCII (space through tilde), so "abcd" fails
   * E0014 on length and a value containing a tab fails on pattern.
   */
  @NotNull(message = "E0011")
  @Size(min = 5, max = 255, message = "E0014")
  @Pattern(regexp = "^[\\p{Print}]+$", message = "E0014")
  private String adminAuthPassword;
  private boolean exclude;
}
