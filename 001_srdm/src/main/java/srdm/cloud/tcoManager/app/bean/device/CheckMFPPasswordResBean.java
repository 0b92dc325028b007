/*
 * Response that adds only a nullable requestId to the base response fields.
 */
package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class CheckMFPPasswordResBean extends JsonBaseResBean {

  private static final long serialVersionUID = 706248015760763179L;

  private Long requestId;
}
