package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ScheduleId;

/**
 * 端末セキュリティステータスチェックの即実行のリクエストBeanクラスです。
 */
@Data
public class StartCheckSecurityScheduleReqBean extends JsonBaseReqBean {

  /** serialVersionUID */
  private static final long serialVersionUID = 5302109366800359837L;

  /** セッションID */
  private String sessionId;

  /** グループID */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;

  /** スケジュールID */
  @NotBlank(message = "E0011")
  @ScheduleId
  private String scheduleId;

}
