/*
 * Get-filter request carrying only a session id and no filter id; other fields come from
 * JsonBaseReqBean, and Lombok generates accessors.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.agentManager.validation.filter.GetFilter;
import srdm.cloud.common.mib.bean.JsonBaseReqBean;

@Data
@GetFilter
@EqualsAndHashCode(callSuper = true)
public class GetFilterReqBean extends JsonBaseReqBean {

    @Serial
    private static final long serialVersionUID = -5095386320464780562L;

    private String sessionId;
}
