/*
 * Response with no fields of its own beyond those of the base response.
 */
package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class SetMFPPasswordResBean extends JsonBaseResBean {

  private static final long serialVersionUID = -6287396506210709428L;

}
