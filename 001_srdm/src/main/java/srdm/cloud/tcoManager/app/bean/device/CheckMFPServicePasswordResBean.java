/*
 * Response that adds only a nullable requestId to the base response fields.
 */
package srdm.cloud.tcoManager.app.bean.device;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class CheckMFPServicePasswordResBean extends JsonBaseResBean {

  private static final long serialVersionUID = -4591636552869822287L;

  private Long requestId;

}
