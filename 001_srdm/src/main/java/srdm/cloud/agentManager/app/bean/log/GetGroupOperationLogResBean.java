/*
 * Response for a paged group operation-log query, adding the page start, the requested count, the
 * returned count and the overall total.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

/**
 * callSuper makes equals and hashCode include the inherited base response fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class GetGroupOperationLogResBean extends JsonBaseResBean {
    private static final long serialVersionUID = 8502849492052256209L;

    private Long startIndex;
    private Long count;
    private Long resultCount;
    private Long totalCount;
}
