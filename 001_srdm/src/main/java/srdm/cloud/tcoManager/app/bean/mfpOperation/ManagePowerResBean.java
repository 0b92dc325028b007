/*
 * Response body holding a primitive request ID for a power command; Lombok generates its
 * accessors.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class ManagePowerResBean extends JsonBaseResBean {

  private static final long serialVersionUID = -7527876512955606927L;

    private long requestId;

}
