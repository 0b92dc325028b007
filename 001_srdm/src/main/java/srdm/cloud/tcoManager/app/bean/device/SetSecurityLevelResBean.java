/*
 * Response bean for a security level change. It declares no fields beyond those inherited from
 * JsonBaseResBean.
 */
package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class SetSecurityLevelResBean extends JsonBaseResBean {

  /**
   * シリアルバージョンID
   */
  private static final long serialVersionUID = -509741599445059084L;

}
