package srdm.cloud.tcoManager.app.bean.schedule;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseReqBean;
import srdm.cloud.tcoManager.validation.ConfirmDeleteManagePowerSetting;

/**
 * 省電力設定削除リクエストBean
 */
@ConfirmDeleteManagePowerSetting
@Data
public class DeleteManagePowerSettingReqBean extends JsonBaseReqBean {

  /**
   * シリアルID
   */
  private static final long serialVersionUID = -5922448546189392607L;

  /**
   * セッションID
   */
  private String sessionId;

  /**
   * グループID
   */
  @NotNull(message = "E0011")
  @Min(value = -9998L, message = "E0011")
  private Long groupId;

  /**
   * スケジュール設定IDリスト
   */
  @NotNull(message = "E0011")
  private List<String> scheduleSetIdList = new ArrayList<>();

  /**
   * 除外フラグ
   */
  private boolean exclude;

}
