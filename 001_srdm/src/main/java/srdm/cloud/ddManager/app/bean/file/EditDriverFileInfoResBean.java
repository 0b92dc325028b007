package srdm.cloud.ddManager.app.bean.file;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import srdm.common.bean.JsonBaseResBean;

/** レスポンスBean */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class EditDriverFileInfoResBean extends JsonBaseResBean {

  /** serialVersionUID */
  private static final long serialVersionUID = -2572391785898595994L;

}
