/*
 * Response body holding the request ID as a boxed Long, so it can be null when unset.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class PushSecurityLevelResBean extends JsonBaseResBean {

  private static final long serialVersionUID = -7351276518993595904L;

  private Long requestId;

}
