/*
 * One filter condition within a device query, checked field by field when the enclosing request
 * cascades validation.
 */
package srdm.cloud.tcoManager.app.bean.device;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;

import lombok.Data;

import srdm.common.bean.BaseBean;

@Data
public class FunctionFilter extends BaseBean {

  private static final long serialVersionUID = -2247839629960616253L;

  /**
   * Pattern must match the whole value, and NotBlank rejects all-space input, so only
   * powerManagementEnabled passes both.
   */
  @NotBlank(message = "E0011")
  @Pattern(regexp = "powerManagementEnabled|^[ ]*$", message = "E0029")
  private String filterKey;

  @NotBlank(message = "E0011")
  private String filterSet;

}
