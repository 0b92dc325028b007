/*
 * Empty response for starting a log deletion; it adds no fields to the inherited JSON base
 * response.
 */
package srdm.cloud.agentManager.app.bean.log;

import lombok.Data;
import lombok.EqualsAndHashCode;

import srdm.cloud.common.mib.bean.JsonBaseResBean;

@Data
@EqualsAndHashCode(callSuper = true)
public class StartDeleteLogResBean extends JsonBaseResBean {
    private static final long serialVersionUID = -60311445661847012L;
}
