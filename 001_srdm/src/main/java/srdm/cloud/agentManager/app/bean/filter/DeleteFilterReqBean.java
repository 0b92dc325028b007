/*
 * Delete-filter request naming a session and the id of the filter to remove.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.filter.DeleteFilter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@DeleteFilter
@EqualsAndHashCode(callSuper = true)
public class DeleteFilterReqBean extends JsonBaseReqBean {

    @Serial
    private static final long serialVersionUID = -7079524914730081974L;

    /**
     * These fields are public, so callers can write them directly as well as through the Lombok
     * accessors.
     */
    public String sessionId;
    public String filterId;
}
