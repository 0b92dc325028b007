/*
 * Response to a delete-filter request that adds no fields, so its content and equality come from
 * JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class DeleteFilterResBean extends JsonBaseResBean {

    @Serial
    private static final long serialVersionUID = -6242101013783063055L;
}
