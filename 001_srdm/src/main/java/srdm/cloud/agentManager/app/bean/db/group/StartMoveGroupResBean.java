/*
 * Returns a single Long request id on top of the JsonBaseResBean fields, with Lombok accessors and
 * equality that includes the superclass.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/*
 * StartMoveGroup Response Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StartMoveGroupResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -3894319434225835351L;

    private Long requestId;

}
