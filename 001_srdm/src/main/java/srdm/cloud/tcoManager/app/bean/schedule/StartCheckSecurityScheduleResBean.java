package srdm.cloud.tcoManager.app.bean.schedule;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

/**
 * 端末セキュリティステータスチェックの即実行のレスポンスBeanクラスです。
 */
@Data
public class StartCheckSecurityScheduleResBean extends JsonBaseResBean {

  /** serialVersionUID */
  private static final long serialVersionUID = -1430846920953906984L;

}
