/*
 * Returns one Long request id alongside the JsonBaseResBean fields; Lombok equals and hashCode
 * also compare those inherited fields.
 */
package srdm.cloud.agentManager.app.bean.db.group;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/*
 * StartRemoveGroup Response Bean
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StartRemoveGroupResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 8019991085921237837L;

    private Long requestId;

}
