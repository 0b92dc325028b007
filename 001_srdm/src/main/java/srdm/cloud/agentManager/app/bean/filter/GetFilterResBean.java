/*
 * Response to a get-filter request that declares no fields of its own, relying entirely on
 * JsonBaseResBean.
 */
package srdm.cloud.agentManager.app.bean.filter;

import java.io.Serial;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class GetFilterResBean extends JsonBaseResBean {
    @Serial
    private static final long serialVersionUID = -972621166267313852L;
}
