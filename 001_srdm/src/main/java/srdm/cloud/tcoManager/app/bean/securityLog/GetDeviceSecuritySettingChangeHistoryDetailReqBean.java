/*
 * Request payload asking for the detail of one change log, identified by logId and checked with
 * Bean Validation.
 */
package srdm.cloud.tcoManager.app.bean.securityLog;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;

/**
 * logId must be present and at least -9998, and both failures report E0011. So -9998 passes and
 * -9999 is rejected.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class GetDeviceSecuritySettingChangeHistoryDetailReqBean extends JsonBaseReqBean {
  /**  シリアルバージョンID  */
  private static final long serialVersionUID = 8306881998487112777L;

  /**  セッションID  */
  private String sessionId;

  /**  ログID  */
  @NotNull(message = "E0011")
  @Min(value = -9998L, message = "E0011")
  private Long logId;

}
