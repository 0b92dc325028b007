package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 電源管理対象端末のスケジュールの管理の設定レスポンスBeanクラスです。
 */
@Data
public class SetDeviceManagePowerScheduleResBean extends JsonBaseResBean {
  /** serialVersionUID */
  private static final long serialVersionUID = 6578253473236461823L;

}
