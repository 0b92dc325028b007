/*
 * Empty response for deleting a group operation log; it adds no fields to the inherited JSON base
 * response.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteGroupOperationLogResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -6136518969867612937L;
}
