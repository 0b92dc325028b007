package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.DeviceId;

/**
 * 電源管理対象端末のスケジュールの管理の設定リクエストBeanクラスです。
 */
@Data
public class SetDeviceManagePowerScheduleReqBean extends JsonBaseReqBean {
  /** serialVersionUID */
  private static final long serialVersionUID = 6493725475026380741L;
  /** セッションID */
  private String sessionId;
  /** グループID */
  @NotNull(message = "E0011")
  @Min(value = -9998, message = "E0011")
  private Long groupId;
  /** 端末ID */
  @NotBlank(message = "E0011")
  @DeviceId
  private String deviceId;
  /** スケジュール設定リストのListリスト */
  @NotNull(message = "E0011")
  @Size(min = 1, message = "E0011")
  @Valid
  private List<ScheduleSetSelectedBean> scheduleSetList = new ArrayList<>();

}
