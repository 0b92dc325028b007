/*
 * Response body returning a primitive request ID, which is 0 when never set, for a scheduled power
 * command.
 */
package srdm.cloud.tcoManager.app.bean.mfpOperation;

import lombok.Data;

import srdm.cloud.common.tco.bean.JsonBaseResBean;

@Data
public class ManagePowerScheduleResBean extends JsonBaseResBean {

  private static final long serialVersionUID = 4440322665924421015L;

    private long requestId;

}
