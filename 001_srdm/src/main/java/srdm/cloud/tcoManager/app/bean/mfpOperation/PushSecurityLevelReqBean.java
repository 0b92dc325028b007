/*
 * Request body whose target devices are given by group, ID list and exclude flag, checked as a
 * whole by the TargetDeviceIdList constraint.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.TargetDeviceIdList;

@Data
@TargetDeviceIdList
public class PushSecurityLevelReqBean extends JsonBaseReqBean {

  private static final long serialVersionUID = 7664004834758416048L;

  private String sessionId;

  /**
   * A null group ID or any value below -9998 is rejected with E0011, and -9998 itself passes.
   */
  @NotNull(message = "E0011")
  @Min(value = -9998L, message = "E0011")
  private Long groupId;

  @NotNull(message = "E0011")
  private List<String> targetDeviceId = new ArrayList<String>();

  private boolean exclude;

  /**
   * Stays false unless the request sets it.
   */
  private boolean autoApply = false;

}
